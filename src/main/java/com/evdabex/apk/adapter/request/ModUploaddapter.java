/*
 * Shows each uploaded mod as an icon, title and developer name, with edit and delete buttons. The
 * buttons pass the row's item to the UploadActionListener given at construction. What happens next
 * is up to that listener; the adapter only reports the tap.
 */
package com.evdabex.apk.adapter.request;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.R;
import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.MyUploadMod;

import app.util3.ImageLoader2;

/**
 * The user's uploaded mods, each with edit and delete.
 */
public class ModUploaddapter extends HappyBaseRecyleAdapter<MyUploadMod> {
    private final Activity activity;
    /**
     * The listener is final and called without a null check, so the constructor must receive a
     * non-null one.
     */
    private final UploadActionListener listener;

    public interface UploadActionListener {
        void onEdit(MyUploadMod mod);

        void onDelete(MyUploadMod mod);
    }

    public ModUploaddapter(Activity activity, UploadActionListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(inflater.inflate(R.layout.item_my_upload, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RowHolder row = (RowHolder) holder;
        final MyUploadMod item = list.get(position);
        row.name.setText(item.getTitle());
        // The developer name fills the description line.
        row.des.setText(item.getDeveloper());
        ImageLoader2.loadIcon(activity, item.getIcon(), row.icon);
        // Both listeners capture this row's item, and each bind replaces them, so a recycled row
        // reports the mod it shows now.
        row.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEdit(item);
            }
        });
        row.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(item);
            }
        });
    }

    private static class RowHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name, des, edit, delete;

        /**
         * The views are found once per holder; binding reuses them.
         */
        RowHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.request_icon);
            name = view.findViewById(R.id.request_name);
            des = view.findViewById(R.id.request_des);
            edit = view.findViewById(R.id.my_upload_edit);
            delete = view.findViewById(R.id.my_request_delete);
        }
    }
}
