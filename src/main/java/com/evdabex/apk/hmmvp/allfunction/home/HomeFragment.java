/*
 * Shows one tab of the home screen as a three-column grid fed by two requests sent together: a
 * recommended top list and a paged hot list. The tab kind comes from the fragment arguments. The
 * root view is inflated once and reused; onDestroyView detaches it and unregisters the local
 * broadcast receiver, and onCreateView registers the receiver again when it returns the cached
 * view. GAME and NEW tabs load when the view is created, while the APP tab loads the first time it
 * becomes visible. The first visible call also adds one top header, either a promoted item or a
 * banner ad. State held on the application object (top mods, pinned ad list, download and install
 * data) decides the pinned rows and header, and a broadcast redraws the adapter when that state
 * changes.
 */
package com.evdabex.apk.hmmvp.allfunction.home;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import c6.ActivityUtils;
import c6.AppConfig;
import app.util3.AppSettings;
import app.util3.FontUtils;
import app.util3.ImageLoader2;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.home.HomeAdapter;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.allfunction.appcontent.APPMainActivity;
import com.evdabex.apk.receivers.HappyLocalBroadcastReceiver;

import d6.AdListener;
import f6.AdLoader;
import n4.AdStatsTracker;

import java.util.ArrayList;
import java.util.List;

import l4.DataLoader;
import l4.FeatureDataCallback;

