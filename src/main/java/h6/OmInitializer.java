package h6;

import com.evdabex.apk.HappyApplication;
import com.openmediation.sdk.OmAds;

import app.adconfig.AdConfigManager;

/**
 * Initialises the mediation SDK with the "om" app key from the ad config. The full form also
 * preloads rewarded videos, for when the download reward runs on "om"; the lite form only banners.
 */
public class OmInitializer {
    public static void initFull() {
        OmAds.init(HappyApplication.getAppContext(), AdConfigManager.getInstance().getAppSecret(),
                OmAds.AD_TYPE.REWARDED_VIDEO, OmAds.AD_TYPE.BANNER);
    }

    public static void initLite() {
        OmAds.init(HappyApplication.getAppContext(), AdConfigManager.getInstance().getAppSecret(),
                OmAds.AD_TYPE.BANNER);
    }
}
