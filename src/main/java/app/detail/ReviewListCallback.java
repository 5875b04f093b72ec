package app.detail;

import com.evdabex.apk.bean.EvdaBex;

import java.util.ArrayList;

/**
 * Receives an app's mod list (PdtLoader.loadPdtModList) with whether any mod can use hPt, the
 * app's category kind and id, and its latest tested image and video and first screenshot.
 */
public interface ReviewListCallback {
    void onReviewsLoaded(ArrayList<EvdaBex> mods, boolean hasTorrent, String categoryType, String categoryId, String testedImg, String videoUrl, String screenshotUrl);

    void onError(String value);
}
