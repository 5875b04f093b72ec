/*
 * Lists the user's requests with the "updated" status, page by page, from MyRequestRepository, and
 * shows an empty layout when the first page has nothing. The host must be a MyrequestActivity,
 * because onAttach casts to it, and the adapter and toasts use that reference. Delete and
 * update-status actions come back from the adapter through clickMenuCallBack. After each success,
 * the list is reloaded from page 1 with the refresh flag set. The root view is inflated once and
 * kept across view recreation.
 */
package com.evdabex.apk.hmmvp.request.myrequest.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.request.MyRequestAdapter;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.customview.ProgressWheel;

import requests.MyRequestRepository;

import java.util.ArrayList;
import java.util.List;

import requestlistener.RequestDataListener;
import r5.OperationCallback;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public class MyRequestUpdateFragment extends Fragment {
    /**
     * The root view is cached, so initView and the first getData run only once. Later onCreateView
     * calls return the same view.
     */
    private View updateview;
    private MyrequestActivity myrequestActivity;
    private LRecyclerView l_recycler;
    private MyRequestAdapter adapter;
    private ProgressWheel l_progressbar;
    /**
     * Last page requested. initView and every successful delete or update reset it to 1.
     */
    private int data_page;
    private LinearLayout fragmentNullLayout;//当前没有数据展示
    private TextView fragmentNullText;

    private void initView(View view) {
        l_recycler = (LRecyclerView) view.findViewById(R.id.fragment_l_recycler);
        fragmentNullLayout = (LinearLayout) view.findViewById(R.id.fragment_request_null_layout);
        fragmentNullLayout.setVisibility(View.GONE);
        fragmentNullText = (TextView) view.findViewById(R.id.fragment_null_text);
        l_progressbar = (ProgressWheel) view.findViewById(R.id.fragment_request_progressbar);
        l_progressbar.setVisibility(View.VISIBLE);
        data_page = 1;

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        l_recycler.setLayoutManager(manager);
        l_recycler.setRefreshProgressStyle(22);
        l_recycler.setLoadingMoreProgressStyle(7);
        l_recycler.setHasFixedSize(true);
        l_recycler.setPullRefreshEnabled(false);                                          //不让刷新
        // The adapter gets the same "updated" key that loadData uses. clickMenuCallBack is already
        // set at this point because field initializers run in the constructor, before
        // onCreateView.
        adapter = new MyRequestAdapter("updated", myrequestActivity, clickMenuCallBack);
        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        l_recycler.setAdapter(mLRecyclerViewAdapter);
        l_recycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number is raised before loading, so after the initial page 1 the first
                // scroll to the end asks for page 2.
                data_page++;
                getData(data_page, false);
            }
        });
        getData(data_page, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host is any other activity.
        myrequestActivity = (MyrequestActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (updateview == null) {
            updateview = inflater.inflate(R.layout.fragment_myrequest_finish, container, false);
            initView(updateview);
        }
        return updateview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (updateview != null) {
            // The cached view is detached from its old container. Returning it again from
            // onCreateView while it still has a parent would throw IllegalStateException.
            ViewGroup parent = (ViewGroup) updateview.getParent();
            if (parent != null) {
                parent.removeView(updateview);
            }
        }
    }

    /**
     * 获取数据
     *
     * @param index 页码
     */
    private void getData(final int index, final boolean isSwipeRefresh) {
        if (isSwipeRefresh) {
            // A reload reopens paging, which an earlier empty page may have closed with
            // setNoMore(true).
            l_recycler.setNoMore(false);
        }
        MyRequestRepository.loadData("updated", index, new RequestDataListener() {
            @Override
            public void onDataLoaded(List<EvdaBex> data) {
                l_progressbar.setVisibility(View.GONE);
                if(data!=null && data.size()>0) {
                    //数据获取成功
                    if (l_recycler.getVisibility() == View.GONE) {
                        l_recycler.setVisibility(View.VISIBLE);
                    }
                    if(fragmentNullLayout.getVisibility() == View.VISIBLE) {
                        fragmentNullLayout.setVisibility(View.GONE);
                    } //移除错误界面
                    // The refresh flag goes to the adapter with the page. It is true only for the
                    // page-1 reloads that follow a delete or an update.
                    adapter.addDataList((ArrayList<EvdaBex>) data, isSwipeRefresh);
                    adapter.notifyDataSetChanged();
                    l_recycler.refreshComplete(data.size());
                }else{
                    l_recycler.setNoMore(true);                  //没有数据即没有更多数据
                    // This tests the field, not the index argument. For example, an empty page 3
                    // only closes paging and keeps the list, while an empty reload after a reset
                    // to 1 swaps in the empty layout.
                    if(data_page == 1){
                        fragmentNullLayout.setVisibility(View.VISIBLE);
                        l_recycler.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private MyRequestAdapter.MenuClickCallback clickMenuCallBack = new MyRequestAdapter.MenuClickCallback() {
        @Override
        public void onDelete(EvdaBex item) {
            l_progressbar.setVisibility(View.VISIBLE);
            // The progress wheel shown before the call is hidden on failure, or by onDataLoaded
            // after the reload that follows a success.
            MyRequestRepository.requestOperation(null, false, item, "delete", null, new OperationCallback() {
                @Override
                public void onResult(boolean isSuccessDeleteItem) {
                    if (isSuccessDeleteItem) {
                        data_page = 1;
                        getData(data_page, true);
                    } else {
                        l_progressbar.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onUpdate(final boolean isAlreadyUpdated, EvdaBex item) {
            // The toast is chosen from the flag before the server call, so it shows even when the
            // update then fails.
            if (isAlreadyUpdated)
                Toast.makeText(getContext(), myrequestActivity.getString(R.string.myrequest_yes), Toast.LENGTH_LONG).show();
            else Toast.makeText(getContext(), myrequestActivity.getString(R.string.myrequest_no), Toast.LENGTH_LONG).show();

            l_progressbar.setVisibility(View.VISIBLE);
            MyRequestRepository.updateStatus(isAlreadyUpdated, item.getRequest_id(), new OperationCallback() {
                @Override
                public void onResult(boolean isSuccessUpdateItem) {
                    if (isSuccessUpdateItem) {
                        data_page = 1;
                        getData(data_page, true);
                        // The broadcast goes through the application-wide LocalBroadcastManager,
                        // so any receiver registered with it for UPDATED_YES or UPDATED_NO learns
                        // of the change. It is sent right after the reload starts, without waiting
                        // for it.
                        if(isAlreadyUpdated)LocalBroadcastManager.getInstance(HappyApplication.getInstance()).sendBroadcast(new Intent("UPDATED_YES"));
                        else LocalBroadcastManager.getInstance(HappyApplication.getInstance()).sendBroadcast(new Intent("UPDATED_NO"));
                    } else {
                        l_progressbar.setVisibility(View.GONE);
                    }
                }
            });

        }
    };


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
