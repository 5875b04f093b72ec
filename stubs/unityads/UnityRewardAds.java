// Stand-in for the app's Unity Ads reward wrapper (the Unity Ads SDK is not in this build): no
// network. A load makes it ready; showing opens a plain placeholder dialog and reports opened, then
// closed when the dialog goes.
package unityads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class UnityRewardAds {
    public interface UnityRewardListener {
        void onRewardedAdClosed();

        void onRewardedAdFailedToLoad();

        void onRewardedAdLoaded();

        void onRewardedAdOpened();
    }

    private static final UnityRewardAds INSTANCE = new UnityRewardAds();
    private UnityRewardListener callback;
    private boolean ready;

    public static UnityRewardAds getInstance() {
        return INSTANCE;
    }

    public void loadReward(Context context, String gameId, String placementId) {
        ready = true;
        if (callback != null) {
            callback.onRewardedAdLoaded();
        }
    }

    public void showReward(Activity activity, String gameId, String placementId, UnityRewardListener listener) {
        callback = listener;
        if (!ready) {
            loadReward(activity, gameId, placementId);
        }
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onRewardedAdFailedToLoad();
            }
            return;
        }
        ready = false;
        new AlertDialog.Builder(activity)
                .setMessage("Ad")
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(d -> {
                    if (callback != null) {
                        callback.onRewardedAdClosed();
                    }
                })
                .show();
        if (callback != null) {
            callback.onRewardedAdOpened();
        }
    }

    public void clearCallback() {
        callback = null;
    }
}
