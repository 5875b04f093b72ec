/*
 * Single shared loader that creates a new BannerAd for each request and forwards its ready, failed
 * and clicked events to the caller's listener.
 */
package omads;

import android.view.View;
import android.widget.TextView;

import com.evdabex.apk.HappyApplication;
import com.openmediation.sdk.banner.BannerAd;

/**
 * Loads OpenMediation banners for a placement and passes their events on.
 */
public class OmBannerAds {
    public interface OmBannerListener {
        void onAdFailed();

        void onAdLoaded(View view);

        void onAdClicked();
    }

    private static final OmBannerAds INSTANCE = new OmBannerAds();

    public static OmBannerAds getInstance() {
        return INSTANCE;
    }

    /**
     * Each call starts a fresh load built on the application context. The failure's error text is
     * not passed on, and a ready view is handed over for the caller to place.
     */
    public void loadBanner(String placementId, final OmBannerListener listener) {
        new BannerAd(HappyApplication.getAppContext(), placementId, new BannerAd.BannerAdListener() {
            @Override
            public void onAdReady(TextView view) {
                listener.onAdLoaded(view);
            }

            @Override
            public void onAdFailed(String error) {
                listener.onAdFailed();
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }
        }).loadAd();
    }
}
