/*
 * Binds AdInfo game entries into h5_list_item rows in one of two modes, chosen by the type string
 * given to the constructor. In "played" mode each entry's played count is shown in the badge view
 * and taps are reported under "played_list". Any other type hides that view and reports under
 * "new_list". Tapping the row or its play button opens H5WebViewActivity with the entry and a
 * custom transition, then logs a "click_enter" event. Tag taps open AllTagsActivity with the id
 * that ActivityUtils.getTagId returns for the tapped tag name.
 */
package com.evdabex.apk.adapter.h5games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.ImageLoader2;
import util.ActivityUtils;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.hmmvp.h5game.view.AllTagsActivity;
import com.evdabex.apk.hmmvp.h5game.view.H5WebViewActivity;

import app.download.stats.DownloadReporter;

public class H5NewListAdapter extends HappyBaseRecyleAdapter<AdInfo> {

    private Context mContext;
    /**
     * Compared only with "played"; null or any other value gives the new-list behaviour.
     */
    private String type;

    public H5NewListAdapter(Context context, String type) {
        super(context);
        this.mContext = context;
        this.type = type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.h5_list_item, parent, false);
        return new H5NewListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        H5NewListViewHolder viewHolder = (H5NewListViewHolder) holder;
        if (viewHolder != null) {
            final AdInfo adInfo = list.get(position);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // As in the other game lists, the entry goes under "game_info" inside a Bundle
                    // stored as the "bundle" extra.
                    Intent intent = new Intent(HappyApplication.getAppContext(), H5WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("game_info", adInfo);
                    intent.putExtra("bundle", bundle);
                    mContext.startActivity(intent);
                    // The custom transition is set immediately after startActivity so that Android
                    // applies it to this launch.
                    if (mContext != null) {
                        ((Activity) mContext).overridePendingTransition(R.anim.activity_open_enter_h5game, R.anim.activity_open_exit);
                    }
                    // The block name is chosen at tap time from the adapter's type. Type "played"
                    // logs "played_list", while "new" or null logs "new_list".
                    String blockName = "new_list";
                    if ("played".equals(type)) {
                        blockName = "played_list";
                    }
                    DownloadReporter.reportStage(false, null, DownloadReporter.LOG_TYPE_STAGE_THREE, -1, "", adInfo.getGameUrl(),
                            "click_enter",
                            0, adInfo.getBundleId(), "", blockName, "", -1L, -1L, -1);
                }
            };
            // The badge view doubles as the played-count label, so a count of 3 shows "3 played".
            // Outside "played" mode it is GONE and takes no space.
            if ("played".equals(type)) {
                viewHolder.playedTime.setVisibility(View.VISIBLE);
                viewHolder.playedTime.setText(adInfo.getPlayedTime() + " played");
            } else {
                viewHolder.playedTime.setVisibility(View.GONE);
            }
            // Both targets share one listener, so a tap anywhere on the row starts the same game
            // and sends the same report.
            viewHolder.container.setOnClickListener(onClickListener);
            viewHolder.playButton.setOnClickListener(onClickListener);
            viewHolder.headline.setText(adInfo.getHeadline()); //游戏标题
            ImageLoader2.loadImage(mContext, adInfo.getThumbUrl(), viewHolder.thumbnail);
            String relatedTags = adInfo.getRelatedTags();
            if (relatedTags != null && !"".equals(relatedTags)) {
                if (relatedTags.contains(",")) {
                    viewHolder.firstTag.setVisibility(View.VISIBLE);
                    viewHolder.tagSeparator.setVisibility(View.VISIBLE);
                    viewHolder.secondTag.setVisibility(View.VISIBLE);
                    // A limit of -1 keeps trailing empty parts, so "arcade," gives ["arcade", ""]
                    // and a blank second tag. Parts after the second are ignored. tags[1] always
                    // exists because the string contains a comma.
                    final String[] tags = relatedTags.split(",", -1);
                    viewHolder.firstTag.setText(tags[0]);
                    viewHolder.secondTag.setText(tags[1]);
                    // Each handler captures this bind's tags array, so a rebound row gets handlers
                    // for its new tags instead of the old ones.
                    viewHolder.firstTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(HappyApplication.getAppContext(), AllTagsActivity.class);
                            // The tag id is looked up from the tag's display text when it is
                            // tapped, not when the row is bound.
                            intent.putExtra("tagid", ActivityUtils.getTagId(tags[0]));
                            mContext.startActivity(intent);
                        }
                    });
                    viewHolder.secondTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(HappyApplication.getAppContext(), AllTagsActivity.class);
                            intent.putExtra("tagid", ActivityUtils.getTagId(tags[1]));
                            mContext.startActivity(intent);
                        }
                    });

                } else {
                    viewHolder.firstTag.setText(relatedTags);
                    viewHolder.firstTag.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the space of the separator and the second tag, so single-tag
                    // rows line up with two-tag rows.
                    viewHolder.tagSeparator.setVisibility(View.INVISIBLE);
                    viewHolder.secondTag.setVisibility(View.INVISIBLE);
                    viewHolder.firstTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(HappyApplication.getAppContext(), AllTagsActivity.class);
                            intent.putExtra("tagid", ActivityUtils.getTagId(relatedTags));
                            mContext.startActivity(intent);
                        }
                    });
                }
            } else {
                // Null or empty tags hide all three tag views but keep their space.
                viewHolder.firstTag.setVisibility(View.INVISIBLE);
                viewHolder.tagSeparator.setVisibility(View.INVISIBLE);
                viewHolder.secondTag.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Holds the row's views, looked up once per inflated layout. The layout's badge view is stored
     * as playedTime and reused as the played-count label.
     */
    private class H5NewListViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout container;
        private ImageView thumbnail;
        private TextView headline, firstTag, tagSeparator, secondTag, playedTime;
        private Button playButton;

        H5NewListViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.fl_h5_list_item_container_layout);
            thumbnail = itemView.findViewById(R.id.iv_h5_list_item_thumb);
            headline = itemView.findViewById(R.id.tv_h5_list_item_headline);
            firstTag = itemView.findViewById(R.id.tv_h5_list_item_first_tag);
            tagSeparator = itemView.findViewById(R.id.tv_h5_list_item_tag_seperator);
            secondTag = itemView.findViewById(R.id.tv_h5_list_item_second_tag);
            playedTime = itemView.findViewById(R.id.tv_h5_list_item_badge);
            playButton = itemView.findViewById(R.id.btn_h5_list_item_play_button);
        }

    }
}
