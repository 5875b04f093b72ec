/*
 * Binds AdInfo game entries into h5_recycle_item_played rows that show only a headline and a
 * thumbnail. Tapping a row's container opens H5WebViewActivity with the entry nested under
 * "game_info" inside a "bundle" extra. The tap also applies the custom open transition and logs a
 * "click_enter" event under the "played_home" block.
 */
package com.evdabex.apk.adapter.h5games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.ImageLoader2;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.hmmvp.h5game.view.H5WebViewActivity;

import app.download.stats.DownloadReporter;

public class RecyclePlayedAdapter extends HappyBaseRecyleAdapter<AdInfo> {
    /**
     * Starts the game screen and loads thumbnails. It is cast to Activity after a tap to set the
     * transition, so it has to be an Activity context.
     */
    private Context mContext;

    public RecyclePlayedAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.h5_recycle_item_played, parent, false);
        return new RecyclePlayedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecyclePlayedViewHolder viewHolder = (RecyclePlayedViewHolder) holder;
        if (viewHolder != null) {
            // The listener below captures this position's entry, so a rebound row gets a fresh
            // listener for its new entry.
            final AdInfo adInfo = list.get(position);
            viewHolder.headline.setText(adInfo.getHeadline());
            ImageLoader2.loadImage(mContext, adInfo.getThumbUrl(), viewHolder.thumbnail);
            // Only the container is clickable, since this layout has no play button or tags.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(HappyApplication.getAppContext(), H5WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("game_info", adInfo);
                    intent.putExtra("bundle", bundle);
                    mContext.startActivity(intent);
                    // The transition is set right after startActivity so that it applies to this
                    // launch.
                    if (mContext != null) {
                        ((Activity) mContext).overridePendingTransition(R.anim.activity_open_enter_h5game, R.anim.activity_open_exit);
                    }
                    // The "played_home" block name keeps taps on this list apart from the
                    // "played_list" and "new_list" reports of the other adapters.
                    DownloadReporter.reportStage(false, null, DownloadReporter.LOG_TYPE_STAGE_THREE, -1, "", adInfo.getGameUrl(),
                            "click_enter",
                            0, adInfo.getBundleId(), "", "played_home", "", -1L, -1L, -1);
                }
            });
        }
    }

    /**
     * Holds the row's container, thumbnail and headline, looked up once per inflated layout.
     */
    private class RecyclePlayedViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private ImageView thumbnail;
        private TextView headline;

        RecyclePlayedViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_recycle_item_played_container_vertical);
            thumbnail = itemView.findViewById(R.id.iv_recycle_item_played_thumb_vertical);
            headline = itemView.findViewById(R.id.tv_recycle_item_played_headline_vertical);
        }

    }
}
