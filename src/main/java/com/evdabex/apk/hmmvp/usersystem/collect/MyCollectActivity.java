package com.evdabex.apk.hmmvp.usersystem.collect;

import com.evdabex.apk.R;
import com.evdabex.apk.hmmvp.main.PlainScreenActivity;

/**
 * The user's favourite mods.
 */
public class MyCollectActivity extends PlainScreenActivity {

    @Override
    protected int screenTitle() {
        return R.string.home_title_favourites;
    }
}
