package com.evdabex.apk.hmmvp.pvp;

/**
 * The PvP game of an ad of type "4"; it takes the same extras as PvpActivity.
 */
public class AdaPvpActivity extends PvpActivity {
}
