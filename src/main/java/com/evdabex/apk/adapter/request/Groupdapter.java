/*
 * Lists the posts of one discussion below a sort bar that always sits at position 0. The item
 * count is therefore the list size plus one, and the post at position p is list item p - 1. Taps
 * on topics, sort buttons, translate, delete and likes go out through GroupClickListener. Only a
 * post's like is also applied to the row at once, by flipping the bean's liked state and count.
 * The sort bar reflects the sort field, which getSort updates and redraws.
 */
package com.evdabex.apk.adapter.request;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.community.CommunityBean;
import com.evdabex.apk.customview.community.richtext.RichTextView;
import com.evdabex.apk.customview.community.richtext.TopicItem;

import app.user.UserSession;
import app.util3.ImageLoader2;
import listener.SpanTopicCallback;

/**
 * The discussion of one app: a sort bar (hot / new) at position 0, then one row per post with
 * its topics, pictures, like button, translate button and, for the author, a delete menu.
 */
public class Groupdapter extends HappyBaseRecyleAdapter<CommunityBean> {

    /**
     * Every call is skipped while no listener is set.
     */
    public interface GroupClickListener {
        void onTagClick(String tag);

        void onHotClick();

        void onNewClick();

        void onLikeChanged(boolean like, CommunityBean bean);

        void onTranslateClick(CommunityBean bean);

        void onDeleteClick(CommunityBean bean, int position);

        void onCommentLike(CommunityBean bean);
    }

    private static final int TYPE_SORT = 0;
    private static final int TYPE_POST = 1;

    private final Activity activity;
    private GroupClickListener listener;
    /**
     * "hot" or "new" selects the matching button; any other value selects neither.
     */
    private String sort = "hot";

    public Groupdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setGroupClickListener(GroupClickListener listener) {
        this.listener = listener;
    }

    /** Marks the active sort in the sort bar. */
    public void getSort(String sort) {
        this.sort = sort;
        // Only the sort bar row is redrawn; the posts keep their bindings.
        notifyItemChanged(0);
    }

