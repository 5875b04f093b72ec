package app.detail2;

import com.evdabex.apk.bean.EvdaBex;

/**
 * Callbacks for {@link AppDetailLoader}
 */
public interface AppDetailListener {
    void onSuccess(EvdaBex evdaBex);
    /**
     * AppDetailLoader always passes null here.
     */
    void onError(String errorMsg);
}