import org.xutils.common.util.DensityUtil;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public class HomeFragment extends Fragment{
    /**
     * Current hot-list page, starting at 1. The load-more listener raises it before each request;
     * retries and reloads never reset it.
     */
    private int          page           = 1;
    /**
     * isRecommended and isHot work as a pair: each error callback shows the error layout only if
     * the other request has also finished and the adapter holds no items.
     */
    private boolean      isRecommended  = false;//推荐接口是否刷新完毕
    private boolean      isHot          = false;//hot接口是否刷新完毕
    private boolean      isLoadDataApp  = false;//切换到app主页时，才加载数据

    /**
     * Cached root view. Once it is set, onCreateView returns it instead of inflating again, so the
     * list and its headers survive view recreation.
     */
    private View homeview;
    /**
     * Restored in onCreate from the HOME_TYPE argument. It stays null when the fragment has no
     * arguments.
     */
    private HomeType type;
    LRecyclerView mFragmentHomeRecycler;
    ProgressBar mFragmentHomeProgressbar;
    LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LinearLayout   mFragmentHomeErroLayout;//错误布局
    private ImageView gg_banner;
    private HomeActivity homeActivity;
    HomeAdapter homeAdapter;
    private HappyLocalBroadcastReceiver ztReceiver;
    private boolean hasShowTop = false;//是否已经显示头部数据
    /**
     * Passed as the flag of every load-more request. It starts false and stays true for good once
     * the retry button has been pressed.
     */
    private boolean MoreReLoad = false;
    private static final String HOME_TYPE="HOME_TYPE";
    public HomeFragment() {

    }

    /**
     * Stores the enum name as a string argument so onCreate can rebuild it with valueOf. Without
     * arguments, type stays null.
     */
    public static HomeFragment newInstance(HomeType homeType){
        HomeFragment fragment=new HomeFragment();
        Bundle args=new Bundle();
        args.putString(HOME_TYPE,homeType.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // The host must be a HomeActivity; any other host makes this cast throw
        // ClassCastException.
        homeActivity= (HomeActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null) {
            type=HomeType.valueOf(getArguments().getString(HOME_TYPE));
        }
    }

    /**
     * Besides load timing, the kind picks the tab's application-level top mod and its pinned ad
     * slot: GAME uses index 0 and APP uses index 1 of the pinned ad list, and NEW uses no slot.
     */
    public enum HomeType{
        GAME,
        APP,
        NEW
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and starts loading. Later calls reuse homeview and only
        // register the receiver again, because onDestroyView unregistered it.
        if(homeview==null){
            homeview = inflater.inflate( R.layout.home_fragment_layout, container, false);
            initView(homeview);
            // GAME and NEW load at creation; APP loads in setUserVisibleHint when first shown.
            if(HomeType.GAME.equals(type) || HomeType.NEW.equals(type)) {
                loadData(false);
            }
        } else {
            initReceiver();
        }
        return homeview;
    }


    /**
     * Waits 200 ms on a background thread, then adds one header for this tab on the main thread.
     * It uses the matching application-level top mod via isShowZhiTou when that mod exists and its
     * hasModList is not 999; otherwise it uses the banner from showGoogleGg.
     */
    private void ShowTops(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        switch (type){
                            case GAME:
                                if (HappyApplication.getInstance().homeTopGameMod != null && HappyApplication.getInstance().homeTopGameMod.getHasModList() != 999) {
                                    isShowZhiTou(HappyApplication.getInstance().homeTopGameMod,"home_top_game");
                                }else{
                                    showGoogleGg();
                                }
                                break;
                            case APP:
                                if (HappyApplication.getInstance().homeTopAppMod != null && HappyApplication.getInstance().homeTopAppMod.getHasModList() != 999) {
                                    isShowZhiTou(HappyApplication.getInstance().homeTopAppMod,"home_top_app");
                                }else{
                                    showGoogleGg();
                                }
                                break;
                            case NEW:
                                if (HappyApplication.getInstance().homeTopNewMod != null && HappyApplication.getInstance().homeTopNewMod.getHasModList() != 999) {
                                    isShowZhiTou(HappyApplication.getInstance().homeTopNewMod,"home_top_new");
                                }else{
                                    showGoogleGg();
                                }
                                break;
                        }
                    }
                });
            }
        }).start();

    }
    //首页游戏头部广告曝光统计
    private void TgUGLGameShow(){

        // Reports a show event for the first pinned ad at most once per application instance,
        // because the flag lives on the application object and is set before reporting. It applies
        // only to the GAME tab and only when the ad's link URL type is "2".
        if (type.equals(HomeType.GAME)&&!HappyApplication.getInstance().homeGameAdShown) {
            HappyApplication.getInstance().homeGameAdShown = true;
            ArrayList<AdInfo> list = HappyApplication.getInstance().ztAdList;

            if (list != null) {
                AdInfo adInfo=null;
                if (HomeType.GAME.equals(type) && list.size() > 0) {
                    adInfo = list.get(0);
                    // An empty placeholder ad counts as no ad, so nothing is reported.
                    if(adInfo!=null && adInfo.isRmptyAd()){
                        adInfo=null;
                    }
                }
                //合法的配置数据
                if(adInfo!=null && "2".equals(adInfo.getlinkUrlType())) {
                    AdStatsTracker.report(false, adInfo.getThumbUrl(), AdStatsTracker.SOURCE_AD, AdStatsTracker.POSITION_HOME, "", adInfo.getUrl()
                            , AdStatsTracker.EVENT_AD, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), "home_game","show"
                            ,-1,-1,-1);
                }
            }
        }
    }
