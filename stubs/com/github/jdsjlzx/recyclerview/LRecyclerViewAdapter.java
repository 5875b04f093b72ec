// Stand-in for the LRecyclerView library (com.github.jdsjlzx), which is not served by Maven Central.
// Wraps an adapter, puts header views before its rows and one footer (paging state) after them.
package com.github.jdsjlzx.recyclerview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The footer in this stub is one bare TextView with fixed English texts and no progress indicator,
 * unlike the library, whose loading footer shows a progress animation and takes its hint texts
 * from the caller.
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int FOOTER_HIDDEN = 0, FOOTER_LOADING = 1, FOOTER_NO_MORE = 2, FOOTER_ERROR = 3;
    private static final int TYPE_FOOTER = -9999, TYPE_HEADER = -10000; // headers: -10000 - index

    /** Columns a row of the wrapped adapter takes in a GridLayoutManager (position excludes headers). */
    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }

    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>();
    private SpanSizeLookup spanSizeLookup;
    private int footerState = FOOTER_HIDDEN;
    private Runnable networkErrorAction;

    public LRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        inner = adapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { notifyDataSetChanged(); }
            @Override public void onItemRangeChanged(int start, int count) { notifyItemRangeChanged(start + headers.size(), count); }
            @Override public void onItemRangeChanged(int start, int count, Object payload) { notifyItemRangeChanged(start + headers.size(), count, payload); }
            @Override public void onItemRangeInserted(int start, int count) { notifyItemRangeInserted(start + headers.size(), count); }
            @Override public void onItemRangeRemoved(int start, int count) { notifyItemRangeRemoved(start + headers.size(), count); }
            @Override public void onItemRangeMoved(int from, int to, int count) { notifyDataSetChanged(); }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return inner;
    }

    public void addHeaderView(View view) {
        if (view == null || headers.contains(view)) return;
        headers.add(view);
        notifyDataSetChanged();
    }

    /** Removes all header views. */
    public void removeHeaderView() {
        if (headers.isEmpty()) return;
        headers.clear();
        notifyDataSetChanged();
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        spanSizeLookup = lookup;
    }

    void setFooterState(int state) {
        if (footerState == state) return;
        footerState = state;
        notifyItemChanged(getItemCount() - 1);
    }

    void setNetworkErrorListener(Runnable action) {
        networkErrorAction = action;
    }

    /** Headers and the footer take a whole row of a grid; other rows ask the SpanSizeLookup. */
    void applySpans(RecyclerView rv) {
        if (!(rv.getLayoutManager() instanceof GridLayoutManager)) return;
        final GridLayoutManager glm = (GridLayoutManager) rv.getLayoutManager();
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (isHeaderOrFooter(position)) return glm.getSpanCount();
                return spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(glm, position - headers.size());
            }
        });
    }

    private boolean isHeaderOrFooter(int position) {
        return position < headers.size() || position >= headers.size() + inner.getItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        applySpans(rv);
        inner.onAttachedToRecyclerView(rv);
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) return TYPE_HEADER - position;
        if (position >= headers.size() + inner.getItemCount()) return TYPE_FOOTER;
        return inner.getItemViewType(position - headers.size());
    }

    @Override
    public long getItemId(int position) {
        if (isHeaderOrFooter(position)) return RecyclerView.NO_ID;
        return inner.getItemId(position - headers.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType <= TYPE_HEADER && TYPE_HEADER - viewType < headers.size()) {
            View header = headers.get(TYPE_HEADER - viewType);
            if (header.getParent() instanceof ViewGroup) ((ViewGroup) header.getParent()).removeView(header);
            return new RecyclerView.ViewHolder(header) { };
        }
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(pad, pad, pad, pad);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footer) { };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < headers.size()) return;
        if (position >= headers.size() + inner.getItemCount()) {
            bindFooter((TextView) holder.itemView);
            return;
        }
        inner.onBindViewHolder(holder, position - headers.size());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (isHeaderOrFooter(position)) onBindViewHolder(holder, position);
        else inner.onBindViewHolder(holder, position - headers.size(), payloads);
    }

    private void bindFooter(TextView footer) {
        // The footer is shown only once the list has rows.
        boolean show = footerState != FOOTER_HIDDEN && inner.getItemCount() > 0;
        footer.setVisibility(show ? View.VISIBLE : View.GONE);
        footer.setText(footerState == FOOTER_LOADING ? "Loading..."
                : footerState == FOOTER_NO_MORE ? "No more" : "Network error, tap to retry");
        footer.setOnClickListener(footerState == FOOTER_ERROR && networkErrorAction != null
                ? v -> networkErrorAction.run() : null);
        if (footer.getLayoutParams() != null) {
            footer.getLayoutParams().height = show ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        }
    }
}
