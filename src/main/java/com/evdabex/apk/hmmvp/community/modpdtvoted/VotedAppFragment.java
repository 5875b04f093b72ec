/*
 * Fragment inside MyVotedActivity that lists voted apps page by page from VotedAppDataLoader. Its
 * root view is inflated once, kept in partentview and detached from its old parent in
 * onDestroyView, so onCreateView can return the same list again. initView wires the list and
 * requests page 1. Each load-more raises data_page and appends the next page until the last item
 * reports no next page or a load errors.
 */
package com.evdabex.apk.hmmvp.community.modpdtvoted;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.community.VotedAppdapter;
import com.evdabex.apk.bean.EvdaBex;

import java.util.ArrayList;

import voted.VotedListCallback;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public class VotedAppFragment extends Fragment {
    /**
     * Host is cast in onAttach and later used as the adapter's context.
     */
    private MyVotedActivity myVotedActivity;
    private View partentview;
    private LRecyclerView l_RecyclerView;
    private ProgressBar progressbar;
    private VotedAppdapter adapter;
    private int data_page;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myVotedActivity = (MyVotedActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Building once keeps the loaded pages and data_page when the view is recreated.
        if (null == partentview) {
            partentview = inflater.inflate(R.layout.fgt_voted_app, container, false);
            initView(partentview);
        }
        return partentview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != partentview) {
            // Detaching from the old parent lets the same view be added to a new container.
            ViewGroup parent = (ViewGroup) partentview.getParent();
            if (parent != null) {
                parent.removeView(partentview);
            }
        }
    }

    private void initView(View partentview) {
        l_RecyclerView = (LRecyclerView) partentview.findViewById(R.id.lrv_list);
        progressbar = (ProgressBar) partentview.findViewById(R.id.pb_loading);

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
        //不可刷新
        l_RecyclerView.setPullRefreshEnabled(false);

        //设置adapter
        adapter = new VotedAppdapter(myVotedActivity);
        // Kept as a local because nothing later adds headers or notifies through the wrapper.
        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        l_RecyclerView.setAdapter(mLRecyclerViewAdapter);


        // Pages are 1-based; load-more increments before requesting.
        data_page = 1;
        l_RecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ++data_page;
                loadData(data_page);
            }
        });

        loadData(data_page);
    }

    private void loadData(int data_page) {
        // Success hides the spinner, appends the page and reports its size so the loading footer
        // ends.
        VotedAppDataLoader.loadVotedApps(data_page, new VotedListCallback() {
            @Override
            public void onSuccess(ArrayList<EvdaBex> evdaBexListResponse) {
                progressbar.setVisibility(View.GONE);
                adapter.addDataList(evdaBexListResponse, false);
                adapter.notifyDataSetChanged();
                l_RecyclerView.refreshComplete(evdaBexListResponse.size());

                // A hasnextpage of 0 on the page's last item marks the final page and stops
                // load-more.
                if ((evdaBexListResponse.get(evdaBexListResponse.size() - 1).getHasnextpage() == 0)) {
                    l_RecyclerView.setNoMore(true);
                }
            }

            @Override
            public void onError(String errorMessage) {
                // An error hides the spinner and ends paging; nothing here retries.
                progressbar.setVisibility(View.GONE);
                l_RecyclerView.setNoMore(true);
            }
        });

    }

}
