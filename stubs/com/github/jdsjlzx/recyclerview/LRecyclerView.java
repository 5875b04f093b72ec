// Stand-in for the LRecyclerView library (com.github.jdsjlzx), which is not served by Maven Central.
// A plain RecyclerView that asks its OnLoadMoreListener for the next page when scrolled to the end
// and shows the paging state (loading / no more / network error) in the footer of its
// LRecyclerViewAdapter. Pull-to-refresh is not offered.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;

public class LRecyclerView extends RecyclerView {
    private OnLoadMoreListener loadMoreListener;
    private boolean loading;
    private boolean noMore;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (dy > 0 || dx > 0) checkLoadMore();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int state) {
                if (state == SCROLL_STATE_IDLE) checkLoadMore();
            }
        });
    }

    private void checkLoadMore() {
        LayoutManager lm = getLayoutManager();
        Adapter<?> adapter = getAdapter();
        if (loadMoreListener == null || loading || noMore || lm == null || adapter == null) return;
        int last;
        if (lm instanceof LinearLayoutManager) { // GridLayoutManager too
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            last = 0;
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) last = Math.max(last, p);
        } else {
            return;
        }
        // The footer (the adapter's last row) is 0 high while hidden, so at the end of a long list it never counts
        // as visible: the end is the row before it.
        int end = adapter.getItemCount() - (adapter instanceof LRecyclerViewAdapter ? 2 : 1);
        if (end >= 0 && last >= end) {
            loading = true;
            setFooter(LRecyclerViewAdapter.FOOTER_LOADING);
            loadMoreListener.onLoadMore();
        }
    }

    private void setFooter(int state) {
        if (getAdapter() instanceof LRecyclerViewAdapter) ((LRecyclerViewAdapter) getAdapter()).setFooterState(state);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof LRecyclerViewAdapter) ((LRecyclerViewAdapter) adapter).applySpans(this);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (getAdapter() instanceof LRecyclerViewAdapter) ((LRecyclerViewAdapter) getAdapter()).applySpans(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Shows a "network error" footer; tapping it shows the loading footer and calls listener.reload(). */
    public void setOnNetWorkErrorListener(final OnNetWorkErrorListener listener) {
        loading = false;
        if (getAdapter() instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) getAdapter()).setNetworkErrorListener(listener == null ? null : () -> {
                loading = true;
                setFooter(LRecyclerViewAdapter.FOOTER_LOADING);
                listener.reload();
            });
        }
        setFooter(LRecyclerViewAdapter.FOOTER_ERROR);
    }

    /** Ends the current load; pageSize is the number of rows it brought. */
    public void refreshComplete(int pageSize) {
        loading = false;
        setFooter(noMore ? LRecyclerViewAdapter.FOOTER_NO_MORE : LRecyclerViewAdapter.FOOTER_HIDDEN);
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loading = false;
        setFooter(noMore ? LRecyclerViewAdapter.FOOTER_NO_MORE : LRecyclerViewAdapter.FOOTER_HIDDEN);
    }

    // Pull-to-refresh and progress styles are not offered (the footer is plain text): these take the callers' settings.
    public void setPullRefreshEnabled(boolean enabled) {
    }

    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }
}
