// Stand-in for the MBridge SDK object: no network; a preload only remembers the request.
package com.mbridge.msdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MBridgeSDK {
    private final List<Map<String, Object>> preloads = new ArrayList<>();

    public void preload(Map<String, Object> properties) {
        preloads.add(properties);
    }

    public int getPreloadCount() {
        return preloads.size();
    }
}
