// Stand-in for the MBridge SDK (com.mbridge.msdk.out.MBridgeIds): the ids an ad callback is about.
package com.mbridge.msdk.out;

public class MBridgeIds {

    public MBridgeIds(String placementId, String unitId) {
    }
}
