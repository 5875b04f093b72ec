// Stand-in for the MBridge SDK rewarded video handler: no network. A load succeeds on the main
// thread; showing opens a plain placeholder dialog, and closing it ends the video (an empty RewardInfo).
package com.mbridge.msdk.out;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

public class MBRewardVideoHandler {
    private final Activity activity;
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private boolean ready;

    public MBRewardVideoHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Succeeds on the next main-thread turn without fetching anything and never reports a load
     * failure, whereas the SDK downloads the video over the network and can fail.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            if (listener != null) {
                listener.onLoadSuccess(ids);
                listener.onVideoLoadSuccess(ids);
            }
        });
    }

    public void show(String placementId, String unitId) {
        if (!ready || activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onShowFail(ids, "not ready");
            }
            return;
        }
        ready = false;
        new AlertDialog.Builder(activity)
                .setMessage("Ad")
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(d -> {
                    if (listener != null) {
                        listener.onVideoComplete(ids);
                        listener.onAdClose(ids, new RewardInfo());
                    }
                })
                .show();
        if (listener != null) {
            listener.onAdShow(ids);
        }
    }
}
