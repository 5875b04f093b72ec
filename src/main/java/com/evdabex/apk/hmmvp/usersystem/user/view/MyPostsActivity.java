/*
 * Shows a paged list of posts for the User passed in the launching intent, fetching one more page
 * each time the list asks to load more. onCreate reads the user, and initView (run only when a
 * user is present) wires the views, wraps the adapter for load-more and requests page 1. Each
 * load-more bumps data_page and calls getData, whose callback hands results to the adapter or
 * marks the list finished. The click listener given to the adapter opens a web view, opens a tag
 * list, or deletes a post and drops it from the adapter's list.
 */
package com.evdabex.apk.hmmvp.usersystem.user.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.DeviceUtils;
import app.util3.FontUtils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.MyCommentdapter;
import com.evdabex.apk.bean.User;
import com.evdabex.apk.bean.community.CommunityBean;
import com.evdabex.apk.customview.ProgressWheel;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;
import com.evdabex.apk.hmmvp.community.CommunityDataCallback;
import com.evdabex.apk.hmmvp.community.CommunityDataLoader;
import com.evdabex.apk.hmmvp.community.WebViewActivity;
import com.evdabex.apk.hmmvp.community.taglist.view.TagListPdtActivity;

import java.util.ArrayList;
import java.util.List;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import app.community2.CommunityActions;
import app.community2.DeleteCallback;

public class MyPostsActivity extends EvdaBexBaseActivity implements View.OnClickListener {

    private ImageView ivBlack;
    private LRecyclerView lRecyclerView;
    private MyCommentdapter adapter;
    private ProgressWheel mc_progressbar;
    /**
     * Number of the last page requested; set to 1 in initView and only ever increased, so a page
     * is never requested twice.
     */
    private int data_page;
    private User user;
    private TextView tvTitle;
    private Typeface typeface;

    /**
     * Row callbacks registered on the adapter in initView; they read the adapter and lRecyclerView
     * fields, so they rely on initView having run.
     */
    private MyCommentdapter.CommentClickListener clickListener = new MyCommentdapter.CommentClickListener() {
        @Override
        public void onItemClick(CommunityBean item) {
            if(item != null) {
                Intent intent = new Intent(HappyApplication.getAppContext(), WebViewActivity.class);
                // The URL is built from the post's comment text and sent with the istranslage flag
                // set.
                intent.putExtra("viewlink", DeviceUtils.buildTranslateUrl(item.getComment()));
                intent.putExtra("istranslage",true);
                startActivity(intent);
            }
        }

        @Override
        public void onMenuDelete(CommunityBean item, int position) {
            // The server-side delete runs first; the row is removed locally only when the callback
            // reports success, otherwise a short failure toast is shown.
            CommunityActions.delete(item.getDatatype(), item.getSubject_id(), new DeleteCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        ArrayList<CommunityBean> list = adapter.getAdapterData();
                        if (list != null && adapter != null && lRecyclerView != null) {
                            // Removes by equality, while the notifications below use the position
                            // the adapter reported at click time.
                            list.remove(item);
                            adapter.notifyItemRemoved(position);
                            // Rebinds every row after the removed one so each sees its new index,
                            // e.g. deleting position 3 of 10 leaves 9 items and rebinds 9 - 3 = 6
                            // rows.
                            adapter.notifyItemRangeChanged(position, list.size() - position);
                        }
                    } else {
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getString(R.string.mylike_request_fail),
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                }
            });
        }

        @Override
        public void onLikeClick(CommunityBean item) {

        }

        @Override
        public void onTagClick(String tag) {
            Intent intent = new Intent(getApplicationContext(), TagListPdtActivity.class);
            intent.putExtra("tag_list_name", tag);
            startActivity(intent);
            // Runs after startActivity so the transition applies to the tag list screen.
            startActivityAnimation();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_posts);
        // Without a "comment_user" extra, initView is skipped: the layout shows but no views are
        // wired and nothing is loaded.
        user = (User) getIntent().getSerializableExtra("comment_user");
        if (user != null) {
            initView();
        }
    }

    private void initView() {
        typeface = FontUtils.loadRobotoTypeface();
        ivBlack = findViewById(R.id.iv_black);
        ivBlack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setTypeface(typeface);
        tvTitle.setText(getText(R.string.mine_my_posts));
        lRecyclerView = findViewById(R.id.mc_rv_comment);
        mc_progressbar = findViewById(R.id.mc_progressbar);
        data_page = 1;
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        lRecyclerView.setLayoutManager(manager);
        lRecyclerView.setRefreshProgressStyle(22);
        lRecyclerView.setLoadingMoreProgressStyle(7);
        lRecyclerView.setHasFixedSize(true);
        // Pull-to-refresh is off, so the load-more listener below is the only thing that requests
        // further pages.
        lRecyclerView.setPullRefreshEnabled(false);
        adapter = new MyCommentdapter(this);
        // The wrapper is what the list view holds; the inner adapter keeps the data and receives
        // the row listener.
        LRecyclerViewAdapter  apdater = new LRecyclerViewAdapter(adapter);
        lRecyclerView.setAdapter(apdater);
        adapter.setMyPostsClickListener(clickListener);
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request, so the first load-more asks for page 2.
                data_page++;
                getData(data_page);
            }
        });
        getData(data_page);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_black) {
                finishHaveAnimation();
        }
    }

    private void getData(int mc_page){
        CommunityDataLoader.loadUserPosts(mc_page, user, new CommunityDataCallback() {
            @Override
            public void onDataLoaded(List<CommunityBean> list) {
                // The spinner is hidden on every callback, whether or not data arrived.
                mc_progressbar.setVisibility(View.GONE);
                if(list != null && list.size() > 0){
                    // The cast requires the loader to return an ArrayList; any other List type
                    // throws ClassCastException here.
                    adapter.addDataList((ArrayList<CommunityBean>) list,false);
                    adapter.notifyDataSetChanged();
                    lRecyclerView.refreshComplete(list.size());
                }else {
                    // A null or empty page sets no-more, which stops further load-more requests.
                    lRecyclerView.setNoMore(true);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
