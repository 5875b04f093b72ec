/*
 * Rebinds the account named by the 'fb_username' extra to whichever Facebook account the user
 * signs in with here. A tap first runs FacebookSignIn. Only once it reports a user does the screen
 * lock the button, show progress, and pass that user's email with the username to
 * recoverByFacebook. The result unlocks the screen, shows a toast either way, and closes the
 * screen only on success.
 */
package com.evdabex.apk.hmmvp.usersystem.changefb.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.evdabex.apk.R;
import com.evdabex.apk.bean.User;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;

import app.account.AccountRecoveryTasks;
import app.user.AdCallback;
import signin.FacebookSignIn;

/**
 * Switches the Facebook account of the user named by fb_username: the Facebook account now signed
 * in on the device is bound to it through AccountRecoveryTasks.recoverByFacebook, which signs the
 * user in again.
 */
public class ChangeFbUserActvity extends EvdaBexBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_change_fb);
        final String username = getIntent().getStringExtra("fb_username");
        ((TextView) findViewById(R.id.change_fb_tip)).setText(getString(R.string.user_change_fb_tip, username));
        findViewById(R.id.change_fb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishHaveAnimation();
            }
        });
        findViewById(R.id.change_fb_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View button) {
                FacebookSignIn.signIn(ChangeFbUserActvity.this, new FacebookSignIn.Callback() {
                    @Override
                    public void onSignedIn(User facebookUser) {
                        // The button stays usable until sign-in reports a user; from here it stays
                        // locked until recoverByFacebook answers.
                        button.setEnabled(false);
                        findViewById(R.id.change_fb_progress).setVisibility(View.VISIBLE);
                        AccountRecoveryTasks.recoverByFacebook(false, username, facebookUser.getEmail(), "", "", new AdCallback() {
                            @Override
                            public void onResult(boolean success) {
                                button.setEnabled(true);
                                findViewById(R.id.change_fb_progress).setVisibility(View.GONE);
                                Toast.makeText(ChangeFbUserActvity.this, success ? R.string.user_saved : R.string.mylike_request_fail, Toast.LENGTH_SHORT).show();
                                // On failure the screen stays open, so the user can try again with
                                // another Facebook account.
                                if (success) {
                                    finishHaveAnimation();
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
