// Stand-in for the MBridge SDK native handler: no network beyond the servers' stand-in. A load answers
// on the main thread with one placeholder campaign whose icon and image are /img/ files of the stand-in
// (d.<the app's no-CDN domain setting>); registering a view counts an impression and makes the view clickable.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mbridge.msdk.MBridgeConstans;

import app.stats.ServerUrls;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MBNativeHandler {
    private NativeListener.NativeAdListener listener;
    private final Object unitId;

    public MBNativeHandler(Map<String, Object> properties, Context context) {
        unitId = properties.get("unit_id");
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> map = new HashMap<>();
        map.put(MBridgeConstans.PLACEMENT_ID, placementId);
        map.put("unit_id", unitId);
        return map;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                String img = ServerUrls.buildSubdomainUrl("d") + "/img/ad-" + unitId;
                listener.onAdLoaded(Collections.singletonList(new Campaign("Ad", "Sponsored", "Open", img + "-icon.png", img + ".png")), 2);
            }
        });
    }

    public void registerView(View view, final Campaign campaign) {
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick(campaign);
            }
        });
        if (listener != null) {
            listener.onLoggingImpression(1);
        }
    }
}