    @Override
    public int getItemCount() {
        // Even an empty list yields one row, the sort bar.
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_SORT : TYPE_POST;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SORT) {
            return new SortHolder(inflater.inflate(R.layout.item_review_sort, parent, false));
        }
        return new PostHolder(inflater.inflate(R.layout.item_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder type decides here. It agrees with the position, because only position 0
        // creates a SortHolder.
        if (holder instanceof SortHolder) {
            ((SortHolder) holder).hot.setSelected("hot".equals(sort));
            ((SortHolder) holder).latest.setSelected("new".equals(sort));
            return;
        }
        final PostHolder h = (PostHolder) holder;
        // Subtracting one skips the sort bar. Example: position 1 shows list item 0.
        final CommunityBean bean = list.get(position - 1);
        ImageLoader2.loadAvatar(activity, bean.getUsernameIcon(), h.avatar);
        h.nickname.setText(bean.getNickName());
        h.date.setText(bean.getDate());
        h.datatype.setText(bean.getDatatype());
        // Rating and its label appear only for posts whose datatype is "review", though the rating
        // text is set either way.
        boolean review = "review".equals(bean.getDatatype());
        h.rating.setVisibility(review ? View.VISIBLE : View.GONE);
        h.ratingLabel.setVisibility(review ? View.VISIBLE : View.GONE);
        h.rating.setText(bean.getRating());
        // The comment is drawn together with its topics, and a tap on a topic reports that topic's
        // name as a tag.
        h.content.setRichTextTopic(bean.getComment(), bean.getTopicModelList());
        h.content.setSpanTopicCallBackListener(new SpanTopicCallback() {
            @Override
            public void onTopicClick(View view, TopicItem topicItem) {
                if (listener != null) {
                    listener.onTagClick(topicItem.getTopicName());
                }
            }
        });
        String[] pics = bean.getPics();
        // A null picture array counts as zero pictures.
        int count = pics == null ? 0 : pics.length;
        h.pictures.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        ImageView[] slots = {h.picture1, h.picture2, h.picture3};
        for (int i = 0; i < slots.length; i++) {
            if (i < count) {
                ImageLoader2.loadImage(activity, pics[i], slots[i]);
            }
            // Unused slots become INVISIBLE, not GONE, so the used ones keep their places. The
            // whole picture block is GONE only when there are no pictures.
            slots[i].setVisibility(i < count ? View.VISIBLE : View.INVISIBLE);
        }
        // Example: five pictures fill the three slots and the counter shows "+2". With three or
        // fewer the counter is hidden, so its zero or negative text is never seen.
        h.more.setVisibility(count > 3 ? View.VISIBLE : View.GONE);
        h.more.setText("+" + (count - 3));
        // Video and package views are always hidden in this list.
        h.video.setVisibility(View.GONE);
        h.packageContainer.setVisibility(View.GONE);
        h.country.setText(bean.getCountry());
        h.device.setText(bean.getDevice());
        h.commentCount.setText(bean.getCommentCount());
        h.goodCount.setText(bean.getGoodCount());
        h.likeButton.setSelected(bean.isZanEd());
        h.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // As in the other community lists: logged out opens the login screen; a post's
                // like is sent and its row flips at once (count and state).
                if (!HappyApplication.isLoggedIn()) {
                    UserSession.openLoginScreen();
                } else if ("comment".equals(bean.getDatatype())) {
                    listener.onCommentLike(bean);
                } else {
                    boolean like = !bean.isZanEd();
                    listener.onLikeChanged(like, bean);
                    // The bean is flipped only after the listener call, so during that call the
                    // listener receives the new state while the bean still holds the old one.
                    bean.setZanEd(like);
                    try {
                        // Example: "12" becomes "13" on like and "11" on unlike. A null or
                        // non-numeric count throws, is caught and stays as it was, while the liked
                        // state still flips.
                        bean.setGoodCount("" + (Integer.parseInt(bean.getGoodCount()) + (like ? 1 : -1)));
                    } catch (Exception ignored) {
                    }
                    // Only this row's views are changed, with no adapter notify, so the other rows
                    // are not redrawn.
                    h.goodCount.setText(bean.getGoodCount());
                    h.likeButton.setSelected(like);
                }
            }
        });
        // Here the action button always serves as the translate button.
        h.action.setText(R.string.detail_translate);
        h.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTranslateClick(bean);
                }
            }
        });
        // A post counts as the user's own only when someone is logged in and the post's user name
        // equals theirs exactly. A null on either side hides the menu.
        final boolean own = HappyApplication.currentUser != null && bean.getUserName() != null
                && bean.getUserName().equals(HappyApplication.currentUser.getUsername());
        h.menu.setVisibility(own ? View.VISIBLE : View.GONE);
        h.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(activity, v);
                // The menu has a single item with id 1, so any item click means delete.
                popup.getMenu().add(Menu.NONE, 1, 1, R.string.detail_delete);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (listener != null) {
                            // The position is read at tap time and counts the sort bar, so the
                            // post's list index is one less. It is -1 if the row has already left
                            // the adapter.
                            listener.onDeleteClick(bean, h.getAdapterPosition());
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * This class is inner, not static, because its click handlers read the adapter's current
     * listener.
     */
    private class SortHolder extends RecyclerView.ViewHolder {
        final TextView hot;
        final TextView latest;

        SortHolder(View itemView) {
            super(itemView);
            hot = itemView.findViewById(R.id.tv_sort_hot);
            latest = itemView.findViewById(R.id.tv_sort_new);
            // These listeners are set once per holder, since they need no bound data.
            hot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onHotClick();
                    }
                }
            });
            latest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNewClick();
                    }
                }
            });
        }
    }

    /**
     * Field initializers run right after super(itemView), so itemView is already set when they
     * call findViewById.
     */
    private static class PostHolder extends RecyclerView.ViewHolder {
        final ImageView avatar = itemView.findViewById(R.id.user_icon);
        final TextView nickname = itemView.findViewById(R.id.nickname);
        final TextView date = itemView.findViewById(R.id.date);
        final TextView datatype = itemView.findViewById(R.id.datatype);
        final TextView rating = itemView.findViewById(R.id.p_rating);
        final TextView ratingLabel = itemView.findViewById(R.id.p_rating_text);
        final ImageView menu = itemView.findViewById(R.id.menu_button);
        final RichTextView content = itemView.findViewById(R.id.content);
        final View video = itemView.findViewById(R.id.video);
        final View pictures = itemView.findViewById(R.id.pictures);
        final ImageView picture1 = itemView.findViewById(R.id.picture1);
        final ImageView picture2 = itemView.findViewById(R.id.picture2);
        final ImageView picture3 = itemView.findViewById(R.id.picture3);
        final TextView more = itemView.findViewById(R.id.more);
        final View packageContainer = itemView.findViewById(R.id.p_share_icon_container_to_pdt);
        final TextView country = itemView.findViewById(R.id.country);
        final TextView device = itemView.findViewById(R.id.device);
        final TextView commentCount = itemView.findViewById(R.id.comment_count);
        final TextView goodCount = itemView.findViewById(R.id.good_count);
        final View likeButton = itemView.findViewById(R.id.like_container);
        final TextView action = itemView.findViewById(R.id.action_btn);

        PostHolder(View itemView) {
            super(itemView);
        }
    }
}
