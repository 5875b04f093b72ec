package com.evdabex.apk.hmmvp.usersystem.fbsignuplogin.view;

import java.util.List;

/**
 * The Facebook signup screen as FbSignupPresenterImpl drives it. Username codes: 90 not allowed,
 * 91 taken, 92 free.
 */
public interface FbSignupView {
    void getUserNameList(List<String> u_list);

    void inputErrorUsername(int error);

    void signUpResult(boolean isSuccess);
}
