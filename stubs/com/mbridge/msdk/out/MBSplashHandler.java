// Stand-in for the MBridge SDK splash handler: no network. A load always succeeds at once; showing
// puts a plain placeholder view in the container, counts down one tick per second and then
// dismisses it (type 2), or dismisses on a tap when skipping is allowed (type 1).
package com.mbridge.msdk.out;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class MBSplashHandler {
    private final MBridgeIds ids;
    private final boolean canSkip;
    private final int countdownSeconds;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private boolean ready;
    private boolean paused;
    private long millisLeft;
    private TextView adView;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            millisLeft -= 1000;
            if (millisLeft <= 0) {
                dismiss(2);
                return;
            }
            adView.setText("Ad  " + (millisLeft / 1000));
            if (showListener != null) {
                showListener.onAdTick(ids, millisLeft);
            }
            handler.postDelayed(this, 1000);
        }
    };

    public MBSplashHandler(String placementId, String unitId, boolean canSkip, int countdownSeconds) {
        this.ids = new MBridgeIds(placementId, unitId);
        this.canSkip = canSkip;
        this.countdownSeconds = countdownSeconds;
    }

    /**
     * Ignored in this stub, where a load takes no time; the SDK uses the timeout to give up on a
     * slow load.
     */
    public void setLoadTimeOut(long seconds) {
    }

    /**
     * Ignored here; the placeholder simply fills the container in any orientation.
     */
    public void setOrientation(int orientation) {
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        this.loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        this.showListener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Succeeds at once and synchronously, so the load listener runs inside this call and
     * onLoadFailed is never called, unlike the SDK's asynchronous network load.
     */
    public void preLoad() {
        ready = true;
        if (loadListener != null) {
            loadListener.onLoadSuccessed(ids, 1);
        }
    }

    public void loadAndShow(ViewGroup container) {
        preLoad();
        show(container);
    }

    public void show(ViewGroup container) {
        if (!ready || container == null) {
            if (showListener != null) {
                showListener.onShowFailed(ids, "not ready");
            }
            return;
        }
        ready = false;
        millisLeft = countdownSeconds * 1000L;
        adView = new TextView(container.getContext());
        adView.setGravity(Gravity.CENTER);
        adView.setBackgroundColor(Color.LTGRAY);
        adView.setTextColor(Color.BLACK);
        adView.setText("Ad  " + countdownSeconds);
        adView.setOnClickListener(v -> {
            if (showListener != null) {
                showListener.onAdClicked(ids);
            }
            if (canSkip) {
                dismiss(1);
            }
        });
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (showListener != null) {
            showListener.onShowSuccessed(ids);
        }
        handler.postDelayed(tick, 1000);
    }

    private void dismiss(int type) {
        handler.removeCallbacks(tick);
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
        if (showListener != null) {
            showListener.onDismiss(ids, type);
        }
    }

    public void onPause() {
        if (adView != null && !paused) {
            paused = true;
            handler.removeCallbacks(tick);
        }
    }

    public void onResume() {
        if (adView != null && paused) {
            paused = false;
            handler.postDelayed(tick, 1000);
        }
    }

    public void onDestroy() {
        handler.removeCallbacks(tick);
        adView = null;
        showListener = null;
        loadListener = null;
    }
}
