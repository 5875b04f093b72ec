package com.evdabex.apk.hmmvp.main.maintab;

import com.evdabex.apk.R;

/**
 * The mini game tab (H5 games).
 */
public class FragmentMainMiniGame extends MainTabFragment {

    @Override
    int tabName() {
        return R.string.home_tab_minigame;
    }
}
