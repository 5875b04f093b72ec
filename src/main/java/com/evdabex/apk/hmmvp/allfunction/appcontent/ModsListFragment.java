/*
 * Shows the mods of the app held by APPMainActivity in a RecyclerView, with a row carrying the
 * total count appended and ad rows added when ads are available. It keeps each row's download
 * state in step with local broadcasts. The view is inflated once and cached in downloadview, so
 * initView, the first request, the receivers and the download-queue registration run only on the
 * first onCreateView. onDestroyView only detaches that view, while onDestroy unregisters
 * everything and clears the rows. Rows are matched by package name, or by app name for one action,
 * and are changed in place before the whole adapter is rebound.
 */
package com.evdabex.apk.hmmvp.allfunction.appcontent;

import downloader.TaskRequest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.detail.PdtLoader;
import app.detail.ReviewListCallback;

import app.util3.DeviceUtils;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.adapter.ModsListAdapter;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.customview.ProgressWheel;
import com.evdabex.apk.receivers.HappyLocalBroadcastReceiver;
import com.evdabex.apk.R;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.MBNativeHandler;

import adcallbacks.NativeAdListener;

import app.adconfig.AdConfigManager;

import app.download4.DownloadManager;

import java.util.ArrayList;
import java.util.List;

import app.user.AdCallback;

import app.stats.AdLoader;

public class ModsListFragment extends Fragment {

    /**
     * Cached root view. A non-null value means setup has already run, so it gates the one-time
     * work in onCreateView.
     */
    private View downloadview;
    private ProgressWheel progress_wheel;
    private RecyclerView lRecyclerModapp;
    private ModsListAdapter adapter;
    /**
     * Host activity, cast in onAttach, so attaching to any other activity type throws
     * ClassCastException. Its fields supply the package name, the app name and the flags that
     * decide whether mods load.
     */
    private APPMainActivity appMainActivity;
    private FrameLayout heard_allmain;
    /**
     * Registered in initView for the two deletion actions and unregistered in onDestroy.
     */
    private DownloadStatusReceiver updateBtReceiver;

