/*
 * Events of one banner ad: a load failure, a load success, and the ad being opened.
 */
package ads;

public interface AdBannerListener {
    void onAdFailed();

    void onAdLoaded();

    void onAdOpened();
}
