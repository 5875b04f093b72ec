package com.evdabex.apk.hmmvp.allfunction;

import com.evdabex.apk.R;
import com.evdabex.apk.hmmvp.main.PlainScreenActivity;

/**
 * Placeholder of the settings screen: it shows only its title and the extras it was started with.
 */
public class SettingActivity extends PlainScreenActivity {

    @Override
    protected int screenTitle() {
        return R.string.home_title_settings;
    }
}
