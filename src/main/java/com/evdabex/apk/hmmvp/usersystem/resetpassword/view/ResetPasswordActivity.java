/*
 * A three-step form driven by the presenter. Each tap on next copies the fields into one shared
 * User and passes the current step and both password fields to submitStep. The presenter answers
 * with showCurrentStep to move on, or with errorDes and a code. The step field holds "1", "2", "3"
 * or "ok", and it decides which fields are visible and what a tap does. At "ok" the button shows
 * the login label and closes the screen.
 */
package com.evdabex.apk.hmmvp.usersystem.resetpassword.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evdabex.apk.R;
import com.evdabex.apk.bean.User;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;

import usersystem.resetpassword.presenter.ResetPasswordPresenter;
import usersystem.resetpassword.presenter.ResetPasswordPresenterImpl;

/**
 * "Forgot password" in three steps through ResetPasswordPresenterImpl: 1 the username, 2 the
 * account's e-mail or phone when the server asks for them, 3 the new password; "ok" ends it.
 */
public class ResetPasswordActivity extends EvdaBexBaseActivity implements ResetPasswordView {
    private ResetPasswordPresenter presenter;
    /**
     * One User object is reused for every step, so the username entered in step 1 is sent again
     * with the later steps.
     */
    private final User user = new User();
    /**
     * Starts at "1". The showCurrentStep("1") call at the end of onCreate brings the views in line
     * with this value.
     */
    private String step = "1";
    private EditText username, email, phone, password, confirm;
    private TextView stepTip, error;
    private Button next;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_reset_password);
        presenter = new ResetPasswordPresenterImpl(this);
        username = findViewById(R.id.reset_username);
        email = findViewById(R.id.reset_email);
        phone = findViewById(R.id.reset_phone);
        password = findViewById(R.id.reset_password);
        confirm = findViewById(R.id.reset_confirm);
        stepTip = findViewById(R.id.reset_step_tip);
        error = findViewById(R.id.reset_error);
        next = findViewById(R.id.reset_next);
        findViewById(R.id.reset_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishHaveAnimation();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form is finished, so the tap only closes the screen and sends nothing.
                if ("ok".equals(step)) {
                    finishHaveAnimation();
                    return;
                }
                // Clears the message from a previous failed attempt before the new submit.
                error.setVisibility(View.GONE);
                user.setUsername(username.getText().toString().trim());
                user.setEmail(email.getText().toString().trim());
                user.setPhone(phone.getText().toString().trim());
                // Showing progress and disabling the button keeps a second tap from submitting the
                // same step twice. errorDes turns both back.
                presenter.setProgressVisible(true);
                presenter.setButtonEnabled(false);
                // Only the passwords are passed untrimmed, so leading and trailing spaces count as
                // part of them.
                presenter.submitStep(step, user, password.getText().toString(), confirm.getText().toString());
            }
        });
        showCurrentStep("1");
    }

    @Override
    public void errorDes(int code) {
        showOrHidePb(false);
        buttonEnable(true);
        error.setVisibility(View.VISIBLE);
        // Maps the code to a message. For example, 108 shows user_password_differ. Any code other
        // than 93, 94, 95 or 108, such as 96, falls through to user_reset_failed.
        error.setText(code == 93 ? R.string.user_password_rule : code == 108 ? R.string.user_password_differ
                : code == 95 ? R.string.user_no_account : code == 94 ? R.string.user_not_verified : R.string.user_reset_failed);
    }

    @Override
    public void showOrHidePb(boolean show) {
        findViewById(R.id.reset_progress).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void buttonEnable(boolean enabled) {
        next.setEnabled(enabled);
    }

    @Override
    public void showCurrentStep(String step) {
        this.step = step;
        // The username can be edited only in step 1 and stays fixed for steps 2 and 3.
        username.setEnabled("1".equals(step));
        email.setVisibility("2".equals(step) ? View.VISIBLE : View.GONE);
        phone.setVisibility("2".equals(step) ? View.VISIBLE : View.GONE);
        password.setVisibility("3".equals(step) ? View.VISIBLE : View.GONE);
        confirm.setVisibility("3".equals(step) ? View.VISIBLE : View.GONE);
        // Any step other than "1" to "3", which means "ok", shows the done text.
        stepTip.setText("1".equals(step) ? R.string.user_reset_step1 : "2".equals(step) ? R.string.user_reset_step2
                : "3".equals(step) ? R.string.user_reset_step3 : R.string.user_reset_done);
        // The label changes together with the click handler's "ok" branch, which closes the screen
        // instead of submitting.
        next.setText("ok".equals(step) ? R.string.home_title_login : R.string.user_next);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
