package com.evdabex.apk.hmmvp.allfunction;

import com.evdabex.apk.R;
import com.evdabex.apk.hmmvp.main.PlainScreenActivity;

/**
 * The settings screen.
 */
public class SettingActivity extends PlainScreenActivity {

    @Override
    protected int screenTitle() {
        return R.string.home_title_settings;
    }
}
