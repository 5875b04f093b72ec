package com.evdabex.apk.hmmvp.usersystem.changefb.view;

import com.evdabex.apk.R;
import com.evdabex.apk.hmmvp.main.PlainScreenActivity;

/**
 * Switch the Facebook account of the user named by fb_username.
 */
public class ChangeFbUserActvity extends PlainScreenActivity {

    @Override
    protected int screenTitle() {
        return R.string.home_title_change_fb;
    }
}
