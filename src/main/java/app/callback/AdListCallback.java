package app.callback;

import com.evdabex.apk.bean.AdInfo;

import java.util.List;

/**
 * Receives a loaded ad list, or null when loading failed.
 */
public interface AdListCallback {
    void onAdListLoaded(List<AdInfo> adInfoList);
}
