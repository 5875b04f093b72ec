package com.evdabex.apk.hmmvp.usersystem.login.view;

import com.evdabex.apk.R;
import com.evdabex.apk.hmmvp.main.PlainScreenActivity;

/**
 * Login.
 */
public class LogInActivity extends PlainScreenActivity {

    @Override
    protected int screenTitle() {
        return R.string.home_title_login;
    }
}
