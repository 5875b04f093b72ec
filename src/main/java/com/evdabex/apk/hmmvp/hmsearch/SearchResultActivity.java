package com.evdabex.apk.hmmvp.hmsearch;

import com.evdabex.apk.R;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.hmmvp.main.PlainScreenActivity;

import java.util.ArrayList;

/**
 * Search in the store.
 */
public class SearchResultActivity extends PlainScreenActivity {
    /** The search page's ad rows, filled by app.stats.AdLoader. */
    public static ArrayList<AdInfo> searchAD;
    public static ArrayList<AdInfo> h5SearchList;

    @Override
    protected int screenTitle() {
        return R.string.home_title_search;
    }
}
