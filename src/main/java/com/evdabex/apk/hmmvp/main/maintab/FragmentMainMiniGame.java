package com.evdabex.apk.hmmvp.main.maintab;

import com.evdabex.apk.hmmvp.allfunction.home.PVPFragment;

/**
 * The mini game tab: the H5 and PvP game list of PVPFragment.
 */
public class FragmentMainMiniGame extends PVPFragment {
}
