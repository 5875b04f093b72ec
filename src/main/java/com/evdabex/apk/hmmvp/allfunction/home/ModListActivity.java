/*
 * Shows a paged, vertically scrolling list of products, either games or apps depending on the
 * "gameorapp" intent extra, with a native ad view added as a list header. onCreate reads the extra
 * and builds the screen only when the extra is present. initView then wires the list, requests
 * page 1, adds the ad header and registers a local broadcast receiver. Each scroll to the bottom
 * raises data_page and requests the next page, appending results until a page reports no next page
 * or a load fails. The receiver is unregistered in onDestroy, and both the back key and the back
 * image finish the screen with an animation.
 */
package com.evdabex.apk.hmmvp.allfunction.home;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.FontUtils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.category.CategoryListdapter;
import com.evdabex.apk.bean.Category;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.customview.ProgressWheel;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;
import com.evdabex.apk.receivers.HappyLocalBroadcastReceiver;

import ads.AdBannerListener;
import app.adconfig.AdConfigManager;

import java.util.ArrayList;
import java.util.List;

import app.list.CategoryLoader;
import app.list.EvdaBexCallback;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public class ModListActivity extends EvdaBexBaseActivity implements View.OnClickListener {
    private ImageView avBlack;
    private TextView allversionTitle;
    private LRecyclerView avRecycler;
    private CategoryListdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private ProgressWheel allversionProgressbar;

    private int data_page;
    private Typeface typeRegular;

    /**
     * Static list shared by every instance; here it is only read, as a gate in the broadcast
     * listener, so rows are redrawn only once some other code has assigned it.
     */
    public static ArrayList<AdInfo> RecommentdAD;

    private HappyLocalBroadcastReceiver ztReceiver;
    /**
     * Raw value of the "gameorapp" extra, passed on to the adapter and the loader to pick the
     * product kind.
     */
    private String recommendedWhat;
    /**
     * True only when the extra is exactly "game"; any other non-null value counts as app.
     */
    private boolean game;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modlist);
        recommendedWhat = getIntent().getStringExtra("gameorapp");
        // With no extra the activity stays on the bare layout with no list and no receiver, which
        // is why onDestroy checks ztReceiver for null.
        if (recommendedWhat == null) {
            return;
        }
        initView();
    }

    /**
     * Inflates a top ad layout, hands its container to the ad manager, and adds the whole view as
     * a header right away rather than in a callback, so the header stays even when the ad fails.
     * Must run after initView has created mLRecyclerViewAdapter.
     */
    private void googleGG() {
        View adView = View.inflate(this, R.layout.ad_banner_top, null);
        FrameLayout frameLayout = (FrameLayout) adView.findViewById(R.id.ad_container);
        AdConfigManager.showHomeTopNative(false, this, frameLayout, new AdBannerListener() {
            @Override
            public void onAdFailed() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {

            }
        });
        mLRecyclerViewAdapter.addHeaderView(adView);
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws the list rows when the "zhitou_downloadok_installok" local broadcast arrives, so
     * rows can reflect a finished download or install. Registering through LocalBroadcastManager
     * means only in-process broadcasts reach it.
     */
    private void initReceiver() {
        ztReceiver = new HappyLocalBroadcastReceiver(new HappyLocalBroadcastReceiver.BroadcastListener() {
            @Override
            public void OnBroadcastReceived(Intent intent) {
                //下载完成或者已安装完成
                if (RecommentdAD != null && adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        IntentFilter filter = new IntentFilter();//创建IntentFilter对象
        filter.addAction("zhitou_downloadok_installok");
        LocalBroadcastManager.getInstance(this).registerReceiver(ztReceiver, filter);//注册Broadcast
    }

    private void initView() {
        // Pages are 1-based; load-more increments this before each request.
        data_page = 1;

        typeRegular = FontUtils.loadRobotoTypeface();
        avBlack = findViewById(R.id.activity_allversion_black);
        avBlack.setOnClickListener(this);
        allversionTitle = findViewById(R.id.allversion_listtitle);
        allversionTitle.setTypeface(typeRegular);
        allversionTitle.setSelected(true);
        // Comparing on the constant also handles any value other than "game", e.g. "app", by
        // falling through to the app title.
        if ("game".equals(recommendedWhat)) {
            allversionTitle.setText(getString(R.string.hot_new_game));
            game = true;
        } else {
            allversionTitle.setText(getString(R.string.hot_new_app));
            game = false;
        }

        avRecycler = findViewById(R.id.allversion_recycleview);
        allversionProgressbar = findViewById(R.id.allversion_progressbar_loading);

        //线性布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        //设置布局管理器
        avRecycler.setLayoutManager(linearLayoutManager);

        //设置下拉刷新Progress的样式
        avRecycler.setRefreshProgressStyle(22);
        //设置上拉加载更多Progress的样式
        avRecycler.setLoadingMoreProgressStyle(7);
        avRecycler.setHasFixedSize(true);
        // Pull-to-refresh is off, so the list only grows through load-more and data_page is never
        // reset.
        avRecycler.setPullRefreshEnabled(false);


        //设置adapter
        adapter = new CategoryListdapter(this, this, recommendedWhat);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        avRecycler.setAdapter(mLRecyclerViewAdapter);

        // Example: the first getData asks for page 1; the first load-more makes data_page 2 and
        // asks for page 2, and so on.
        avRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ++data_page;
                getData(data_page);
            }
        });

        // Order matters: both adapters must exist before getData and googleGG use them, and the
        // receiver is registered last.
        getData(data_page);
        googleGG();

        initReceiver();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.activity_allversion_black) {
                finishHaveAnimation();
        }
    }

    /**
     * Requests one page through CategoryLoader, using a Category whose url id is fixed to
     * "autotwo" and the kind in recommendedWhat. The parameter shadows the field, so the page
     * requested is the one passed in.
     */
    private void getData(int data_page) {
        Category hot = new Category();
        hot.setUrl_id("autotwo");
        CategoryLoader.loadProducts(recommendedWhat, hot, new EvdaBexCallback() {
            @Override
            public void onSuccess(ArrayList<EvdaBex> evdaBexListResponse) {
                if (evdaBexListResponse != null) {
                    // Appends rather than replaces, so each page lands below the earlier ones.
                    adapter.addDataList((ArrayList<EvdaBex>) evdaBexListResponse, false);
                    adapter.notifyDataSetChanged();
                    // Passes the item count so the list can end its loading-more footer.
                    avRecycler.refreshComplete(evdaBexListResponse.size());

                    // The hasnextpage flag of the last item in the page decides whether more pages
                    // exist; 0 stops further load-more calls.
                    if (evdaBexListResponse.get(evdaBexListResponse.size() - 1).getHasnextpage() == 0) {
                        avRecycler.setNoMore(true);
                    }
                }
                // Hidden on both success and error, so the spinner only covers the first response.
                allversionProgressbar.setVisibility(View.GONE);
            }

            @Override
            public void onError(String result) {
                // Any error ends paging for this screen; nothing here retries.
                avRecycler.setNoMore(true);
                allversionProgressbar.setVisibility(View.GONE);
            }
        }, data_page);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key by returning true replaces the default finish with
        // finishHaveAnimation; every other key goes to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishHaveAnimation();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // ztReceiver is null when onCreate returned early. Setting it to null after unregistering
        // stops a second unregister.
        if (ztReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(ztReceiver);
            ztReceiver = null;
        }
        super.onDestroy();
    }
}
