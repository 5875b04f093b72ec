/*
 * Binds AdInfo game entries into h5_list_item rows. Each row shows a headline, a thumbnail and up
 * to two tags taken from the entry's comma-separated related tags. Tapping the row container or
 * its play button opens H5WebViewActivity with the entry, applies a custom transition and reports
 * a "click_enter" event under the "category_list" block. Tag taps go to an optional
 * OnTagNameClickListener registered through setOnTagNameClickListener.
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

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.hmmvp.h5game.view.H5WebViewActivity;

import app.download.stats.DownloadReporter;

public class H5ListTagAdapter extends HappyBaseRecyleAdapter<AdInfo> {
    /**
     * Used to start activities and to load thumbnails. It is cast to Activity after a tap to set
     * the transition, so it has to be an Activity context.
     */
    private Context mContext;
    /**
     * Read at bind time to decide whether tag views get click handlers, and read again inside each
     * handler when a tag is tapped. A row bound while this is null gets no tag handlers until it
     * is rebound.
     */
    private OnTagNameClickListener onTagNmaeClick;

    public H5ListTagAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.h5_list_item, parent, false);
        return new H5ListTagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        H5ListTagViewHolder viewHolder = (H5ListTagViewHolder) holder;
        if (viewHolder != null) {
            final AdInfo adInfo = list.get(position);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The entry is nested twice: the AdInfo parcelable goes under "game_info"
                    // inside a Bundle, which is stored as the "bundle" extra. The receiving screen
                    // has to unwrap both keys.
                    Intent intent = new Intent(HappyApplication.getAppContext(), H5WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("game_info", adInfo);
                    intent.putExtra("bundle", bundle);
                    mContext.startActivity(intent);
                    // The transition is set right after startActivity, which is when Android
                    // applies a pending transition.
                    if (mContext != null) {
                        ((Activity) mContext).overridePendingTransition(R.anim.activity_open_enter_h5game, R.anim.activity_open_exit);
                    }
                    // Logs the tap with the game URL and bundle id under "category_list". The
                    // other arguments are the same fixed values the sibling adapters pass.
                    DownloadReporter.reportStage(false, null, DownloadReporter.LOG_TYPE_STAGE_THREE, -1, "", adInfo.getGameUrl(),
                            "click_enter",
                            0, adInfo.getBundleId(), "", "category_list", "", -1L, -1L, -1);
                }
            };
            // One listener serves the play button and the whole container, so both start the game
            // and report it the same way.
            viewHolder.playButton.setOnClickListener(onClickListener);
            viewHolder.container.setOnClickListener(onClickListener);

            // The badge is never shown in this list.
            viewHolder.badge.setVisibility(View.GONE);
            viewHolder.headline.setText(adInfo.getHeadline()); //游戏标题
            ImageLoader2.loadImage(mContext, adInfo.getThumbUrl(), viewHolder.thumbnail);

            String relatedTags = adInfo.getRelatedTags();
            if (relatedTags != null && !"".equals(relatedTags)) {
                if (relatedTags.contains(",")) {
                    viewHolder.firstTag.setVisibility(View.VISIBLE);
                    viewHolder.tagSeparator.setVisibility(View.VISIBLE);
                    viewHolder.secondTag.setVisibility(View.VISIBLE);
                    // A limit of -1 keeps trailing empty strings, so "puzzle," yields ["puzzle",
                    // ""] and the second tag shows blank text. "a,b,c" yields three parts, of
                    // which only the first two are shown. Because the string contains a comma,
                    // tags[1] always exists.
                    final String[] tags = relatedTags.split(",", -1);
                    viewHolder.firstTag.setText(tags[0]);
                    viewHolder.secondTag.setText(tags[1]);
                    if (onTagNmaeClick != null) {
                        viewHolder.firstTag.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onTagNmaeClick.onTagClick(tags[0]);
                            }
                        });
                        viewHolder.secondTag.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onTagNmaeClick.onSecondaryTagClick(tags[1]);
                            }
                        });
                    }
                } else {
                    viewHolder.firstTag.setText(relatedTags);
                    viewHolder.firstTag.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the space of the separator and the second
                    // tag, so single-tag rows keep the same layout as two-tag rows.
                    viewHolder.tagSeparator.setVisibility(View.INVISIBLE);
                    viewHolder.secondTag.setVisibility(View.INVISIBLE);
                    if (onTagNmaeClick != null) {
                        viewHolder.firstTag.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onTagNmaeClick.onTagClick(relatedTags);
                            }
                        });
                    }
                }
            } else {
                // Null or empty tags hide all three tag views but keep their space.
                viewHolder.firstTag.setVisibility(View.INVISIBLE);
                viewHolder.tagSeparator.setVisibility(View.INVISIBLE);
                viewHolder.secondTag.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setOnTagNameClickListener(OnTagNameClickListener listener) {
        this.onTagNmaeClick = listener;
    }

    /**
     * Holds the row's views, looked up once per inflated layout so binding does not repeat
     * findViewById.
     */
    private class H5ListTagViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout container;
        private ImageView thumbnail;
        private TextView headline;
        private TextView firstTag, tagSeparator, secondTag;
        private Button playButton;
        private TextView badge;

        H5ListTagViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.fl_h5_list_item_container_layout);
            thumbnail = itemView.findViewById(R.id.iv_h5_list_item_thumb);
            headline = itemView.findViewById(R.id.tv_h5_list_item_headline);
            firstTag = itemView.findViewById(R.id.tv_h5_list_item_first_tag);
            tagSeparator = itemView.findViewById(R.id.tv_h5_list_item_tag_seperator);
            secondTag = itemView.findViewById(R.id.tv_h5_list_item_second_tag);
            playButton = itemView.findViewById(R.id.btn_h5_list_item_play_button);
            badge = itemView.findViewById(R.id.tv_h5_list_item_badge);
        }

    }

    /**
     * onTagClick receives the first tag, or the whole string when there is no comma.
     * onSecondaryTagClick receives the second tag.
     */
    public interface OnTagNameClickListener {
        void onTagClick(String tagName);

        void onSecondaryTagClick(String tagName);
    }
}
