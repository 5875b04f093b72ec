package com.evdabex.apk.hmmvp.allfunction.downloads;

import com.evdabex.apk.R;
import com.evdabex.apk.hmmvp.main.PlainScreenActivity;

/**
 * The download manager; callers ask for a list with comlpeted, install_ed or bt_goto_finish.
 */
public class DownloadActivity extends PlainScreenActivity {

    @Override
    protected int screenTitle() {
        return R.string.home_title_downloads;
    }
}
