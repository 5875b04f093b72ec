package com.evdabex.apk.hmmvp.main.maintab;

import com.evdabex.apk.R;

/**
 * The 100% working tab (mods tested to work).
 */
public class FragmentMainWorking extends MainTabFragment {

    @Override
    int tabName() {
        return R.string.home_tab_100working;
    }
}
