// Stand-in for the OpenMediation SDK banner: no network. Loading answers on the main thread with a
// plain "Ad" placeholder view, or fails when the SDK was not initialised; a tap reports a click.
package com.openmediation.sdk.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.openmediation.sdk.OmAds;

public class BannerAd {
    public interface BannerAdListener {
        void onAdReady(TextView view);

        void onAdFailed(String error);

        void onAdClicked();
    }

    private final Context context;
    private final BannerAdListener listener;

    public BannerAd(Context context, String placementId, BannerAdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!OmAds.isPreloaded(OmAds.AD_TYPE.BANNER)) {
                listener.onAdFailed("not initialised");
                return;
            }
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.LTGRAY);
            view.setTextColor(Color.BLACK);
            view.setText("Ad");
            view.setOnClickListener(v -> listener.onAdClicked());
            listener.onAdReady(view);
        });
    }
}
