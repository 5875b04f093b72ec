/*
 * Shows one title per H5 tag and marks as selected the row whose position equals selectedId. Taps
 * go out through TagHeadItemClickListener with the row's current position. The caller decides what
 * a tap does, including moving the selection.
 */
package com.evdabex.apk.adapter.h5games;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.R;
import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.h5.H5Tag;

/**
 * The horizontal tag strip of AllTagsActivity: one title per tag, the selected one highlighted.
 */
public class TagsHeadAdapter extends HappyBaseRecyleAdapter<H5Tag> {
    /**
     * Holds a list position, not a tag id. It starts at 0, so the first tag is selected until the
     * caller sets another.
     */
    private int selectedId;
    private TagHeadItemClickListener itemclick;

    public TagsHeadAdapter(Context context) {
        super(context);
    }

    public void setSelectedId(int selectedId) {
        // Nothing is redrawn here; the caller must notify the adapter for the highlight to move.
        this.selectedId = selectedId;
    }

    public void setItemclick(TagHeadItemClickListener itemclick) {
        this.itemclick = itemclick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This holder has no fields; the title view is found again on each bind.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.h5_item_tag_head, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        TextView title = holder.itemView.findViewById(R.id.tv_tag_head_title);
        title.setText(list.get(position).getTitle());
        title.setSelected(position == selectedId);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemclick != null) {
                    // The position is read when the tap happens, so it stays correct after items
                    // move. RecyclerView returns -1 if the row has left the adapter.
                    itemclick.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    public interface TagHeadItemClickListener {
        void onItemClick(int position);
    }
}
