/*
 * Lays out reviews behind a one-row sort header, so adapter position p shows review p - 1. Binding
 * fills each review row and wires its taps to the host's CommentListListener. The like button
 * tells the host, then updates the review and the row locally. The menu offers delete only when
 * the logged-in username matches the review's. The host changes the sort through getSort, which
 * redraws only the header. The listener may be null, and every tap checks it first.
 */
package com.evdabex.apk.adapter;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.bean.EvdaBex;

import app.user.UserSession;
import app.util3.ImageLoader2;

/**
 * Reviews of a mod: a sort bar (hot / new) at position 0, then one row per review with its
 * like button and a menu to translate, report or (for the author) delete it. The host gets
 * every action through {@link CommentListListener}.
 */
public class CommentListAdapter extends HappyBaseRecyleAdapter<EvdaBex> {

    /**
     * One callback per tap. The adapter changes data itself only for likes; loading, deleting and
     * reporting are left to the host.
     */
    public interface CommentListListener {
        void onHotSelected();

        void onNewSelected();

        void onDeleteComment(EvdaBex o, int position);

        void onOpenContent(EvdaBex o);

        void onVote(boolean isLike, EvdaBex o);

        void onReportComment(EvdaBex o);
    }

    /**
     * Position 0 is always the sort header, and every other position is a review.
     */
    private static final int TYPE_SORT = 0;
    private static final int TYPE_REVIEW = 1;

    private final Activity activity;
    private CommentListListener listener;
    /**
     * Starts as "hot". Any value other than "hot" or "new" leaves both sort buttons unselected.
     */
    private String sort = "hot";

    public CommentListAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setTagListClickListener(CommentListListener listener) {
        this.listener = listener;
    }

    /** Marks the active sort in the sort bar. */
    public void getSort(String sort) {
        this.sort = sort;
        // Only item 0 is redrawn, so the review rows stay as they are; reloading them is left to
        // the caller.
        notifyItemChanged(0);
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty review list still shows the sort bar (count
        // 1).
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_SORT : TYPE_REVIEW;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SORT) {
            return new SortHolder(inflater.inflate(R.layout.item_review_sort, parent, false));
        }
        return new ReviewHolder(inflater.inflate(R.layout.item_review, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SortHolder) {
            SortHolder h = (SortHolder) holder;
            h.hot.setSelected("hot".equals(sort));
            h.latest.setSelected("new".equals(sort));
            return;
        }
        final ReviewHolder h = (ReviewHolder) holder;
        // Shifted by the header: position 3 binds list index 2.
        final EvdaBex review = list.get(position - 1);
        ImageLoader2.loadAvatar(activity, review.getIcon(), h.avatar);
        h.name.setText(review.getNickName());
        h.time.setText(review.getTime());
        h.content.setText(review.getContent());
        h.likes.setText(review.getGoodCount());
        h.likes.setSelected(review.isZanEd());
        // A rating that is null or not a number throws and shows as 0 stars; "4.5" shows four and
        // a half.
        try {
            h.rating.setRating(Float.parseFloat(review.getRating()));
        } catch (Exception e) {
            h.rating.setRating(0);
        }
        h.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOpenContent(review);
                }
            }
        });
        // As in the other review lists: logged in, the tap is sent and the row flips at once
        // (count and state); logged out, it opens the login screen.
        h.likes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!HappyApplication.isLoggedIn()) {
                    UserSession.openLoginScreen();
                    return;
                }
                // The new state is the opposite of the current one. The host is called before the
                // local copy changes, so it still sees the review in its old state.
                boolean like = !review.isZanEd();
                if (listener != null) {
                    listener.onVote(like, review);
                }
                review.setZanEd(like);
                try {
                    // The count moves by one: "12" becomes "13" on like and "11" on unlike. A
                    // count that is not a number stays as it was, while the liked state still
                    // flips.
                    review.setGoodCount("" + (Integer.parseInt(review.getGoodCount()) + (like ? 1 : -1)));
                } catch (Exception ignored) {
                }
                h.likes.setText(review.getGoodCount());
                h.likes.setSelected(like);
            }
        });
        h.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition counts the header, so the position handed on to delete is the
                // review's list index plus one.
                showMenu(v, review, h.getAdapterPosition());
            }
        });
    }

    private void showMenu(View anchor, final EvdaBex review, final int position) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        menu.getMenu().add(Menu.NONE, 1, 1, R.string.detail_translate);
        menu.getMenu().add(Menu.NONE, 2, 2, R.string.detail_report);
        // Delete is added only when the current user and the review's username are both non-null
        // and equal.
        boolean own = HappyApplication.currentUser != null && review.getUsername() != null
                && review.getUsername().equals(HappyApplication.currentUser.getUsername());
        if (own) {
            menu.getMenu().add(Menu.NONE, 3, 3, R.string.detail_delete);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // With no listener, the tap is still consumed and nothing happens.
                if (listener == null) {
                    return true;
                }
                // Ids 1 and 2 are always added, so any other id can only be 3, which exists only
                // on the user's own review.
                if (item.getItemId() == 1) {
                    listener.onOpenContent(review);
                } else if (item.getItemId() == 2) {
                    listener.onReportComment(review);
                } else {
                    listener.onDeleteComment(review, position);
                }
                return true;
            }
        });
        menu.show();
    }

    /**
     * Not static, so its handlers read the adapter's listener at tap time; a listener set after
     * the header was built still gets the taps.
     */
    private class SortHolder extends RecyclerView.ViewHolder {
        final TextView hot;
        final TextView latest;

        SortHolder(View itemView) {
            super(itemView);
            hot = itemView.findViewById(R.id.tv_sort_hot);
            latest = itemView.findViewById(R.id.tv_sort_new);
            hot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onHotSelected();
                    }
                }
            });
            latest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNewSelected();
                    }
                }
            });
        }
    }

    /**
     * Holds views only; binding attaches fresh listeners for the current review every time.
     */
    private static class ReviewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView time;
        final TextView content;
        final TextView likes;
        final RatingBar rating;
        final ImageView more;

        ReviewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_review_avatar);
            name = itemView.findViewById(R.id.tv_review_name);
            time = itemView.findViewById(R.id.tv_review_time);
            content = itemView.findViewById(R.id.tv_review_content);
            likes = itemView.findViewById(R.id.tv_review_likes);
            rating = itemView.findViewById(R.id.rb_review_rating);
            more = itemView.findViewById(R.id.iv_review_more);
        }
    }
}
