/*
 * Shows AdInfo search results as rows with headline, description and thumbnail, using the list and
 * inflater inherited from HappyBaseRecyleAdapter. Tapping a row puts the AdInfo as a Parcelable
 * under "game_info" inside a Bundle stored as the "bundle" extra, starts H5WebViewActivity, plays
 * a right-to-left slide transition and reports the click through DownloadReporter. The context
 * given to the constructor must be an Activity, because the transition step casts it.
 */
package com.evdabex.apk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.ImageLoader2;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.hmmvp.h5game.view.H5WebViewActivity;

import app.download.stats.DownloadReporter;

public class H5SearchAdapter extends HappyBaseRecyleAdapter<AdInfo> {
    private Context mContext;

    public H5SearchAdapter(Context context) {
        super(context);
        mContext=context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchResultHolder(inflater.inflate(R.layout.item_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchResultHolder holder1 = (SearchResultHolder) holder;
        if(holder1!=null){
            // The item is captured as final so the listener set below opens the AdInfo bound at
            // this position; rebinding the holder replaces the listener with one for the new item.
            final AdInfo adInfo = list.get(position);
            holder1.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The intent is built on the application context but launched from mContext,
                    // so no new-task flag is needed as long as mContext is an Activity.
                    Intent intent = new Intent(HappyApplication.getAppContext(), H5WebViewActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putParcelable("game_info", adInfo);
                    intent.putExtra("bundle", mBundle);
                    mContext.startActivity(intent);
                    if (mContext != null) {
                        ((Activity)mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                    // Logs the click with the game URL and bundle id taken from the item; every
                    // other argument passed here is a constant.
                    DownloadReporter.reportStage(false,null, DownloadReporter.LOG_TYPE_STAGE_SEVEN, -1,
                            "",adInfo.getGameUrl(),"click_enter",0,adInfo.getBundleId(),"","search_noresult","",-1L,-1L,-1);
                }
            });
            holder1.headline.setText(adInfo.getHeadline());
            holder1.description.setText(adInfo.getDescription());
            ImageLoader2.loadImage(mContext, adInfo.getThumbUrl(), holder1.thumbnail);
        }
    }

    private class SearchResultHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;
        private ImageView thumbnail;
        private TextView headline;
        private TextView description;

        SearchResultHolder(View itemView) {
            super(itemView);
            container =itemView.findViewById(R.id.container);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            headline = itemView.findViewById(R.id.headline);
            description = itemView.findViewById(R.id.description);
        }
    }
}
