/*
 * Shows a community feed in a RecyclerView, turning each CommunityBean into either a post card or
 * a two-column grid of topic tags, chosen by the bean's data type. Post cards fill in an avatar,
 * comment text with clickable topics, a video, up to three pictures, a linked app and the like
 * state. Every optional part is reset on each bind because holders are recycled. User actions
 * either start an activity directly or are forwarded to the one HomeCommunityClickListener
 * registered through setHomeComunityClickListener. The sort key stored through getSort only
 * affects the label shown above the first row.
 */
package com.evdabex.apk.adapter.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.DeviceUtils;
import app.util3.ImageLoader2;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.bean.community.CommunityBean;
import com.evdabex.apk.customview.CircleImageView;
import com.evdabex.apk.customview.community.richtext.RichTextView;
import com.evdabex.apk.customview.community.richtext.TopicItem;
import com.evdabex.apk.hmmvp.allfunction.appcontent.APPMainActivity;
import com.evdabex.apk.hmmvp.allfunction.appcontent.ModPdtActivity;
import com.evdabex.apk.hmmvp.community.WebViewActivity;
import com.evdabex.apk.hmmvp.community.subjectt.view.SubjectPdtActivity;
import com.evdabex.apk.R;

import java.util.ArrayList;

import app.user.UserSession;

import listener.SpanTopicCallback;

import app.stats.ThemeHelper;

public class HomeCommunityAdapter extends HappyBaseRecyleAdapter<CommunityBean> {
    /**
     * Used for resources, image loading, popups and starting activities; both popup methods cast
     * it to Activity, so the adapter must be built with an Activity context before those menus can
     * be opened.
     */
    private Context mContext;
    /**
     * Optional receiver of forwarded actions; each call site checks it for null, so without a
     * listener the rows still bind but sort, delete, report, hide, topic and like events go
     * nowhere beyond the local like update.
     */
    private HomeCommunityClickListener homeComunityClickL;

    public HomeCommunityAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    /**
     * Callbacks the hosting screen implements; apart from the like flag and count, the adapter
     * changes no data itself and leaves every other result of these events to the implementer.
     */
    public interface HomeCommunityClickListener {
        void onSortByHot();

        void onSortByNew();

        /**
         * is carries the like state before the click: true when an existing like is being removed,
         * false when a new like is being added.
         */
        void onLikeChanged(boolean is, CommunityBean communityBean);

        void onDeletePost(CommunityBean communityBean);

        /**
         * position is the adapter position the row had when it was bound, captured when its menu
         * listener was created.
         */
        void onReportPost(CommunityBean communityBean, int position);

        void onHidePost(CommunityBean communityBean);

        void onTopicClick(String topicname);
    }

    /**
     * Maps "post", "request" and "review" to view type 100, which all share one post layout, and
     * "tag" to 200; any other data type returns -1. getDatatype() must not be null, since a string
     * switch on null throws NullPointerException.
     */
    @Override
    public int getItemViewType(int position) {
        CommunityBean c = list.get(position);
        switch (c.getDatatype()) {
            case "post":
            case "request":
            case "review":
                return 100;
            case "tag":
                return 200;
            default:
                break;
        }
        return -1;
    }

