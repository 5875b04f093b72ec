package com.evdabex.apk.hmmvp.main;

import com.evdabex.apk.R;
import com.evdabex.apk.hmmvp.main.PlainScreenActivity;

/**
 * The XAPK installer: the .xapk, .apks and .bapk archives on the device.
 */
public class XBapkListActivity extends PlainScreenActivity {

    @Override
    protected int screenTitle() {
        return R.string.home_title_xapk_installer;
    }
}
