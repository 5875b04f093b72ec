/*
 * Renders each EvdaBex of the inherited list as one row. onCreateViewHolder inflates
 * item_request_upload into a RowHolder, which finds its icon and three text views once.
 * onBindViewHolder then fills those views from list.get(position) and attaches a click handler.
 * The inflater and list fields come from HappyBaseRecyleAdapter, not from this class.
 */
package com.evdabex.apk.adapter.request;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.R;
import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.EvdaBex;

import app.util3.ImageLoader2;

/**
 * Apps found for a request or upload; a tap goes to the ResultClickListener.
 */
public class SearchResultadapter extends HappyBaseRecyleAdapter<EvdaBex> {
    private final Context context;
    private final ResultClickListener listener;

    public interface ResultClickListener {
        void onItemClick(EvdaBex evdaBex);
    }

    public SearchResultadapter(Context context, ResultClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its parent's layout params and
        // leaves attaching it to RecyclerView.
        return new RowHolder(inflater.inflate(R.layout.item_request_upload, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder here creates only RowHolder instances.
        RowHolder row = (RowHolder) holder;
        // Declared final so the click handler captures this bind's item. A recycled row gets a new
        // handler on every rebind, so a tap reports the item the row shows now.
        final EvdaBex item = list.get(position);
        row.name.setText(item.getAppname());
        row.des.setText(item.getDevelper());
        row.extra.setText(item.getPackagename());
        ImageLoader2.loadIcon(context, item.getIcon(), row.icon);
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; taps then do nothing.
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    private static class RowHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name, des, extra;

        RowHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.request_icon);
            name = view.findViewById(R.id.request_name);
            des = view.findViewById(R.id.request_des);
            // The view with id request_votes is the one onBindViewHolder fills with the package
            // name.
            extra = view.findViewById(R.id.request_votes);
        }
    }
}
