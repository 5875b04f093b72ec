/*
 * Shows a user's reviews as rows with an avatar, nickname, country, device, star rating, time,
 * text, an optional video thumbnail, a grid of screenshots and a like control. Tapping the subject
 * area opens SubjectPdtActivity with a CommunityBean copied from the review. The play button opens
 * the video in WebViewActivity, and a screenshot opens the screenshot viewer. Comment, like,
 * report and save events are passed to an optional CommentClickListener set through
 * setTagListClickListener. A like toggles the item's flag and count in place and updates the row's
 * views directly, and it requires a logged-in user. The nested ScreenshotAdapter uses the outer
 * adapter's context and inflater.
 */
package com.evdabex.apk.adapter.reviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.bean.community.CommunityBean;
import com.evdabex.apk.customview.CircleImageView;
import com.evdabex.apk.hmmvp.community.WebViewActivity;
import com.evdabex.apk.hmmvp.community.subjectt.view.SubjectPdtActivity;
import com.evdabex.apk.hmmvp.allfunction.appcontent.ScreenHotActivityTwo;

import app.user.UserSession;

import app.util3.DeviceUtils;
import app.util3.FontUtils;
import app.util3.ImageLoader2;

public class MyReviewsListMyAdapter extends HappyBaseRecyleAdapter<EvdaBex> {

    /**
     * Held strongly and cast to Activity for transitions and the popup check, so the adapter must
     * be built with an Activity context.
     */
    private final Context mContext;
    private final Typeface typeface;

