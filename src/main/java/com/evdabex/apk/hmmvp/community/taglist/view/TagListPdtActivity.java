/*
 * Shows the posts under one community tag in a paged list that loads more as you scroll. A header
 * shows the tag name, an icon with a randomly chosen colour and a post count. initView reads the
 * tag name from the "tag_list_name" extra, builds the list and asks the presenter for page 1 in
 * "hot" order. The presenter answers through the TagListView callbacks getData, getAllDataCount,
 * progressShow, reportResult and deleteResult. The fields page and sort_type are shared by the
 * scroll listener, the sort switches in the item listener and getData, so each reply is read
 * against the values of the request. Two floating buttons lead to posting under this tag or to app
 * requests, and both need a logged-in user.
 */
package com.evdabex.apk.hmmvp.community.taglist.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.util3.DeviceUtils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.SpacesItemDecorationfor_community;
import com.evdabex.apk.adapter.community.TagListAdapter;
import com.evdabex.apk.bean.community.CommunityBean;
import com.evdabex.apk.customview.ProgressWheel;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;
import com.evdabex.apk.hmmvp.community.WebViewActivity;
import com.evdabex.apk.hmmvp.community.sendpost.view.SendPostActivity;
import com.evdabex.apk.hmmvp.request.searchgoogleapp.view.SearchGoogleAppActivity;

import presenter.TagListPresenter;
import presenter.TagListPresenterImpl;