//添加置顶广告
    private void addZt(List<EvdaBex> lists){
        // Appends marker rows to the top list before it reaches the adapter. A type 10022 row is
        // added when this tab's pinned ad has an image URL that is not null, empty or the text
        // "null", and the ad is then handed to the adapter. A type 10025 row is added when
        // HomeActivity's h5 list is non-empty.
        boolean flag=false;
        ArrayList<AdInfo> list = HappyApplication.getInstance().ztAdList;
        if (list != null) {
            AdInfo adInfo=null;
            // GAME takes slot 0 and APP takes slot 1. NEW gets no pinned ad here but can still get
            // the h5 row below.
            if (HomeType.GAME.equals(type) && list.size() > 0) {
                adInfo = list.get(0);
                if(adInfo!=null && adInfo.isRmptyAd()){
                    adInfo=null;
                }
            } else if (HomeType.APP.equals(type)&& list.size() > 1) {
                adInfo = list.get(1);
                if(adInfo!=null && adInfo.isRmptyAd()){
                    adInfo=null;
                }
            }
            if(adInfo!=null && adInfo.getImgUrl()!=null && !"".equals(adInfo.getImgUrl()) && !"null".equals(adInfo.getImgUrl())) {
                flag=true;
            }
            if (flag) {
                final EvdaBex temp= new EvdaBex();
                temp.setType(10022);
                lists.add(temp);
                homeAdapter.adInfo = adInfo;
                // Only ads of type "2" are reported here, and only on the APP tab when the link is
                // not "h5_list" and the link URL type is "2". The GAME show report is left to
                // TgUGLGameShow.
                if ("2".equals(adInfo.getAdType())) {//广告类型为广告才上报
                    if (!"h5_list".equals(adInfo.getlinkUrl())&&"2".equals(adInfo.getlinkUrlType())&&!type.equals(HomeType.GAME)) {
                        if (type.equals(HomeType.APP)) {
                            AdStatsTracker.report(false, adInfo.getThumbUrl(), AdStatsTracker.SOURCE_AD, AdStatsTracker.POSITION_HOME, "", adInfo.getUrl()
                                    , AdStatsTracker.EVENT_AD, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), "home_app","show"
                                    ,-1,-1,-1);
                        }
                    }
                } else if ("0".equals(adInfo.getAdType())&&!type.equals(HomeType.GAME)) {//广告类型为谷歌类型
                    type.equals(HomeType.APP);
                }
            }
        }
        // This static list is read once, when the top list arrives, so later changes to it add no
        // row.
        ArrayList<AdInfo> listh5= HomeActivity.h5HomeList;
        if(listh5!=null&&listh5.size()>0){
            EvdaBex temp=new EvdaBex();
            temp.setType(10025);
            lists.add(temp);
        }
    }
    //对谷歌广告的配置显示添加到头部布局
    private void googleGG(View view) {
        // Loads a banner into the google_banner_container frame of the given header view. The
        // listener ignores every ad event, and any exception here is caught and dropped, so the
        // caller still adds the header.
        try {
            FrameLayout bannerContainer= view.findViewById(R.id.google_banner_container);
            AdLoader.loadBanner(homeActivity, bannerContainer, new AdListener() {
                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailed() {

                }
            });
        } catch (Exception exception) {
        }
    }


    /**
     * Builds a promoted-item header: it sizes the banner frame, loads the item's screenshot and
     * wires a click that reports and then either installs or opens details. TAG is passed to the
     * stats report as the placement label.
     */
    private void initHeard(View view, final EvdaBex mod,final String TAG) {
        FrameLayout gg_banners = (FrameLayout) view.findViewById(R.id.gg_banner_container);
        gg_banner =  view.findViewById(R.id.gg_banner);

        //修改布局大小
        if(HappyApplication.screenWidth/2-DensityUtil.dip2px(4)>0) {
            ViewGroup.LayoutParams layoutParams = gg_banners.getLayoutParams();
            // Copying through MarginLayoutParams keeps the existing width and margins, so only the
            // height changes.
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(marginLayoutParams);
            layoutParams1.height = HappyApplication.screenWidth / 2 - DensityUtil.dip2px(4);
            gg_banners.setLayoutParams(layoutParams1);
        }
        ImageLoader2.loadImage(homeActivity,mod.getScreenhot(),gg_banner);
        /**
         * 配置数据点击事件
         * */
        gg_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvdaBex evdaBex;
                //获取点击的资源文件 动态优先
                if(HappyApplication.getInstance().homeTopGameMod!=null &&mod.getPackagename().equals(HappyApplication.getInstance().homeTopGameMod.getPackagename())){
                    evdaBex=HappyApplication.getInstance().homeTopGameMod;
                } else if(HappyApplication.getInstance().homeTopAppMod!=null &&mod.getPackagename().equals(HappyApplication.getInstance().homeTopAppMod.getPackagename())){
                    evdaBex=HappyApplication.getInstance().homeTopAppMod;
                }else{
                    evdaBex=mod;
                }
                try {
                    // Downloaded items report an install event and launch the installer from the
                    // download path. Other items report a detail event and open APPMainActivity
                    // with the item under "hotapp" and the "iamzt" flag. Any exception in this
                    // block is caught and dropped.
                    if(evdaBex.isIsdownloaded()) {
                        AdStatsTracker.report(false, mod.getScreenhot(), AdStatsTracker.SOURCE_TOP, AdStatsTracker.POSITION_HOME, "", evdaBex.getDownload_url()
                                , AdStatsTracker.EVENT_INSTALL, 0, evdaBex.getPackagename(), evdaBex.getPackagename(), TAG, "click",evdaBex.getFullSize(),-1,-1);
                    }else{
                        AdStatsTracker.report(false, mod.getScreenhot(), AdStatsTracker.SOURCE_TOP, AdStatsTracker.POSITION_HOME, "", evdaBex.getDownload_url()
                                , AdStatsTracker.EVENT_DETAIL, 0, evdaBex.getPackagename(), evdaBex.getPackagename(), TAG, "click",evdaBex.getFullSize(),-1,-1);
                    }
                    if(evdaBex.isIsdownloaded()){
                        ActivityUtils.installApk(HappyApplication.getInstance(),evdaBex.getDownload_path());
                    }else {
                        // evdaBex may be the shared application-level top mod, so this value is
                        // visible wherever that object is read.
                        evdaBex.setHasModList(-1);
                        Intent intent = new Intent(HappyApplication.getInstance(), APPMainActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("hotapp", evdaBex);
                        intent.putExtra("bundle", bundle);
                        intent.putExtra("iamzt", true);
                        startActivity(intent);
                    }
                } catch (Exception e) {}
            }
        });

    }


    /**
     * Binds the views, applies the Roboto typeface to the error text and button, and builds a
     * vertical three-column grid. Its adapter is wrapped by LRecyclerViewAdapter, which carries
     * the headers and the load-more callback.
     */
    private void initView(View view) {
        Typeface typeface = FontUtils.loadRobotoTypeface();
        mFragmentHomeProgressbar = view.findViewById(R.id.progressbar_home_fragment);
        mFragmentHomeRecycler = view.findViewById(R.id.recycler_home_vertical);
        mFragmentHomeErroLayout = view.findViewById(R.id.re_erro_home_fragment);
        TextView textView = view.findViewById(R.id.evdabex_error_text_view_horizontal2);
        Button btnNetworkSetting = view.findViewById(R.id.evdabex_error_button_horizontal2);
        textView.setTypeface(typeface);
        btnNetworkSetting.setTypeface(typeface);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(homeActivity,3);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mFragmentHomeRecycler.setLayoutManager(gridLayoutManager);
        homeAdapter = new HomeAdapter(homeActivity, homeActivity,type);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(homeAdapter);
        // 1000/1001 类型占一格，其余占满一行
        mLRecyclerViewAdapter.setSpanSizeLookup(new LRecyclerViewAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // For example, items of types 1000, 1001 and 1000 in a row share one grid line,
                // while any other type takes a whole line.
                ArrayList<EvdaBex> m = homeAdapter.getAdapterData();
                if(m.get(position).getType()==1000||m.get(position).getType()==1001)
                    return 1;
                return 3;
            }
        });

        mFragmentHomeRecycler.setRefreshProgressStyle(22);
        mFragmentHomeRecycler.setLoadingMoreProgressStyle(7);
        mFragmentHomeRecycler.setHasFixedSize(true);
        mFragmentHomeRecycler.setItemAnimator(new DefaultItemAnimator());
        // 加载更多
        mFragmentHomeRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is raised before the request and never lowered on failure, so the retry
                // listener in LoadMoreCallback asks for this same page again.
                page++;
                loadMoreData(MoreReLoad);
            }
        });
        mFragmentHomeRecycler.setAdapter(mLRecyclerViewAdapter);
        mFragmentHomeRecycler.setPullRefreshEnabled(false);


        btnNetworkSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing both completion flags lets the error layout logic start over. The
                // reload passes flag true, keeps the current page, and makes MoreReLoad true for
                // all later load-more requests.
                isRecommended = false;
                isHot = false;
                mFragmentHomeErroLayout.setVisibility(View.GONE);
                mFragmentHomeProgressbar.setVisibility(View.VISIBLE);
                MoreReLoad=true;
                loadData(true);
                if(homeActivity!=null){
                    homeActivity.refreshCheckUpdate();
                }
            }
        });
        //注册广播，监听zt广告是否应该变化
        initReceiver();
    }


    /**
     * On the "zhitou_downloadok_installok" local broadcast, re-reads this tab's pinned ad slot
     * into the adapter and redraws. It also redraws when the application's ztDownloadData or
     * ztInstallData is set.
     */
    private void initReceiver() {
        ztReceiver=new HappyLocalBroadcastReceiver(new HappyLocalBroadcastReceiver.BroadcastListener() {
            @Override
            public void OnBroadcastReceived(Intent intent) {
                ArrayList<AdInfo> list = HappyApplication.getInstance().ztAdList;
                if (list != null) {
                    AdInfo adInfo = null;
                    if (HomeType.GAME.equals(type) && list.size() > 0) {
                        adInfo = list.get(0);
                        if(adInfo.isRmptyAd())
                            adInfo=null;
                    } else if (HomeType.APP.equals(type)&&list.size() > 1){
                        adInfo = list.get(1);
                        if(adInfo.isRmptyAd())
                            adInfo=null;
                    }
                    // A missing or placeholder ad leaves the adapter's previous ad in place rather
                    // than clearing it.
                    if(homeAdapter!=null&&adInfo!=null){
                        homeAdapter.adInfo=adInfo;
                        homeAdapter.notifyDataSetChanged();
                    }
                }
                if(HappyApplication.getInstance().ztDownloadData!=null||HappyApplication.getInstance().ztInstallData!=null) {
                    if (homeAdapter != null) {
                        homeAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Registered each time the view is created and unregistered in onDestroyView.
        IntentFilter filter = new IntentFilter();
        filter.addAction("zhitou_downloadok_installok");
        //下载完成广告下载成功广播
        LocalBroadcastManager.getInstance(homeActivity).registerReceiver(ztReceiver, filter);
    }

    /**
     * Sends both requests; each callback marks its own request as done. The top result passes
     * through addZt into the adapter's top list along with the comment ids, and the hot result is
     * appended to the list. flag goes to DataLoader unchanged: false for first loads and true for
     * retries.
     */
    private void loadData(boolean flag) {
        //该接口优先数据请求， 其后才请求首页列表数据
        DataLoader.loadRecommended(
                flag,
                AppSettings.getSwitchLanguage(HappyApplication.getInstance()),
                getContext(),
                type,
                new FeatureDataCallback() {
                    @Override
                    public void onFeatureLoaded(List<EvdaBex> mods_top, List<EvdaBex> ids_comment) {
                        isRecommended = true;
                        // A null top list still marks the request as done but leaves the progress
                        // bar showing.
                        if (mods_top != null) {
                            addZt(mods_top);
                            homeAdapter.addDataListTop((ArrayList<EvdaBex>) mods_top, false);
                            homeAdapter.getMyCommentList(ids_comment);
                            mFragmentHomeProgressbar.setVisibility(View.GONE);
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                            mFragmentHomeRecycler.refreshComplete(mods_top.size());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        isRecommended = true;
                        // The error layout appears only once both requests have finished and the
                        // adapter is empty. For example, if the top list fails after the hot list
                        // added items, nothing changes.
                        if (isHot) {
                            ArrayList<EvdaBex> arrayList = homeAdapter.getAdapterData();
                            if (arrayList == null || arrayList.size() <= 0) {
                                mFragmentHomeProgressbar.setVisibility(View.GONE);
                                mFragmentHomeErroLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

        DataLoader.loadHotList(
                flag,
                AppSettings.getSwitchLanguage(HappyApplication.getInstance()),
                getContext(),
                type,
                page,
                new l4.HotListCallback() {
                    @Override
                    public void onHotListLoaded(List<EvdaBex> lists) {
                        isHot = true;
                        // An empty or null hot list only marks the request as done. The progress
                        // bar stays, unless a later top-list error finds the adapter empty and
                        // shows the error layout.
                        if (lists != null && lists.size() > 0) {
                            homeAdapter.addDataList((ArrayList<EvdaBex>) lists, false);
                            mFragmentHomeProgressbar.setVisibility(View.GONE);
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                            mFragmentHomeRecycler.refreshComplete(lists.size());
                            ArrayList<EvdaBex> arrayList = homeAdapter.getAdapterData();
                            if (arrayList != null && arrayList.size() > 0) {
                                // Only the last adapter item's hasnextpage is read; a value of 0
                                // marks the list as having no more pages.
                                if (arrayList.get(arrayList.size() - 1).getHasnextpage() == 0) {
                                    mFragmentHomeRecycler.setNoMore(true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        isHot = true;
                        if (isRecommended) {
                            ArrayList<EvdaBex> arrayList = homeAdapter.getAdapterData();
                            if (arrayList == null || arrayList.size() <= 0){
                                mFragmentHomeProgressbar.setVisibility(View.GONE);
                                mFragmentHomeErroLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Requests the current hot-list page with the given flag. Results and errors go to a
     * LoadMoreCallback that keeps the flag, so a retry repeats the same request. The method is
     * package-private so that callback can call it.
     */
    final void loadMoreData(Boolean flag) {
        DataLoader.loadHotList(
                flag,
                AppSettings.getSwitchLanguage(HappyApplication.getInstance()),
                getContext(),
                type,
                page,
                new LoadMoreCallback(this,flag)
                );
    }

    /**
     * Shows the banner ad when isShowYseNo is true; otherwise it adds a promoted-item header built
     * from the home_googlegg layout. The adapter is redrawn in both cases.
     */
    private void isShowZhiTou(EvdaBex evdaBex,String TAG){
               if (evdaBex.isShowYseNo()) {
                    showGoogleGg();
                } else {
                    View googleGG = View.inflate(homeActivity, R.layout.home_googlegg, null);
                    initHeard(googleGG, evdaBex,TAG);
                    mLRecyclerViewAdapter.addHeaderView(googleGG);
                }
                mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    private void showGoogleGg() {
        // When this switch is off, no header is added, so the tab has no top header.
        if (AppConfig.isGoogleAdEnabled()) {
            View googleAdView = View.inflate(homeActivity, R.layout.home_google_ad, null);
            googleGG(googleAdView);
            mLRecyclerViewAdapter.addHeaderView(googleAdView);
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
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
    public void onDestroyView() {
        super.onDestroyView();
        if(homeview!=null) {
            if (ztReceiver != null) {
                LocalBroadcastManager.getInstance(homeActivity).unregisterReceiver(ztReceiver);
            }

            // homeview is kept for reuse, so it must leave its old parent here. A view that still
            // has a parent cannot be added again when onCreateView returns it.
            ViewGroup parent = (ViewGroup) homeview.getParent();
            if (parent != null)
                parent.removeView(homeview);
        }
    }



    /**
     * The pager's visibility hint drives three things: the first visible call adds the top header,
     * the APP tab's first visible call starts its initial load, and every visible call on the GAME
     * tab tries the once-per-application show report.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(!hasShowTop&&isVisibleToUser){
            ShowTops();
            // Set on the fragment instance, so the header is requested only once even when the
            // view is recreated.
            hasShowTop=true;
        }
        if(isVisibleToUser&&!isLoadDataApp&&HomeType.APP.equals(type)){//首次进入加载app列表数据
            isLoadDataApp=true;
            loadData(false);
        }

        if(isVisibleToUser&&!HomeType.APP.equals(type)&&HomeType.GAME.equals(type)){
            TgUGLGameShow();
        }
    }

}
