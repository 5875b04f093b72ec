package com.evdabex.apk.hmmvp.hmsearch;

import com.evdabex.apk.R;
import com.evdabex.apk.hmmvp.main.PlainScreenActivity;

/**
 * Search in the store.
 */
public class SearchResultActivity extends PlainScreenActivity {

    @Override
    protected int screenTitle() {
        return R.string.home_title_search;
    }
}