    public MyReviewsListMyAdapter(Context context) {
        super(context);
        mContext = context;
        typeface = FontUtils.loadRobotoTypeface();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ReviewViewHolder reviewHolder = (ReviewViewHolder) holder;
        if (reviewHolder != null) {
            // Every following line dereferences review, so list entries must be non-null.
            final EvdaBex review = list.get(position);
            // Any non-zero value shows the highlight icon, for example 1 or 2.
            if (review.getHeihtLight() == 0)
                reviewHolder.highlightIcon.setVisibility(View.GONE);
            else
                reviewHolder.highlightIcon.setVisibility(View.VISIBLE);
            // The extra header section is hidden for every row in this list.
            reviewHolder.extraLayout.setVisibility(View.GONE);
            // Copies the review's fields into a CommunityBean sent as the "p_community_bean"
            // extra; the comment and like counts are sent as empty strings rather than this
            // review's counts.
            reviewHolder.subjectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommunityBean bean1 = new CommunityBean();
                    bean1.setSubject_id(review.getSubjectID());
                    bean1.setUsernameIcon(review.getIcon());
                    bean1.setNickName(review.getNickName());
                    bean1.setDatatype(review.getSubjectType());
                    bean1.setRating(review.getRating());
                    bean1.setPics(review.commentlist);
                    bean1.setVideoLink(review.getVideoUrl());
                    bean1.setVideoPic(review.getVideoPic());
                    bean1.setModPackageName(review.getPackagename());
                    bean1.setCountry(review.getCountry());
                    bean1.setDevice(review.getDevice());
                    bean1.setComment(review.getContent());
                    bean1.setCommentCount("");
                    bean1.setGoodCount("");
                    // The intent is built on the application context but started from mContext, an
                    // Activity, so no new-task flag is needed and the transition animation
                    // applies.
                    Intent intent1 = new Intent(HappyApplication.getAppContext(), SubjectPdtActivity.class);
                    intent1.putExtra("p_community_bean", bean1);
                    mContext.startActivity(intent1);
                    ((Activity) mContext).overridePendingTransition(R.anim.anim_activity_in_two, R.anim.anim_activity_out_two);
                }
            });
            // A null or empty video URL hides the whole video block; otherwise the thumbnail comes
            // from getVideoPic, not from the URL itself.
            if (review.getVideoUrl() != null && !"".equals(review.getVideoUrl())) {
                reviewHolder.videoLayout.setVisibility(View.VISIBLE);
                String url = review.getVideoPic();
                ImageLoader2.loadImage(mContext, url, reviewHolder.videoImage);
                reviewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the video URL at tap time and hands it to WebViewActivity under
                        // "viewlink".
                        Intent intent1 = new Intent(HappyApplication.getAppContext(), WebViewActivity.class);
                        intent1.putExtra("viewlink", review.getVideoUrl());
                        mContext.startActivity(intent1);
                    }
                });
            } else {
                reviewHolder.videoLayout.setVisibility(View.GONE);
            }

            // Opens the report/save popup anchored on the tapped button.
            reviewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showReportPop(v, review, position);
                }
            });

            // Tapping the comment text does nothing unless a listener has been set.
            reviewHolder.commentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentListClickL != null)
                        commentListClickL.onCommentClicked(review);
                }
            });

            // A non-empty icon URL takes priority; otherwise icon_num selects one of four bundled
            // avatars.
            String usernameIcon = review.getIcon();
            if (usernameIcon != null && !"".equals(usernameIcon)) {
                ImageLoader2.loadImage(mContext, usernameIcon, reviewHolder.avatarImage);
            } else {
                int iconNum = review.getIcon_num();
                // Values outside 0 to 3 set no image, so a recycled row keeps the avatar it showed
                // before.
                switch (iconNum) {
                    case 0:
                        reviewHolder.avatarImage.setImageResource(R.drawable.avatar_image_0);
                        break;
                    case 1:
                        reviewHolder.avatarImage.setImageResource(R.drawable.avatar_image_1);
                        break;
                    case 2:
                        reviewHolder.avatarImage.setImageResource(R.drawable.avatar_image_2);
                        break;
                    case 3:
                        reviewHolder.avatarImage.setImageResource(R.drawable.avatar_image_3);
                        break;
                }
            }
            // The country text is set as is, including when it is null.
            String renzhenxinxi = review.getCountry();
            reviewHolder.countryText.setText(renzhenxinxi);
            // An empty device string clears the text.
            if (!"".equals(review.getDevice())) {
                // A null device also takes this branch, because "".equals(null) is false, and
                // TextView shows null as empty text.
                reviewHolder.deviceText.setText(review.getDevice());
            } else {
                reviewHolder.deviceText.setText("");
            }
            /**昵称*/
            if (review.getNickName() != null && !"".equals(review.getNickName())) {
                // A null or empty nickname shows "Anonymous".
                reviewHolder.nickNameText.setText(review.getNickName());
            }else{
                reviewHolder.nickNameText.setText("Anonymous");
            }
            // A fractional rating such as "4.5" shows four and a half stars, "4" shows four stars;
            // an unparseable rating shows no stars. The time text is always set.
            try {
                float rate = Float.parseFloat(review.getRating());
                reviewHolder.ratingBar.setRating(rate);
            } catch (Exception exc) {
                // A null rating makes parseFloat throw a NullPointerException, which is caught
                // here as well.
                reviewHolder.ratingBar.setRating(0);
            }
            reviewHolder.timeText.setText(review.getTime());
            reviewHolder.contentText.setText(review.getContent());
            // Null and zero-length arrays both hide the grid; for example, five screenshots fill
            // two rows of three columns.
            if (review.commentlist != null) {
                if (review.commentlist.length > 0) {
                    reviewHolder.screenshotList.setVisibility(View.VISIBLE);
                    // A new layout manager and adapter are created on every bind, replacing the
                    // ones from the row's previous review.
                    reviewHolder.screenshotList.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
                    reviewHolder.screenshotList.setAdapter(new ScreenshotAdapter(review.commentlist));
                } else {
                    reviewHolder.screenshotList.setVisibility(View.GONE);
                }
            } else {
                reviewHolder.screenshotList.setVisibility(View.GONE);
            }

            // Toggles the like on the bound review object itself, so the change survives rebinding
            // through the block at the end of this method.
            reviewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a logged-in user, the tap only opens the login screen.
                    if (HappyApplication.currentUser != null) {
                        if (review.isZanEd()) {
                            if (commentListClickL != null) {
                                // The listener gets the previous state: true means the review was
                                // liked and is now being unliked.
                                commentListClickL.onLikeChanged(true, review);
                            }
                            try {
                                // "5" becomes "4" and is stored; "0" becomes "-1" and is stored,
                                // but the text is not updated. A null or non-numeric count throws,
                                // and the catch skips only the count change.
                                int likeCount = Integer.parseInt(review.getGoodCount()) - 1;
                                review.setGoodCount(likeCount + "");
                                if (likeCount >= 0) {
                                    reviewHolder.likeCountText.setText(likeCount + "");
                                }
                            } catch (Exception e) {
                            }
                            review.setZanEd(false);
                            reviewHolder.likeIcon.setImageResource(R.drawable.like_gray);
                        } else {
                            //增加点赞
                            if (commentListClickL != null) {
                                commentListClickL.onLikeChanged(false, review);
                            }
                            try {
                                // A null or empty count is left as it is; "7" becomes "8" in both
                                // the view and the item.
                                if (review.getGoodCount() != null && !"".equals(review.getGoodCount())) {
                                    //使數字加一
                                    int likeCount = Integer.parseInt(review.getGoodCount());
                                    reviewHolder.likeCountText.setText((likeCount + 1) + "");
                                    review.setGoodCount((likeCount + 1) + "");
                                }
                            } catch (Exception e) {
                            }
                            // The flag and icon change even when the count could not be parsed.
                            review.setZanEd(true);
                            reviewHolder.likeIcon.setImageResource(R.drawable.liked);
                        }
                    } else {
                        UserSession.openLoginScreen();
                    }
                }
            });
            // Restores the icon and count from the item on each bind, so a recycled row shows what
            // the like handler stored.
            if (review.isZanEd()) {
                reviewHolder.likeIcon.setImageResource(R.drawable.liked);
            } else {
                reviewHolder.likeIcon.setImageResource(R.drawable.like_gray);
            }
            reviewHolder.likeCountText.setText(review.getGoodCount());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReviewViewHolder(inflater.inflate(R.layout.sub_comment_list_simple_layout, parent, false));
    }

    private void showReportPop(View view, final EvdaBex review, final int position) {
        // Menu items map to listener calls: report goes to onOptionClicked, save to
        // onMenuItemClicked with the bound position, and reply to onCommentClicked. A missing
        // listener drops the event.
        PopupMenu popupMenu = new PopupMenu(mContext, view);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.report_action) {
                        if (commentListClickL != null) {
                            commentListClickL.onOptionClicked(review);
                        }
                } else if (id == R.id.save_action) {
                        if (commentListClickL != null) {
                            commentListClickL.onMenuItemClicked(review, position);
                        }
                } else if (id == R.id.reply_action) {
                        if (commentListClickL != null) {
                            commentListClickL.onCommentClicked(review);
                        }
                }
                // Returns false on every branch, whichever item was chosen.
                return false;
            }
        });
        popupMenu.inflate(R.menu.comment_item_list_menu);
        // The popup is shown only when DeviceUtils.isActivityAlive reports the hosting activity as
        // alive.
        if (DeviceUtils.isActivityAlive((Activity) mContext))
            popupMenu.show();
        // Runs after show() on the popup's menu: report stays visible and reply is hidden for this
        // list.
        popupMenu.getMenu().findItem(R.id.report_action).setVisible(true);
        popupMenu.getMenu().findItem(R.id.reply_action).setVisible(false);
    }

    /**
     * Optional, and every call site checks it for null, so events are silently dropped until a
     * listener is set.
     */
    private CommentClickListener commentListClickL;
    public void setTagListClickListener(CommentClickListener cl){
        this.commentListClickL = cl;
    }
    /**
     * onLikeChanged receives the like state from before the tap; onMenuItemClicked also receives
     * the adapter position captured at bind time.
     */
    public interface CommentClickListener{
        void onCommentClicked(EvdaBex comment);
        void onLikeChanged(boolean like, EvdaBex comment);
        void onOptionClicked(EvdaBex comment);
        void onMenuItemClicked(EvdaBex comment, int pos);
    }

    /**
     * Inner and non-static so its constructor can apply the outer adapter's typeface.
     */
    class ReviewViewHolder extends RecyclerView.ViewHolder {
        private final TextView contentText;
        private final TextView nickNameText;
        private final TextView countryText;
        private final CircleImageView avatarImage;
        private final RatingBar ratingBar;
        private final TextView deviceText;
        private final LinearLayout extraLayout;
        private final TextView subtitleText;
        private final TextView timeText;
        private final RecyclerView screenshotList;
        private final TextView headerText;
        private final ImageView highlightIcon;
        private final RelativeLayout videoLayout;
        private final ImageView videoImage;
        private final ImageView playButton;
        private final ImageView moreButton;
        private final LinearLayout subjectLayout;
        private final LinearLayout likeLayout;
        private final ImageView likeIcon;
        private final TextView likeCountText;
        private final TextView hiddenText;
        private final TextView commentText;

        private ReviewViewHolder(View itemView) {
            super(itemView);
            highlightIcon = itemView.findViewById(R.id.heightlight_icon);
            subjectLayout = itemView.findViewById(R.id.subject_part_layout);
            extraLayout = itemView.findViewById(R.id.head_extra_layout);
            headerText = itemView.findViewById(R.id.subject_text);
            headerText.setTypeface(typeface);
            avatarImage = itemView.findViewById(R.id.avatar_image);
            countryText = itemView.findViewById(R.id.location_text);
            deviceText = itemView.findViewById(R.id.device_text);
            nickNameText = itemView.findViewById(R.id.nickname_text);
            nickNameText.setTypeface(typeface);
            ratingBar = itemView.findViewById(R.id.rating);
            contentText = itemView.findViewById(R.id.comment_content);
            contentText.setTypeface(typeface);
            // Long review text is cut to three lines ending with an ellipsis.
            contentText.setMaxLines(3);
            contentText.setEllipsize(TextUtils.TruncateAt.END);
            timeText = itemView.findViewById(R.id.time_text);
            timeText.setTypeface(typeface);
            screenshotList = itemView.findViewById(R.id.comment_screenshot_list);
            // Disabled so the inner screenshot grid does not take scroll gestures from the outer
            // list.
            screenshotList.setNestedScrollingEnabled(false);
            videoLayout  = itemView.findViewById(R.id.video_layout);
            videoImage = itemView.findViewById(R.id.video_image);
            playButton = itemView.findViewById(R.id.play_button);
            moreButton = itemView.findViewById(R.id.more_button);
            subtitleText = itemView.findViewById(R.id.subtitle_text);
            subtitleText.setTypeface(typeface);
            likeLayout = itemView.findViewById(R.id.like_layout);
            likeIcon = itemView.findViewById(R.id.like_icon);
            likeCountText = itemView.findViewById(R.id.like_count);
            likeCountText.setTypeface(typeface);
            hiddenText = itemView.findViewById(R.id.hidden_message_text);
            hiddenText.setTypeface(typeface);
            // INVISIBLE keeps the view's space in the layout, unlike GONE.
            hiddenText.setVisibility(View.INVISIBLE);
            commentText = itemView.findViewById(R.id.comment_text);
            commentText.setTypeface(typeface);

        }
    }

    /**
     * Shows one cell per screenshot URL; it is created only when the review has at least one
     * screenshot.
     */
    private class ScreenshotAdapter extends RecyclerView.Adapter {
        private final String[] screenshots;

        public  ScreenshotAdapter(String[] screenshots) {
            this.screenshots = screenshots;
        }

        @Override
        public int getItemCount() {
            // The array is non-null here because bind creates this adapter only for non-empty
            // arrays.
            return screenshots.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ScreenshotHolder sholder = (ScreenshotHolder) holder;
            if (sholder != null) {
                ImageLoader2.loadImage(mContext, screenshots[position], sholder.screenshotView);
                sholder.screenshotView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the whole array in a Bundle together with the tapped index.
                        // FLAG_ACTIVITY_NEW_TASK is added even though mContext is an Activity.
                        Intent intent2 = new Intent(mContext, ScreenHotActivityTwo.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArray("screenshotlist", screenshots);
                        intent2.putExtra("bundle", bundle);
                        intent2.putExtra("screenshotpos", position);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent2);
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the outer adapter's inflater, so it needs no context of its own.
            return new ScreenshotHolder(inflater.inflate(R.layout.screenshot_item_layout, parent, false));
        }
    }

    private class ScreenshotHolder extends RecyclerView.ViewHolder {

        private final ImageView screenshotView;

        ScreenshotHolder(View itemView) {
            super(itemView);
            // The only view in the cell; it receives both the image and the tap listener.
            screenshotView = itemView.findViewById(R.id.screenshot_image);
        }
    }
}
