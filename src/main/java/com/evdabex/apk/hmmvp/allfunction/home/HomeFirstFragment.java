/*
 * Shows the home feed as a three-column grid in an LRecyclerView that wraps HomeFirstAdapter, with
 * an ad header above the rows and an error panel for failed loads. Loading starts in initView.
 * loadTopData adds two fixed rows, then loadSection fetches four recommendation sections one after
 * another. The TopDataCallback then delivers the rows, says which ad header to build (topGG or
 * googleGG) and reports whether anything loaded. That result sets loadH5List, which gates paging
 * of the hot game list through getData and loadGameList as the user scrolls. A failed first load
 * retries once by itself; after that it retries through the error panel's buttons or on window
 * focus, up to four times. A local broadcast rebuilds the ad header.
 */
package com.evdabex.apk.hmmvp.allfunction.home;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.util3.FileUtils;
import app.util3.ImageLoader2;
import app.util3.NetworkUtil;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.home.HomeFirstAdapter;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.allfunction.appcontent.APPMainActivity;
import com.evdabex.apk.hmmvp.h5game.view.MainH5Activity;
import com.evdabex.apk.hmmvp.main.HomeActivity;
import com.evdabex.apk.hmmvp.pvp.PvpActivity;
import com.evdabex.apk.hmmvp.pvp.LoginCallback;
import com.evdabex.apk.receivers.HappyLocalBroadcastReceiver;

