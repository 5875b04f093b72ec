/*
 * Shows community posts as RecyclerView rows, filling each item_topic row from one CommunityBean
 * taken from the inherited list at bind time. onCreateViewHolder inflates a row, and
 * CommentViewHolder looks up its views once. onBindViewHolder then sets text, images and
 * visibility and attaches fresh click handlers on every bind. Edit, topic, like and delete events
 * go out through the one CommentClickListener set by setMyPostsClickListener, and they are dropped
 * while it is null. Video play and the subject area start activities directly from the
 * constructor's context, which must be an Activity because the popup casts it.
 */
package com.evdabex.apk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.stats.ThemeHelper;
import app.util3.DeviceUtils;
import app.util3.ImageLoader2;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.community.CommunityBean;
import com.evdabex.apk.customview.CircleImageView;
import com.evdabex.apk.customview.community.richtext.RichTextView;
import com.evdabex.apk.customview.community.richtext.TopicItem;
import com.evdabex.apk.hmmvp.community.WebViewActivity;
import com.evdabex.apk.hmmvp.community.subjectt.view.SubjectPdtActivity;
import com.evdabex.apk.R;

import listener.SpanTopicCallback;

public class MyCommentdapter extends HappyBaseRecyleAdapter<CommunityBean> {

    /**
     * Holds one row's views, looked up once per inflated row. It is an inner class because its
     * setup reads the outer mContext, which the constructor has already stored by the time
     * RecyclerView asks for holders.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder {
        private TextView actionButton;
        private TextView moreCount;
        private FrameLayout subjectContainer;

        private ImageView statusIcon;
        private TextView statusLabel;
        private CircleImageView avatar;
        private TextView nickname;
        private TextView date;
        private TextView datatype;
        private ImageView menuButton;
        private RichTextView content;
        private RelativeLayout videoLayout;
        private ImageView videoThumb;
        private ImageView videoPlay;
        private ImageView picturesIcon;
        private LinearLayout picturesLayout;
        private ImageView picture1;
        private ImageView picture2;
        private FrameLayout picture3Container;

        private LinearLayout packageLayout;
        private ImageView picture3;
        private TextView country;
        private TextView device;
        private TextView rating;
        private TextView commentCount;
        private LinearLayout likeButton;
        private TextView goodCount;

        private TextView ratingLabel;

        CommentViewHolder(View itemView) {
            super(itemView);

            subjectContainer = itemView.findViewById(R.id.p_share_icon_container_to_pdt);
            moreCount = itemView.findViewById(R.id.more);
            ratingLabel = itemView.findViewById(R.id.p_rating_text);

            avatar = itemView.findViewById(R.id.user_icon);
            nickname = itemView.findViewById(R.id.nickname);
            rating = itemView.findViewById(R.id.p_rating);
            date = itemView.findViewById(R.id.date);
            datatype = itemView.findViewById(R.id.datatype);
            menuButton = itemView.findViewById(R.id.menu_button);
            content = itemView.findViewById(R.id.content);
            // The topic span colour comes from ThemeHelper, given colorAccent and
            // text_main_color_light. The body is capped at three lines and cut with a trailing
            // ellipsis.
            content.setTopicColor(ThemeHelper.resolveThemeColor(mContext, R.attr.colorAccent,
                    R.color.text_main_color_light));
            content.setMaxLines(3);
            content.setEllipsize(TextUtils.TruncateAt.END);
            videoLayout = itemView.findViewById(R.id.video);
            videoThumb = itemView.findViewById(R.id.video_thumb);
            videoPlay = itemView.findViewById(R.id.video_play);
            picturesLayout = itemView.findViewById(R.id.pictures);
            picture1 = itemView.findViewById(R.id.picture1);
            picture2 = itemView.findViewById(R.id.picture2);
            picture3 = itemView.findViewById(R.id.picture3);
            packageLayout = itemView.findViewById(R.id.package_container);
            statusIcon = itemView.findViewById(R.id.p_status_icon);
            statusLabel = itemView.findViewById(R.id.p_status_label);
            country = itemView.findViewById(R.id.country);
            device = itemView.findViewById(R.id.device);
            commentCount = itemView.findViewById(R.id.comment_count);
            goodCount = itemView.findViewById(R.id.good_count);
            likeButton = itemView.findViewById(R.id.like_container);
            picturesIcon = itemView.findViewById(R.id.pictures_icon);
            picture3Container = itemView.findViewById(R.id.picture3_container);

            actionButton = itemView.findViewById(R.id.action_btn);
        }
    }

    /**
     * Passes the context to the base adapter and keeps its own copy for image loading, theme
     * colours, the popup and starting activities.
     */
    public MyCommentdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    private Context mContext;

