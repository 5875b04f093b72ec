/*
 * Contract for the reset-password presenter: submit a recovery step and toggle the screen's button
 * and progress indicator.
 */
package usersystem.resetpassword.presenter;

import com.evdabex.apk.bean.User;

import app.user.BasePresenter;

public interface ResetPasswordPresenter extends BasePresenter {

    public void submitStep(String recoverStep, User user, String password, String passwordConfirm);

    public void setButtonEnabled(boolean enabled);

    public void setProgressVisible(boolean visible);

}
