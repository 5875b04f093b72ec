package listcallback;

import androidx.annotation.Nullable;

import com.evdabex.apk.bean.EvdaBex;

import java.util.List;

/**
 * One page of HomeFirstFragment's list; null or empty when there is no page.
 */
public interface DataCallback {
    void onDataLoaded(@Nullable List<EvdaBex> data);
}
