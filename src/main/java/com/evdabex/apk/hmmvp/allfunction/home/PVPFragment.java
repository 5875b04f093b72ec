/*
 * Fragment hosted by HomeActivity that lists games from H5Loader page by page, with a native ad
 * header added only once an ad loads. Its view is inflated once and kept in caretoryView, then
 * detached from its old parent in onDestroyView so it can be returned again. The ad is requested
 * when the fragment first becomes visible while attached, or from initView if that first visible
 * hint has already been seen. Pages start at 1 and advance on each load-more until a page comes
 * back null or empty.
 */
package com.evdabex.apk.hmmvp.allfunction.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.home.PVPListdapter;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.hmmvp.main.HomeActivity;

import app.ads.H5Loader;
import app.callback.AdListCallback;

import ads.AdBannerListener;
import app.adconfig.AdConfigManager;

import java.util.ArrayList;
import java.util.List;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public class PVPFragment extends Fragment implements View.OnClickListener {
    /**
     * Host is cast in onAttach, so attaching to any other activity type throws ClassCastException.
     */
    private HomeActivity homeActivity;
    private View caretoryView;

    private LRecyclerView l_RecyclerView;
    private ProgressBar progressbar;
    private PVPListdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private int data_page;
    /**
     * Set on the first visible hint even if no ad could be requested then, so later hints do not
     * request again and initView knows to request it.
     */
    private boolean hasShowTop = false;

    private TextView tv_zhanwei;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        homeActivity = (HomeActivity) context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When homeActivity is still null, the request is left to initView, which checks
        // hasShowTop once the view is built.
        if (!hasShowTop) {
            if (isVisibleToUser) {
                if (homeActivity != null) {
                    googleGG();
                }
                hasShowTop = true;
            }
        }
    }

    /**
     * Unlike the activity's version, the header is added only in onAdLoaded, so a failed ad leaves
     * no header and the tv_zhanwei placeholder stays visible. The callback uses tv_zhanwei and
     * mLRecyclerViewAdapter, which initView sets.
     */
    private void googleGG() {
        View adView = View.inflate(homeActivity, R.layout.ad_banner_top_whitebackground, null);
        FrameLayout frameLayout = (FrameLayout) adView.findViewById(R.id.ad_container);
        AdConfigManager.showHomeTopNative(false, homeActivity, frameLayout, new AdBannerListener() {
            @Override
            public void onAdFailed() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {
                tv_zhanwei.setVisibility(View.GONE);
                mLRecyclerViewAdapter.addHeaderView(adView);
                mLRecyclerViewAdapter.notifyDataSetChanged();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating only once keeps the list, adapter and page count when the view is recreated.
        if (null == caretoryView) {
            caretoryView = inflater.inflate(R.layout.fgt_pvp, container, false);
            initView(caretoryView);
        }
        return caretoryView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != caretoryView) {
            // A view can have only one parent; detaching it here lets the next onCreateView hand
            // back the same view without an IllegalStateException when it is added again.
            ViewGroup parent = (ViewGroup) caretoryView.getParent();
            if (parent != null) {
                parent.removeView(caretoryView);
            }
        }

    }

    private void initView(View caretoryView) {
        l_RecyclerView = (LRecyclerView) caretoryView.findViewById(R.id.lrv_list);
        progressbar = (ProgressBar) caretoryView.findViewById(R.id.pb_loading);
        tv_zhanwei = (TextView) caretoryView.findViewById(R.id.tv_zhanwei);
        // Placeholder stays visible until an ad loads.
        tv_zhanwei.setVisibility(View.VISIBLE);
        //线性布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(HappyApplication.getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        //设置布局管理器
        l_RecyclerView.setLayoutManager(linearLayoutManager);

        //设置下拉刷新Progress的样式
        l_RecyclerView.setRefreshProgressStyle(22);
        //设置上拉加载更多Progress的样式
        l_RecyclerView.setLoadingMoreProgressStyle(7);
        l_RecyclerView.setHasFixedSize(true);
        l_RecyclerView.setPullRefreshEnabled(false);


        //设置adapter
        adapter = new PVPListdapter(homeActivity, homeActivity);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        l_RecyclerView.setAdapter(mLRecyclerViewAdapter);

        // Pages are 1-based; load-more increments before requesting, e.g. the first load-more asks
        // for page 2.
        data_page = 1;
        l_RecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ++data_page;
                loadData(data_page);
            }
        });

        loadData(data_page);
        // Covers a first visible hint that arrived before the view was built.
        if (hasShowTop && homeActivity != null) {
            googleGG();
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void loadData(int data_page) {
        // Requests one page of "all" games. onFailure and onSuccess are plain helpers of this
        // anonymous callback, reached only through onAdListLoaded.
        H5Loader.loadGames("all", data_page, new AdListCallback() {
            @Override
            public void onAdListLoaded(List<AdInfo> games) {
                // A failed or empty page ends the list.
                if (games == null || games.isEmpty()) {
                    onFailure();
                } else {
                    onSuccess(games);
                }
            }

            public void onFailure() {
                l_RecyclerView.setNoMore(true);
                progressbar.setVisibility(View.GONE);
            }

            public void onSuccess(List<AdInfo> evdaBexListResponse) {
                progressbar.setVisibility(View.GONE);
                // The cast expects the loader to deliver an ArrayList; the page is appended below
                // earlier ones.
                adapter.addDataList((ArrayList<AdInfo>) evdaBexListResponse, false);
                adapter.notifyDataSetChanged();
                // Paging ends only when a later page comes back null or empty, as onAdListLoaded
                // decides.
                l_RecyclerView.refreshComplete(evdaBexListResponse.size());

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