    /**
     * Re-queries getItemViewType so the holder cast matches what onCreateViewHolder built for this
     * position. Each visibility on a post card is set in both branches because a recycled holder
     * still carries the state of the last row it showed.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        int viewtype = getItemViewType(position);
        switch (viewtype) {
            case 100:
                PostViewHolder viewHolder = (PostViewHolder) holder;
                final CommunityBean item = list.get(position);
                if (item != null) {
                    //如果是第一个 那么显示排序 否者隐藏
                    if (position == 0) {
                        viewHolder.sortLabel.setVisibility(View.VISIBLE);
                        //根据sort 改变文字
                        if ("hot".equals(Sort)) {
                            viewHolder.sortLabel.setText(mContext.getResources().getText(R.string.sort_by_hot));
                        } else {
                            viewHolder.sortLabel.setText(mContext.getResources().getText(R.string.sort_by_new));
                        }
                        viewHolder.sortLabel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Opens the hot/new menu; picking an entry only calls the
                                // listener, so the label text changes only after the host calls
                                // getSort and row 0 is bound again.
                                showPopWindow(v);
                            }
                        });

                    } else {
                        viewHolder.sortLabel.setVisibility(View.GONE);
                    }

                    String usernameIcon = item.getUsernameIcon();
                    // A null or empty avatar URL falls back to one of four bundled avatars picked
                    // by icon number 0 to 3.
                    if (usernameIcon != null && !"".equals(usernameIcon)) {
                        ImageLoader2.loadAvatar(mContext, usernameIcon, viewHolder.avatar);
                    } else {
                        int iconNumber = item.getIconNumber();
                        switch (iconNumber) {
                            case 0:
                                viewHolder.avatar.setImageResource(R.drawable.ic_active_avatar_0);
                                break;
                            case 1:
                                viewHolder.avatar.setImageResource(R.drawable.ic_active_avatar_1);
                                break;
                            case 2:
                                viewHolder.avatar.setImageResource(R.drawable.ic_active_avatar_2);
                                break;
                            case 3:
                                viewHolder.avatar.setImageResource(R.drawable.ic_active_avatar_3);
                                break;
                            default:
                                break;
                        }
                    }
                    viewHolder.nickName.setText(item.getNickName());
                    // Only reviews show a rating; it is hidden for posts and requests so that a
                    // recycled review row does not keep showing its rating.
                    if ("review".equals(item.getDatatype())) {
                        viewHolder.rating.setVisibility(View.VISIBLE);
                        viewHolder.rating.setText(item.getRating());
                    } else {
                        viewHolder.rating.setVisibility(View.GONE);
                    }
                    viewHolder.date.setText(item.getDate());
                    viewHolder.dataType.setText(item.getDatatype());

                    // The more button opens the per-post menu for this row; see showReportPop for
                    // which entries stay visible.
                    viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showReportPop(v, item, position);
                        }
                    });
                    // The bottom action deletes directly through the listener, with no menu or
                    // confirmation step in the adapter.
                    viewHolder.bottomAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //开始删除
                            if (homeComunityClickL != null) {
                                homeComunityClickL.onDeletePost(item);
                            }
                        }
                    });
                    // Topics inside the comment text become spans; tapping one forwards only the
                    // topic name to onTopicClick.
                    viewHolder.comment.setRichTextTopic(item.getComment(), item.getTopicModelList());
                    viewHolder.comment.setSpanTopicCallBackListener(new SpanTopicCallback() {
                        @Override
                        public void onTopicClick(View v, TopicItem topicItem) {
                            if (homeComunityClickL != null) {
                                homeComunityClickL.onTopicClick(topicItem.getTopicName());
                            }
                        }
                    });
                    // A non-empty video link shows the thumbnail. The play button opens
                    // WebViewActivity with the link in the "viewlink" extra; the Intent is built
                    // from the application context but started from mContext.
                    if (item.getVideoLink() != null && !"".equals(item.getVideoLink())) {
                        viewHolder.videoLayout.setVisibility(View.VISIBLE);
                        ImageLoader2.loadImage(mContext, item.getVideoPic(), viewHolder.videoPic);
                        viewHolder.videoPlayButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent webIntent = new Intent(HappyApplication.getAppContext(), WebViewActivity.class);
                                webIntent.putExtra("viewlink", item.getVideoLink());
                                mContext.startActivity(webIntent);
                            }
                        });
                    } else {
                        viewHolder.videoLayout.setVisibility(View.GONE);
                    }
                    // Reset first, because only the more-than-three case turns the count back on.
                    viewHolder.morePicsCount.setVisibility(View.GONE);
                    if (item.getPics() != null && item.getPics().length > 0) {
                        int photolength = item.getPics().length;
                        viewHolder.picsLayout.setVisibility(View.VISIBLE);
                        // One picture keeps the other two slots INVISIBLE rather than GONE, so
                        // they still take up their space and the first slot keeps its size and
                        // place; two pictures hide only the third frame.
                        if (photolength == 1) {
                            ImageLoader2.loadImage(mContext, item.getPics()[0], viewHolder.firstPic);
                            viewHolder.firstPic.setVisibility(View.VISIBLE);
                            viewHolder.secondPic.setVisibility(View.INVISIBLE);
                            viewHolder.thirdPicFrame.setVisibility(View.INVISIBLE);
                        } else if (photolength == 2) {
                            ImageLoader2.loadImage(mContext, item.getPics()[0], viewHolder.firstPic);
                            ImageLoader2.loadImage(mContext, item.getPics()[1], viewHolder.secondPic);
                            viewHolder.firstPic.setVisibility(View.VISIBLE);
                            viewHolder.secondPic.setVisibility(View.VISIBLE);
                            viewHolder.thirdPicFrame.setVisibility(View.INVISIBLE);
                        } else {
                            // Example: seven pictures load the first three and show "+4"; exactly
                            // three pictures show no count.
                            if (photolength > 3) {
                                viewHolder.morePicsCount.setVisibility(View.VISIBLE);
                                viewHolder.morePicsCount.setText("+" + (photolength - 3));
                            }
                            ImageLoader2.loadImage(mContext, item.getPics()[0], viewHolder.firstPic);
                            ImageLoader2.loadImage(mContext, item.getPics()[1], viewHolder.secondPic);
                            ImageLoader2.loadImage(mContext, item.getPics()[2], viewHolder.thirdPic);
                            viewHolder.firstPic.setVisibility(View.VISIBLE);
                            viewHolder.secondPic.setVisibility(View.VISIBLE);
                            viewHolder.thirdPicFrame.setVisibility(View.VISIBLE);
                        }
                    } else {
                        viewHolder.picsLayout.setVisibility(View.GONE);
                    }
                    // Either a mod package or an original package name shows the linked app row
                    // with the same title and icon; the click handler below decides which screen
                    // opens.
                    if (item.getModPackageName() != null && !"".equals(item.getModPackageName())) {
                        viewHolder.appLayout.setVisibility(View.VISIBLE);
                        viewHolder.appTitle.setText(item.getAppTitle());
                        ImageLoader2.loadImage(mContext, item.getAppIcon(), viewHolder.appIcon);
                    } else if (item.getOriginalPackageName() != null && !"".equals(item.getOriginalPackageName())) {
                        viewHolder.appLayout.setVisibility(View.VISIBLE);
                        viewHolder.appTitle.setText(item.getAppTitle());
                        ImageLoader2.loadImage(mContext, item.getAppIcon(), viewHolder.appIcon);
                    } else {
                        viewHolder.appLayout.setVisibility(View.GONE);
                    }
                    // The listener is attached even while the row is hidden; with neither package
                    // name set, a click starts nothing.
                    viewHolder.appLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The original package wins when both are set. It opens
                            // APPMainActivity with a EvdaBex under "hotapp". Otherwise
                            // ModPdtActivity opens with "modpdt". Both are wrapped in a Bundle
                            // under the extra "bundle".
                            if (item.getOriginalPackageName() != null && !"".equals(item.getOriginalPackageName())) {
                                EvdaBex h = new EvdaBex();
                                h.setAppname(item.getAppTitle());
                                h.setAuthor(item.getOriginalAuthor());
                                h.setPackagename(item.getOriginalPackageName());
                                h.setIcon(item.getAppIcon());
                                Intent intent = new Intent(HappyApplication.getAppContext(), APPMainActivity.class);
                                Bundle b = new Bundle();
                                b.putParcelable("hotapp", h);
                                intent.putExtra("bundle", b);
                                mContext.startActivity(intent);
                            } else if (item.getModPackageName() != null && !"".equals(item.getModPackageName())) {
                                EvdaBex h = new EvdaBex();
                                h.setPackagename(item.getModPackageName());
                                h.setAppname(item.getAppTitle());
                                Intent intent = new Intent(HappyApplication.getAppContext(), ModPdtActivity.class);
                                Bundle b = new Bundle();
                                b.putParcelable("modpdt", h);
                                intent.putExtra("bundle", b);
                                mContext.startActivity(intent);
                            }
                        }
                    });
                    viewHolder.country.setText(item.getCountry());
                    viewHolder.device.setText(item.getDevice());
                    viewHolder.commentCount.setText(item.getCommentCount());
                    // Opens SubjectPdtActivity with the whole bean in the "p_community_bean"
                    // extra, which compiles only because CommunityBean is a type that
                    // Intent.putExtra accepts, such as Serializable or Parcelable.
                    viewHolder.subjectFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HappyApplication.getAppContext(), SubjectPdtActivity.class);
                            intent.putExtra("p_community_bean", item);
                            mContext.startActivity(intent);
                        }
                    });
                    // Likes are updated optimistically: the listener is told first, then the
                    // bean's count and flag and the views change at once, without waiting for any
                    // result. A logged-out user only gets the login screen, and nothing changes.
                    viewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (HappyApplication.isLoggedIn()) {
                                //如果已经赞过了，那么就取消赞
                                if (item.isZanEd()) {
                                    if (homeComunityClickL != null) {
                                        homeComunityClickL.onLikeChanged(true, item);

                                    }
                                    try {
                                        // Example: a liked post with count "7" becomes "6" with
                                        // isZanEd false. A count that does not parse skips the
                                        // number update, but the flag and icon still flip. A
                                        // negative result is stored in the bean but not displayed.
                                        int goodCount = Integer.parseInt(item.getGoodCount());
                                        goodCount = goodCount - 1;
                                        item.setGoodCount(goodCount + "");
                                        if (goodCount >= 0) {
                                            viewHolder.likeCount.setText(goodCount + "");
                                        }
                                    } catch (Exception e) {
                                    }
                                    item.setZanEd(false);
                                    viewHolder.likeIcon.setImageResource(R.drawable.ic_likeddisabled);
                                } else {
                                    if (homeComunityClickL != null) {
                                        homeComunityClickL.onLikeChanged(false, item);
                                    }
                                    try {
                                        // Adding a like needs a non-empty count; "7" becomes "8"
                                        // in both the view and the bean. A null or empty count
                                        // leaves the number alone, while the flag and icon still
                                        // turn on.
                                        if (item.getGoodCount() != null && !"".equals(item.getGoodCount())) {
                                            int goodCount = Integer.parseInt(item.getGoodCount());
                                            viewHolder.likeCount.setText((goodCount + 1) + "");
                                            item.setGoodCount((goodCount + 1) + "");
                                        }
                                    } catch (Exception e) {
                                    }
                                    item.setZanEd(true);
                                    viewHolder.likeIcon.setImageResource(R.drawable.ic_likedenabled);
                                }
                            } else {
                                UserSession.openLoginScreen();
                            }

                        }
                    });
                    // Sets the starting icon and count from the bean at bind time; the click
                    // handler above only changes them later.
                    if (item.isZanEd()) {
                        viewHolder.likeIcon.setImageResource(R.drawable.ic_likedenabled);
                    } else {
                        viewHolder.likeIcon.setImageResource(R.drawable.ic_likeddisabled);
                    }
                    viewHolder.likeCount.setText(item.getGoodCount());
                }
                break;
            // Each bind builds a new child adapter and a two-column vertical grid, so a recycled
            // tag row never keeps the previous row's tags. Nested scrolling is off so the grid
            // moves with the outer list.
            case 200:
                TagGridViewHolder tagViewHolder = (TagGridViewHolder) holder;
                final CommunityBean communitybeantag = list.get(position);
                tagViewHolder.tagList.setLayoutManager(new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false));
                HomeCommunityChildAdapter childAdapter = new HomeCommunityChildAdapter(mContext);
                tagViewHolder.tagList.setAdapter(childAdapter);
                tagViewHolder.tagList.setNestedScrollingEnabled(false);
                // The raw ArrayList cast needs the bean's topic list to be an ArrayList at run
                // time, or a ClassCastException is thrown.
                childAdapter.addDataList((ArrayList) communitybeantag.getTopicModelList(), true);
                childAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Inflates item_post for view type 100 and item_tag for 200 with the base adapter's inflater;
     * attachToRoot false takes the parent's layout params without adding the view to it.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 100:
                return new PostViewHolder(
                        inflater.inflate(R.layout.item_post, parent, false));
            case 200:
                return new TagGridViewHolder(
                        inflater.inflate(R.layout.item_tag, parent, false));
        }
        return null;
    }

    /**
     * Holds the current sort key; only "hot" selects the hot label text, and any other value, null
     * included, shows the new label.
     */
    private String Sort;

