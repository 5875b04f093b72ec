/*
 * Binds a list of SearchKey rows to two layouts chosen per row. A row with a non-null word list
 * becomes a group card; any other row becomes a single suggestion line. Group cards rebuild their
 * word views on every bind. Every tap goes to the SearchKeyListener given at construction.
 */
package com.evdabex.apk.hmmvp.hmsearch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.R;
import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.SearchKey;
import com.google.android.material.chip.ChipGroup;

import app.search.SearchKeyListener;

/**
 * The panel under the search box. Its rows are either word groups ("hot" or "history", a title
 * over a flow of words) or suggestions for the typed text. A word tap reports the key with
 * fromFlowLayout true, a suggestion tap with false; the history group's clear button asks for a
 * refresh.
 */
public class SearchKeyAdapter extends HappyBaseRecyleAdapter<SearchKey> {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_SUGGEST = 1;
    private final SearchKeyListener listener;

    public SearchKeyAdapter(Context context, SearchKeyListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether getList() is null, so a group with an empty list still
        // gets the group layout.
        return list.get(position).getList() != null ? TYPE_GROUP : TYPE_SUGGEST;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            return new GroupHolder(inflater.inflate(R.layout.search_item_group, parent, false));
        }
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. The suggest
        // layout's root must be a TextView for the cast in onBindViewHolder.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.search_item_suggest, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final SearchKey key = list.get(position);
        if (holder instanceof GroupHolder) {
            GroupHolder group = (GroupHolder) holder;
            // Any key type other than "history" gets the hot title and no clear button.
            boolean history = "history".equals(key.getKeyType());
            group.title.setText(history ? R.string.search_history : R.string.search_hot);
            group.clear.setVisibility(history ? View.VISIBLE : View.GONE);
            // The listener is set even when the button is gone; a gone view receives no taps.
            group.clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRefresh();
                }
            });
            // Holders are recycled, so the previous binding's word views are removed first;
            // otherwise words would pile up across binds.
            group.words.removeAllViews();
            for (final SearchKey word : key.getList()) {
                TextView wordView = (TextView) inflater.inflate(R.layout.search_item_word, group.words, false);
                wordView.setText(word.getKeyWord());
                wordView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onKeySelected(word, true);
                    }
                });
                group.words.addView(wordView);
            }
        } else {
            ((TextView) holder.itemView).setText(key.getSpannableStringBuilder());
            // Rebinding replaces the listener, so a tap always reports the key now bound at this
            // position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onKeySelected(key, false);
                }
            });
        }
    }

    /**
     * Caches the three child views of a group card so that binding does not search the view tree
     * each time.
     */
    private static class GroupHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView clear;
        final ChipGroup words;

        GroupHolder(View view) {
            super(view);
            title = view.findViewById(R.id.search_group_title);
            clear = view.findViewById(R.id.search_group_clear);
            words = view.findViewById(R.id.search_group_words);
        }
    }
}
