/*
 * ListLoader.RecommendTask passes its rows as listData and null as recommendList.
 */
package app.list;

import com.evdabex.apk.bean.EvdaBex;

import java.util.List;

public interface EvdaBexPairCallback {
    void onSuccess(List<EvdaBex> listData, List<EvdaBex> recommendList);
    void onError(String reason);
}