    /**
     * Stores the sort key that is read when row 0 binds; it does not trigger a rebind, so the host
     * must refresh the list for the label to change.
     */
    public void getSort(String sort) {
        this.Sort = sort;
    }

    /**
     * Holds the views of the item_post layout, looked up once per holder. The bold sort label and
     * the comment's topic color, three-line limit and end ellipsis are set here once, so binding
     * never has to set them again.
     */
    private class PostViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView nickName;
        private TextView date, rating;
        private TextView dataType;
        private RichTextView comment;
        private ImageView firstPic, secondPic, thirdPic;
        private TextView bottomAction;
        private TextView commentCount;
        private TextView appTitle, device, country;
        private ImageView appIcon;
        private LinearLayout likeLayout;
        private ImageView likeIcon;
        private TextView likeCount;
        private FrameLayout subjectFrame;
        private LinearLayout appLayout, picsLayout;
        private FrameLayout thirdPicFrame;
        private TextView sortLabel, morePicsCount;
        private ImageView moreButton, videoPic, videoPlayButton;
        private RelativeLayout videoLayout;

        PostViewHolder(View view) {
            super(view);
            morePicsCount = view.findViewById(R.id.more_pics_count);
            subjectFrame = view.findViewById(R.id.subject_frame);
            sortLabel = view.findViewById(R.id.item_sort_label);
            sortLabel.setTypeface(Typeface.DEFAULT_BOLD);
            avatar = view.findViewById(R.id.item_avatar);
            nickName = view.findViewById(R.id.item_nickname);
            rating = view.findViewById(R.id.rattingBar);
            date = view.findViewById(R.id.item_date);
            dataType = view.findViewById(R.id.item_data_type);
            moreButton = view.findViewById(R.id.more_button);
            comment = view.findViewById(R.id.item_comment);
            comment.setTopicColor(ThemeHelper.resolveThemeColor(mContext, R.attr.colorAccent, R.color.community_topic_color_default));
            comment.setMaxLines(3);
            comment.setEllipsize(TextUtils.TruncateAt.END);
            videoLayout = view.findViewById(R.id.video_layout);
            videoPic = view.findViewById(R.id.video_pic);
            videoPlayButton = view.findViewById(R.id.video_play_button);
            picsLayout = view.findViewById(R.id.pics_layout);
            firstPic = view.findViewById(R.id.pic_first);
            secondPic = view.findViewById(R.id.pic_second);
            thirdPic = view.findViewById(R.id.pic_third);
            appLayout = view.findViewById(R.id.app_layout);
            appIcon = view.findViewById(R.id.app_icon);
            appTitle = view.findViewById(R.id.app_title);
            country = view.findViewById(R.id.country);
            device = view.findViewById(R.id.device);
            commentCount = view.findViewById(R.id.comment_count);
            likeLayout = view.findViewById(R.id.like_layout);
            likeIcon = view.findViewById(R.id.like_icon);
            likeCount = view.findViewById(R.id.like_count);
            thirdPicFrame = view.findViewById(R.id.pic_third_frame);
            bottomAction = view.findViewById(R.id.bottom_action);
        }

    }


    /**
     * Holder for the tag row; its title is made bold once, and only the grid inside it changes on
     * each bind.
     */
    private class TagGridViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView tagList;
        private TextView title;

        TagGridViewHolder(View view) {
            super(view);
            tagList = view.findViewById(R.id.tag_list);
            title = view.findViewById(R.id.title);
            title.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns off all forwarded actions.
     */
    public void setHomeComunityClickListener(HomeCommunityClickListener homeComunityClickListener) {
        this.homeComunityClickL = homeComunityClickListener;
    }

    /**
     * Shows the sort menu anchored to the label; the show call runs only when
     * DeviceUtils.isActivityAlive accepts the Activity behind mContext.
     */
    private void showPopWindow(View v) {
        PopupMenu popupMenu = new PopupMenu(mContext, v);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // Menu ids hot and date map to onSortByHot and onSortByNew; any other id is
                // ignored.
                if (id == R.id.hot) {
                        //按热度重新刷新
                        if (homeComunityClickL != null) {
                            homeComunityClickL.onSortByHot();
                        }
                } else if (id == R.id.date) {
                        //按日期刷新
                        if (homeComunityClickL != null) {
                            homeComunityClickL.onSortByNew();
                        }
                }
                return false;
            }
        });
        popupMenu.inflate(R.menu.home_community_sort_menu);
        if (DeviceUtils.isActivityAlive((Activity) mContext)) {
            popupMenu.show();
        }

        ;
    }

    /**
     * Builds the per-post menu from social_report; the report, hide and delete entries each
     * forward the captured item, and report also forwards the captured position.
     */
    private void showReportPop(View v, final CommunityBean item, final int position) {
        PopupMenu popupMenu = new PopupMenu(mContext, v);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item1) {
                int id = item1.getItemId();
                if (id == R.id.report_post) {
                        if (homeComunityClickL != null) {
                            homeComunityClickL.onReportPost(item, position);
                        }
                } else if (id == R.id.hide_post) {
                        if (homeComunityClickL != null) {
                            homeComunityClickL.onHidePost(item);
                        }
                } else if (id == R.id.pop_delete) {
                        if (homeComunityClickL != null) {
                            homeComunityClickL.onDeletePost(item);
                        }

                }
                return false;
            }
        });
        popupMenu.inflate(R.menu.social_report);
        if (DeviceUtils.isActivityAlive((Activity) mContext)) {
            popupMenu.show();
        }
        // The delete entry is always hidden here, and the hide entry is left as inflated. Report
        // stays visible only for a logged-in user whose username equals the post's user name; in
        // every other case, including a null post user name, it is hidden.
        MenuItem m = popupMenu.getMenu().findItem(R.id.pop_delete);
        m.setVisible(false);
        if (HappyApplication.isLoggedIn()) {
            if (item.getUserName() != null && item.getUserName().equals(HappyApplication.currentUser.getUsername())) {
                // the current user's own post keeps the report item
            } else {
                popupMenu.getMenu().findItem(R.id.report_post).setVisible(false);
            }
        } else {
            popupMenu.getMenu().findItem(R.id.report_post).setVisible(false);
        }

    }


}
