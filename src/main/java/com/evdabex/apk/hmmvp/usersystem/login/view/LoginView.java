package com.evdabex.apk.hmmvp.usersystem.login.view;

/**
 * The login screen as LoginPresenter drives it.
 */
public interface LoginView {
    void isShowLoginLoading(Boolean show);

    void onLoginResult(int state);
}
