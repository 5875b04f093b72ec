/*
 * Shows a single paged list of H5 games across all tags that loads more as you scroll, with a
 * native ad placed as the list header. The "whatactivity" extra decides whether it shows the
 * hottest or the newest games. initView picks the title, sets up the list, requests page 1 and
 * adds the ad header. Each scroll to the end requests the next page, and every reply is appended.
 */
package com.evdabex.apk.hmmvp.h5game.view;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.h5games.H5NewListAdapter;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.customview.ProgressWheel;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;

import ads.AdBannerListener;

import app.adconfig.AdConfigManager;
import app.ads.H5Loader;
import app.callback.AdListCallback;

import java.util.ArrayList;
import java.util.List;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public class H5NewListActivity extends EvdaBexBaseActivity implements  View.OnClickListener{
    private LRecyclerView lRecycler;
    private H5NewListAdapter adapter;
    private ProgressWheel lProgressbar;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private int data_page = 1;
    /**
     * The default is replaced in onCreate by the extra, which can be null. A null value, or any
     * value other than "played", leads to the newest list.
     */
    private String WhatType = "played";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5new_list);
        WhatType = getIntent().getStringExtra("whatactivity");
        initView();
    }

    private void initView() {
        ImageView ivBlack = (ImageView) findViewById(R.id.ivBack);
        ivBlack.setOnClickListener(this);
        TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
        // Calling "played".equals rather than WhatType.equals keeps a null extra from failing
        // here.
        if("played".equals(WhatType)){
            tvTitle.setText(getResources().getString(R.string.h5_hottest));
        }else{
            tvTitle.setText(getResources().getString(R.string.h5_new_list));
        }
        lRecycler = (LRecyclerView)findViewById(R.id.lv_comments);
        lProgressbar = (ProgressWheel)findViewById(R.id.fragemnt_home_progressBar);
        LinearLayoutManager mLayoutManager1 = new GridLayoutManager(this, 1);
        mLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        lRecycler.setLayoutManager(mLayoutManager1);
        lRecycler.setRefreshProgressStyle(22);
        lRecycler.setLoadingMoreProgressStyle(7);
        lRecycler.setHasFixedSize(true);
        lRecycler.setPullRefreshEnabled(false);
        // The adapter also receives the kind of list that was requested.
        adapter = new H5NewListAdapter(this,WhatType);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lRecycler.setAdapter(mLRecyclerViewAdapter);
        lRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is raised before the request, so after pages 1 and 2 the next request
                // asks for page 3.
                data_page++;
                getData(data_page);
            }
        });
        getData(data_page);
        googleGG();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivBack) {
                finishHaveAnimation();
        }
    }
    /**
     * The ad view is inflated and added as a list header straight away, whatever the ad's outcome.
     * The listener callbacks do nothing.
     */
    private void googleGG(){
        View view = View.inflate(this,R.layout.ad_h5_basic_layout,null);
        FrameLayout frameLayout = (FrameLayout)view.findViewById(R.id.h5_listad_layout);
        AdConfigManager.showHomeTopNative(false, this, frameLayout, new AdBannerListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailed() {

            }

            @Override
            public void onAdOpened() {

            }
        });
        // The header is added on the wrapper adapter, which is then notified so the header
        // appears.
        mLRecyclerViewAdapter.addHeaderView(view);
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }
    private void getData(int pageIndex){

        // "played" is the hottest list (see its title), any other kind the newest.
        H5Loader.loadGames("all", pageIndex, "played".equals(WhatType) ? "hot" : "new", new AdListCallback() {
            @Override
            public void onAdListLoaded(List<AdInfo> adInfoList) {
                // Every reply, including an empty one, hides the progress wheel.
                lProgressbar.setVisibility(View.GONE);
                if (adInfoList != null && adInfoList.size() > 0) {
                    // Rows are always appended with false, even for page 1, because the list
                    // starts empty and the kind of list never changes here.
                    adapter.addDataList((ArrayList<AdInfo>) adInfoList, false);
                    adapter.notifyDataSetChanged();
                    lRecycler.refreshComplete(adInfoList.size());
                } else {
                    // A null or empty page ends loading, and setNoMore(true) stops further
                    // load-more requests.
                    lRecycler.setNoMore(true);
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
