package app.detail;

import com.evdabex.apk.bean.EvdaBex;

import java.util.ArrayList;

/**
 * Receives a loaded review page with its paging flag and request values.
 */
public interface ReviewListCallback {
    void onReviewsLoaded(ArrayList<EvdaBex> mods, boolean has_next_page, String urlId, String order_by, String currentMod, String replyCount, String sizeBool);

    void onError(String value);
}
