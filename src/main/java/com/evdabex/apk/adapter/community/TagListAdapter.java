/*
 * Binds CommunityBean posts into RecyclerView rows for a topic's post list, filling the avatar,
 * text, media, location and like state. Taps go to a TagClickListener that the host sets with
 * setTagListClickListener. Only the first row shows a sort label. Its text follows the value
 * passed to getSort, and tapping it opens a popup whose entries call the listener's edit and
 * delete callbacks. Each row's more button opens a second popup bound to that row's bean and
 * position. Likes are toggled in place by changing the bean and the row's views without a rebind.
 */
package com.evdabex.apk.adapter.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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
import androidx.recyclerview.widget.RecyclerView;

import app.util3.DeviceUtils;
import app.util3.ImageLoader2;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.community.CommunityBean;
import com.evdabex.apk.customview.CircleImageView;
import com.evdabex.apk.customview.community.richtext.RichTextView;
import com.evdabex.apk.customview.community.richtext.TopicItem;
import com.evdabex.apk.hmmvp.community.WebViewActivity;
import com.evdabex.apk.hmmvp.community.subjectt.view.SubjectPdtActivity;
import com.evdabex.apk.R;

import app.user.UserSession;

import listener.SpanTopicCallback;

import app.stats.ThemeHelper;

/***
 *
 * ClassName: TagListAdapter
 * @description 话题详情相关的adapter
 */
public class TagListAdapter extends HappyBaseRecyleAdapter<CommunityBean> {
    /**
     * Receiver of every row and menu callback. Each call site checks it for null, so an adapter
     * without a listener still binds rows but ignores those taps.
     */
    private TagClickListener tagListClickL;
    private Context mContext;
    /**
     * Sort mode set through getSort and read only when row 0 is bound. The value "hot" picks one
     * label string; any other value, null included, picks the other. A change shows up only the
     * next time row 0 is bound.
     */
    private String Sort;

    public TagListAdapter(Context context) {
        super(context);
        // Kept for popups, image loads, strings and starting activities. The popups cast it to
        // Activity, so the adapter must be built with an Activity.
        this.mContext = context;
    }

