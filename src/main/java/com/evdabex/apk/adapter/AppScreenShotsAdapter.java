/*
 * Shows each row's screenshot URL in a holder with a single image. The rows come from the base
 * class list, which is filled through addDataList.
 */
package com.evdabex.apk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.R;
import com.evdabex.apk.bean.EvdaBex;

import app.util3.ImageLoader2;

/**
 * The horizontal screenshot strip of the mod page; each row is one screenshot URL.
 */
public class AppScreenShotsAdapter extends HappyBaseRecyleAdapter<EvdaBex> {
    /**
     * Kept for the image loader, since the base class keeps only the inflater it built from this
     * context.
     */
    private final Context context;

    public AppScreenShotsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShotHolder(inflater.inflate(R.layout.item_screenshot_simple, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each EvdaBex stands for one screenshot, and only getScreenhot is read from it.
        ImageLoader2.loadImage(context, list.get(position).getScreenhot(), ((ShotHolder) holder).image);
    }

    private static class ShotHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ShotHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.screenshot);
        }
    }
}
