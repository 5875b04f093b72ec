/*
 * Shows one home tab (games or apps) as a scrolling list: onCreateView inflates the view once and
 * caches it, puts a header above the rows, and asks loadTopData for page 0, while scrolling to the
 * end asks loadMoreData for each later page. Both loaders go through loadFeed, which builds
 * HmParentData rows and hands them to callbacks that fill homeAdapter through the
 * LRecyclerViewAdapter wrapper. The header is either a promoted entry held on the application
 * object or a native ad. A local broadcast receiver refreshes the adapter's ad row; it is
 * registered in initView, unregistered in onDestroyView and registered again when the cached view
 * is reused. onAttach must run before everything else, because every view and receiver call uses
 * homeActivity, and onCreate must set the tab type before onCreateView switches on it.
 */
package com.evdabex.apk.hmmvp.main.hometab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.main.HomeGameAppAdapter;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.bean.HmParentData;
import com.evdabex.apk.hmmvp.main.HomeActivity;
import com.evdabex.apk.hmmvp.pdt.OriginalActivity;
import com.evdabex.apk.receivers.HappyLocalBroadcastReceiver;

import app.download.stats.DownloadReporter;

import java.util.ArrayList;
import java.util.List;

import app.stats.FirebaseEventLogger;

import org.xutils.common.util.DensityUtil;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

import app.util3.FontUtils;
import app.util3.DeviceUtils;
import app.util3.ImageLoader2;

import ads.AdBannerListener;

import app.adconfig.AdConfigManager;

import app.bottom.BottomListListener;
import app.home.feed.RecommendLoader;
import app.list.CategoryCallback;
import app.list.CategoryLoader;
import app.list.EvdaBexCallback;
import app.list.ListLoader;
import com.evdabex.apk.bean.Category;

import callback.HomeDataCallback;

/**
 * HomeActivity - 游戏、软件 内容Fragment
 */

public class FragmentHomeGameApp extends Fragment {