    /***
     *
     * @Description: 标题栏排序框
     */
    private void showPopWindow(View view) {
        // Anchored to the tapped sort label. Of the menu ids, one maps to onEditClick and one to
        // onDeleteClick; any other id does nothing.
        PopupMenu popupMenu = new PopupMenu(mContext, view);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 2131296750:
                        if(tagListClickL != null){
                            tagListClickL.onEditClick();
                        }
                        break;
                    case 2131297255:
                        if(tagListClickL != null){
                            tagListClickL.onDeleteClick();
                        }
                        break;
                }
                // Returning false reports the click as not consumed, after the callback has
                // already run.
                return false;
            }
        });
        popupMenu.inflate(2131558402);

        // The cast throws ClassCastException if the adapter was built with a Context that is not
        // an Activity. The alive check keeps show() from running once the activity is no longer
        // alive.
        if(DeviceUtils.isActivityAlive((Activity) mContext)) {
            popupMenu.show();
        }
    }

    /***
     *
     * @Description: 举报
     */
    private void showReportPop(View view, final CommunityBean bean, final int postion) {
        // bean and postion are the values captured when the tapped row was bound, so every entry
        // in this menu acts on that row.
        PopupMenu popupMenu = new PopupMenu(mContext, view);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 2131297598:
                        if(tagListClickL != null){
                            tagListClickL.onItemClick(bean);
                        }
                        break;
                    case 2131297369:
                        if(tagListClickL != null){
                            tagListClickL.onReplyClick(bean);
                        }
                        break;
                    case 2131296258:
                        if(tagListClickL != null){
                            // postion is the adapter position at bind time. It is not re-read when
                            // the menu is used, so it reflects the list as it was when the row was
                            // last bound.
                            tagListClickL.onBlockClick(bean, postion);
                        }
                        break;
                }
                return false;
            }
        });
        popupMenu.inflate(2131558403);
        if(DeviceUtils.isActivityAlive((Activity) mContext)) {
            popupMenu.show();
        }
        // Hidden on every call, whatever the bean holds, and only after show() has been called on
        // this menu.
        MenuItem menuitem = popupMenu.getMenu().findItem(2131297598);
        menuitem.setVisible(false);

        // only shown for the logged-in user's own posts
        if (!HappyApplication.isLoggedIn() || bean.getUserName() == null
                || !bean.getUserName().equals(HappyApplication.currentUser.getUsername())) {
            MenuItem menuitemm = popupMenu.getMenu().findItem(2131296258);
            menuitemm.setVisible(false);
        }
    }

    /***
     *
     * @Description: 内容点击
     */
    public interface TagClickListener {

        /**
         * Receives the name of a topic span tapped in a row's content text.
         */
        void onTopicClick(String inputText);

        void onEditClick();

        void onDeleteClick();

        /**
         * isUnZan is true when the tap removes an existing like and false when it adds one. It is
         * called before the bean's count and flag are changed.
         */
        void onZanChanged(boolean isUnZan, CommunityBean bean);

        void onItemClick(CommunityBean bean);

        void onBlockClick(CommunityBean bean, int postion);

        void onReplyClick(CommunityBean bean);
    }

    /**
     * Replaces any earlier listener. Rows already bound read the field when tapped, so they use
     * the new one without a rebind.
     */
    public void setTagListClickListener(TagClickListener tagListClickL) {
        this.tagListClickL = tagListClickL;
    }

    /**
     * Despite its name, this stores the sort mode. It must be called before row 0 binds, or row 0
     * must be rebound, for the label to change.
     */
    public void getSort(String Sort) {
        this.Sort = Sort;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, and viewType is ignored.
        return new CommunityViewHolder(inflater.inflate(R.layout.item_tag_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final CommunityViewHolder myholder = (CommunityViewHolder) holder;
        // A null entry skips all binding, so a recycled row keeps whatever it showed last.
        final CommunityBean bean = list.get(position);
        if (bean != null) {
            // Only the first row shows the sort label. Other rows set it to GONE so that a
            // recycled view does not keep it.
            if (position == 0) {
                myholder.sortLabel.setVisibility(View.VISIBLE);
                if ("hot".equals(Sort)) {
                    myholder.sortLabel.setText(mContext.getText(2131689819));
                } else {
                    myholder.sortLabel.setText(mContext.getText(2131689560));
                }
                myholder.sortLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPopWindow(view);
                    }
                });
            } else {
                myholder.sortLabel.setVisibility(View.GONE);
            }
            // A non-empty icon URL is loaded. Otherwise getIconNumber picks one of four bundled
            // avatars, and a number outside 0 to 3 leaves the recycled view's previous image.
            if (bean.getUsernameIcon() != null && !"".equals(bean.getUsernameIcon())) {
                ImageLoader2.loadAvatar(mContext, bean.getUsernameIcon(), myholder.avatar);
            } else {
                switch (bean.getIconNumber()) {
                    case 0:
                        myholder.avatar.setImageResource(R.drawable.ic_active_avatar_0);
                        break;
                    case 1:
                        myholder.avatar.setImageResource(R.drawable.ic_active_avatar_1);
                        break;
                    case 2:
                        myholder.avatar.setImageResource(R.drawable.ic_active_avatar_2);
                        break;
                    case 3:
                        myholder.avatar.setImageResource(R.drawable.ic_active_avatar_3);
                        break;

                }
            }
            myholder.nickName.setText(bean.getNickName());
            // The rating is shown only for items whose data type is exactly "review".
            if ("review".equals(bean.getDatatype())) {
                myholder.rating.setVisibility(View.VISIBLE);
                myholder.rating.setText(bean.getRating());
            } else {
                myholder.rating.setVisibility(View.GONE);
            }
            myholder.date.setText(bean.getDate());
            myholder.dataType.setText(bean.getDatatype());
            myholder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showReportPop(view, bean, position);
                }
            });
            // The reply button calls onItemClick. onReplyClick is reached only from the
            // more-button menu.
            myholder.replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(tagListClickL != null){
                        tagListClickL.onItemClick(bean);
                    }
                }
            });
            // The comment and its topic list go to the RichTextView, which styles the topics. Taps
            // on a topic come back through the callback set next.
            myholder.contentText.setRichTextTopic(bean.getComment(), bean.getTopicModelList());
            myholder.contentText.setSpanTopicCallBackListener(new SpanTopicCallback() {
                @Override
                public void onTopicClick(View view, TopicItem topicItem) {
                    if(tagListClickL != null){
                        tagListClickL.onTopicClick(topicItem.getName());
                    }
                }
            });
            // A non-empty video link shows the thumbnail and makes the play button open the link
            // in WebViewActivity under the "viewlink" extra. A null or empty link hides the block.
            if(bean.getVideoLink() != null && !"".equals(bean.getVideoLink())){
                myholder.videoLayout.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(mContext, bean.getVideoPic(),myholder.videoPic);
                myholder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(HappyApplication.getAppContext(), WebViewActivity.class);
                        i.putExtra("viewlink", bean.getVideoLink());
                        mContext.startActivity(i);
                    }
                });
            }else{
                myholder.videoLayout.setVisibility(View.GONE);
            }
            // Reset first so that a recycled row which had more than three pictures does not keep
            // the overflow badge.
            myholder.moreCount.setVisibility(View.GONE);
            // At most three thumbnails are shown. Unused slots are INVISIBLE rather than GONE, so
            // the filled slots keep their places. With 5 pictures, the first three load and the
            // badge reads "+2"; with exactly 3, no badge shows.
            if(bean.getPics() != null && bean.getPics().length > 0){
                int count = bean.getPics().length;
                myholder.picsLayout.setVisibility(View.VISIBLE);
                if(count == 1){
                    ImageLoader2.loadImage(mContext, bean.getPics()[0], myholder.firstPic);
                    myholder.firstPic.setVisibility(View.VISIBLE);
                    myholder.secondPic.setVisibility(View.INVISIBLE);
                    myholder.thirdPicLayout.setVisibility(View.INVISIBLE);
                }else if(count == 2){
                    ImageLoader2.loadImage(mContext, bean.getPics()[0], myholder.firstPic);
                    ImageLoader2.loadImage(mContext, bean.getPics()[1], myholder.secondPic);
                    myholder.firstPic.setVisibility(View.VISIBLE);
                    myholder.secondPic.setVisibility(View.VISIBLE);
                    myholder.thirdPicLayout.setVisibility(View.INVISIBLE);
                }else{
                    if(count > 3){
                        myholder.moreCount.setVisibility(View.VISIBLE);
                        myholder.moreCount.setText("+" + (count -3));
                    }
                    ImageLoader2.loadImage(mContext, bean.getPics()[0], myholder.firstPic);
                    ImageLoader2.loadImage(mContext, bean.getPics()[1], myholder.secondPic);
                    ImageLoader2.loadImage(mContext, bean.getPics()[2], myholder.thirdPic);
                    myholder.firstPic.setVisibility(View.VISIBLE);
                    myholder.secondPic.setVisibility(View.VISIBLE);
                    myholder.thirdPicLayout.setVisibility(View.VISIBLE);
                }
            }else{
                myholder.picsLayout.setVisibility(View.GONE);
            }

            // The package section shows when either the mod or the original package name is
            // non-empty. No package text is set here, only visibility.
            if(bean.getModPackageName() != null && !"".equals(bean.getModPackageName())){
                myholder.packageLayout.setVisibility(View.VISIBLE);
            }else if(bean.getOriginalPackageName() != null && !"".equals(bean.getOriginalPackageName())){
                myholder.packageLayout.setVisibility(View.VISIBLE);
            }else{
                myholder.packageLayout.setVisibility(View.GONE);
            }
            myholder.country.setText(bean.getCountry());
            myholder.device.setText(bean.getDevice());
            myholder.commentCount.setText(bean.getCommentCount());
            // Opens SubjectPdtActivity with the whole bean under "p_community_bean". This putExtra
            // needs CommunityBean to be Serializable or Parcelable.
            myholder.subjectFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent subjectIntent = new Intent(HappyApplication.getAppContext(), SubjectPdtActivity.class);
                    subjectIntent.putExtra("p_community_bean", bean);
                    mContext.startActivity(subjectIntent);
                }
            });

            // A logged-out user is sent to the login screen and nothing changes. Otherwise the
            // listener is told first, and then the bean and the views are updated locally.
            myholder.zanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(HappyApplication.isLoggedIn()) {
                        if (bean.isZanEd()) {
                            if (tagListClickL != null) {
                                tagListClickL.onZanChanged(true, bean);
                            }
                            // Removing a like: "5" becomes "4" in both the bean and the label. A
                            // result below zero is still stored in the bean, but the label updates
                            // only for 0 or more. A count that cannot be parsed throws before
                            // setGoodCount, so the count stays as it was while the flag and icon
                            // still flip.
                            try {
                                int goodCount = Integer.parseInt(bean.getGoodCount());
                                goodCount--;
                                bean.setGoodCount(goodCount + "");
                                if (goodCount >= 0) {
                                    myholder.goodCount.setText(goodCount + "");
                                }
                            }catch (Exception e){

                            }
                            bean.setZanEd(false);
                            myholder.zanIcon.setImageResource(R.drawable.ic_likeddisabled);
                        } else {
                            if (tagListClickL != null) {
                                tagListClickL.onZanChanged(false, bean);
                            }
                            // Adding a like: "4" becomes "5" in both the label and the bean. A
                            // null or empty count is left alone, and the flag and icon still flip.
                            try {
                                if (bean.getGoodCount() != null && !"".equals(bean.getGoodCount())) {
                                    int goodCount = Integer.parseInt(bean.getGoodCount());
                                    myholder.goodCount.setText((goodCount + 1) + "");
                                    bean.setGoodCount((goodCount + 1) + "");
                                }
                            }catch (Exception e){

                            }
                            bean.setZanEd(true);
                            myholder.zanIcon.setImageResource(R.drawable.ic_likedenabled);
                        }
                    } else {
                        UserSession.openLoginScreen();
                    }
                }
            });
            // The icon and count are set from the bean on every bind. Recycled rows therefore
            // match the bean, including changes made by earlier taps.
            if (bean.isZanEd()) {
                myholder.zanIcon.setImageResource(R.drawable.ic_likedenabled);
            } else {
                myholder.zanIcon.setImageResource(R.drawable.ic_likeddisabled);
            }
            myholder.goodCount.setText(bean.getGoodCount());


        }
    }

    /**
     * Looks up each row view once per holder. The content text gets the theme's accent color for
     * topics, falling back to a default color, and is capped at three lines ending in an ellipsis.
     */
    private class CommunityViewHolder extends RecyclerView.ViewHolder {
        private TextView moreCount;
        private FrameLayout subjectFrame;
        private TextView sortLabel;
        private CircleImageView avatar;
        private TextView nickName;
        private TextView rating;
        private TextView date;
        private TextView dataType;
        private ImageView moreButton;
        private RichTextView contentText;
        private RelativeLayout videoLayout;
        private ImageView videoPic;
        private ImageView playButton;
        private LinearLayout picsLayout;
        private ImageView firstPic;
        private ImageView secondPic;
        private ImageView thirdPic;
        private LinearLayout packageLayout;
        private ImageView flagIcon;
        private TextView countryLabel;
        private TextView country;
        private TextView device;
        private TextView commentCount;
        private TextView goodCount;
        private LinearLayout zanLayout;
        private ImageView zanIcon;
        private FrameLayout thirdPicLayout;
        private TextView replyButton;

        CommunityViewHolder(View itemView) {
            super(itemView);
            moreCount = itemView.findViewById(2131297604);
            subjectFrame = itemView.findViewById(2131296343);
            sortLabel = itemView.findViewById(2131297703);
            sortLabel.setTypeface(Typeface.DEFAULT_BOLD);
            avatar = itemView.findViewById(2131297770);
            nickName = itemView.findViewById(2131297778);
            rating = itemView.findViewById(2131296351);
            date = itemView.findViewById(2131296490);
            dataType = itemView.findViewById(2131297747);
            moreButton = itemView.findViewById(2131297229);
            contentText = itemView.findViewById(2131296468);
            contentText.setTopicColor(ThemeHelper.resolveThemeColor(mContext, R.attr.colorAccent, R.color.community_topic_color_default));
            contentText.setMaxLines(3);
            contentText.setEllipsize(TextUtils.TruncateAt.END);
            videoLayout = itemView.findViewById(2131297398);
            videoPic = itemView.findViewById(2131297789);
            playButton = itemView.findViewById(2131297790);
            picsLayout = itemView.findViewById(2131297022);
            firstPic = itemView.findViewById(2131297318);
            secondPic = itemView.findViewById(2131297320);
            thirdPic = itemView.findViewById(2131297319);
            packageLayout = itemView.findViewById(2131296973);
            flagIcon = itemView.findViewById(2131296353);
            countryLabel = itemView.findViewById(2131296355);
            country = itemView.findViewById(2131296478);
            device = itemView.findViewById(2131296516);
            commentCount = itemView.findViewById(2131296467);
            goodCount = itemView.findViewById(2131296718);
            zanLayout = itemView.findViewById(2131296992);
            zanIcon = itemView.findViewById(2131296853);
            thirdPicLayout = itemView.findViewById(2131296668);
            replyButton = itemView.findViewById(2131297591);
        }
    }
}
