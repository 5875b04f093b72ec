package com.evdabex.apk.hmmvp.main.maintab;

import com.evdabex.apk.R;

/**
 * The home tab (games and apps).
 */
public class FragmentMainHome extends MainTabFragment {

    @Override
    int tabName() {
        return R.string.home_tab_home;
    }
}
