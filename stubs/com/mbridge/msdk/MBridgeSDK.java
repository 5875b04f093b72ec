// Stand-in for the MBridge SDK object: no network, so a preload has nothing to fetch.
package com.mbridge.msdk;

import java.util.Map;

public class MBridgeSDK {

    public void preload(Map<String, Object> properties) {
    }
}
