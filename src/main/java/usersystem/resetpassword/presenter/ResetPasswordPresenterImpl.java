/*
 * Runs the password-recovery flow for a ResetPasswordView. Step 1 checks the username and asks
 * AccountRecoveryTasks to start recovery, step 2 sends the same request with its own step value,
 * and step 3 validates and submits the new password. Each callback hides progress, re-enables the
 * button, then moves the view to the next step or shows an error code. detachView drops the view,
 * and the callbacks check for null so replies arriving afterwards touch nothing.
 */
package usersystem.resetpassword.presenter;

import com.evdabex.apk.bean.User;
import com.evdabex.apk.hmmvp.usersystem.resetpassword.view.ResetPasswordView;

import app.register.RegisterRequests;
import app.account.AccountRecoveryTasks;
import app.user.AdCallback;
import app.stats.FirebaseEventLogger;
import app.util3.DeviceUtils;

public class ResetPasswordPresenterImpl implements ResetPasswordPresenter {

    private ResetPasswordView view;

    public ResetPasswordPresenterImpl(ResetPasswordView v){
        this.view = v;

    }


    @Override
    public void submitStep(final String recoverStep, final User user, String password, String pwdConfirm) {
        // Only step 3 is validated: both fields must be non-empty, at least 6 characters long and
        // free of characters DeviceUtils counts as non-alphanumeric, and they must match. For
        // example, abc12 gives error 93, and abcdef against abcdeg gives 108.
        if ("3".equals(recoverStep)) {
            if ("".equals(password) || password.length() < 6 || DeviceUtils.containsNonAlphanumeric(password)) {
                //密码不得少于6个英文字符
                view.errorDes(93);
                // Validation failures leave the progress indicator and button as they are, unlike
                // the empty-username branch of step 1.
                return;
            }
            if ("".equals(pwdConfirm) || pwdConfirm.length() < 6 ||
                    DeviceUtils.containsNonAlphanumeric(pwdConfirm)
            ) {
                //密码不得少于6个英文字符
                view.errorDes(93);
                return;
            } else {
                if (!pwdConfirm.equals(password)) {
                    //两次密码不一致
                    view.errorDes(108);
                    return;
                }
            }
        }
        // Any step other than 1, 2 or 3 does nothing.
        switch (recoverStep) {
            case "1":
                if (user.getUsername() == null || "".equals(user.getUsername())) {
                    //请填写用户名或者邮箱
                    if (view != null) {
                        view.errorDes(95);
                        view.showOrHidePb(false);
                        view.buttonEnable(true);
                    }
                    return;
                }
                //验证用户名是否存在。
                RegisterRequests.checkUsername(user.getUsername(), new AdCallback() {
                    @Override
                    public void onResult(boolean success) {

                        if (success) {
                            if (view != null) {
                                view.errorDes(95);
                                view.showOrHidePb(false);
                                view.buttonEnable(true);
                            }
                        } else {
                            FirebaseEventLogger.logEventNoParams("ReserPassword_okun");
                            // Steps 1 and 2 pass no password. Success jumps straight to step 3,
                            // and failure shows step 2.
                            AccountRecoveryTasks.recoverPassword(recoverStep, user, null, new AdCallback() {
                                @Override
                                public void onResult(boolean success) {
                                    if (view != null) {
                                        view.showOrHidePb(false);
                                        view.buttonEnable(true);
                                        if (success) {
                                            //跳转到最后一步
                                            view.showCurrentStep("3");
                                        } else {
                                            //跳转到第二步
                                            view.showCurrentStep("2");
                                        }
                                    }
                                }
                            });

                        }
                    }
                });
                break;
            case "2":
                // Failure keeps the user on step 2 with error 94.
                AccountRecoveryTasks.recoverPassword(recoverStep, user, null, new AdCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (view != null) {
                            view.showOrHidePb(false);
                            view.buttonEnable(true);
                            if (success) {

                                //跳转到最后一步
                                view.showCurrentStep("3");
                            } else {
                                view.errorDes(94);
                            }
                        }
                    }
                });
                break;
            case "3":
                // Success shows the ok state; failure shows error 96.
                AccountRecoveryTasks.recoverPassword(recoverStep, user, password,new AdCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (view != null) {
                            view.showOrHidePb(false);
                            view.buttonEnable(true);
                            if (success) {
                                //修改密码成功
                                view.showCurrentStep("ok");
                            } else {
                                view.errorDes(96);
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * The null check turns these into no-ops after detachView.
     */
    @Override
    public void setButtonEnabled(boolean enabled) {
        if (view != null) {
            view.buttonEnable(enabled);
        }
    }

    @Override
    public void setProgressVisible(boolean visible) {
        if (view != null) {
            view.showOrHidePb(visible);
        }
    }

    /**
     * Dropping the view makes pending callbacks skip their updates; System.gc is only a request to
     * the runtime.
     */
    @Override
    public void detachView() {
        view = null;
        System.gc();
    }

}
