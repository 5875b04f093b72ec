/*
 * Wraps the SDK's single global rewarded-video listener and forwards its events to the one
 * callback set by the latest showReward. If the video is not ready when a show is asked for, the
 * activity is kept and a load starts. The availability event then shows the ad, or on
 * unavailability drops the pending request and reports a load failure. loadReward preloads the
 * download_reward placement from the ad config.
 */
package omads;

import android.app.Activity;

import com.openmediation.sdk.video.RewardedVideoAd;

import ads.RewardVideoManager;
import app.ads2.AdPlatformEntry;
import app.adconfig.AdConfigManager;

/**
 * OpenMediation rewarded video for the download reward. A show asked for before the video is ready
 * waits for it; only the latest callback hears the events.
 */
public class OmRewardAds {
    private static final OmRewardAds INSTANCE = new OmRewardAds();
    private RewardVideoManager.RewardVideoCallback callback;
    private Activity pendingActivity;

    public static OmRewardAds getInstance() {
        return INSTANCE;
    }

    private OmRewardAds() {
        // The listener is set once, in the private constructor of the only instance.
        RewardedVideoAd.setListener(new RewardedVideoAd.RewardedVideoListener() {
            @Override
            public void onAvailabilityChanged(String placementId, boolean available) {
                if (!available) {
                    pendingActivity = null;
                    if (callback != null) callback.onRewardedAdFailedToLoad();
                    return;
                }
                if (callback != null) callback.onRewardedAdLoaded();
                // pendingActivity is cleared before showing, so a later availability change does
                // not show the ad twice.
                if (pendingActivity != null) {
                    Activity activity = pendingActivity;
                    pendingActivity = null;
                    RewardedVideoAd.showAd(activity, placementId);
                }
            }

            @Override
            public void onAdStarted(String placementId) {
                if (callback != null) callback.onRewardedAdOpened();
            }

            @Override
            public void onAdClosed(String placementId, boolean rewarded) {
                if (callback != null) callback.onRewardedAdClosed();
            }

            @Override
            public void onShowFailed(String placementId, String error) {
                // A failed show reaches the callback as a load failure.
                if (callback != null) callback.onRewardedAdFailedToLoad();
            }
        });
    }

    public void loadReward() {
        AdPlatformEntry entry = AdConfigManager.getInstance().getPlacement("download_reward");
        // Skipped when the placement is missing from the config or its video is already loaded.
        if (entry != null && !RewardedVideoAd.isReady(entry.getPlacementId())) {
            RewardedVideoAd.loadAd(entry.getPlacementId());
        }
    }

    public void showReward(Activity activity, String placementId, RewardVideoManager.RewardVideoCallback listener) {
        // Replacing the callback here means an earlier caller stops hearing events.
        callback = listener;
        if (RewardedVideoAd.isReady(placementId)) {
            RewardedVideoAd.showAd(activity, placementId);
        } else {
            pendingActivity = activity;
            RewardedVideoAd.loadAd(placementId);
        }
    }

    public void clearCallback() {
        callback = null;
    }
}
