// Stand-in for the MBridge SDK resource class: its one colour the app uses is the platform white.
package com.mbridge.msdk;

public final class R {
    public static final class color {
        public static final int white = android.R.color.white;
    }
}
