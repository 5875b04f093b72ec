// Stand-in for the MBridge SDK banner size (type, width and height in dp).
package com.mbridge.msdk.out;

public class BannerSize {

    public BannerSize(int type, int width, int height) {
    }
}
