// Stand-in for the OpenMediation SDK rewarded video: no network. A load makes the placement ready on
// the main thread; showing opens a plain placeholder dialog, and closing it ends it with no reward.
package com.openmediation.sdk.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.openmediation.sdk.OmAds;

import java.util.HashSet;
import java.util.Set;

public class RewardedVideoAd {
    public interface RewardedVideoListener {
        void onAvailabilityChanged(String placementId, boolean available);

        void onAdStarted(String placementId);

        void onAdClosed(String placementId, boolean rewarded);

        void onShowFailed(String placementId, String error);
    }

    private static final Set<String> ready = new HashSet<>();
    private static RewardedVideoListener listener;

    public static void setListener(RewardedVideoListener l) {
        listener = l;
    }

    public static void loadAd(String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean available = OmAds.isPreloaded(OmAds.AD_TYPE.REWARDED_VIDEO);
            if (available) {
                ready.add(placementId);
            }
            if (listener != null) {
                listener.onAvailabilityChanged(placementId, available);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void showAd(Activity activity, String placementId) {
        if (!ready.remove(placementId) || activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onShowFailed(placementId, "not ready");
            }
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("Ad")
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(d -> {
                    if (listener != null) {
                        listener.onAdClosed(placementId, false);
                    }
                })
                .show();
        if (listener != null) {
            listener.onAdStarted(placementId);
        }
    }
}
