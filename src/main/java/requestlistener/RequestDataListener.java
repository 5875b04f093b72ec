package requestlistener;

import com.evdabex.apk.bean.EvdaBex;

import java.util.List;

/**
 * One page of the user's requests, or null.
 */
public interface RequestDataListener {
    void onDataLoaded(List<EvdaBex> data);
}
