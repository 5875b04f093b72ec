// Stand-in for the LRecyclerView library (com.github.jdsjlzx), which is not served by Maven Central.
package com.github.jdsjlzx.interfaces;

/** Called by LRecyclerView when the list is scrolled to its last row and more rows may follow. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