    /**
     * Receiver for the install and download-state actions. The three download actions are added to
     * its filter only when DeviceUtils.isNativeLibSupported returns true.
     */
    private HappyLocalBroadcastReceiver ztReceiver;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appMainActivity = (APPMainActivity) context;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates the layout and runs setup. Later calls return the same
        // view, which onDestroyView removed from its old parent.
        if (downloadview == null) {
            downloadview = inflater.inflate(R.layout.fragment_mods_list, container, false);
            initView(downloadview);
            // Registers the listener with the download queue. onDestroy removes this same
            // instance, so the field must not be replaced.
            DownloadManager.getInstance().startQueue(fileDownloadConnectListener);
        }
        return downloadview;
    }
    /**
     * Download-queue listener. Each callback posts the adapter refresh through runOnUiThread,
     * because RecyclerView notifications must run on the main thread. A callback that arrives
     * after detach does nothing if the activity reference is null.
     */
    TaskRequest fileDownloadConnectListener =new TaskRequest() {
        @Override
        public void onConnected() {
            if(appMainActivity != null) {
                appMainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(adapter != null) {
                                adapter.notifyDataSetChanged();
                        }
                    }
                });

            }
        }
        // Does the same main-thread refresh as onConnected.
        public void f() {
            if(appMainActivity != null) {
                appMainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                                adapter.notifyDataSetChanged();
                       }
                    }
                });
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers were registered with the application-wide LocalBroadcastManager, so they
        // are unregistered here. Otherwise they would keep receiving and would keep this
        // fragment's adapter reachable.
        if(updateBtReceiver !=null) {
            LocalBroadcastManager.getInstance(HappyApplication.getInstance()).unregisterReceiver(updateBtReceiver);
        }
        if (ztReceiver!=null) {
            LocalBroadcastManager.getInstance(HappyApplication.getInstance()).unregisterReceiver(ztReceiver);
        }
        if (adapter!=null) {
            // Clears the shared row list before the adapter's updater is removed.
            if (null != adapter.getAdapterData()) {
                adapter.getAdapterData().clear();
            }
            adapter.removeModListUpdater();
        }
        DownloadManager.getInstance().removeRequest(fileDownloadConnectListener);

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detach the cached view so it can be re-attached on the next onCreateView
        if (downloadview != null) {
            ViewGroup parent = (ViewGroup) downloadview.getParent();
            if (null != parent) {
                parent.removeView(downloadview);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void getData(int pagenum) {
        // Loads only when has_ModList is 0 and isShowMod is true on the host. Otherwise it just
        // hides the spinner and the list. The pagenum argument does not change the request.
        if (appMainActivity.has_ModList == 0 && appMainActivity.isShowMod) {
            // heard_allmain is hidden while loading and shown again only on error.
            heard_allmain.setVisibility(View.GONE);
            PdtLoader.loadPdtModList(appMainActivity.orinilal_paceagename, "", new ReviewListCallback() {

                @Override
                public void onReviewsLoaded(ArrayList<EvdaBex> list, boolean hasTorrent, String categoryType, String categoryId, String testedImg, String videoUrl, String screenshotUrl) {
                    // the mod list reply holds every mod of the app (it sets the list's banner, pdtListAd), so its count is the total
                    int allmods = list == null ? 0 : list.size();
                    progress_wheel.setVisibility(View.GONE);
                    // A null or empty reply adds no rows, not even the total row, but the ad steps
                    // below still run.
                    if (list != null && list.size() > 0) {
                        // A marker row of type 1309 carrying the total is appended after the mods.
                        // With 4 mods, allmods is 4 because it was counted before the add, and the
                        // adapter receives 5 rows.
                        EvdaBex hm=new EvdaBex();
                        hm.setType(1309);
                        hm.setAllmods(allmods);
                        list.add(hm);
                        adapter.addDataList(list, false);
                        adapter.notifyDataSetChanged();
                    }
                    // The callback reads the static lists modlistAD and h5ModList on
                    // APPMainActivity rather than anything passed in, so only what those lists
                    // hold when onResult fires decides what changes.
                    AdLoader.loadAds(3, new AdCallback() {
                        @Override
                        public void onResult(boolean isClickAd) {
                            ArrayList<AdInfo> modlistAD = APPMainActivity.modlistAD;
                            if (null != modlistAD && modlistAD.size() > 0) {
                                adapter.notifyDataSetChanged();
                            }
                            ArrayList<AdInfo> h5ModList = APPMainActivity.h5ModList;
                            if (null != h5ModList && h5ModList.size() > 0) {
                                ArrayList<EvdaBex> mlist = adapter.getAdapterData();
                                // The extra row of type 10025 is added only when the list already
                                // has rows. It goes at the end, after the total row if one was
                                // added.
                                if (null != mlist && mlist.size() > 0) {
                                    EvdaBex evdaBex = new EvdaBex();
                                    evdaBex.setType(10025);
                                    mlist.add(evdaBex);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                    // AdConfigManager shows the native ad only where its placement is configured
                    refreshAd();
                }

                @Override
                public void onError(String code) {
                    // On error the list is hidden and heard_allmain is shown in its place.
                    progress_wheel.setVisibility(View.GONE);
                    lRecyclerModapp.setVisibility(View.GONE);
                    heard_allmain.setVisibility(View.VISIBLE);
                }
            });
        } else {
            progress_wheel.setVisibility(View.GONE);
            lRecyclerModapp.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the list and adapter, then starts the load, wires the more button and registers both
     * receivers. The adapter must exist before getData, because the loader's callbacks write into
     * it.
     */
    private void initView(View view) {
        progress_wheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        lRecyclerModapp = (RecyclerView) view.findViewById(R.id.lRecycler_modapp);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(appMainActivity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        lRecyclerModapp.setLayoutManager(linearLayoutManager);
        lRecyclerModapp.addItemDecoration(new DividerDecoration.Builder(HappyApplication.getInstance())
                .d(R.dimen.detail_divider_height)
                .c(R.color.color_f2)
                .a());
        lRecyclerModapp.setHasFixedSize(true);
        adapter = new ModsListAdapter(appMainActivity, appMainActivity, lRecyclerModapp);
        lRecyclerModapp.setAdapter(adapter);
        heard_allmain = (FrameLayout) view.findViewById(R.id.heard_allmain);
        getData(1);
        ClickMore();
        // Listens for the two deletion actions. Matching rows are reset to download status 0.
        updateBtReceiver = new DownloadStatusReceiver();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("downloadingdel");
        filter2.addAction("downloadokdel");
        LocalBroadcastManager.getInstance(HappyApplication.getInstance()).registerReceiver(updateBtReceiver, filter2);
        initReceiver();
    }
    private void initReceiver() {
        // For each of the three download actions, rows whose getHas_hPt() is 1 and whose package
        // name equals the p_name extra get a new status: 1 for downloadok, 2 for downloading and 0
        // for del. Their cache time is also set to 0. Any other action, such as the install
        // action, only rebinds the adapter.
        ztReceiver = new HappyLocalBroadcastReceiver(new HappyLocalBroadcastReceiver.BroadcastListener() {
            @Override
            public void OnBroadcastReceived(Intent intent) {
                if(adapter != null) {
                    String ACTION = intent.getAction();
                    if ("bt_change_downloadok".equals(ACTION)) {
                        try {
                            String ptag = intent.getStringExtra("p_name");
                            List<EvdaBex> mlist = adapter.getAdapterData();
                            // A null p_name passes this check but throws NullPointerException at
                            // equals. The catch below swallows it, so such a broadcast changes no
                            // row.
                            if (null != mlist && !"".equals(ptag)) {
                                for (int i = 0; i < mlist.size(); i++) {
                                    if (mlist.get(i).getHas_hPt() == 1) {
                                        if (ptag.equals(mlist.get(i).getPackagename())) {
                                            mlist.get(i).setDownload_status(1);
                                            mlist.get(i).setCacheTime(0);
                                        }
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }

                    } else if ("bt_change_downloading".equals(ACTION)) {
                        try {
                            String ptag = intent.getStringExtra("p_name");
                            List<EvdaBex> mlist = adapter.getAdapterData();
                            if (null != mlist && !"".equals(ptag)) {
                                for (int i = 0; i < mlist.size(); i++) {
                                    if (mlist.get(i).getHas_hPt() == 1) {
                                        if (ptag.equals(mlist.get(i).getPackagename())) {
                                            mlist.get(i).setDownload_status(2);
                                            mlist.get(i).setCacheTime(0);
                                        }
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                    } else if ("bt_change_del".equals(ACTION)) {
                        try {
                            String ptag = intent.getStringExtra("p_name");
                            List<EvdaBex> mlist = adapter.getAdapterData();
                            if (null != mlist && !"".equals(ptag)) {
                                for (int i = 0; i < mlist.size(); i++) {
                                    if (mlist.get(i).getHas_hPt() == 1) {
                                        if (ptag.equals(mlist.get(i).getPackagename())) {
                                            mlist.get(i).setDownload_status(0);
                                            mlist.get(i).setCacheTime(0);
                                        }
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                    } else {
                            adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        IntentFilter zt_filter = new IntentFilter();
        zt_filter.addAction("zhitou_downloadok_installok");
        // Without native-library support the filter holds only the install action, so the three
        // download branches are never reached.
        if (DeviceUtils.isNativeLibSupported()) {
            zt_filter.addAction("bt_change_downloading");
            zt_filter.addAction("bt_change_del");
            zt_filter.addAction("bt_change_downloadok");
        }
        LocalBroadcastManager.getInstance(HappyApplication.getInstance()).registerReceiver(ztReceiver, zt_filter);
    }
    /**
     * The more button opens AllVersionActivity for the original app. It passes, under tp_hm, a new
     * EvdaBex holding only that app's name and package name.
     */
    private void ClickMore() {
        if (adapter != null) {
            adapter.setMoreClickListener(new ModsListAdapter.OnMoreClickListener() {

                @Override
                public void onMoreClick(TextView capp_download) {
                    EvdaBex evdaBex = new EvdaBex();
                    evdaBex.setAppname(appMainActivity.yuan_appname);
                    evdaBex.setPackagename(appMainActivity.orinilal_paceagename);
                    Intent intent = new Intent(getActivity(), AllVersionActivity.class);
                    intent.putExtra("tp_hm", evdaBex);
                    startActivity(intent);
                }
            });
        }
    }
    /**
     * downloadingdel matches rows by app name taken from the title extra, while downloadokdel
     * matches rows by package name taken from p_name. Both reset status and cache time to 0 on
     * every matching row, with no getHas_hPt filter.
     */
    private class DownloadStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("downloadingdel".equals(intent.getAction())) {
                String hp_ptag = intent.getStringExtra("title");
                List<EvdaBex> mlist = adapter.getAdapterData();
                if (null != mlist && !"".equals(hp_ptag)) {
                    for (int i = 0; i < mlist.size(); i++) {
                        if (hp_ptag.equals(mlist.get(i).getAppname())) {
                            mlist.get(i).setDownload_status(0);
                            mlist.get(i).setCacheTime(0);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
            if ("downloadokdel".equals(intent.getAction())) {
                String hp_ptag = intent.getStringExtra("p_name");
                List<EvdaBex> mlist = adapter.getAdapterData();
                if (null != mlist && !"".equals(hp_ptag)) {
                    for (int i = 0; i < mlist.size(); i++) {
                        if (hp_ptag.equals(mlist.get(i).getPackagename())) {
                            mlist.get(i).setDownload_status(0);
                            mlist.get(i).setCacheTime(0);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
    /**
     * When a native ad loads and the list has rows, the ad is placed in a row of type 1310 at
     * index 0. A row of that type already at the top is reused, otherwise a new one is inserted.
     * For example, rows [mod, mod, total] become [ad, mod, mod, total], and a later load refills
     * the same top row instead of adding another. An empty list gets no ad row.
     */
    public void refreshAd() {
        AdConfigManager.showPdtModlistNative(appMainActivity, new NativeAdListener() {
            @Override
            public void onAdLoaded(MBNativeHandler mtgNativeHandler, Campaign campaign) {
                List<EvdaBex> mlist = adapter.getAdapterData();
                if (mlist != null && mlist.size() > 0) {
                    EvdaBex itemData = mlist.get(0);
                    if (1310 == itemData.getType()) {
                        itemData.campaign = campaign;
                        itemData.mtgNativeHandler = mtgNativeHandler;
                        // isAddAdView tells the adapter that an ad row is present.
                        adapter.isAddAdView = true;
                        adapter.notifyDataSetChanged();
                    } else {
                        EvdaBex hm = new EvdaBex();
                        hm.setType(1310);
                        hm.campaign = campaign;
                        hm.mtgNativeHandler = mtgNativeHandler;
                        adapter.getAdapterData().add(0, hm);
                        adapter.isAddAdView = true;
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            // Failure and open events leave the rows unchanged.
            @Override
            public void onAdFailed() {
            }

            @Override
            public void onAdOpened() {
            }
        });
    }
}