import ads.AdBannerListener;
import app.adconfig.AdConfigManager;
import listcallback.DataCallback;
import topcallback.TopDataCallback;
import app.download.stats.DownloadReporter;
import app.stats.FirebaseEventLogger;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import app.brisanor.BrisaNorReporter;
import app.home.feed.RecommendLoader;
import app.list.CategoryLoader;
import app.list.EvdaBexCallback;
import app.stats.ForceUpdateReporter;
import app.stats.LogUploader;
import com.evdabex.apk.bean.Category;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class HomeFirstFragment  extends Fragment implements View.OnClickListener, LoginCallback {
    private HomeActivity homeActivity;
    /**
     * Last page requested from the hot game list. It starts at 0 and is incremented before each
     * request, so the first load-more asks for page 1 and the second for page 2.
     */
    private int data_page = 0;
    /**
     * True only after onResult reports that at least one top section loaded. Until then load-more
     * just stops the footer spinner and requests nothing.
     */
    private boolean loadH5List = false;
    /**
     * Set on the first failed top load while the network is up, so that failure retries exactly
     * once. Nothing clears it, so later online failures go straight to the error panel.
     */
    private boolean AutoRequested = false;//是否自动请求过

    private LinearLayout ErroLayout;//error
    private TextView fragment_home_erro_text;
    private Button ErroRefresh;
    /**
     * Starts GONE and becomes visible only through onNetworkError, when nothing loaded while
     * offline. A failed manual network check sets it INVISIBLE.
     */
    private Button ErroCheckNetWork;//check_network
    private ProgressBar Progressbar;
    private LRecyclerView lRecycler;

    //第一个fragment的view
    private View firstView;

    private HomeFirstAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    /**
     * Registered once from initView and unregistered in onDestroy, so it lives as long as the
     * fragment, not its view.
     */
    private HappyLocalBroadcastReceiver ztReceiver;

    /**
     * Counts the retries made by onWindowFocusChanged. It is capped at 4 and never reset.
     */
    private int onFocusNum = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HomeActivity; any other activity makes this cast throw
        // ClassCastException. The field is used as the Context for views, the adapter and receiver
        // registration.
        homeActivity = (HomeActivity) context;
    }
    /**
     * Retries the top load when the window regains focus, the network is available and the error
     * panel is showing, at most four times per fragment. It shows ErroRefresh again because the
     * offline branch of onResult hides it. It also asks the activity to recheck for updates.
     */
    public void onWindowFocusChanged(boolean hasFocus){
        if (onFocusNum < 4 && hasFocus && DeviceUtils.isNetworkAvailable(HappyApplication.getInstance())){
            if (ErroLayout != null && ErroLayout.getVisibility() == View.VISIBLE){
                onFocusNum ++;
                ErroLayout.setVisibility(View.GONE);
                ErroRefresh.setVisibility(View.VISIBLE);
                Progressbar.setVisibility(View.VISIBLE);
                getTopData(true,false,false);
                if(homeActivity!=null){
                    homeActivity.refreshCheckUpdate();
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so the list, its rows and the receiver survive when the
        // fragment's view is destroyed and recreated. initView, with its load and receiver
        // registration, therefore runs once per fragment instance.
        if (firstView == null){
            firstView = inflater.inflate(R.layout.lists_home_first,container,false);
            initView();
        }
        return firstView;
    }

    private void initView() {

        lRecycler = (LRecyclerView) firstView.findViewById(R.id.happy_mod_gv);
        ErroLayout = (LinearLayout) firstView.findViewById(R.id.ErroLayout);
        ErroRefresh = (Button) firstView.findViewById(R.id.ErroRefresh);
        Progressbar = (ProgressBar) firstView.findViewById(R.id.Progressbar);
        ErroRefresh.setOnClickListener(this);
        ErroCheckNetWork = firstView.findViewById(R.id.check_network);
        ErroCheckNetWork.setOnClickListener(this);
        ErroCheckNetWork.setVisibility(View.GONE);
        fragment_home_erro_text = firstView.findViewById(R.id.fragment_home_erro_text);

        // A grid of 3 spans. The lookup below lets full-width rows and one-column items share the
        // same grid.
        LinearLayoutManager linearLayoutManager=new GridLayoutManager(homeActivity,3);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lRecycler.setLayoutManager(linearLayoutManager);
        adapter=new HomeFirstAdapter(homeActivity, homeActivity);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        mLRecyclerViewAdapter.setSpanSizeLookup(new LRecyclerViewAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // items of type 1000 take one column, all others span the whole row
                if (((EvdaBex) adapter.getAdapterData().get(i)).getType() == 1000) {
                    return 1;
                }
                return 3;
            }
        });

        // Pull-to-refresh is off. New rows come only from the initial load, load-more and the
        // error panel's buttons.
        lRecycler.setRefreshProgressStyle(22);
        lRecycler.setLoadingMoreProgressStyle(7);
        lRecycler.setHasFixedSize(true);
        lRecycler.setPullRefreshEnabled(false);


        lRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Paging starts only after the top load succeeded. Otherwise refreshComplete(0)
                // ends the footer spinner without a request.
                if (loadH5List) {
                    data_page += 1;
                    getData(data_page);
                } else {
                    lRecycler.refreshComplete(0);
                }
            }
        });

        lRecycler.setAdapter(mLRecyclerViewAdapter);
        // Starts the top load. Its results come back through the TopDataCallback built in
        // getTopData.
        getTopData(false,false,false);
        initReceiver();
        // Handler() binds to the calling thread's Looper, the main thread here, and runs upLoadLog
        // after 1000*15 = 15 000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                upLoadLog();
            }
        },1000*15);


    }
    /**
     * Uploads cached logs from five reporters only when the configured upload log level is exactly
     * 10. Any other value skips all of them.
     */
    private void upLoadLog(){
        if(AppSettings.getUploadLogLevel()==10){
            LogUploader.uploadHomeFeatureLogs();
            LogUploader.uploadMoreFunctionLogs();
            BrisaNorReporter.uploadCachedLogs();
            DownloadReporter.uploadPendingLogs();
            ForceUpdateReporter.uploadPendingLogs();
        }
    }

    /**
     * Builds a header from the first entry of the application's top ad list and puts it in place
     * of any existing header. Nothing happens when the list is null or its first entry is null.
     * The banner's click depends on the ad type: "3" opens PvpActivity, "2" opens the mini-game
     * list or a browser link, and any other type opens, installs or shows the advertised app.
     */
    private void topGG(){
        if (HappyApplication.getInstance().topAdList != null){
            final AdInfo adInfo = HappyApplication.getInstance().topAdList.get(0);
            if (adInfo != null){
                View headView = View.inflate(homeActivity, R.layout.lists_home_top_ad, null);
                ImageView imageView = headView.findViewById(R.id.icon_top);
                ImageLoader2.loadImage(getContext(),adInfo.getImgUrl(), imageView);

                try {
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    // Width -1 is MATCH_PARENT. The height keeps a 16:9 ratio for the screen width
                    // less 8dp. Integer division runs before the multiply: a width of 1080 with
                    // 8dp = 24px gives (1056/16)*9 = 66*9 = 594 px, and widths not divisible by 16
                    // lose the remainder first.
                    layoutParams.width = -1;
                    layoutParams.height = (HappyApplication.screenWidth-DensityUtil.dip2px(8))/16*9;
                    imageView.setLayoutParams(layoutParams);
                }catch (Exception e){

                }
                // Removing first keeps at most one header, because the header is rebuilt after
                // every top load and, through topGG, on each broadcast.
                mLRecyclerViewAdapter.removeHeaderView();
                mLRecyclerViewAdapter.addHeaderView(headView);
                mLRecyclerViewAdapter.notifyDataSetChanged();

                if ("3".equals(adInfo.getAdType())){
                    imageView.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The click is reported before the launch. The login state goes to
                            // PvpActivity as an int, 1 when logged in and 0 otherwise, beside the
                            // ad parcel under "bundle".
                            DownloadReporter.reportStage(false,adInfo.getImgUrl(),
                                    DownloadReporter.LOG_TYPE_STAGE_SEVEN,-1,"",adInfo.getGameUrl(),
                                    "click_enter",0,adInfo.getBundleId(),"" ,
                                    "feature_pvp_top","",-1,-1,-1);
                            boolean isLogin = HappyApplication.isLoggedIn();
                            int isLoginInt = isLogin?1:0;
                            Intent intent = new Intent(HappyApplication.getInstance(), PvpActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("pvp_game_info",adInfo);
                            intent.putExtra("bundle", bundle);
                            intent.putExtra("isLogin",isLoginInt);
                            startActivity(intent);
                            if (homeActivity != null) {
                                homeActivity.overridePendingTransition(R.anim.anim_slide_right_in,R.anim.anim_activity_out_two);
                            }
                        }
                    });
                }else {
                    if ("2".equals(adInfo.getAdType())) {
                        // A show event is reported when the banner is built, and only for external
                        // links with link type "2". The "h5_list" entry reports no show event.
                        if (!"h5_list".equals(adInfo.getlinkUrl()) && "2".equals(adInfo.getlinkUrlType())) {
                            DownloadReporter.reportStage(false, adInfo.getThumbUrl(), DownloadReporter.LOG_TYPE_STAGE_FOUR, DownloadReporter.STAGE_ZERO, "", adInfo.getUrl(),
                                    DownloadReporter.SHOW_ACTION, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(),
                                    "feature_top", "show", -1, -1, -1);
                        }
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // "h5_list" opens the mini-game screen and logs its source as
                                // home. Other links open in the browser only with link type "2";
                                // any other link type makes the click do nothing.
                                if ("h5_list".equals(adInfo.getlinkUrl())){
                                    FirebaseEventLogger.logEventWithValue("enter_minigame", "source", "home");
                                    startActivity(new Intent(HappyApplication.getInstance(), MainH5Activity.class));
                                }else {
                                    if ("2".equals(adInfo.getlinkUrlType())){
                                        DeviceUtils.openUrlInBrowser(homeActivity,adInfo.getlinkUrl());
                                        DownloadReporter.reportStage(false, adInfo.getThumbUrl(), DownloadReporter.LOG_TYPE_STAGE_FOUR, DownloadReporter.STAGE_ZERO, "", adInfo.getUrl(),
                                                DownloadReporter.CLICK_VIEW_ACTION, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(),
                                                "feature_top", "click", -1, -1, -1);
                                    }
                                }
                            }
                        });
                    } else {
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Without the permission, the same handling runs inside onGranted
                                // after the request; with it, the handling runs at once. The two
                                // copies must be kept in step when either changes.
                                if (!NetworkUtil.hasPermission(HappyApplication.getInstance())) {
                                    NetworkUtil.requestPermission(getActivity(), new NetworkUtil.LoginCallback() {
                                        @Override
                                        public void onGranted() {
                                            if (adInfo != null) {
                                                // The reported action follows the app's state,
                                                // checked in this order: installed, then downloaded,
                                                // then neither.
                                                if (adInfo.isInstall()) {
                                                    DownloadReporter.reportStage(false, adInfo.getImgUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", adInfo.getUrl(),
                                                            DownloadReporter.OPEN_GAME_ACTION, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(),
                                                            "feature_top", "click", adInfo.getAll_size(), -1, -1);
                                                } else if (adInfo.isDwonloaded()) {
                                                    DownloadReporter.reportStage(false, adInfo.getImgUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", adInfo.getUrl(),
                                                            DownloadReporter.CLICK_INSTALL_ACTION, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(),
                                                            "feature_top", "click", adInfo.getAll_size(), -1, -1);
                                                } else {
                                                    DownloadReporter.reportStage(false, adInfo.getImgUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", adInfo.getUrl(),
                                                            DownloadReporter.CLICK_VIEW_STAGE, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(),
                                                            "feature_top", "click", adInfo.getAll_size(), -1, -1);
                                                }
                                                // isInstall alone is not enough: the package must
                                                // also be present on the device, or the code falls
                                                // through to the file check. An APK is installed
                                                // only when a path is set and the file exists.
                                                // Otherwise a minimal app entry with hasModList -1
                                                // opens APPMainActivity with "iamzt" set true.
                                                if (adInfo.isInstall() && DeviceUtils.isPackageInstalled(getContext(), adInfo.getUrlScheme())) {
                                                    DeviceUtils.launchAppByPackage(adInfo.getUrlScheme());
                                                } else {
                                                    if (adInfo.isDwonloaded() && adInfo.getFile_path() != null && FileUtils.exists(adInfo.getFile_path())) {
                                                        DeviceUtils.installApkFile(HappyApplication.getInstance(), adInfo.getFile_path());
                                                    } else {
                                                        EvdaBex evdaBex1 = new EvdaBex();
                                                        evdaBex1.setAppname(adInfo.getHeadline());
                                                        evdaBex1.setPackagename(adInfo.getUrlScheme());
                                                        evdaBex1.setIcon(adInfo.getThumbUrl());
                                                        evdaBex1.setHasModList(-1);

                                                        Intent intent3 = new Intent(getContext(), APPMainActivity.class);
                                                        Bundle bundle23 = new Bundle();
                                                        bundle23.putParcelable("hotapp", evdaBex1);
                                                        intent3.putExtra("bundle", bundle23);
                                                        intent3.putExtra("iamzt", true);
                                                        startActivity(intent3);
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }else {
                                    if (adInfo != null) {
                                        // The same order as in onGranted: report by state first,
                                        // then launch, install or open the app page.
                                        if (adInfo.isInstall()) {
                                            DownloadReporter.reportStage(false, adInfo.getImgUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", adInfo.getUrl(),
                                                    DownloadReporter.OPEN_GAME_ACTION, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(),
                                                    "feature_top", "click", adInfo.getAll_size(), -1, -1);
                                        } else if (adInfo.isDwonloaded()) {
                                            DownloadReporter.reportStage(false, adInfo.getImgUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", adInfo.getUrl(),
                                                    DownloadReporter.CLICK_INSTALL_ACTION, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(),
                                                    "feature_top", "click", adInfo.getAll_size(), -1, -1);
                                        } else {
                                            DownloadReporter.reportStage(false, adInfo.getImgUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", adInfo.getUrl(),
                                                    DownloadReporter.CLICK_VIEW_STAGE, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(),
                                                    "feature_top", "click", adInfo.getAll_size(), -1, -1);
                                        }
                                        if (adInfo.isInstall() && DeviceUtils.isPackageInstalled(getContext(), adInfo.getUrlScheme())) {
                                            DeviceUtils.launchAppByPackage(adInfo.getUrlScheme());
                                        } else {
                                            if (adInfo.isDwonloaded() && adInfo.getFile_path() != null && FileUtils.exists(adInfo.getFile_path())) {
                                                DeviceUtils.installApkFile(HappyApplication.getInstance(), adInfo.getFile_path());
                                            } else {
                                                EvdaBex evdaBex1 = new EvdaBex();
                                                evdaBex1.setAppname(adInfo.getHeadline());
                                                evdaBex1.setPackagename(adInfo.getUrlScheme());
                                                evdaBex1.setIcon(adInfo.getThumbUrl());
                                                evdaBex1.setHasModList(-1);

                                                Intent intent23 = new Intent(getActivity(), APPMainActivity.class);
                                                Bundle bundle23 = new Bundle();
                                                bundle23.putParcelable("hotapp", evdaBex1);
                                                intent23.putExtra("bundle", bundle23);
                                                intent23.putExtra("iamzt", true);
                                                startActivity(intent23);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }


    /**
     * Puts an ad card in place of the header, and AdConfigManager fills the card's frame with the
     * home top native ad. The listener does nothing, so the card stays in the header whether the
     * ad loads or fails.
     */
    private void googleGG(){
        View inflate = View.inflate(homeActivity, R.layout.lists_home_ad_card, null);
        FrameLayout gdtFrameLayout = inflate.findViewById(R.id.card_ad_admob);

        AdConfigManager.showHomeTopNative(true, homeActivity, gdtFrameLayout, new AdBannerListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdFailed() {

            }
        });
        mLRecyclerViewAdapter.removeHeaderView();
        mLRecyclerViewAdapter.addHeaderView(inflate);
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化receiver
     */
    private void initReceiver() {
        ztReceiver = new HappyLocalBroadcastReceiver(new HappyLocalBroadcastReceiver.BroadcastListener() {
            @Override
            public void OnBroadcastReceived(Intent intent) {
                // On the broadcast, the top ad header is rebuilt from the current top ad list and
                // every row is rebound. If that list is null, topGG leaves the existing header as
                // it is.
                if (adapter!=null) {
                    topGG();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        //初始化intentFilter的action
        IntentFilter intentFilter = new IntentFilter();
        // Only this action is handled. Because registration goes through LocalBroadcastManager,
        // only broadcasts sent through it inside this app process arrive.
        intentFilter.addAction("zhitou_downloadok_installok");
        //注册receiver，广播监听动作
        LocalBroadcastManager.getInstance(homeActivity).registerReceiver(ztReceiver, intentFilter);
    }



    /**
     * The refresh button hides the panel, reloads and rechecks for updates. The check-network
     * button shows a toast, then reloads if the network is available. Otherwise it shows the
     * no-network text again with both buttons INVISIBLE, which unlike GONE keeps their space in
     * the layout.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
            if (viewId == R.id.ErroRefresh) {
                FirebaseEventLogger.logEventNoParams("nonetwork_clickrefresh");
                Progressbar.setVisibility(View.VISIBLE);
                ErroLayout.setVisibility(View.GONE);
                getTopData(false,false,true);
                if(homeActivity!=null){
                    homeActivity.refreshCheckUpdate();
                }
            } else if (viewId == R.id.check_network) {
                FirebaseEventLogger.logEventNoParams("nonetwork_clickchenkbt");
                Progressbar.setVisibility(View.VISIBLE);
                ErroLayout.setVisibility(View.GONE);
                Toast.makeText(HappyApplication.getInstance(), homeActivity.getString(R.string.lists_checking_network), Toast.LENGTH_SHORT).show();
                boolean isActiveNetwork = DeviceUtils.isNetworkAvailable(HappyApplication.getInstance());
                    {
                        if (isActiveNetwork) {
                            getTopData(false,false,true);
                        } else {
                            Progressbar.setVisibility(View.GONE);
                            ErroLayout.setVisibility(View.VISIBLE);
                            ErroCheckNetWork.setVisibility(View.INVISIBLE);
                            ErroRefresh.setVisibility(View.INVISIBLE);
                            fragment_home_erro_text.setText(homeActivity.getString(R.string.lists_no_network));
                        }
                    }

        }
    }

    @Override
    public void onLogInSuccess() {
        if (adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // Only detaches the cached view from its old parent. A View that still has a parent cannot
        // be added to another one, so the next onCreateView could not return it otherwise. All
        // fields and rows are kept.
        super.onDestroyView();
        if (firstView != null) {
            ViewGroup parent = (ViewGroup) firstView.getParent();
            if (parent != null) {
                parent.removeView(firstView);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is removed here rather than in onDestroyView because it is registered once
        // per fragment instance, like the cached view.
        super.onDestroy();
        //注销掉receiver
        if (ztReceiver != null) {
            LocalBroadcastManager.getInstance(homeActivity).unregisterReceiver(ztReceiver);
        }
    }

    /**
     * Appends one page of hot games and tells the list how many arrived. An empty page, or null
     * from a failed request, calls setNoMore(true) instead, marking the list as having no more
     * data.
     */
    private void getData(int page){
        loadGameList(page, new DataCallback() {
            @Override
            public void onDataLoaded(@Nullable List<EvdaBex> data) {
                Progressbar.setVisibility(View.GONE);
                if (data!=null&&data.size()>0) {
                    adapter.addDataList((ArrayList) data,false);
                    adapter.notifyDataSetChanged();
                    lRecycler.refreshComplete(data.size());
                }else {
                    lRecycler.setNoMore(true);
                }
            }
        });
    }

    /**
     * Runs loadTopData and turns its callbacks into UI changes. Rows and the ad header are applied
     * through a main-looper Handler. onNetworkError and onResult touch views directly on whatever
     * thread delivers them.
     */
    private void getTopData(boolean isShowTop, boolean isFirst, boolean isClickRefresh) {
        loadTopData(new TopDataCallback() {
            @Override
            public void onSuccess(@Nullable final List<EvdaBex> appdata) {
                new Handler(Looper.getMainLooper()) .post (new Runnable() {
                    @Override
                    public void run() {
                        Progressbar.setVisibility(View.GONE);
                        if (appdata != null && appdata.size() > 0) {
                            adapter.addDataList((ArrayList) appdata,false);
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                            lRecycler.refreshComplete(appdata.size());
                        }
                    }
                });
            }

            @Override
            public void onNetworkError(boolean status) {
                ErroCheckNetWork.setVisibility(View.VISIBLE);
            }

            @Override
            public void onGoogleAd(boolean status) {
                new Handler(Looper.getMainLooper()) .post (new Runnable() {
                    @Override
                    public void run() {
                        Progressbar.setVisibility(View.GONE);
                        // status is true when the application's top ad list is null; the native ad
                        // card is shown then, and the top banner otherwise.
                        if (status) {
                            googleGG();
                        } else {
                            topGG();
                        }
                    }
                });

            }

            @Override
            public void onFinish(boolean ad_over) {
            }

            // Decides what follows a finished top load. If nothing loaded and the device is
            // offline, the no-network panel shows without the refresh button. If nothing loaded
            // while online, the load retries once through AutoRequested. Otherwise the result
            // enables or disables paging, and a failure with no rows at all shows the load-failed
            // text. For example, online: the first failure retries, and a second failure with an
            // empty adapter shows the load-failed panel.
            @Override
            public void onResult(Boolean result) {
                if (!result && !DeviceUtils.isNetworkAvailable(HappyApplication.getInstance()) ) {
                    Progressbar.setVisibility(View.GONE);
                    ErroLayout.setVisibility(View.VISIBLE);
                    fragment_home_erro_text.setText(homeActivity.getString(R.string.lists_no_network));
                    ErroRefresh.setVisibility(View.GONE);
                } else if (!result && !AutoRequested) {
                    AutoRequested = true;
                    getTopData(false,true,false);
                } else {
                    loadH5List = result;
                    if (!loadH5List) {
                        ArrayList adapterData = adapter.getAdapterData();
                        if (adapterData == null || adapterData.size() <= 0) {
                            Progressbar.setVisibility(View.GONE);
                            ErroLayout.setVisibility(View.VISIBLE);
                            fragment_home_erro_text.setText(homeActivity.getString(R.string.lists_load_failed));
                        }
                    }
                }
            }

            @Override
            public void onEmpty(boolean status) {
            }

        });
    }




    /**
     * The sections of the top data, in order: RecommendLoader's editor's pick, popular, latest
     * update and paid-for-free lists, each shown under a title row whose test_des the adapter uses
     * to open the full list.
     */
    private static final String[] SECTIONS = {"editpick", "popularin24", "lastedupdated", "paidforfree"};
    /**
     * Parallel to SECTIONS: loadSection reads both arrays with the same index, so they must keep
     * the same length and order.
     */
    private static final int[] SECTION_TITLES = {R.string.lists_section_editor_pick, R.string.lists_section_popular,
            R.string.lists_section_latest, R.string.happy_paid};

    /**
     * The header menu and the carousel, then each section that loads. The result is false when no
     * section loaded; the top ad banner is shown when there is a top ad list, else the ad card.
     */
    private void loadTopData(final TopDataCallback callback) {
        // The two fixed rows (types 10010 and 10030) come first, so rows.size() starts at 2.
        // loadSection counts the load as successful only when rows grow above that.
        ArrayList<EvdaBex> rows = new ArrayList<>();
        rows.add(feedRow(10010, null, null));
        rows.add(feedRow(10030, null, null));
        loadSection(rows, 0, callback);
    }

    /**
     * Loads the section at index, then calls itself from the loader's callback with index + 1. The
     * four requests therefore run one after another, and rows keep section order. A failed section
     * is skipped without a title row. A successful one adds its title row (type 10020) and its
     * items, even when the item list is empty.
     */
    private void loadSection(final ArrayList<EvdaBex> rows, final int index, final TopDataCallback callback) {
        if (index == SECTIONS.length) {
            // Any successful section adds at least its title row, so > 2 means at least one
            // section loaded. For example, only popular succeeding with 5 items gives 2 + 1 + 5 =
            // 8 rows.
            boolean loaded = rows.size() > 2;
            if (loaded) {
                callback.onSuccess(rows);
            } else if (!DeviceUtils.isNetworkAvailable(HappyApplication.getInstance())) {
                // Fires only when nothing loaded and the device is offline. An online failure
                // reports nothing here and is handled by onResult.
                callback.onNetworkError(true);
            }
            // Called on every completion, loaded or not, so an ad header is built even when no
            // section loaded. It comes after onSuccess and before onResult.
            callback.onGoogleAd(HappyApplication.getInstance().topAdList == null);
            callback.onResult(loaded);
            return;
        }
        EvdaBexCallback section = new EvdaBexCallback() {
            @Override
            public void onSuccess(ArrayList<EvdaBex> list) {
                rows.add(feedRow(10020, HappyApplication.getInstance().getString(SECTION_TITLES[index]), SECTIONS[index]));
                rows.addAll(list);
                loadSection(rows, index + 1, callback);
            }

            @Override
            public void onError(String reason) {
                loadSection(rows, index + 1, callback);
            }
        };
        // Index 3, and any higher index if SECTIONS grows, goes to the paid-for-free loader.
        if (index == 0) {
            RecommendLoader.loadEditorPick(section);
        } else if (index == 1) {
            RecommendLoader.loadPopular(section);
        } else if (index == 2) {
            RecommendLoader.loadLatestUpdate(section);
        } else {
            RecommendLoader.loadPaidForFree(section);
        }
    }

    /**
     * One page of hot games (CategoryLoader), as app rows; null when the page fails.
     */
    private void loadGameList(int page, final DataCallback callback) {
        Category hot = new Category();
        // Only the url id is set on this category before it is passed with "game" and the page
        // number.
        hot.setUrl_id("autotwo");
        CategoryLoader.loadProducts("game", hot, new EvdaBexCallback() {
            @Override
            public void onSuccess(ArrayList<EvdaBex> list) {
                for (EvdaBex app : list) {
                    // Every item is given type 10042, which is not 1000, so the span lookup gives
                    // it all three columns.
                    app.setType(10042);
                }
                callback.onDataLoaded(list);
            }

            @Override
            public void onError(String reason) {
                callback.onDataLoaded(null);
            }
        }, page);
    }

    /**
     * Builds a non-app row. type is the row type that the span lookup also reads, title is its
     * heading and section goes into test_des. The two fixed rows pass null for both.
     */
    private static EvdaBex feedRow(int type, String title, String section) {
        EvdaBex row = new EvdaBex();
        row.setType(type);
        row.setTypetitle(title);
        row.setTest_des(section);
        return row;
    }

}
