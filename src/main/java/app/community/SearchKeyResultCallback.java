/*
 * Callback that receives SearchKey results together with a master URL string.
 */
package app.community;

import com.evdabex.apk.bean.SearchKey;

import java.util.List;

public interface SearchKeyResultCallback {
    void onResult(List<SearchKey> searchKeys, String masterUrl);
}
