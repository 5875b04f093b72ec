package app.user;

/**
 * Base of the login and reset-password presenters: the view detaches when its screen closes.
 */
public interface BasePresenter {
    void detachView();
}
