/*
 * Shows one paged list of request or upload entries for a single category, HOT or NEW, with a
 * native ad as list header. newInstance packs the category name and mode string into arguments
 * that onCreate reads back. onCreateView builds the view once, loads page 1 and adds the ad
 * header. Scrolling to the end increments data_page and loads the next page through
 * HomeDataLoader, whose callback appends the items and turns off further loading when a page
 * reports no next page or the load fails.
 */
package com.evdabex.apk.hmmvp.allfunction.allrequesrupload;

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

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.AllrequestUploadListdapter;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.allfunction.home.HomeDataLoader;

import ads.AdBannerListener;

import app.adconfig.AdConfigManager;

import java.util.ArrayList;
import java.util.List;

import l4.DataLoadCallback;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public class UploadRequestFragment extends Fragment {
    private static final String CATEGORY_KEY = "CATEGORY_KEY";

    private Category2 type;
    private View partentview;
    private LRecyclerView l_RecyclerView;
    private String uploadRequest;
    private AllrequestUploadListdapter adapter;
    private int data_page;
    private ProgressBar progressbar;
    private TextView tv_zhanwei;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Set in onAttach; the host must be an AllRequestUploadActivity or the cast throws
     * ClassCastException.
     */
    private AllRequestUploadActivity allRequestUploadActivity;

    public enum Category2 {
        HOT, NEW
    }

    private void googleGG() {
        // Banner ad shown as the list header
        View heand = View.inflate(allRequestUploadActivity, R.layout.merge_google_ad, null);
        FrameLayout fl_google_ad = heand.findViewById(R.id.fl_google_ad);
        AdConfigManager.showHomeTopNative(false, allRequestUploadActivity, fl_google_ad, new AdBannerListener() {
            @Override
            public void onAdFailed() {

            }

            @Override
            public void onAdLoaded() {
                // A load failure leaves the views unchanged.
                tv_zhanwei.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
            }
        });
        // Added to the wrapping LRecyclerViewAdapter and refreshed so the header appears above the
        // items.
        mLRecyclerViewAdapter.addHeaderView(heand);
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    private void initView(View view) {
        l_RecyclerView = view.findViewById(R.id.lrecyclerView);
        progressbar = view.findViewById(R.id.progressbar);
        tv_zhanwei = view.findViewById(R.id.tv_zhanwei);
        tv_zhanwei.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(HappyApplication.getInstance());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        l_RecyclerView.setLayoutManager(linearLayoutManager);
        l_RecyclerView.setRefreshProgressStyle(22);
        l_RecyclerView.setLoadingMoreProgressStyle(7);
        l_RecyclerView.setHasFixedSize(true);
        // Only load-more paging is active; with pull-to-refresh off, pages are never reloaded from
        // 1.
        l_RecyclerView.setPullRefreshEnabled(false);
        adapter = new AllrequestUploadListdapter(uploadRequest, allRequestUploadActivity, allRequestUploadActivity);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        l_RecyclerView.setAdapter(mLRecyclerViewAdapter);
        // Pages are 1-based, and onLoadMore advances the counter before requesting.
        data_page = 1;
        l_RecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                data_page++;
                loadData(data_page);
            }
        });
        loadData(data_page);
        googleGG();
    }

    /**
     * The second parameter is the mode string, stored under "this_activity".
     */
    public static UploadRequestFragment newInstance(Category2 category, String toString) {

        Bundle args = new Bundle();
        UploadRequestFragment fragment = new UploadRequestFragment();
        args.putString(CATEGORY_KEY, category.name());
        args.putString("this_activity", toString);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        allRequestUploadActivity = (AllRequestUploadActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle paramBundle) {
        super.onCreate(paramBundle);
        if (getArguments() != null) {
            type = Category2.valueOf(getArguments().getString(CATEGORY_KEY));
            uploadRequest = getArguments().getString("this_activity");
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and initialised only once per instance, so later calls return it
        // with its loaded pages and do not reload.
        if (partentview == null) {
            partentview = inflater.inflate(R.layout.adapter_lrecyclerview, container, false);
            initView(partentview);
        }
        return partentview;
    }

    private void loadData(int index) {
        // Needs the arguments set through newInstance, since type comes from them; type.name()
        // sends "HOT" or "NEW".
        HomeDataLoader.load(index, uploadRequest, type.name(), new DataLoadCallback() {
            @Override
            public void onSuccess(List<EvdaBex> data) {
                progressbar.setVisibility(View.GONE);
                // Appends rather than replaces, and the cast requires the loader to deliver an
                // ArrayList.
                adapter.addDataList((ArrayList<EvdaBex>) data, false);
                adapter.notifyDataSetChanged();
                l_RecyclerView.refreshComplete(data.size());
                // Paging ends on an empty page or when the last item's hasnextpage is 0. For
                // example, a page of 20 whose last item has hasnextpage 0 stops further loads.
                if (data.isEmpty() || data.get(data.size() - 1).getHasnextpage() == 0) {
                    l_RecyclerView.setNoMore(true);
                }
            }

            @Override
            public void onError() {
                progressbar.setVisibility(View.GONE);
                // A failed load also ends paging for this list.
                l_RecyclerView.setNoMore(true);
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
