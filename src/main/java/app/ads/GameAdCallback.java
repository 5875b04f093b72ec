/*
 * Callbacks through which the JavaScript bridge hands ad, log and navigation events to the hosting
 * screen.
 */
package app.ads;

import android.view.View;

public interface GameAdCallback {
    void showBannerAd(View bannerContainer, String alignto);
    void hideBannerAd();
    void exitGame();
    void finishSplash();
    void handleLog(String log);
    void handleAdResult(String result, String callbackId);
}
