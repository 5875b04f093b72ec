package app.callback;

import com.evdabex.apk.bean.AdInfo;

/**
 * Receives one loaded ad entry, or null when loading failed.
 */
public interface AdInfoCallback {
    void onAdInfoLoaded(AdInfo adInfo);
}
