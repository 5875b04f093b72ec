/*
 * Callback that receives a list of SearchKey results.
 */
package app.community;

import com.evdabex.apk.bean.SearchKey;

import java.util.List;

public interface SearchKeyCallback {
    void onResult(List<SearchKey> searchKeys);
}