    /**
     * Inflated once and kept across view destruction; later onCreateView calls return this same
     * view with its loaded rows, so nothing is fetched again.
     */
    private View homeview;
    /**
     * Built in initView with the tab type; it holds the row list and reads the ad chosen by addZt
     * or by the broadcast listener from its adInfo field.
     */
    private HomeGameAppAdapter homeAdapter;
    private ProgressBar mFragmentHomeProgressbar;
    private LRecyclerView mFragmentHomeRecycler;
    /**
     * Wraps homeAdapter so header views can sit above the rows; changes to headers are notified
     * through this wrapper, not through homeAdapter.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Created in initView; registered there for the first view, unregistered in onDestroyView, and
     * registered again when a cached view is reused.
     */
    private HappyLocalBroadcastReceiver ztReceiver;
    /**
     * Set in onAttach by casting the context, so attaching to any other activity type throws
     * ClassCastException.
     */
    private HomeActivity homeActivity;
    private LinearLayout mFragmentHomeErroLayout;
    private ImageView gg_banner;
    public enum HomeTabType{GAME,APP,NEW}
    /**
     * Stays null when the fragment has no arguments, and the switch in onCreateView would then
     * throw NullPointerException.
     */
    private HomeTabType type;
    /**
     * Next page for the load-more feed; it starts at 1 because page 0 is the top section that
     * loadTopData requests.
     */
    private int page=1;
    /**
     * Argument key; its value is the enum constant's name, which onCreate turns back into the
     * constant with valueOf.
     */
    private static final String HOME_TYPE="HOME_TYPE";
    /**
     * Becomes true when the retry button is pressed and is then passed to every later loadMoreData
     * call.
     */
    private boolean MoreReLoad=false;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        homeActivity = (HomeActivity) context;
    }

    /**
     * The type goes into the arguments bundle because a fragment the system recreates keeps its
     * arguments but is built with the no-argument constructor.
     */
    public static FragmentHomeGameApp newInstance(HomeTabType type) {
        FragmentHomeGameApp appFragment=new FragmentHomeGameApp();
        Bundle bundle=new Bundle();
        bundle.putString(HOME_TYPE,type.name());
        appFragment.setArguments(bundle);
        return appFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            // valueOf throws IllegalArgumentException if the stored name matches no constant.
            type=HomeTabType.valueOf(getArguments().getString(HOME_TYPE));
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(homeview==null){
            homeview=inflater.inflate(R.layout.fragment_home_gameapp,container,false);
            initView(homeview);
            // Only GAME and APP add a header and start the first load here; for NEW the list stays
            // empty.
            switch (type){
                case GAME:
                    ShowGoogleTops();
                    loadTopData(false);
                    FirebaseEventLogger.logEventNoParams("home_game_click");
                    break;
                case APP:
                    ShowGoogleTops();
                    loadTopData(false);
                    FirebaseEventLogger.logEventNoParams("home_app_click");
                    break;
            }
        }else if(ztReceiver!=null){
            IntentFilter intentFilter=new IntentFilter("zhitou_downloadok_installok");
            LocalBroadcastManager.getInstance(homeActivity).registerReceiver(ztReceiver,intentFilter);
        }
        return homeview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(homeview!=null){
            if(ztReceiver!=null){
                LocalBroadcastManager.getInstance(homeActivity).unregisterReceiver(ztReceiver);
            }
            // A view that still has a parent cannot be added to another container (addView throws
            // IllegalStateException), so the cached view is detached here before the next
            // onCreateView returns it.
            ViewGroup parent = (ViewGroup) homeview.getParent();
            if (parent != null) {
                parent.removeView(homeview);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(homeAdapter!=null){//关闭页面后释放adapter持有的context
            homeAdapter.clearContext();
        }

    }

    /*
    显示顶部ads
     */
    private void ShowGoogleTops(){
        // For each tab, the promoted entry held on the application object is used when it exists
        // and its mod-list value is not 999; otherwise the native ad header is requested.
        switch (type){
            case GAME:
                if(HappyApplication.getInstance().homeTopGameMod != null&& HappyApplication.getInstance().homeTopGameMod.getHasModList()!=999){
                    isShowZhiTou(HappyApplication.getInstance().homeTopGameMod,"home_top_game");
                }else {
                    showGoogleGg();
                }
                break;
            case APP:
                if(HappyApplication.getInstance().homeTopAppMod!= null&&HappyApplication.getInstance().homeTopAppMod.getHasModList()!=999){
                    isShowZhiTou(HappyApplication.getInstance().homeTopAppMod,"home_top_app");
                }else {
                    showGoogleGg();
                }
                break;
            case NEW:
                if(HappyApplication.getInstance().homeTopNewMod!= null&&HappyApplication.getInstance().homeTopNewMod.getHasModList()!=999){
                    isShowZhiTou(HappyApplication.getInstance().homeTopNewMod,"home_top_new");
                }else {
                    showGoogleGg();
                }
                break;
        }
    }

    /***
     * 判断显示 原生
     */
    private void isShowZhiTou(EvdaBex evdaBex,String from) {
        // When the entry's flag is set, the native ad is shown in place of the entry's own banner.
        if (evdaBex.isShowYseNo()) {
            showGoogleGg();
        } else {
            View homeHead = View.inflate(homeActivity, R.layout.home_head_zt, null);
            initHeard(homeHead, evdaBex,from);
            // The header is added after the recycler already has its adapter, so
            // notifyDataSetChanged is needed to show it.
            mLRecyclerViewAdapter.addHeaderView(homeHead);
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Adds up to two extra rows to freshly loaded top data. The first comes from the application's
     * banner list, using index 0 for GAME and index 1 for APP, and is added only if that entry is
     * non-null, not empty and has an image URL. The second is added when HomeActivity's H5 list
     * has entries. Example: on GAME with a two-entry list whose first entry has an image, a type
     * 10022 row is added and homeAdapter.adInfo points to that entry.
     */
    private void addZt(List<HmParentData> datas){
        ArrayList<AdInfo> adBannerList = HappyApplication.getInstance().adBannerList;
        if(adBannerList!=null){
            AdInfo adInfo=null;
            if(HomeTabType.GAME.equals(type)&&adBannerList.size()>0){
                adInfo=adBannerList.get(0);
                if(adInfo==null||adInfo.isRmptyAd()){
                    adInfo=null;
                }
            }else if(HomeTabType.APP.equals(type)&&adBannerList.size()>1){
                adInfo=adBannerList.get(1);
                if(adInfo==null||adInfo.isRmptyAd()){
                    adInfo=null;
                }
            }
            if(adInfo !=null){
                // The URL must be non-null, non-empty and not the literal text "null"; if it
                // fails, no row is added and the adapter's adInfo keeps its previous value.
                if(adInfo.getImgUrl()!=null&&!"".equals(adInfo.getImgUrl())&&!"null".equals(adInfo.getImgUrl())){
                    HmParentData hmParentData4 = new HmParentData();
                    hmParentData4.setType(10022);// 广告位
                    datas.add(hmParentData4);

                    // The row holds no ad data itself; the adapter reads the ad from this field.
                    homeAdapter.adInfo=adInfo;
                }
            }
        }
        // Any entry in HomeActivity's static H5 list adds one row of type 10025, whatever the tab.
        if(HomeActivity.h5HomeList!=null&&HomeActivity.h5HomeList.size()>0){
            HmParentData hmParentData4 = new HmParentData();
            hmParentData4.setType(10025);// 广告位
            datas.add(hmParentData4);
        }
    }
    /**
     * The type parameter is the source label passed from ShowGoogleTops, such as "home_top_game";
     * inside this method and its click listener it hides the tab-type field.
     */
    private void initHeard(View homeHead, final EvdaBex evdaBex,String type) {
        FrameLayout frameLayout= (FrameLayout) homeHead.findViewById(R.id.fl_zt);
        gg_banner = (ImageView)homeHead.findViewById(R.id.gg_banner);
        // The banner height is half the screen width minus 4 dp: a 1080 px wide screen where 4 dp
        // is 12 px gives 540 - 12 = 528 px. If the result is not positive, the layout height is
        // left alone.
        if(HappyApplication.screenWidth /2-DensityUtil.dip2px(4)>0){
            // The new FrameLayout params are copied from the current ones, so width and margins
            // stay and only the height changes.
            ViewGroup.MarginLayoutParams params=new ViewGroup.MarginLayoutParams(frameLayout.getLayoutParams());//获取原Layout参数
            FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(params);//由params导入
            layoutParams.height=HappyApplication.screenWidth /2-DensityUtil.dip2px(4);//设置需要的高度
            frameLayout.setLayoutParams(layoutParams);//重新设置
        }
        ImageLoader2.loadImage(homeActivity, evdaBex.getScreenhot(), gg_banner);
        gg_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the application holds a game or app entry with the same package name, the
                // click acts on that object instead of the one captured when the header was built.
                EvdaBex evdaBex1=null;
                if(HappyApplication.getInstance().homeTopGameMod != null&& evdaBex.getPackagename().equals(HappyApplication.getInstance().homeTopGameMod.getPackagename())){
                    evdaBex1= HappyApplication.getInstance().homeTopGameMod;
                }else if(HappyApplication.getInstance().homeTopAppMod!= null&&evdaBex.getPackagename().equals(HappyApplication.getInstance().homeTopAppMod.getPackagename())){
                    evdaBex1= HappyApplication.getInstance().homeTopAppMod;
                }else {
                    evdaBex1= evdaBex;
                }
                // Any exception in reporting, installing or launching is caught and logged, so the
                // click does nothing else.
                try {
                    // Reports an install-action click if the entry is already downloaded,
                    // otherwise a view-stage click; both reports carry the captured entry's
                    // screenshot URL and the source label.
                    if (evdaBex1.isIsdownloaded()) {
                        DownloadReporter.reportStage(false, evdaBex.getScreenhot(), DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", evdaBex1.getDownload_url(), DownloadReporter.CLICK_INSTALL_ACTION, 0, evdaBex1.getPackagename(), evdaBex1.getPackagename(), type, "click",
                                evdaBex1.getFullSize(), -1L, -1);
                    } else {
                        DownloadReporter.reportStage(false, evdaBex.getScreenhot(), DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", evdaBex1.getDownload_url(), DownloadReporter.CLICK_VIEW_STAGE, 0, evdaBex1.getPackagename(), evdaBex1.getPackagename(), type, "click",
                                evdaBex1.getFullSize(), -1L, -1);
                    }

                    // A downloaded entry is installed from its stored path, and the detail screen
                    // is not opened.
                    if (evdaBex1.isIsdownloaded()) {
                        DeviceUtils.installApkFile(HappyApplication.getInstance(),evdaBex1.getDownload_path());
                        return;
                    }
                    // The entry's value becomes -1 before it goes to the detail screen; -1 is not
                    // 999, so ShowGoogleTops still takes the promoted-entry branch for this
                    // object.
                    evdaBex1.setHasModList(-1);
                    Intent intent=new Intent(HappyApplication.getInstance(), OriginalActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putParcelable("hotapp",evdaBex1);
                    intent.putExtra("bundle",bundle);
                    intent.putExtra("iamzt",true);
                    startActivity(intent);
                }catch (Exception e){
                    Log.e("FragmentHomeGameApp", "banner click failed", e);

                }
            }
        });
    }

    private void initReceiver() {
        // On each broadcast this picks the tab's banner entry by the same rules as addZt and
        // refreshes the adapter only when one is found. It also refreshes when either ztAdFirst or
        // ztAdSecond is set on the application. Example: on APP with a one-entry banner list
        // adInfo stays null, so only the second check can refresh the list.
        ztReceiver=new HappyLocalBroadcastReceiver(new HappyLocalBroadcastReceiver.BroadcastListener() {
            @Override
            public void OnBroadcastReceived(Intent intent) {
                ArrayList<AdInfo> adBannerList = HappyApplication.getInstance().adBannerList;
                if(adBannerList!=null){
                    AdInfo adInfo=null;
                    if(HomeTabType.GAME.equals(type)&&adBannerList.size()>0){
                        adInfo=adBannerList.get(0);
                        if(adInfo==null||adInfo.isRmptyAd()){
                            adInfo=null;
                        }
                    }else if(HomeTabType.APP.equals(type)&&adBannerList.size()>1){
                        adInfo=adBannerList.get(1);
                        if(adInfo==null||adInfo.isRmptyAd()){
                            adInfo=null;
                        }
                    }
                    if(homeAdapter!=null){
                        if(adInfo!=null) {
                            homeAdapter.adInfo = adInfo;
                            homeAdapter.notifyDataSetChanged();
                        }
                    }
                }
                if((HappyApplication.getInstance().ztAdFirst!=null||HappyApplication.getInstance().ztAdSecond!=null)&&homeAdapter!=null){
                    homeAdapter.notifyDataSetChanged();
                }
            }
        });
        // Uses the same action string as the registration in onCreateView, so both paths receive
        // the same broadcasts.
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("zhitou_downloadok_installok");
        LocalBroadcastManager.getInstance(homeActivity).registerReceiver(ztReceiver,intentFilter);
    }

    /***
     * 默认
     */
    private void initView(View view) {
        Typeface typeFace= FontUtils.loadRobotoTypeface();
        mFragmentHomeProgressbar = (ProgressBar) view.findViewById(R.id.fragment_home_progressbar);
        mFragmentHomeRecycler = (LRecyclerView) view.findViewById(R.id.fragment_home_recycler);
        mFragmentHomeErroLayout = (LinearLayout) view.findViewById(R.id.fragment_home_erro_layout);
        TextView fragment_home_erro_txt=(TextView)view.findViewById(R.id.fragment_home_erro_txt);
        Button fragment_home_erro_btn=(Button) view.findViewById(R.id.fragment_home_erro_btn);
        fragment_home_erro_txt.setTypeface(typeFace);
        fragment_home_erro_btn.setTypeface(typeFace);
        // A grid with one column lays the rows out as a plain vertical list.
        LinearLayoutManager framaLayoutManager = new GridLayoutManager(homeActivity,1);
        framaLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mFragmentHomeRecycler.setLayoutManager(framaLayoutManager);

        //初始化Adapter
        homeAdapter = new HomeGameAppAdapter(homeActivity ,homeActivity,type);
        // Both adapters must exist before onCreateView calls ShowGoogleTops and loadTopData, since
        // those add headers and rows through them.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(homeAdapter);

        //刷新动画
        mFragmentHomeRecycler.setRefreshProgressStyle(22);
        mFragmentHomeRecycler.setLoadingMoreProgressStyle(7);
        mFragmentHomeRecycler.setHasFixedSize(true); // 设置固定大小
        mFragmentHomeRecycler.setItemAnimator(new DefaultItemAnimator());
        // 加载更多
        mFragmentHomeRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // loadFeed reads page when it is called, before the increment, so the first scroll
                // requests page 1 and leaves page at 2.
                loadMoreData(MoreReLoad);
                page++;
            }
        });
        mFragmentHomeRecycler.setAdapter(mLRecyclerViewAdapter);//设置适配器
        // With pull-to-refresh off, the list grows only through load-more, and the retry button is
        // the only way to reload the top section.
        mFragmentHomeRecycler.setPullRefreshEnabled(false);//不允许下拉刷新

        fragment_home_erro_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the error layout, shows the progress bar again and requests page 0
                // once more.
                mFragmentHomeErroLayout.setVisibility(View.GONE);
                mFragmentHomeProgressbar.setVisibility(View.VISIBLE);
                MoreReLoad=true;
                loadTopData(true);
            }
        });

        // Registered last, after homeAdapter exists, because the listener refreshes it.
        initReceiver();

    }

    /**
     * 加载数置顶数据
     */
    private void loadTopData(boolean refresh){
        // GAME gets the game key and every other type gets the app key; the key is used only as
        // the value passed back to onError.
        String pagekey=type.equals(HomeTabType.GAME)?getString(R.string.hompage_hot_game): getString(R.string.hompage_hot_app);
        loadFeed(0, pagekey, new HomeDataCallback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(final ArrayList<HmParentData> data) {
                if (data != null) {
                    // addZt runs before the rows reach the adapter, so refreshComplete gets a
                    // count that includes any ad rows it appended.
                    addZt(data);
                    homeAdapter.addDataListTop(data, false);//添加数据到Adapter
                    mFragmentHomeProgressbar.setVisibility(View.GONE);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    mFragmentHomeRecycler.refreshComplete(data.size());
                }
            }
            @Override
            public void onError(String currentPGKEY) {
                List<HmParentData> data =homeAdapter.getAdapterData();
                // The error layout appears only when the adapter has no rows at all; if rows are
                // already shown, a failure leaves the list unchanged.
                if(data==null||data.size()<=0){
                    mFragmentHomeProgressbar.setVisibility(View.GONE);
                    mFragmentHomeErroLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * 加载更多数据
     */
    private void loadMoreData(Boolean refresh) {
        loadFeed(page, homeActivity.getResources()
                .getString(R.string.hompage_hot), new HomeDataCallback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(final ArrayList<HmParentData> data) {
                // loadFeed turns an empty page into onError, so this branch sees only pages that
                // have at least one row.
                if (data != null && data.size() > 0) {
                    homeAdapter.addDataList(data, false);//添加数据到Adapter
                    if (mFragmentHomeProgressbar.getVisibility() == View.VISIBLE) {
                        mFragmentHomeProgressbar.setVisibility(View.GONE);
                    }

                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    mFragmentHomeRecycler.refreshComplete(data.size());// 成功刷新完成
                    //判断是否还有更多数据
                    List<HmParentData> alldata = homeAdapter.getAdapterData();
                    if(alldata!=null&&alldata.size()>0){
                        // loadFeed copies the next-page flag from the page's last entry onto the
                        // last row; 0 there ends paging.
                        if(alldata.get(alldata.size()-1).getHasnextpage()==0){
                            mFragmentHomeRecycler.setNoMore(true);
                        }
                    }

                }
            }

            @Override
            public void onError(String currentPGKEY) {
                // Any failure, including an empty page, stops further load-more requests.
                mFragmentHomeRecycler.setNoMore(true);
            }
        });
    }

    /**
     * Page 0 is the top of the tab: the recommended games or apps, then the categories. Each later
     * page is one row of the popular list.
     */
    private void loadFeed(final int page, final String pagekey, final HomeDataCallback callback) {
        // Page 0 makes two nested requests: the recommended list fills indices 0 and 1 with a
        // title row (10020) and a list row (1044), then the categories add a title row and a
        // category row (1055) at indices 2 and 3. The fixed indices depend on this order of adds.
        final boolean game = HomeTabType.GAME.equals(type);
        final ArrayList<HmParentData> data = new ArrayList<>();
        if (page > 0) {
            // Each later page asks for list 10045 at that page number and wraps the whole page in
            // one row of type 1044.
            ListLoader.loadList(10045, page, new EvdaBexCallback() {
                @Override
                public void onSuccess(ArrayList<EvdaBex> list) {
                    if (list.isEmpty()) {
                        callback.onError(pagekey);
                        return;
                    }
                    HmParentData row = feedRow(1044, null, null);
                    row.setEvdaBexList(list);
                    // Example: if the page's last entry reports 0 for its next page, the row
                    // carries 0 and loadMoreData then calls setNoMore.
                    row.setHasnextpage(list.get(list.size() - 1).getHasnextpage());
                    data.add(row);
                    callback.onSuccess(data);
                }

                @Override
                public void onError(String reason) {
                    callback.onError(pagekey);
                }
            });
            return;
        }
        RecommendLoader.loadBottomRecommend(game ? "game" : "app", new BottomListListener() {
            @Override
            public void onSuccess(ArrayList<EvdaBex> list, String title) {
                data.add(feedRow(10020, title, game ? "game" : "app"));
                data.add(feedRow(1044, null, null));
                data.get(1).setEvdaBexList(list);
                CategoryLoader.loadCategories(game, new CategoryCallback() {
                    @Override
                    public void onCategories(ArrayList<Category> list) {
                        data.add(feedRow(10020, HappyApplication.getInstance().getString(R.string.lists_all_categories), ""));
                        data.add(feedRow(1055, null, null));
                        data.get(3).setCategoryList(list);
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onComplete() {
                        // onComplete hands over whatever rows have been added by then, so callers
                        // may get only the first two rows without the category section.
                        callback.onSuccess(data);
                    }
                });
            }

            @Override
            public void onError(String reason) {
                callback.onError(pagekey);
            }
        });
    }

    /**
     * Title rows keep their heading in typetitle and their "more" target ("game", "app" or empty)
     * in username; list and category rows pass null for both.
     */
    private static HmParentData feedRow(int rowType, String title, String more) {
        HmParentData row = new HmParentData();
        row.setType(rowType);
        row.setTypetitle(title);
        row.setUsername(more);
        return row;
    }

    @SuppressLint("NotifyDataSetChanged")
    private void showGoogleGg(){
        // The header view is inflated before the request so the ad has a container to fill, but it
        // joins the list only in onAdLoaded; a failed ad adds no header.
        final View headView = View.inflate(homeActivity, R.layout.home_head_zt_google, null);
        FrameLayout adcontainer = (FrameLayout) headView.findViewById(R.id.fl_gg);
        AdConfigManager.showHomeTopNative(true,homeActivity, adcontainer, new AdBannerListener() {
                    @Override
                    public void onAdFailed() {

                    }

                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onAdLoaded() {
                        mLRecyclerViewAdapter.addHeaderView(headView);
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onAdOpened() {

                    }
                }

        );


    }
}
