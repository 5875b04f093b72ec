/*
 * Shows a user's reviews as RecyclerView rows built from EvdaBex items and the item_my_rates
 * layout, each row with a nested three-column screenshot grid. onBindViewHolder fills each
 * recycled ReviewViewHolder and attaches handlers. Some taps start activities directly (the
 * subject screen, the video page, a topic's tag list, the screenshot viewer). Edit, delete, report
 * and like changes go through the TagListClickListener. A like tap also updates the EvdaBex's
 * count and liked flag as well as the row's views, so a later rebind shows the same values. The
 * constructor's context must be an Activity because the report popup casts it.
 */
package com.evdabex.apk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.stats.ThemeHelper;
import app.user.UserSession;
import app.util3.DeviceUtils;
import app.util3.ImageLoader2;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.bean.community.CommunityBean;
import com.evdabex.apk.customview.CircleImageView;
import com.evdabex.apk.customview.community.richtext.RichTextView;
import com.evdabex.apk.customview.community.richtext.TopicItem;
import com.evdabex.apk.hmmvp.allfunction.appcontent.ScreenHotActivityTwo;
import com.evdabex.apk.hmmvp.community.WebViewActivity;
import com.evdabex.apk.hmmvp.community.subjectt.view.SubjectPdtActivity;
import com.evdabex.apk.hmmvp.community.taglist.view.TagListPdtActivity;
import com.evdabex.apk.R;

import listener.SpanTopicCallback;

public class MyReviewsListAdapter extends HappyBaseRecyleAdapter<EvdaBex> {
    /**
     * Used for image loading, theme colours, the popup and starting activities. It is also read by
     * the inner holder and screenshot classes.
     */
    private Context mContext;

