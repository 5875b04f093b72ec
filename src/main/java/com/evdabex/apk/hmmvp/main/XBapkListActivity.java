package com.evdabex.apk.hmmvp.main;

import com.evdabex.apk.R;

/**
 * Placeholder of the XAPK installer (the .xapk, .apks and .bapk archives on the device): it shows
 * only its title and the extras it was started with.
 */
public class XBapkListActivity extends PlainScreenActivity {

    @Override
    protected int screenTitle() {
        return R.string.home_title_xapk_installer;
    }
}
