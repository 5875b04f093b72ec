package app.bottom;

import com.evdabex.apk.bean.EvdaBex;

import java.util.ArrayList;

/**
 * Result of RecommendLoader.loadBottomRecommend: the recommended apps and the list's title.
 */
public interface BottomListListener {
    void onSuccess(ArrayList<EvdaBex> list, String title);

    void onError(String reason);
}