    /**
     * Passes the context to the base adapter and keeps its own copy in mContext.
     */
    public MyReviewsListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }


    /**
     * Row callbacks. Every call site checks for null, so events are dropped until a listener is
     * set. onLikeChanged receives the liked state from before the tap, so true means the review is
     * being unliked.
     */
    public interface TagListClickListener {
        void onItemClick(EvdaBex mod);

        void onDeleteClick(EvdaBex mod, int position);

        void onReportClick(EvdaBex mod);

        void onLikeChanged(boolean like, EvdaBex review);
    }

    private TagListClickListener commentListClickL;

    /**
     * Replaces any earlier listener. Handlers already attached read the field when clicked, so
     * they pick up the new one.
     */
    public void setTagListClickListener(TagListClickListener commentListClickListener) {
        commentListClickL = commentListClickListener;
    }

    /**
     * Views of one review row, looked up once per inflated row. It is an inner class because the
     * content setup reads mContext.
     */
    class ReviewViewHolder extends RecyclerView.ViewHolder {

        private ImageView highlightIcon;
        private CircleImageView avatar;
        private TextView nickname;
        private TextView country;
        private TextView device;
        private TextView ratingText;
        private RatingBar ratingBar;
        private RichTextView content;
        private TextView timeText;

        private RecyclerView screenshotList;
        private RelativeLayout videoLayout;
        private ImageView videoThumb;
        private ImageView videoPlay;
        private ImageView reportButton;
        private TextView commentCount;
        private LinearLayout likeButton;
        private ImageView likeIcon;
        private TextView goodCount;
        private TextView titleLabel;
        private TextView contentClick;

        private LinearLayout hiddenLayout;
        private TextView hiddenLabel;

        private LinearLayout itemLayout;

        private ReviewViewHolder(View itemView) {
            super(itemView);
            highlightIcon = itemView.findViewById(R.id.highlight_icon);

            itemLayout = itemView.findViewById(R.id.item_layout);
            hiddenLayout = itemView.findViewById(R.id.hidden_layout);
            hiddenLabel = itemView.findViewById(R.id.p_rating_text);

            avatar = itemView.findViewById(R.id.comment_avatar);
            country = itemView.findViewById(R.id.country);
            device = itemView.findViewById(R.id.device);
            nickname = itemView.findViewById(R.id.nickname);
            ratingText = itemView.findViewById(R.id.rating);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            content = itemView.findViewById(R.id.review_content);
            content.setTopicColor(ThemeHelper.resolveThemeColor(mContext, R.attr.colorAccent,
                    R.color.text_main_color_light));
            content.setMaxLines(3);
            content.setEllipsize(TextUtils.TruncateAt.END);
            timeText = itemView.findViewById(R.id.content_time);
            screenshotList = itemView.findViewById(R.id.screenshot_list);
            // Nested scrolling is turned off so that the inner screenshot grid does not take part
            // in nested scrolling with the outer list.
            screenshotList.setNestedScrollingEnabled(false);
            videoLayout = itemView.findViewById(R.id.video);
            videoThumb = itemView.findViewById(R.id.video_thumb);
            videoPlay = itemView.findViewById(R.id.video_play);
            reportButton = itemView.findViewById(R.id.menu_button);
            commentCount = itemView.findViewById(R.id.comment_count);
            likeButton = itemView.findViewById(R.id.like_container);
            // The like icon is the view with id pictures_icon. The bind code and the like handler
            // swap its drawable between liked and like_gray.
            likeIcon = itemView.findViewById(R.id.pictures_icon);
            goodCount = itemView.findViewById(R.id.good_count);
            titleLabel = itemView.findViewById(R.id.p_share_label);
            titleLabel.setTypeface(Typeface.DEFAULT_BOLD);
            contentClick = itemView.findViewById(R.id.action_btn);
        }
    }

    /**
     * Shows report_menu anchored to the tapped view, with menu_op visible and menu_ed hidden.
     * Delete forwards the review with its bind-time position, and menu_op forwards only the review
     * to onReportClick. The edit branch calls onItemClick, although that item is hidden.
     */
    private void showReportPop(View v, final EvdaBex review, final int position) {

        PopupMenu popupMenu = new PopupMenu(mContext, v);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int id = menuItem.getItemId();
                if (id == R.id.menu_delete) {
                        if (commentListClickL != null) {
                            commentListClickL.onDeleteClick(review, position);
                        }
                } else if (id == R.id.menu_op) {
                        if (commentListClickL != null) {
                            commentListClickL.onReportClick(review);
                        }
                } else if (id == R.id.menu_ed) {
                        if (commentListClickL != null) {
                            commentListClickL.onItemClick(review);
                        }
                }
                return false;
            }
        });
        popupMenu.inflate(R.menu.report_menu);
        // The cast throws ClassCastException for a non-Activity context. The popup is shown only
        // when DeviceUtils.isActivityAlive returns true, but the item visibility below is set
        // either way.
        if (DeviceUtils.isActivityAlive((Activity) mContext)) {
            popupMenu.show();
        }
        Menu menu = popupMenu.getMenu();
        menu.findItem(R.id.menu_op).setVisible(true);
        menu.findItem(R.id.menu_ed).setVisible(false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReviewViewHolder(inflater.inflate(R.layout.item_my_rates, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ReviewViewHolder viewHolder = (ReviewViewHolder) holder;
        if (viewHolder != null) {
            final EvdaBex review = list.get(position);
            // A highlight value of 0 hides the icon; any other value, negatives included, shows
            // it.
            if (review.getHeihtLight() == 0) {
                viewHolder.highlightIcon.setVisibility(View.GONE);
            } else {
                viewHolder.highlightIcon.setVisibility(View.VISIBLE);
            }
            // The hidden layout is set GONE on every bind, whatever the review holds.
            viewHolder.hiddenLayout.setVisibility(View.GONE);
            // A row tap copies the review into a new CommunityBean and opens SubjectPdtActivity
            // with it under "p_community_bean", the same extra MyCommentdapter uses. Screenshots
            // become its pics and the subject type becomes its datatype, while both counts are set
            // to empty strings.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommunityBean communityBean = new CommunityBean();
                    communityBean.setSubject_id(review.getSubjectID());
                    communityBean.setUsernameIcon(review.getIcon());
                    communityBean.setNickName(review.getNickName());
                    communityBean.setDatatype(review.getSubjectType());
                    communityBean.setRating(review.getRating());
                    communityBean.setPics(review.commentlist);
                    communityBean.setVideoLink(review.getVideoUrl());
                    communityBean.setVideoPic(review.getVideoPic());
                    communityBean.setModPackageName(review.getPackagename());
                    communityBean.setCountry(review.getCountry());
                    communityBean.setDevice(review.getDevice());
                    communityBean.setComment(review.getContent());
                    communityBean.setCommentCount("");
                    communityBean.setGoodCount("");
                    Intent intent = new Intent(HappyApplication.getAppContext(),
                            SubjectPdtActivity.class);
                    intent.putExtra("p_community_bean", communityBean);
                    mContext.startActivity(intent);
                }
            });
            // A null or empty video URL hides the block. Otherwise the thumbnail loads, and play
            // opens WebViewActivity with the URL as "viewlink".
            if (review.getVideoUrl() != null && !"".equals(review.getVideoUrl())) {
                viewHolder.videoLayout.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(mContext, review.getVideoPic(), viewHolder.videoThumb);
                viewHolder.videoPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HappyApplication.getAppContext(), WebViewActivity.class);
                        intent.putExtra("viewlink", review.getVideoUrl());
                        mContext.startActivity(intent);
                    }
                });
            } else {
                viewHolder.videoLayout.setVisibility(View.GONE);
            }

            viewHolder.reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showReportPop(v, review, position);
                }
            });

            // The action button forwards the review to onItemClick, the same callback the menu's
            // edit branch calls.
            viewHolder.contentClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentListClickL != null) {
                        commentListClickL.onItemClick(review);
                    }
                }
            });

            String iconUrl = review.getIcon();
            // A non-empty icon URL takes precedence over icon_num and is loaded with loadImage.
            if (iconUrl != null && !"".equals(iconUrl)) {
                ImageLoader2.loadImage(mContext, iconUrl, viewHolder.avatar);
            } else {
                // No uploaded icon: fall back to one of the built-in avatars
                int imageIcon = review.getIcon_num();
                // Built-in avatars exist for values 0 to 3. Any other value clears the image here.
                switch (imageIcon) {
                    case 0:
                        viewHolder.avatar.setImageResource(R.drawable.avatar_image_0);
                        break;
                    case 1:
                        viewHolder.avatar.setImageResource(R.drawable.avatar_image_1);
                        break;
                    case 2:
                        viewHolder.avatar.setImageResource(R.drawable.avatar_image_2);
                        break;
                    case 3:
                        viewHolder.avatar.setImageResource(R.drawable.avatar_image_3);
                        break;
                    default:
                        viewHolder.avatar.setImageDrawable(null);
                        break;
                }
            }
            viewHolder.country.setText(review.getCountry());
            String device = review.getDevice();
            // An empty device string sets empty text. Any other value, null included, is passed to
            // setText as it is.
            if (!"".equals(device)) {
                viewHolder.device.setText(device);
            } else {
                viewHolder.device.setText("");
            }
            // A null or empty nickname shows "Anonymous" instead.
            if (review.getNickName() != null && !"".equals(review.getNickName())) {
                viewHolder.nickname.setText(review.getNickName());
            } else {
                viewHolder.nickname.setText("Anonymous");
            }
            // The rating text is shown exactly as stored. The bar below parses the same string
            // separately.
            viewHolder.ratingText.setText(review.getRating());
            String time = review.getTime();
            viewHolder.timeText.setText(time);
            try {
                // The rating text is shown as-is, while the bar shows the parsed rating, e.g. "4"
                // gives 4 and "4.5" gives 4.5. An unparseable rating shows no stars.
                viewHolder.ratingBar.setRating(Float.parseFloat(review.getRating()));
            } catch (Exception ignored) {
                viewHolder.ratingBar.setRating(0);
            }


            viewHolder.content.setRichTextTopic(review.getContent(), review.getTopicModelList());

            // Topic taps open TagListPdtActivity directly with the topic name as "tag_list_name",
            // without going through the listener.
            viewHolder.content.setSpanTopicCallBackListener(new SpanTopicCallback() {
                @Override
                public void onTopicClick(View textView, TopicItem topicItem) {
                    Intent intent = new Intent(mContext, TagListPdtActivity.class);
                    intent.putExtra("tag_list_name", topicItem.getTopicName());
                    mContext.startActivity(intent);
                }
            });

            String[] screenshotArray = review.commentlist;
            // A non-empty array gets a three-column grid and a new ScreenshotAdapter on every
            // bind. A null or empty array hides the grid.
            if (screenshotArray != null) {
                if (screenshotArray.length > 0) {
                    viewHolder.screenshotList.setVisibility(View.VISIBLE);
                    viewHolder.screenshotList.setLayoutManager(new GridLayoutManager(mContext,
                            3, GridLayoutManager.VERTICAL, false));
                    viewHolder.screenshotList.setAdapter(new ScreenshotAdapter(review.commentlist));
                } else {
                    viewHolder.screenshotList.setVisibility(View.GONE);
                }
            } else {
                viewHolder.screenshotList.setVisibility(View.GONE);
            }

            // Likes need a logged-in user; otherwise the tap only opens the login screen. The
            // listener is told first, then the review's count and flag and the row's views change
            // locally. Unliking at "5" stores and shows "4", and liking at "5" gives "6". If the
            // count does not parse, the exception is ignored and the count stays as it was, but
            // the flag and icon still flip.
            viewHolder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (HappyApplication.isLoggedIn()) {
                        if (review.isZanEd()) {
                            if (commentListClickL != null) {
                                commentListClickL.onLikeChanged(true, review);
                            }
                            try {
                                int count = Integer.parseInt(review.getGoodCount()) - 1;
                                review.setGoodCount("" + count);
                                // The label changes only when the decremented count is 0 or more.
                                if (count >= 0) {
                                    viewHolder.goodCount.setText("" + count);
                                }
                            } catch (Exception ignored) {
                            }
                            review.setZanEd(false);
                            viewHolder.likeIcon.setImageResource(R.drawable.like_gray);
                        } else {
                            if (commentListClickL != null) {
                                commentListClickL.onLikeChanged(false, review);
                            }
                            try {
                                // A null or empty count is not incremented, so it stays as it was
                                // instead of becoming 1.
                                if (review.getGoodCount() != null && !"".equals(review.getGoodCount())) {
                                    int count = Integer.parseInt(review.getGoodCount()) + 1;
                                    viewHolder.goodCount.setText("" + count);
                                    review.setGoodCount("" + count);
                                }
                            } catch (Exception ignored) {
                            }
                            review.setZanEd(true);
                            viewHolder.likeIcon.setImageResource(R.drawable.liked);
                        }
                    } else {
                        UserSession.openLoginScreen();
                    }
                }
            });
            // The icon follows the stored flag on every bind, so a row liked earlier keeps the
            // liked drawable after its holder is recycled.
            if (review.isZanEd()) {
                viewHolder.likeIcon.setImageResource(R.drawable.liked);
            } else {
                viewHolder.likeIcon.setImageResource(R.drawable.like_gray);
            }
            // Both counts are shown as stored, including any value changed by an earlier like tap.
            viewHolder.commentCount.setText(review.getCommentCount());
            viewHolder.goodCount.setText(review.getGoodCount());
        }
    }

    /**
     * Holds the single thumbnail view of one cell in the nested screenshot grid.
     */
    private class ScreenshotViewHolder extends RecyclerView.ViewHolder {

        private ImageView screenshotView;

        ScreenshotViewHolder(View itemView) {
            super(itemView);

            screenshotView = itemView.findViewById(R.id.screenshot);
        }
    }

    /**
     * Backs one row's screenshot grid with the review's URL array. The array must be non-null
     * because getItemCount reads its length, and the bind code creates this adapter only for
     * non-empty arrays.
     */
    private class ScreenshotAdapter extends RecyclerView.Adapter {

        private String[] screenshots;

        ScreenshotAdapter(String[] screenshots) {
            this.screenshots = screenshots;
        }

        /**
         * Loads the screenshot at this position. A tap opens ScreenHotActivityTwo with the whole
         * array inside a Bundle stored as the "bundle" extra, plus the tapped index as
         * "screenshotpos"; tapping the third of five thumbnails passes index 2.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ScreenshotViewHolder viewHolder = (ScreenshotViewHolder) holder;
            if (viewHolder != null) {
                ImageLoader2.loadImage(mContext, screenshots[position], viewHolder.screenshotView);
                viewHolder.screenshotView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ScreenHotActivityTwo.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArray("screenshotlist", screenshots);
                        intent.putExtra("bundle", bundle);
                        intent.putExtra("screenshotpos", position);
                        // The viewer is started as a new task because of this flag.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return screenshots.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates each cell with the outer adapter's inflater.
            return new ScreenshotViewHolder(inflater.inflate(R.layout.item_screenshot_simple,
                    parent, false));
        }
    }
}
