package l4;

import com.evdabex.apk.bean.EvdaBex;

import java.util.List;

/**
 * One page of apps, or an error (also for an empty page).
 */
public interface DataLoadCallback {
    void onSuccess(List<EvdaBex> data);

    void onError();
}