    /**
     * Row callbacks. Every call site checks for a null listener first, so none of these fire until
     * one is set.
     */
    public interface CommentClickListener {
        void onItemClick(CommunityBean communityBean);

        void onTagClick(String topic);

        void onLikeClick(CommunityBean badBloodInfo);

        void onMenuDelete(CommunityBean communityBean, int position);
    }

    private CommentClickListener myPostsClickL;

    /**
     * Replaces any earlier listener. Handlers attached in earlier binds read the field when
     * clicked, so they also use the new one.
     */
    public void setMyPostsClickListener(CommentClickListener myPostsClickListener) {
        myPostsClickL = myPostsClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(inflater.inflate(
                R.layout.item_topic, parent, false));
    }

    /**
     * Builds the row's overflow menu from report_menu, anchored to the tapped view. Delete passes
     * the bean and the position captured at bind time to onMenuDelete. The edit branch would call
     * onItemClick, but menu_ed is hidden below, as is menu_op.
     */
    private void showDeletePop(View v, final CommunityBean communityBean, final int position) {
        PopupMenu popupMenu = new PopupMenu(mContext, v);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int id = menuItem.getItemId();
                if (id == R.id.menu_delete) {
                        if (myPostsClickL != null) {
                            myPostsClickL.onMenuDelete(communityBean, position);
                        }
                } else if (id == R.id.menu_ed) {
                        if (myPostsClickL != null) {
                            myPostsClickL.onItemClick(communityBean);
                        }
                }
                // Returning false reports the click as not consumed, after the listener has
                // already been called.
                return false;
            }
        });
        popupMenu.inflate(R.menu.report_menu);
        // The cast throws ClassCastException if the adapter was built with a non-Activity context.
        // The popup is shown only when DeviceUtils.isActivityAlive returns true.
        if (DeviceUtils.isActivityAlive((Activity) mContext)) {
            popupMenu.show();
        }
        Menu menu = popupMenu.getMenu();
        menu.findItem(R.id.menu_op).setVisible(false);
        menu.findItem(R.id.menu_ed).setVisible(false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CommentViewHolder viewHolder = (CommentViewHolder) holder;
        final CommunityBean bean = list.get(position);
        if (bean != null) {
            // ratingLabel is hidden on every bind. rating shows only when datatype equals "review"
            // exactly; equals is case-sensitive, so "Review" hides it.
            viewHolder.ratingLabel.setVisibility(View.GONE);
            ImageLoader2.loadAvatar(mContext, bean.getUsernameIcon(), viewHolder.avatar);
            viewHolder.nickname.setText(bean.getNickName());
            if ("review".equals(bean.getDatatype())) {
                viewHolder.rating.setVisibility(View.VISIBLE);
                viewHolder.rating.setText(bean.getRating());
            } else {
                viewHolder.rating.setVisibility(View.GONE);
            }
            viewHolder.date.setText(bean.getDate());
            viewHolder.datatype.setText(bean.getDatatype());

            // Handlers are replaced on each bind so they capture this row's bean and position
            // rather than those of the post that last used the holder.
            viewHolder.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeletePop(v, bean, position);
                }
            });
            viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (myPostsClickL != null) {
                        myPostsClickL.onItemClick(bean);
                    }
                }
            });

            // The comment is rendered with its topic list so that topics become clickable spans. A
            // tap sends the topic name to onTagClick.
            viewHolder.content.setRichTextTopic(bean.getComment(), bean.getTopicModelList());

            viewHolder.content.setSpanTopicCallBackListener(new SpanTopicCallback() {
                @Override
                public void onTopicClick(View textView, TopicItem topicItem) {
                    if (myPostsClickL != null) {
                        myPostsClickL.onTagClick(topicItem.getTopicName());
                    }
                }
            });

            // A null or empty video link hides the video block. Otherwise the thumbnail is loaded,
            // and play opens WebViewActivity with the link under "viewlink".
            if (bean.getVideoLink() != null && !"".equals(bean.getVideoLink())) {
                viewHolder.videoLayout.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(mContext, bean.getVideoPic(), viewHolder.videoThumb);
                viewHolder.videoPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HappyApplication.getAppContext(), WebViewActivity.class);
                        intent.putExtra("viewlink", bean.getVideoLink());
                        mContext.startActivity(intent);
                    }
                });
            } else {
                viewHolder.videoLayout.setVisibility(View.GONE);
            }
            // Hidden first so that only the more-than-three case below shows it. Without this
            // reset, a holder recycled from a five-picture post would still show "+2" on a
            // one-picture post.
            viewHolder.moreCount.setVisibility(View.GONE);

            // With one or two pictures, the unused slots become INVISIBLE rather than GONE, so
            // they keep their space in the row. With three or more, all three slots are filled;
            // for five pictures, indexes 0 to 2 are loaded and the label reads "+2".
            if (bean.getPics() != null && bean.getPics().length > 0) {
                int pictures = bean.getPics().length;
                viewHolder.picturesLayout.setVisibility(View.VISIBLE);
                if (pictures == 1) {
                    ImageLoader2.loadImage(mContext, bean.getPics()[0], viewHolder.picture1);
                    viewHolder.picture1.setVisibility(View.VISIBLE);
                    viewHolder.picture2.setVisibility(View.INVISIBLE);
                    viewHolder.picture3Container.setVisibility(View.INVISIBLE);
                } else if (pictures == 2) {
                    ImageLoader2.loadImage(mContext, bean.getPics()[0], viewHolder.picture1);
                    ImageLoader2.loadImage(mContext, bean.getPics()[1], viewHolder.picture2);
                    viewHolder.picture1.setVisibility(View.VISIBLE);
                    viewHolder.picture2.setVisibility(View.VISIBLE);
                    viewHolder.picture3Container.setVisibility(View.INVISIBLE);
                } else {
                    // Only three thumbnails fit; show how many more there are
                    if (pictures > 3) {
                        viewHolder.moreCount.setVisibility(View.VISIBLE);
                        viewHolder.moreCount.setText("+" + (pictures - 3));
                    }
                    ImageLoader2.loadImage(mContext, bean.getPics()[0], viewHolder.picture1);
                    ImageLoader2.loadImage(mContext, bean.getPics()[1], viewHolder.picture2);
                    ImageLoader2.loadImage(mContext, bean.getPics()[2], viewHolder.picture3);
                    viewHolder.picture1.setVisibility(View.VISIBLE);
                    viewHolder.picture2.setVisibility(View.VISIBLE);
                    viewHolder.picture3Container.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.picturesLayout.setVisibility(View.GONE);
            }

            // The package block shows when either the mod or the original package name is non-null
            // and non-empty. Only its visibility is set here, no text.
            if (bean.getModPackageName() != null && !"".equals(bean.getModPackageName())) {
                viewHolder.packageLayout.setVisibility(View.VISIBLE);
            } else {
                if (bean.getOriginalPackageName() != null
                        && !"".equals(bean.getOriginalPackageName())) {
                    viewHolder.packageLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.packageLayout.setVisibility(View.GONE);
                }
            }

            // These values go straight to setText and are shown as given, with no fallback text.
            viewHolder.country.setText(bean.getCountry());
            viewHolder.device.setText(bean.getDevice());
            viewHolder.commentCount.setText(bean.getCommentCount());
            viewHolder.goodCount.setText(bean.getGoodCount());

            // Opens SubjectPdtActivity with the whole bean under "p_community_bean". The intent is
            // built from the application context but started from mContext.
            viewHolder.subjectContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HappyApplication.getAppContext(),
                            SubjectPdtActivity.class);
                    intent.putExtra("p_community_bean", bean);
                    mContext.startActivity(intent);
                }
            });

            // Like only forwards the bean. This adapter changes no count or icon itself, unlike
            // MyReviewsListAdapter, which updates them in place.
            viewHolder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myPostsClickL != null) {
                        myPostsClickL.onLikeClick(bean);
                    }
                }
            });
        }
    }
}
