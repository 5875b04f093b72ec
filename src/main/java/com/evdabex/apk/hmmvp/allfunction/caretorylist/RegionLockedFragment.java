/*
 * Shows a paged, vertically scrolling list for one sort order, chosen through newInstance and read
 * back in onCreate before the view is built. onCreateView builds the view once, and initView sets
 * up the list, turns the sort type into an order string and requests page 1. Each load-more scroll
 * increments data_page and requests the next page, whose items are appended to the adapter. A
 * header ad is requested the first time the fragment becomes visible, from setUserVisibleHint or,
 * if that came earlier, from initView.
 */
package com.evdabex.apk.hmmvp.allfunction.caretorylist;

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
import com.evdabex.apk.adapter.ExclusizeListAdapter;
import com.evdabex.apk.bean.EvdaBex;

import g4.ListDataCallback;

import java.util.ArrayList;

import l6.AdListener;

import n6.AdLoader;

import q4.ListDataRequest;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public class RegionLockedFragment extends Fragment {
    public enum SortType{POPULAR,NEW}
    /**
     * newInstance stores the SortType name under this key and onCreate reads it back, so both must
     * use this same constant.
     */
    private static final String RegionLocked_KEY = "CATEGORY_KEY";
    private SortType type;
    private View partentview;
    private LRecyclerView l_RecyclerView;
    private ExclusizeListAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private CaretoryListActivity caretoryListActivity;
    private ProgressBar progressbar;
    private TextView tv_zhanwei;
    private boolean hasShowTop = false;
    /**
     * Last requested page: set to 1 in initView and incremented before each load-more request.
     */
    private int data_page;
    /**
     * Filled in initView: "popular" for POPULAR and "new" for NEW.
     */
    private String order_type = "";


    /**
     * 获取指定页的列表数据
     */
    private void getData(int data_page) {
        // Only the data_page argument is sent; the page value handed back to onSuccess is not
        // used.
        ListDataRequest.load(order_type, data_page, new ListDataCallback() {
            @Override
            public void onSuccess(ArrayList<EvdaBex> mods, int page) {
                if (mods != null) {
                    adapter.addDataList(mods, false);
                    adapter.notifyDataSetChanged();
                    // refreshComplete gets the number of items received so the list can finish its
                    // loading-more state.
                    l_RecyclerView.refreshComplete(mods.size());//传输过来数据的大小
                    //最后一页
                    if (!mods.isEmpty() && mods.get(mods.size() - 1).getHasnextpage() == 0) {
                        l_RecyclerView.setNoMore(true);
                    }
                }
                // Runs after every success, including a null list.
                progressbar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String msg) {
                // Any failure stops load-more, so no later page is requested; data_page keeps its
                // incremented value.
                l_RecyclerView.setNoMore(true);
                progressbar.setVisibility(View.GONE);
            }
        }, true);
    }

    private void googleGG(){
        // The ad view becomes a list header only in onAdLoaded, which also hides the tv_zhanwei
        // placeholder; on failure the placeholder stays visible.
        View adView = View.inflate(caretoryListActivity, R.layout.search_ad, null);
        FrameLayout fl_ad = (FrameLayout)adView.findViewById(R.id.fl_ad);
        AdLoader.showAd(caretoryListActivity, fl_ad, new AdListener() {
            @Override
            public void onAdLoaded() {
                tv_zhanwei.setVisibility(View.GONE);
                mLRecyclerViewAdapter.addHeaderView(adView);
                mLRecyclerViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdFailedToLoad() {

            }
        });
    }

    private void initView(View view) {
        l_RecyclerView = (LRecyclerView) view.findViewById(R.id.search_list);
        progressbar = (ProgressBar) view.findViewById(R.id.right_progress_bar);
        tv_zhanwei = (TextView)view.findViewById(R.id.tv_zhanwei);
        tv_zhanwei.setVisibility(View.VISIBLE);
        /**初始化recycleview开始**/

        /**此处配置列表的布局样式  为线性布局***/
        LinearLayoutManager layoutManager = new LinearLayoutManager(HappyApplication.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        l_RecyclerView.setLayoutManager(layoutManager);
        //设置头部加载样式
        l_RecyclerView.setRefreshProgressStyle(22);
        //设置底部加载样式
        l_RecyclerView.setLoadingMoreProgressStyle(7);
        l_RecyclerView.setHasFixedSize(true);
        // With pull-to-refresh off, only load-more scrolling triggers further requests.
        l_RecyclerView.setPullRefreshEnabled(false);

        adapter = new ExclusizeListAdapter(caretoryListActivity, caretoryListActivity);
        // Wrapping the adapter is what lets googleGG add the ad as a header view.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        l_RecyclerView.setAdapter(mLRecyclerViewAdapter);
        switch (type) {
            case POPULAR:
                order_type = "popular";
                break;
            case NEW:
                order_type = "new";
                break;
        }
        data_page = 1;

        l_RecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Incremented before the request, so the first scroll to the bottom asks for page
                // 2.
                data_page++;

                getData(data_page);
            }
        });
        getData(data_page);

    // If the fragment became visible before its view was built, setUserVisibleHint has already set
    // hasShowTop, so the ad is requested here.
    if (hasShowTop && caretoryListActivity!=null) {
        googleGG();
    }

    }


    public static RegionLockedFragment newInstance(SortType sortType) {
        RegionLockedFragment fragment = new RegionLockedFragment();
        Bundle args = new Bundle();
        // Storing the enum by name in the arguments lets onCreate rebuild it when the system
        // recreates the fragment.
        args.putString(RegionLocked_KEY, sortType.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a CaretoryListActivity makes this cast throw ClassCastException.
        caretoryListActivity = (CaretoryListActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // valueOf throws IllegalArgumentException for a name that matches no constant;
            // newInstance only stores valid names.
            type = SortType.valueOf(getArguments().getString(RegionLocked_KEY));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept after the first call, so initView and the first page load run once per
        // fragment instance.
        if (partentview == null) {
            partentview = inflater.inflate(R.layout.fragment_caretory_list, container, false);
            initView(partentview);
        }
        return partentview;
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!hasShowTop && isVisibleToUser) {
            //首次可见时展示顶部广告
            if (caretoryListActivity!=null) {
                googleGG();
            }

            // Set on the first visible call even when the activity is null, so this method
            // requests the ad at most once.
            hasShowTop = true;

        }
    }

}
