package com.evdabex.apk.hmmvp.pdt;

import com.evdabex.apk.bean.AdInfo;

import java.util.ArrayList;

/**
 * The original app's page. Holds the ad lists that app.stats.AdLoader fills for it (type 6).
 */
public class OriginalActivity {
    public static ArrayList<AdInfo> originalAD;
    public static ArrayList<AdInfo> h5Original;
}
