/*
 * Collects the username and password, checks that neither is empty, and hands them with the
 * visitor's name to the presenter. The presenter answers through the LoginView methods
 * isShowLoginLoading and onLoginResult. isShowLoginLoading is the single place the loading state
 * is switched: both the password path and the Facebook path use it to toggle the progress bar and
 * the login button. The presenter is created in onCreate, before any listener can use it, and
 * detached again in onDestroy.
 */
package com.evdabex.apk.hmmvp.usersystem.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.bean.User;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;
import com.evdabex.apk.hmmvp.usersystem.fbsignuplogin.view.FbSignupActivity;
import com.evdabex.apk.hmmvp.usersystem.resetpassword.view.ResetPasswordActivity;

import app.account.AccountRecoveryTasks;
import app.login2.LoginContract;
import app.login2.LoginPresenter;
import app.user.AdCallback;
import signin.FacebookSignIn;

/**
 * Login with username and password through LoginPresenter. The visitor's name goes along so the
 * server can move the visitor's VIP time to the account. Results 1, 3 and 4 are logged in.
 * Facebook sign-in: a known Facebook account signs in through AccountRecoveryTasks.recoverByFacebook,
 * a new one picks its username on FbSignupActivity. "Forgot password" opens the reset screen.
 */
public class LogInActivity extends EvdaBexBaseActivity implements LoginView {
    /**
     * Typed as LoginContract, the interface through which the click handler and onDestroy reach
     * the presenter.
     */
    private LoginContract presenter;
    private EditText username, password;
    private Button login;
    private ProgressBar progress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        presenter = new LoginPresenter(this);
        username = findViewById(R.id.login_username);
        password = findViewById(R.id.login_password);
        progress = findViewById(R.id.login_progress);
        login = findViewById(R.id.login_button);
        findViewById(R.id.login_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishHaveAnimation();
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the username is trimmed; the password is sent as typed, spaces included. If
                // either field is empty, the method stops here with a toast.
                String name = username.getText().toString().trim();
                String pwd = password.getText().toString();
                if (name.isEmpty() || pwd.isEmpty()) {
                    Toast.makeText(LogInActivity.this, R.string.community_login_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                presenter.showLoginLoading(true);
                // With no current visitor an empty name is sent, so the login itself does not
                // depend on a visitor existing.
                String visitor = HappyApplication.currentVisitor == null ? "" : HappyApplication.currentVisitor.getVisitorname();
                presenter.login(name, pwd, visitor);
            }
        });
        findViewById(R.id.login_forgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LogInActivity.this, ResetPasswordActivity.class));
                startActivityAnimation();
            }
        });
        findViewById(R.id.login_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookSignIn.signIn(LogInActivity.this, new FacebookSignIn.Callback() {
                    @Override
                    public void onSignedIn(final User facebookUser) {
                        isShowLoginLoading(true);
                        // Called with an empty username, unlike on the account switch screen, and
                        // the boolean result is read as whether the Facebook account is already
                        // known.
                        AccountRecoveryTasks.recoverByFacebook(false, "", facebookUser.getEmail(), "", "", new AdCallback() {
                            @Override
                            public void onResult(boolean known) {
                                isShowLoginLoading(false);
                                // An unknown Facebook account goes to signup with the User under
                                // 'new_fb_user'; in both cases this screen then closes.
                                if (!known) {
                                    startActivity(new Intent(LogInActivity.this, FbSignupActivity.class).putExtra("new_fb_user", facebookUser));
                                }
                                finishHaveAnimation();
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void isShowLoginLoading(Boolean show) {
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
        // The login button is disabled while loading, so a second tap cannot start another
        // request.
        login.setEnabled(!show);
    }

    @Override
    public void onLoginResult(int state) {
        isShowLoginLoading(false);
        // Only state 2 is treated as failure; any other state closes the screen as a successful
        // login. On failure the fields keep their text for another try.
        if (state == 2) {
            Toast.makeText(this, R.string.community_login_failed, Toast.LENGTH_SHORT).show();
        } else {
            finishHaveAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the presenter created in onCreate, so each screen instance detaches its own
        // presenter.
        presenter.detachView();
    }
}
