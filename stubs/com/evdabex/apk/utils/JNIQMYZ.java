// Stand-in for the app's native licence library (not available). It has no licence key, so it
// answers with a value that never equals a local key: the licence check in ShareUtils fails.
package com.evdabex.apk.utils;

import android.content.Context;

public class JNIQMYZ {

    public static String getSuccessKey(Context context) {
        return "unlicensed";
    }
}
