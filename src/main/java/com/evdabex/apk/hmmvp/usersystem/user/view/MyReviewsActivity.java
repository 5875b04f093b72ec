/*
 * Shows the user's own reviews in a paged list. The page number starts at 1, and each load-more
 * increments it and fetches that page with the same identity as the community requests: the user
 * with its token, or else the visitor name, or else empty strings. The last review of each page
 * decides whether more loading is allowed. A tap on like sends like or dislike according to the
 * previous state, and a report shows a toast with its result.
 */
package com.evdabex.apk.hmmvp.usersystem.user.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.reviews.MyReviewsListMyAdapter;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;

import app.community2.CommunityActions;
import app.community2.ReportCallback;
import app.detail.ModListCallback;
import app.user2.ReviewLoader;

/**
 * The reviews of the signed-in user (or of the visitor), page by page through ReviewLoader, in
 * MyReviewsListMyAdapter: likes and reports go through CommunityActions, screenshots open
 * ScreenHotActivityTwo.
 */
public class MyReviewsActivity extends EvdaBexBaseActivity {
    private LRecyclerView list;
    private MyReviewsListMyAdapter adapter;
    /**
     * The page last requested. It is incremented before each load-more and is not rolled back when
     * that load fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_posts);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.home_title_my_reviews);
        findViewById(R.id.iv_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishHaveAnimation();
            }
        });
        list = findViewById(R.id.mc_rv_comment);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setPullRefreshEnabled(false);
        adapter = new MyReviewsListMyAdapter(this);
        // Taps on a comment and menu items do nothing on this screen. Only likes and the option
        // button act.
        adapter.setTagListClickListener(new MyReviewsListMyAdapter.CommentClickListener() {
            @Override
            public void onCommentClicked(EvdaBex comment) {
            }

            @Override
            public void onLikeChanged(boolean liked, EvdaBex comment) {
                // the state before the tap: true takes the like back
                if (liked) {
                    CommunityActions.dislike(true, comment.getSubjectType(), comment.getSubjectID());
                } else {
                    CommunityActions.like(true, comment.getSubjectType(), comment.getSubjectID());
                }
            }

            @Override
            public void onOptionClicked(EvdaBex comment) {
                CommunityActions.report(comment.getSubjectType(), comment.getSubjectID(), new ReportCallback() {
                    @Override
                    public void onResult(int result) {
                        // A result of 0 counts as a failed request. Any other value shows the
                        // reported toast.
                        Toast.makeText(MyReviewsActivity.this, result == 0 ? R.string.mylike_request_fail : R.string.user_reported, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onMenuItemClicked(EvdaBex comment, int pos) {
            }
        });
        list.setAdapter(new LRecyclerViewAdapter(adapter));
        list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Pre-increment, so the first load-more asks for page 2 after the initial page 1.
                load(++page);
            }
        });
        load(page);
    }

    /**
     * The parameter hides the field, so this method never changes the stored page.
     */
    private void load(int page) {
        // Both stay empty when there is neither a user nor a visitor, and the request is still
        // sent.
        String username = "", token = "";
        if (HappyApplication.currentUser != null) {
            username = HappyApplication.currentUser.getUsername();
            token = HappyApplication.currentUser.getToken();
        } else if (HappyApplication.currentVisitor != null) {
            username = HappyApplication.currentVisitor.getVisitorname();
        }
        ReviewLoader.loadReviews(username, token, page, new ModListCallback() {
            @Override
            public void onListLoaded(ArrayList<EvdaBex> reviews) {
                findViewById(R.id.mc_progressbar).setVisibility(View.GONE);
                adapter.addDataList(reviews, false);
                // Ends the list's current load, reporting how many rows this page brought.
                list.refreshComplete(reviews.size());
                // Each review carries the flag, and the last one is read. A value of 1 keeps
                // load-more on, and any other value ends it.
                list.setNoMore(reviews.get(reviews.size() - 1).getHasnextpage() != 1);
            }

            @Override
            public void onError(String message) {
                // no (more) reviews, or a failed request
                findViewById(R.id.mc_progressbar).setVisibility(View.GONE);
                // Loading stops for good after any error.
                list.setNoMore(true);
                // The empty text appears only when nothing has loaded at all, so an error on a
                // later page leaves the earlier pages visible.
                findViewById(R.id.tv_empty).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
