/*
 * Binds each exclusive mod to a row of the shared request/upload layout. A tap opens
 * ModPdtActivity, passing the mod parcelled under "modpdt" in a "bundle" extra.
 */
package com.evdabex.apk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.R;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.allfunction.appcontent.ModPdtActivity;

import app.util3.ImageLoader2;

/**
 * Rows of the exclusive mods: icon, name, version and size; a tap opens the mod page.
 */
public class ExclusizeListAdapter extends HappyBaseRecyleAdapter<EvdaBex> {
    private final Activity activity;

    /**
     * context only builds the base class's inflater; activity is used to load icons and start the
     * mod page.
     */
    public ExclusizeListAdapter(Activity context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(inflater.inflate(R.layout.item_request_upload, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RowHolder row = (RowHolder) holder;
        final EvdaBex item = list.get(position);
        row.name.setText(item.getAppname());
        // Here the description slot shows the version, where the request/upload list shows the
        // developer.
        row.des.setText(item.getVersion());
        row.size.setText(item.getSize());
        ImageLoader2.loadIcon(activity, item.getIcon(), row.icon);
        // Each bind sets a listener tied to that row's item, so a recycled holder never opens the
        // mod of the row it showed before.
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ModPdtActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("modpdt", item);
                intent.putExtra("bundle", bundle);
                activity.startActivity(intent);
            }
        });
    }

    private static class RowHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name, des, size;

        RowHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.request_icon);
            name = view.findViewById(R.id.request_name);
            des = view.findViewById(R.id.request_des);
            // The layout's request_votes view is reused to show the size.
            size = view.findViewById(R.id.request_votes);
        }
    }
}
