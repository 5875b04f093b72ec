/*
 * Receives refresh requests and search-key selections, with a flag saying whether the selection
 * came from the flow layout.
 */
package app.search;

import com.evdabex.apk.bean.SearchKey;

public interface SearchKeyListener {

    void onRefresh();

    void onKeySelected(SearchKey searchKey, boolean fromFlowLayout);
}
