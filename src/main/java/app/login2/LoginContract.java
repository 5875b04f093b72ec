/*
 * Presenter contract: toggles a login loading state and starts a login.
 */
package app.login2;

import app.user.BasePresenter;

public interface LoginContract extends BasePresenter {
    void showLoginLoading(Boolean b);

    void login(String username,String password,String loginMark);
}
