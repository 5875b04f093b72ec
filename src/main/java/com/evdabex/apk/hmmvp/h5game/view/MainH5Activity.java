/*
 * Shows a 12-column grid of game entries loaded through HomeAdLoader, with a native ad placed in a
 * header view above them. On creation the home batch is requested first. Its onFinished callback
 * decides, through loadMoreData, whether scrolling to the end fetches further category pages
 * numbered by data_page. A local broadcast receiver registered in onCreate and released in
 * onDestroy only redraws the rows it already has. When the home load ends with nothing to show, an
 * error layout appears, and its refresh button repeats the home request.
 */
package com.evdabex.apk.hmmvp.h5game.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.h5games.MainH5Adapter;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;
import com.evdabex.apk.receivers.HappyLocalBroadcastReceiver;

import ads.AdBannerListener;

import app.adconfig.AdConfigManager;
import app.ads.HomeAdLoader;
import app.callback.AdListCallback;
import app.home.HomeAdCallback;

import java.util.ArrayList;
import java.util.List;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public class MainH5Activity extends EvdaBexBaseActivity implements View.OnClickListener{
    private LRecyclerView lRecycler;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private MainH5Adapter adapter;
    /**
     * Page passed to the next loadCategoryList call. It is read before it is incremented, so the
     * first load-more asks for page 1, the next for page 2, and so on.
     */
    private int data_page = 1;                                        //获取数据页码
    /**
     * Copied from HomeAdCallback.onFinished. While it is false, a load-more event sends no request
     * and only closes the footer's loading state.
     */
    private boolean loadMoreData = false;

    private ImageView iv_black;
    private TextView tv_title;

    private LinearLayout ErroLayout;
    private Button ErroRefresh;
    private ProgressBar Progressbar;

    private HappyLocalBroadcastReceiver ztReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_h5);
        initView();
        initReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered in onCreate, so it must be removed here or the manager keeps
        // delivering to a destroyed activity.
        if(ztReceiver!=null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(ztReceiver);
        }
    }

    /**
     * 下载安装完成后刷新列表的接收器
     */
    private void initReceiver(){
        ztReceiver = new HappyLocalBroadcastReceiver(new HappyLocalBroadcastReceiver.BroadcastListener() {
            @Override
            public void OnBroadcastReceived(Intent intent) {
                // A matching broadcast reloads nothing. It only rebinds the rows already in the
                // adapter so each one can redraw its state.
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("zhitou_downloadok_installok");
        LocalBroadcastManager.getInstance(this).registerReceiver(ztReceiver, filter);
    }

    private void initView(){
        String title = this.getResources().getString(R.string.string_home_title_h5);
        //中文环境下标题改为"小游戏"
        if("H5 遊戲".equals(title)) title = "小遊戲";
        else if("H5 游戏".equals(title)) title = "小游戏";
        tv_title = (TextView)findViewById(R.id.title_text_view);
        tv_title.setText(title);

        iv_black = (ImageView)findViewById(R.id.iv_black);
        iv_black.setOnClickListener(this);
        lRecycler = (LRecyclerView)findViewById(R.id.recycler_h5main);
        ErroLayout = (LinearLayout) findViewById(R.id.fragment_null_layout);
        ErroRefresh = (Button) findViewById(R.id.fragment_null_refresh);
        Progressbar = (ProgressBar) findViewById(R.id.fragment_progrsdbar);
        ErroRefresh.setOnClickListener(this);

        // Twelve columns divide evenly by the span sizes used below (12, 6, 4 and 3), so rows of
        // mixed types line up.
        GridLayoutManager manager = new GridLayoutManager(this, 12);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        lRecycler.setLayoutManager(manager);
        adapter = new MainH5Adapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);

        //按条目类型决定所占列数(共12列)
        mLRecyclerViewAdapter.setSpanSizeLookup(new LRecyclerViewAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // The span is looked up from the item type at position i. For example, type 1052
                // takes 4 of 12 columns (three per row), 1054 takes 6 (two per row) and 1055 takes
                // 3 (four per row).
                ArrayList<AdInfo> troLists = adapter.getAdapterData();
                if(troLists.get(i).getAdapterType()== 1051 || troLists.get(i).getAdapterType()== 1053
                        || troLists.get(i).getAdapterType()== 1056 ||troLists.get(i).getAdapterType()== 1050)  return 12;
                else if(troLists.get(i).getAdapterType() == 1052) return 4;
                else if(troLists.get(i).getAdapterType() == 1054) return 6;
                else if(troLists.get(i).getAdapterType() == 1055) return 3;
                else return -1;
            }
        });
        lRecycler.setRefreshProgressStyle(22);
        lRecycler.setLoadingMoreProgressStyle(7);
        lRecycler.setHasFixedSize(true);
        lRecycler.setPullRefreshEnabled(false);
        lRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(loadMoreData){
                    getData(data_page);
                    data_page++;
                }else{
                    // refreshComplete(0) ends the footer's loading state without adding rows, so
                    // the list does not stay in a spinning state when no more pages are allowed.
                    lRecycler.refreshComplete(0);
                }
            }
        });
        lRecycler.setAdapter(mLRecyclerViewAdapter);
        // The first batch comes from the home request. Paging only starts once its onFinished sets
        // loadMoreData.
        getTopData();

        googleGG();
    }

    /**
     * 加入谷歌广告
     */
    private void googleGG(){
        // The header is inflated without a parent. The ad is drawn into its FrameLayout, and the
        // listener ignores every ad event.
        View google_ad = View.inflate(this,R.layout.main_h5_googleag,null);
        FrameLayout frameLayout = (FrameLayout) google_ad.findViewById(R.id.main_h5_google_fl);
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
        // The header is added after setAdapter, so the wrapper is notified to show it at once.
        mLRecyclerViewAdapter.addHeaderView(google_ad);
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * 访问数据解析
     *
     * @param index 页码
     */
    private void getData(int index) {
        // Both null and empty results end paging through setNoMore. refreshComplete with the item
        // count ends the loading-more state.
        // Page n is the category list of slot n (its banner is home_bottom_two, _three, _four).
        HomeAdLoader.loadCategoryList(index, new AdListCallback() {
            @Override
            public void onAdListLoaded(List<AdInfo> h5MainListInfos) {
                // The progress bar is hidden whether or not the page brought items.
                Progressbar.setVisibility(View.GONE);
                if(h5MainListInfos!=null && h5MainListInfos.size()>0){
                    adapter.addDataList((ArrayList<AdInfo>)h5MainListInfos,false);
                    adapter.notifyDataSetChanged();
                    lRecycler.refreshComplete(h5MainListInfos.size());
                }else{
                    lRecycler.setNoMore(true);
                }
            }
        });
    }

    /**
     * 首页数据解析
     */
    private void getTopData() {
        HomeAdLoader.loadHome(this, new HomeAdCallback() {
            @Override
            public void onListLoaded(List<AdInfo> dataList) {
                // No played-games list is kept, so the played row (1050) is never filled.
                List<AdInfo> topList = null;
                // Every view change is posted to the main looper, so it runs on the UI thread
                // whichever thread delivers onListLoaded.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Progressbar.setVisibility(View.GONE);
                        if(topList!=null && topList.size()>0){
                            adapter.addTopRecyclePlayedDatas(topList);
                        }

                        if(dataList!=null && dataList.size()>0){
                            adapter.addDataList((ArrayList<AdInfo>)dataList,false);
                            // The wrapper adapter is notified, not the inner one, so the header
                            // and footer positions are recomputed together with the new rows.
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                            lRecycler.refreshComplete(dataList.size());
                        }
                    }
                });
            }

            @Override
            public void onFinished(Boolean isThereMoreData) {
                // The error layout appears only when no more data is expected and the adapter
                // holds no rows. If more data is expected, the screen is left as it is.
                loadMoreData = isThereMoreData;
                if(!isThereMoreData){
                    ArrayList<AdInfo> dataList = adapter.getAdapterData();
                    if( dataList==null || dataList.size()<=0 ) {
                        Progressbar.setVisibility(View.GONE);
                        ErroLayout.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_black) {
                finishHaveAnimation();
        } else if (id == R.id.fragment_null_refresh) {
                // Retrying hides the error layout and shows the spinner before asking again. The
                // adapter is not cleared, but the error layout is only shown while it is empty.
                Progressbar.setVisibility(View.VISIBLE);
                ErroLayout.setVisibility(View.GONE);
                getTopData();
        }
    }
}
