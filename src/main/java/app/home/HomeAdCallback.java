package app.home;

import com.evdabex.apk.bean.AdInfo;

import java.util.List;

/**
 * Home rows loaded by HomeAdLoader: each list as it arrives (off the main thread), then the end.
 */
public interface HomeAdCallback {
    void onListLoaded(List<AdInfo> list);

    void onFinished(Boolean finished);
}
