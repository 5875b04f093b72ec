/*
 * Lists the repository's "finished" requests page by page in a vertical list, showing a spinner
 * during loads and an empty-state layout when the first page has no items. On first creation
 * initView sets up the list and adapter, requests page 1 and registers a receiver for the local
 * "UPDATED_YES" action. Each load-more call raises data_page and fetches that page. The broadcast
 * and a successful menu delete both reset data_page to 1 and reload with the refresh flag.
 * getData's callback uses the current data_page to choose between the empty-state layout and
 * simply stopping further paging.
 */
package com.evdabex.apk.hmmvp.request.myrequest.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.request.MyRequestAdapter;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.customview.ProgressWheel;
import com.evdabex.apk.receivers.HappyLocalBroadcastReceiver;

import requests.MyRequestRepository;

import java.util.ArrayList;
import java.util.List;

import requestlistener.RequestDataListener;

import r5.OperationCallback;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public class MyrequestFinishFragment extends Fragment{


    private MyrequestActivity myrequestActivity;
    private View finishview;
    private LRecyclerView l_recycler;
    private ProgressWheel l_progressbar;
    /**
     * Page most recently asked for: initView sets it to 1, load-more raises it, and refreshes
     * reset it; the load callback checks it when a result is empty.
     */
    private int data_page;

    private MyRequestAdapter adapter;
    private LinearLayout fragmentNullLayout;
    private TextView fragmentNullText;
    /**
     * Replaced each time initReceiver runs and unregistered in onDestroyView.
     */
    private HappyLocalBroadcastReceiver update_data;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails with a cast error unless the host is a MyrequestActivity, which serves as context
        // for the adapter and the broadcast manager.
        myrequestActivity=(MyrequestActivity)context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so initView and the first load run
        // once per fragment instance; the receiver is registered again each time the view returns.
        if (null==finishview){
            finishview= inflater.inflate(R.layout.fragment_my_request,container,false);
            initView(finishview);
        } else {
            // Builds a new receiver and registers it; the previous instance was unregistered in
            // onDestroyView, so only the new one is active.
            initReceiver();
        }

        return finishview;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is cached, so detach it from its old parent before it is returned again
        if (finishview != null) {
            ViewGroup parent = (ViewGroup) finishview.getParent();
            if (parent != null) {
                parent.removeView(finishview);
            }
        }
        if (null != update_data) {
            LocalBroadcastManager.getInstance(myrequestActivity).unregisterReceiver(update_data);
        }

    }

    private void initView(View v) {
        l_recycler=v.findViewById(R.id.recycler_fragment_my_request);
        fragmentNullLayout=v.findViewById(R.id.fragment_null_layout);
        fragmentNullLayout.setVisibility(View.GONE);
        fragmentNullText=v.findViewById(R.id.id_fragment_null_text);
        l_progressbar=v.findViewById(R.id.progress_fragment_my_request);
        l_progressbar.setVisibility(View.VISIBLE);
        data_page=1;
        LinearLayoutManager mLayoutManage = new LinearLayoutManager(getContext());
        mLayoutManage.setOrientation(LinearLayoutManager.VERTICAL);
        l_recycler.setLayoutManager(mLayoutManage);
        l_recycler.setRefreshProgressStyle(22);
        l_recycler.setLoadingMoreProgressStyle(7);
        l_recycler.setHasFixedSize(true);
        // No pull-to-refresh: the list goes back to page 1 only through the broadcast or a
        // successful delete.
        l_recycler.setPullRefreshEnabled(false);
        // The "finished" tag goes to the adapter along with the menu callback defined below.
        adapter = new MyRequestAdapter("finished",myrequestActivity,clickMenuCallBack);
        LRecyclerViewAdapter lAdapter = new LRecyclerViewAdapter(adapter);
        l_recycler.setAdapter(lAdapter);
        l_recycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the fetch, so after page 1 the first scroll requests page 2.
                data_page++;
                getData(data_page,false);
            }
        });
        getData(data_page,false);
        initReceiver();
    }
    private MyRequestAdapter.ClickMenuCallback clickMenuCallBack =new MyRequestAdapter.ClickMenuCallback() {
        @Override
        public void onMenuToggle(boolean hasBottonMsg, EvdaBex evdaBex) {

        }

        @Override
        public void onMenuClick(final EvdaBex evdaBex) {
            l_progressbar.setVisibility(View.VISIBLE);
            // Requests deletion of the item. A successful result refreshes from page 1, and a
            // failed one just hides the spinner.
            MyRequestRepository.requestOperation(null, false, evdaBex, "delete", null, new OperationCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        data_page = 1;
                        getData(data_page, true);
                    } else {
                        l_progressbar.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    /**
     * The page argument chooses what to fetch, but the empty-result check reads the field
     * data_page, not this parameter.
     */
    private void getData(int data_page, final boolean isRefresh) {
        if (isRefresh) {
            // Without this reset, an earlier empty page would keep load-more switched off after
            // the refresh.
            l_recycler.setNoMore(false);
        }
        MyRequestRepository.loadData("finished", data_page, new RequestDataListener() {
            @Override
            public void onDataLoaded(List<EvdaBex> datas) {
                l_progressbar.setVisibility(View.GONE);
                if (datas != null && datas.size() > 0) {
                    if (l_recycler.getVisibility() == View.GONE) {
                        l_recycler.setVisibility(View.VISIBLE);
                    }
                    if (fragmentNullLayout.getVisibility() == View.VISIBLE){
                        fragmentNullLayout.setVisibility(View.GONE);
                    }
                    // This cast needs the loaded list to be an ArrayList; the adapter receives the
                    // refresh flag with the items.
                    adapter.addDataList((ArrayList<EvdaBex>) datas, isRefresh);
                    adapter.notifyDataSetChanged();
                    l_recycler.refreshComplete(datas.size());
                } else {
                    // A null or empty page stops load-more. Example: with data_page at 1 the empty
                    // layout replaces the list, but with data_page at 4 the rows already shown
                    // stay visible.
                    l_recycler.setNoMore(true);
                    if (MyrequestFinishFragment.this.data_page==1){
                        fragmentNullLayout.setVisibility(View.VISIBLE);
                        l_recycler.setVisibility(View.GONE);
                    }

                }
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


    private void initReceiver() {
        update_data = new HappyLocalBroadcastReceiver(new HappyLocalBroadcastReceiver.BroadcastListener() {
            @Override
            public void OnBroadcastReceived(Intent intent) {
                l_progressbar.setVisibility(View.VISIBLE);
                data_page = 1;
                getData(data_page, true);
            }
        });
        // Only the local "UPDATED_YES" action triggers this receiver, which shows the spinner and
        // refreshes from page 1.
        LocalBroadcastManager.getInstance(myrequestActivity).registerReceiver(update_data, new IntentFilter("UPDATED_YES"));
    }
}