import app.user.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xutils.common.util.DensityUtil;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public class TagListPdtActivity extends EvdaBexBaseActivity implements View.OnClickListener,TagListView{
    private ImageView ivBlack;
    private LRecyclerView lRecycler;
    private TextView iconTitle;
    private TextView tagName;
    private TextView commentCount;
    private ProgressWheel lProgressbar;
    private TagListAdapter adapter;
    private LinearLayout fragment_download_null_layout;
    private FloatingActionMenu tag_FloatingActionMenu;
    private FloatingActionButton fab_post,fab_request;
    private TagListPresenter presenter;

    /**
     * Page number of the latest request, starting at 1. getData checks page == 1 to decide whether
     * a reply starts the list afresh and whether an empty reply shows the empty-state layout.
     */
    private int page;
    private String getTagName;
    private String sort_type;//new 或 hot

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tag_list);
        initView();
    }

    private void initView(){
        // The tag name comes only from this extra. It is shown in the header, sent with every load
        // and passed on to the send-post screen. If the extra is absent it stays null.
        getTagName = getIntent().getStringExtra("tag_list_name");
        page = 1;
        sort_type = "hot";
        presenter = new TagListPresenterImpl(this);
        tag_FloatingActionMenu = (FloatingActionMenu) findViewById(R.id.menu);
        fab_post = (FloatingActionButton) findViewById(R.id.fab_post);
        fab_request = (FloatingActionButton) findViewById(R.id.fab_request);
        fab_post.setOnClickListener(this);
        fab_request.setOnClickListener(this);
        ivBlack = (ImageView)findViewById(R.id.ivBack);
        ivBlack.setOnClickListener(this);
        lRecycler = (LRecyclerView)findViewById(R.id.lv_comments);
        lProgressbar = (ProgressWheel)findViewById(R.id.fragemnt_home_progressBar);
        iconTitle = (TextView)findViewById(R.id.iconTitle);
        // nextInt(3) returns 0, 1 or 2, so each of the three colours has an equal chance each time
        // the screen opens.
        int colorIndex = new Random().nextInt(3);
        if(colorIndex == 0){
            iconTitle.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color1));
        }else if(colorIndex == 1){
            iconTitle.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color2));
        }else{
            iconTitle.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color3));
        }
        tagName = (TextView)findViewById(R.id.tagName);
        tagName.setText(getTagName);
        commentCount = (TextView)findViewById(R.id.commentCount);
        adapter = new TagListAdapter(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lRecycler.setLayoutManager(mLayoutManager);
        lRecycler.setRefreshProgressStyle(22);
        lRecycler.setLoadingMoreProgressStyle(7);
        lRecycler.setHasFixedSize(true);
        // Pull-to-refresh is off, so new pages arrive only through the load-more listener below or
        // through the sort switches.
        lRecycler.setPullRefreshEnabled(false);
        lRecycler.setNestedScrollingEnabled(false);
        //自定义条目的间距
        SpacesItemDecorationfor_community decoration = new SpacesItemDecorationfor_community(DensityUtil.dip2px(8));
        lRecycler.addItemDecoration(decoration);
        // The list is given the wrapper, while later data notifications go straight to the inner
        // TagListAdapter.
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lRecycler.setAdapter(lRecyclerViewAdapter);
        adapter.setTagListClickListener(listClickL);
        lRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is raised before the request, so after pages 1 and 2 the next scroll to the
                // end asks for page 3 with the same tag and sort.
                page++;
                presenter.loadTags(page, getTagName, sort_type);
            }
        });
        presenter.showLoading(true);
        presenter.loadTags(page, getTagName, sort_type);
        fragment_download_null_layout = (LinearLayout)findViewById(R.id.fragment_download_null_layout);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each floating button first closes the menu. It then opens its screen only for a
        // logged-in user, and otherwise opens the login screen.
        if (id == R.id.fab_post) {
                closeMenu();
                if(HappyApplication.isLoggedIn()){
                    Intent sendPostIntent = new Intent(HappyApplication.getAppContext(), SendPostActivity.class);
                    // The current tag name goes along as "post_tagname", so the new post is made
                    // under this tag.
                    sendPostIntent.putExtra("post_tagname",getTagName);
                    startActivity(sendPostIntent);
                    overridePendingTransition(R.anim.activity_v, R.anim.activity_down2);
                }else{
                    UserSession.openLoginScreen();
                }
        } else if (id == R.id.fab_request) {
                closeMenu();
                if(HappyApplication.isLoggedIn()){
                    startActivity(new Intent(this, SearchGoogleAppActivity.class));
                    startActivityAnimation();
                }else{
                    UserSession.openLoginScreen();
                }
        } else if (id == R.id.ivBack) {
                finishHaveAnimation();
        }
    }

    @Override
    public void getData(List<CommunityBean> commentList) {
        // The adapter is told which sort is in force each time a page arrives, before the rows are
        // added.
        adapter.getSort(sort_type);
        presenter.showLoading(false);
        if(commentList != null && commentList.size() > 0) {
            // The cast assumes the presenter hands over an ArrayList. page == 1 is passed as the
            // flag, so the first page of a tag or of a new sort order is marked apart from later,
            // appended pages.
            adapter.addDataList((ArrayList<CommunityBean>) commentList,page == 1);
            adapter.notifyDataSetChanged();
            // The number of rows just received is passed to the list to end the current load.
            lRecycler.refreshComplete(commentList.size());
        }else{
            // An empty or null first page means the tag has no posts, so the empty-state layout is
            // shown. On later pages, only further loading is stopped with setNoMore(true).
            if(page == 1){
                fragment_download_null_layout.setVisibility(View.VISIBLE);
            }
            lRecycler.setNoMore(true);
        }
    }

    @Override
    public void getAllDataCount(final int count) {
        // The count is posted to the main looper, so this callback may be invoked from any thread
        // and the TextView is still updated on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // "" + count turns the int into its decimal text, so 42 becomes "42".
                commentCount.setText(""+count);
            }
        });

    }

    @Override
    public void progressShow(boolean show) {
        if(show){
            lProgressbar.setVisibility(View.VISIBLE);
        }else{
            lProgressbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void reportResult(int tag) {
        // Results 1 and 2 each have their own message; every other value, including 0, shows
        // report_result0.
        if(tag == 1){
            Toast.makeText(HappyApplication.getAppContext(), getResources().getString(R.string.report_result1), Toast.LENGTH_SHORT).show();
        }else if(tag == 2) {
            Toast.makeText(HappyApplication.getAppContext(), getResources().getString(R.string.report_result2), Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(HappyApplication.getAppContext(), getResources().getString(R.string.report_result0), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void deleteResult(boolean update,CommunityBean comment,int updatePosition) {
        presenter.showLoading(false);
        if(update) {
            ArrayList<CommunityBean> list = adapter.getAdapterData();
            if (list != null && adapter != null && lRecycler != null) {
                // remove(comment) takes out the first element equal to comment, while the
                // notifications use updatePosition. Both must therefore refer to the same row.
                list.remove(comment);
                adapter.notifyItemRemoved(updatePosition);
                // Rows after the removed one shift up and are rebound. With 10 rows left and
                // updatePosition 3, the range starts at 3 and covers 10 - 3 = 7 rows, positions 3
                // to 9.
                adapter.notifyItemRangeChanged(updatePosition, list.size() - updatePosition);
            }
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.jt_Toast1),Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.jt_Toast2),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The adapter calls this listener for row actions. It shares page, sort_type and the presenter
     * with the rest of the activity.
     */
    private TagListAdapter.TagClickListener listClickL= new TagListAdapter.TagClickListener() {
        @Override
        public void onTopicClick(String tag) {
            // A topic tap opens another instance of this same activity for the tapped tag, so tag
            // pages stack on the back stack.
            Intent intent = new Intent(getApplicationContext(), TagListPdtActivity.class);
            intent.putExtra("tag_list_name", tag);
            startActivity(intent);
            startActivityAnimation();
        }

        @Override
        public void onEditClick() {
            // onEditClick switches to hot order and onDeleteClick switches to new order. Each does
            // nothing if that order is already active; otherwise it resets page to 1, so the reply
            // replaces the list rather than extending it.
            if(sort_type.equals("new")){
                presenter.showLoading(true);
                sort_type = "hot";
                page = 1;
                presenter.loadTags(page, getTagName,sort_type);
            }
        }

        @Override
        public void onDeleteClick() {
            if(sort_type.equals("hot")){
                presenter.showLoading(true);
                sort_type = "new";
                page = 1;
                presenter.loadTags(page, getTagName, sort_type);
            }
        }

        @Override
        public void onItemClick(CommunityBean comment) {
            if(comment != null){
                Intent intent = new Intent(HappyApplication.getAppContext(), WebViewActivity.class);
                // The link given to the web view is built from the comment's text, and
                // "istranslage" marks it as a translation page.
                intent.putExtra("viewlink", DeviceUtils.buildTranslateUrl(comment.getComment()));
                intent.putExtra("istranslage", true);
                startActivity(intent);
            }
        }

        @Override
        public void onBlockClick(CommunityBean comment, int update) {
            // The loading state stays on until deleteResult turns it off, whatever the outcome of
            // the delete.
            presenter.showLoading(true);
            presenter.deleteComment(comment, update);
        }

        @Override
        public void onZanChanged(boolean likeOrNot, CommunityBean comment) {
            presenter.updateZan(likeOrNot, comment);
        }

        @Override
        public void onReplyClick(CommunityBean comment) {
            presenter.reply(comment);
        }
    };

    private void closeMenu(){
        if(tag_FloatingActionMenu != null && tag_FloatingActionMenu.isOpened()){
            tag_FloatingActionMenu.close(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released and set to null, and the null check keeps a second call from
        // releasing it again. System.gc() only requests a collection.
        if(presenter != null){
            presenter.release();
            presenter = null;
            System.gc();
        }
    }


}
