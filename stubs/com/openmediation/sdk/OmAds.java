// Stand-in for the OpenMediation SDK entry point (com.openmediation.sdk.OmAds): no network, it
// only records the initialisation so that isInit() answers as the app expects.
package com.openmediation.sdk;

import android.content.Context;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class OmAds {
    public enum AD_TYPE {REWARDED_VIDEO, BANNER}

    private static boolean init;
    private static final Set<AD_TYPE> preloadTypes = EnumSet.noneOf(AD_TYPE.class);

    public static synchronized void init(Context context, String key, AD_TYPE... types) {
        preloadTypes.addAll(Arrays.asList(types));
        init = context != null;
    }

    public static synchronized boolean isInit() {
        return init;
    }

    public static synchronized boolean isPreloaded(AD_TYPE type) {
        return init && preloadTypes.contains(type);
    }
}
