package com.evdabex.apk.hmmvp.usersystem.resetpassword.view;

/**
 * The reset-password screen as ResetPasswordPresenterImpl drives it. Error codes: 93 invalid
 * password, 94 and 96 step failed, 95 request failed, 108 passwords differ.
 */
public interface ResetPasswordView {
    void errorDes(int code);

    void showOrHidePb(boolean show);

    void buttonEnable(boolean enabled);

    /** "2", "3" or "ok". */
    void showCurrentStep(String step);
}
