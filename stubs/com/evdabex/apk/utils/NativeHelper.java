// Stand-in for the app's native library (libnative, not available): the device id and the request
// stamp, computed in Java.
package com.evdabex.apk.utils;

import android.provider.Settings;

import com.evdabex.apk.HappyApplication;

import app.util3.HashUtils;

public class NativeHelper {

    /** The device's Android id; "" when it cannot be read. */
    public static String getAid() {
        try {
            String id = Settings.Secure.getString(HappyApplication.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Request stamp: the timestamp, "_", then the hex MD5 of timestamp + uid, so a server that
     * knows the uid can check it.
     */
    public static String getStamp(String timestamp, String uid) {
        return timestamp + "_" + HashUtils.hash(timestamp + uid);
    }
}
