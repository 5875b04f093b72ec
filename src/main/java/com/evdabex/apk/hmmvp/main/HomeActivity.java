/*
 * Runs the app's main screen: a container of three tab fragments that switchOneFragment shows or
 * hides by tag, a download counter and a red dot on the "me" entry, and the update and install
 * flows. initData registers with EventBus, starts the update check, shows the first tab and then
 * hands the launch intent to handleIntent, which onNewIntent also calls for every later intent.
 * The update check either posts the force-update dialog or goes on to the first-launch dialogs and
 * resource loading. The dialog's button is driven by UpdateClickListener and kept current by the
 * statusUpdater download listener. Installer intents start InstallApksTask, which installs a plain
 * apk or unzips a bundle through curentunZip and UnzipCallback.
 */
package com.evdabex.apk.hmmvp.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.DownloadInfo;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.bean.UpdateApkInfo;
import com.evdabex.apk.bean.UpdateInfo;
import com.evdabex.apk.bean.XBapkInfo;
import com.evdabex.apk.customview.DownloadBT;
import com.evdabex.apk.dialog.ForceUpdateDialog;
import com.evdabex.apk.dialog.H5GameDialog;
import com.evdabex.apk.dialog.ProgressDialog2;
import com.evdabex.apk.dialog.SearchTipDialog;
import com.evdabex.apk.dialog.TipsDialog;
import com.evdabex.apk.dialog.UserWillDialog;
import com.evdabex.apk.hmmvp.allfunction.SettingActivity;
import com.evdabex.apk.hmmvp.allfunction.downloads.DownloadActivity;
import com.evdabex.apk.hmmvp.hmsearch.SearchResultActivity;
import com.evdabex.apk.hmmvp.main.maintab.FragmentMainHome;
import com.evdabex.apk.hmmvp.main.maintab.FragmentMainMiniGame;
import com.evdabex.apk.hmmvp.main.maintab.FragmentMainWorking;
import com.evdabex.apk.hmmvp.allfunction.appcontent.SendReviewActivity;
import com.evdabex.apk.hmmvp.allfunction.appcontent.APPMainActivity;
import com.evdabex.apk.hmmvp.usersystem.message.MessageCountHelper;

import app.callback.AdInfoCallback;
import app.ads.AdInfoLoader;
import app.ads.ShortcutUtils;
import app.detail2.AppDetailListener;
import app.detail2.AppDetailLoader;
import app.download3.DownloadCallback;
import app.download3.DownloadInstaller;
import app.download3.LoadCallback;
import app.download4.DownloadManager;
import app.download.stats.DownloadReporter;
import event.InstallEvent;
import listener.DownloadListener;
import app.garrodor.download.GarroDorUpdater;
import app.nativelib.BtsoLibLoader;
import app.stats.ApkInstallLauncher;
import app.stats.CachedExecutor;
import app.stats.DownloadHelper;
import app.stats.FirebaseEventLogger;
import app.stats.ForceUpdateReporter;
import app.stats.ThemeHelper;
import task.DownloadTask;
import app.update.ApkResultListener;
import app.update.UpdateCheckListener;
import app.update.UpdateManager;
import app.user.AdCallback;
import app.user.UserSession;
import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.util3.FileUtils;
import app.util3.FontUtils;
import app.util3.NetworkUtils;
import app.util3.ShareUtils;
import app.vip.VipManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends HappyBaseActivity implements View.OnClickListener {
    public static ArrayList<AdInfo> h5HomeList;
    /**
     * Written only by statusUpdater: true after a status of -1 reaches it, false after any other
     * status.
     */
    boolean is_Finish;

    private TextView searchInputParent;
    private LinearLayout ll_search;
    private ImageView searchGift;

    private FrameLayout flDownload;
    private TextView tvDownloadCount;
    private LinearLayout home_ll_ss;
    private FrameLayout home_fl_bb;
    private TextView tv_ipban;
    private LinearLayout ll_noNetWord;

    private ImageView iv_main_home;
    private ImageView iv_main_minigame;
    private TextView tv_home;
    private TextView tv_100work;
    private TextView tv_minigame;

    /**
     * Static, so one flag serves whichever unzip is running. curentunZip clears it and the
     * progress dialog's dismiss listener sets it. UnzipCallback reads it to stop extracting and to
     * skip the install.
     */
    static boolean isClose;
    /**
     * Set before the tips dialog is posted, so every later onMessage call on this instance is
     * dropped, even while the first dialog is still waiting to run.
     */
    private boolean tIPImportantMessageAndCommunityTipsDialog;

    /**
     * Tags in index order: 0 is "home", 1 is "100working", 2 is "minigame". switchOneFragment
     * indexes this list, so it must be built first; until then the catch in switchOneFragment
     * swallows the failure and no tab changes.
     */
    private ArrayList<String> mFragmentTags;
    /**
     * Key for the app's own update download, computed in showDialogForceUpdate. statusUpdater
     * ignores every download whose getOnlyone() differs, and while this is still null it ignores
     * all of them.
     */
    private String onlyOne;

    /**
     * Each extra is checked on its own, so one intent can start several things in turn: the review
     * screen, settings, the minigame tab, an app page or the installer, and the force-update
     * dialog.
     */
    private void handleIntent(Intent intent) {

        // Extra from a download notification; it opens the review screen preset to a five-star
        // rating for that package.
        DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("wei_c_d_info");
        if (downloadInfo != null) {
            FirebaseEventLogger.logEventNoParams("commentdown_clicknoti");
            try {
                Intent intent1 = new Intent(HappyApplication.getInstance(), SendReviewActivity.class);
                // is_mod is 0 only when the type is exactly "app"; any other type, null included,
                // gives 1.
                if ("app".equals(downloadInfo.getType())) {
                    intent1.putExtra("is_mod", 0);
                } else {
                    intent1.putExtra("is_mod", 1);
                }
                intent1.putExtra("appTitle", downloadInfo.getTitle());
                intent1.putExtra("appurlid", downloadInfo.getPackage_name());
                intent1.putExtra("reviewFromWhere", "Notification");
                intent1.putExtra("ratingNum", 5);
                startActivity(intent1);
                overridePendingTransition(2130771986, 2130771985);
            } catch (Exception ignored) {
            }
        }


        final Boolean entersetting = intent.getBooleanExtra("entersetting", false);
        if (entersetting) {
            startActivity(new Intent(HomeActivity.this, SettingActivity.class));
            startActivityAnimation();
        }

        final Boolean openMiniGame = intent.getBooleanExtra("open_minegame", false);
        if (openMiniGame) {
            // Index 2 is the "minigame" tag.
            switchOneFragment(2);
        }

        Bundle bundle_forupdate = intent.getBundleExtra("bundle");
        if (bundle_forupdate != null) {
            // "frommod_update" is read first and "gamecallback_modlist" only as a fallback;
            // whichever parcel is found goes to APPMainActivity under "hotapp".
            EvdaBex modform = bundle_forupdate.getParcelable("frommod_update");


            if (modform == null) {
                modform = bundle_forupdate.getParcelable("gamecallback_modlist");
            }


            if (modform != null) {
                Intent intent_gamecp = new Intent(HomeActivity.this, APPMainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("hotapp", modform);
                intent_gamecp.putExtra("bundle", bundle);
                startActivity(intent_gamecp);
                overridePendingTransition(2130771986, 2130771985);
            }


            // "xapk_installer" is read only when neither key above held a parcel, so an intent
            // never opens both an app page and the installer.
            if (modform == null) {
                EvdaBex apk_form = bundle_forupdate.getParcelable("xapk_installer");
                if (apk_form != null) {
                    // With isShowYseNo set, only a search tip for the app name is shown; otherwise
                    // the download path is checked and installed on a background thread.
                    if (apk_form.isShowYseNo()) {
                        goShowSearch(apk_form.getAppname());
                    } else {
                        String appName = apk_form.getAppname();
                        String pkgName = apk_form.getPackagename();
                        String apkfile = apk_form.getDownload_path();
                        slectDataAndInstallApks(HomeActivity.this, apkfile, pkgName, appName);
                    }
                }
            }
        }


        // The key is spelled "uodate_bean" and must match the sender exactly.
        final UpdateInfo updateInfo = (UpdateInfo) intent.getSerializableExtra("uodate_bean");
        if (updateInfo != null) {
            showDialogForceUpdate(HomeActivity.this, updateInfo);
        }

    }


    /**
     * Public entry that runs the same check initData starts.
     */
    public void refreshCheckUpdate() {
        autoUpdateVersion();
    }

    /**
     * A forced update shows only the force-update dialog, so the first-launch dialogs and loadRes
     * are skipped in that case. Otherwise showUserWill runs, then handleIpBan runs on the main
     * thread, either directly or posted.
     */
    private void autoUpdateVersion() {
        UpdateManager.startUpdateCheck(new UpdateCheckListener() {
            @Override
            public void onUpdateChecked(boolean ipban, boolean shouldForceUpdate, UpdateInfo info) {
                // The VIP status is refreshed with the force flag before the branch, so it happens
                // in both cases.
                VipManager.refreshVipStatus(shouldForceUpdate);

                if (shouldForceUpdate) {
                    AppUpdate(info);
                } else {
                    showUserWill();
                    // handleIpBan changes view visibility, so it runs inline only when the
                    // callback already arrived on the main thread.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        handleIpBan(ipban);
                    } else {
                        new Handler(Looper.getMainLooper()).post(() -> handleIpBan(ipban));
                    }
                }
            }

            @Override
            public void onMessage(String title, String content, boolean forceDimiss) {
                // Flag and post happen together, so at most one tips dialog is ever queued per
                // activity instance.
                if (!tIPImportantMessageAndCommunityTipsDialog) {
                    tIPImportantMessageAndCommunityTipsDialog = true;

                    // Posted to the main looper, since the update check answers off the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            TipsDialog bDialog = new TipsDialog(HomeActivity.this, forceDimiss);
                            // The dialog is built before this check but is shown, and filled in,
                            // only while the activity is still alive.
                            if (DeviceUtils.isActivityAlive(HomeActivity.this)) {
                                bDialog.show();
                                bDialog.setMessage(title, content);
                            }
                        }
                    });
                }
            }

            // A ban hides the search bar and the bottom bar and shows the ban text instead;
            // loadRes runs in both cases. The tv_ipban check skips the view changes when the views
            // are not bound yet.
            private void handleIpBan(boolean ipban) {
                if (ipban && tv_ipban != null) {
                    home_ll_ss.setVisibility(View.GONE);
                    home_fl_bb.setVisibility(View.GONE);
                    tv_ipban.setVisibility(View.VISIBLE);
                    FirebaseEventLogger.logEventNoParams("ipban_num");
                }
                loadRes();
            }
        });
    }

    private void AppUpdate(final UpdateInfo updateInfo) {

        // Posted to the main looper, since the update check answers off the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                // The post may run after the activity has closed, so the dialog is shown only
                // while it is still alive.
                if (DeviceUtils.isActivityAlive(HomeActivity.this)) {
                    HomeActivity activity = HomeActivity.this;
                    UpdateInfo info = updateInfo;
                    showDialogForceUpdate(activity, info);
                }


            }
        };
        handler.post(runnable);
    }


    /**
     * Shown in place of an install when the installer parcel has isShowYseNo set; the title is
     * both passed in and set again after show.
     */
    final void goShowSearch(String title) {
        FirebaseEventLogger.logEventNoParams("xapks_callback_search_dialog");
        SearchTipDialog iDialog = new SearchTipDialog(HomeActivity.this, title);
        iDialog.show();
        iDialog.setTitleText(title);

        iDialog.setMessageText(getString(2131690065));
    }

    /**
     * Clears isClose, shows the progress dialog, then runs the space check on the cached thread
     * pool; UnzipCallback receives its result. c is cast to Activity, so it must be one.
     */
    final void curentunZip(final Context c, final String apkFile, final String pk, final String title) {
        FirebaseEventLogger.logEventNoParams("xapks_callback_unzip");
        isClose = false;
        final ProgressDialog2 progressDialog = new ProgressDialog2(c, title);
        if (DeviceUtils.isActivityAlive((Activity) c)) {
            progressDialog.show();
        }
        // Any dismissal, by the user or by UnzipCallback, sets isClose, which ends an extraction
        // in progress and blocks its install.
        progressDialog.setOnDismissListener(new ProgressDialog2.DismissCallback() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isClose = true;
            }
        });

        new DownloadInstaller.SpaceChecker(
                apkFile,
                100000L,
                new UnzipCallback(c, title, apkFile, progressDialog, pk)).
                executeOnExecutor(CachedExecutor.getCachedThreadPool(), new String[0]);

    }

    /**
     * A plain thread checks the file, so disk access stays off the main thread; the install choice
     * itself goes back to the UI thread.
     */
    private void slectDataAndInstallApks(final Context context, final String apkFile, final String pkg, final String title) {
        final InstallApksTask installTask = new InstallApksTask(
                pkg,
                context,
                apkFile,
                title);
        new Thread(installTask).start();
    }


    /**
     * 直接下载升级
     */
    final void directDownload(final UpdateInfo updateInfo) {
        // Reports the start stage, then asks UpdateManager for fresher download details. On
        // success the URL and head fields of updateInfo are replaced before
        // prepareDownload(updateInfo, false); on failure the unchanged info goes to
        // prepareDownload(updateInfo, true).
        FirebaseEventLogger.logEventNoParams("download_num");
        String url = updateInfo.getDownloadUrl();
        DownloadReporter.reportStage(
                false,
                null,
                DownloadReporter.LOG_TYPE_DOWNLOAD_FILE,
                DownloadReporter.STAGE_ZERO,
                "",
                url,
                DownloadReporter.ENTER_DOWNLOADER_ACTION,
                -1,
                "com.evdabex.apk",
                "com.evdabex.apk",
                "",
                "",
                -1L,
                -1L,
                -1);

        ForceUpdateReporter.reportForceUpdateStage(
                ForceUpdateReporter.headRequest,
                "",
                updateInfo.getDownloadUrl(),
                updateInfo.getVersionCode(),
                Long.parseLong(updateInfo.getApkSize()),
                -1L,
                "");


        UpdateManager.checkApkInfoList(updateInfo, new ApkResultListener() {
            @Override
            public void onResult(boolean success, UpdateApkInfo result) {
                if (success) {
                    // The result is copied onto the same updateInfo object the dialog holds, so
                    // later reads of getDownloadUrl see the new URL.
                    updateInfo.setDownloadUrl(result.getDownloadUrl());
                    updateInfo.setHeadStamp(result.getHeadStamp());
                    updateInfo.setHeadPath(result.getHeadPath());
                    updateInfo.setHeadVerify(result.getHeadVerify());
                    UpdateManager.prepareDownload(updateInfo, false);
                } else {
                    UpdateManager.prepareDownload(updateInfo, true);
                }
            }
        });
    }


    @Override
    protected void initView() {
        setContentView(2131427368);
        final Typeface robotoTypeface = FontUtils.loadRobotoTypeface();
        searchInputParent = findViewById(R.id.search_input);
        searchInputParent.setTypeface(robotoTypeface);
        ll_search = findViewById(R.id.serchfather);
        ll_search.setOnClickListener(this);
        searchGift = findViewById(R.id.phomeSearchImgRight);
        searchGift.setOnClickListener(this);
        FrameLayout fl_home_me_h = findViewById(R.id.fl_home_me_h);
        fl_home_me_h.setOnClickListener(this);

        tv_tip = findViewById(R.id.tv_tip_home);
        tv_tip.setTypeface(robotoTypeface);
        flDownload = findViewById(R.id.fl_home_download);
        flDownload.setOnClickListener(this);

        tvDownloadCount = findViewById(R.id.tv_CountDownloads_home);
        home_fl_bb = findViewById(R.id.home_fl_bb);
        home_ll_ss = findViewById(R.id.home_ll_ss);
        tv_ipban = findViewById(R.id.tv_ipban_home);

        LinearLayout fl_home_bg_h = findViewById(R.id.fl_home_bg_h);
        CardView cv_mini_game = findViewById(R.id.cv_mini_game);
        LinearLayout ll_100working = findViewById(R.id.ll_100working);
        cv_mini_game.setOnClickListener(this);
        fl_home_bg_h.setOnClickListener(this);
        ll_100working.setOnClickListener(this);

        iv_main_home = findViewById(R.id.iv_main_home);
        iv_main_minigame = findViewById(R.id.iv_main_minigame);

        ll_noNetWord = findViewById(R.id.ll_no_net);
        // Starts hidden; onWindowFocusChanged shows it when focus returns without a network.
        ll_noNetWord.setVisibility(View.GONE);

        tv_home = findViewById(R.id.tv_home);
        tv_home.setTypeface(robotoTypeface);
        tv_100work = findViewById(R.id.tv_100work);
        tv_100work.setTypeface(robotoTypeface);
        tv_minigame = findViewById(R.id.tv_minigame);
        tv_minigame.setTypeface(robotoTypeface);

    }

    XBapkInfo apkInfo = null;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Fragment homeTab = getSupportFragmentManager().findFragmentByTag("home");
        if (homeTab instanceof FragmentMainHome) {
            ((FragmentMainHome) homeTab).onWindowFocusChanged(hasFocus);
        }
        if (ll_noNetWord != null && hasFocus) {
            if (ll_noNetWord.getVisibility() == View.GONE && !DeviceUtils.isNetworkAvailable(HomeActivity.this)) {
                ll_noNetWord.setVisibility(View.VISIBLE);
            } else if (ll_noNetWord.getVisibility() == View.VISIBLE && DeviceUtils.isNetworkAvailable(HomeActivity.this)) {
                ll_noNetWord.setVisibility(View.GONE);
            }

        }


    }


    @Override
    protected void initData() {
        super.initData();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // finish() does not return, so the steps below still run; switchOneFragment then returns
        // early because isFinishing() is true.
        if (!ShareUtils.checkSuccessKey()) {
            this.finish();
        }

        DownloadHelper.startPieceScan();
        UserSession.refreshUser();
        autoUpdateVersion();
        ShareUtils.prepare();

        mFragmentTags = new ArrayList<>();
        mFragmentTags.add("home");
        mFragmentTags.add("100working");
        mFragmentTags.add("minigame");
        switchOneFragment(0);

        // After the tab list, so that an open_minegame extra can switch to its tab.
        Intent intent = getIntent();
        getIntnet(intent);
    }


    /**
     * Null guard so handleIntent always receives an intent.
     */
    private void getIntnet(Intent intent) {
        if (intent != null) {
            handleIntent(intent);
        }

    }

    /**
     * Reuses the fragment stored under the tag or creates it, hides every other added tab, then
     * shows or adds the chosen one. Example: index 2 on first use creates FragmentMainMiniGame,
     * adds it to fl_home_container under "minigame" and hides "home". commitAllowingStateLoss lets
     * this run after the state is saved, and executePendingTransactions applies it at once, so a
     * later findFragmentByTag sees it.
     */
    private void switchOneFragment(int index) {
        try {
            if (isFinishing()) {
                return;
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment nowFragment = fm.findFragmentByTag(mFragmentTags.get(index));
            if (nowFragment == null) {
                if (index == 0) {
                    nowFragment = new FragmentMainHome();
                } else if (index == 1) {
                    nowFragment = new FragmentMainWorking();
                } else if (index == 2) {
                    nowFragment = new FragmentMainMiniGame();
                }
            }
            for (int i = 0; i < mFragmentTags.size(); i++) {
                Fragment fragment = fm.findFragmentByTag(mFragmentTags.get(i));
                if (fragment != null) {
                    if (fragment != nowFragment) {
                        if (fragment.isAdded()) {
                            ft.hide(fragment);
                        }
                    }
                }
            }
            // nowFragment stays null for an index outside 0 to 2, and the catch below swallows the
            // failure, so only 0, 1 and 2 switch tabs.
            if (nowFragment.isAdded()) {
                ft.show(nowFragment);
            } else {
                ft.add(R.id.fl_home_container, nowFragment, mFragmentTags.get(index));
            }
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
            // The selected tab gets the theme-resolved icon or color and the others get the second
            // color. Index 1 has no icon of its own, so both icons show their unselected image.
            switch (index) {
                case 0:
                    iv_main_home.setImageResource(ThemeHelper.resolveThemeResourceId(HomeActivity.this, 2130903789, 2131165423));
                    iv_main_minigame.setImageResource(2131165426);
                    tv_home.setTextColor(ThemeHelper.resolveThemeColor(HomeActivity.this, 2130903336, 2131034284));
                    tv_100work.setTextColor(ThemeHelper.resolveThemeColor(HomeActivity.this, 2130903325, 2131034201));
                    tv_minigame.setTextColor(ThemeHelper.resolveThemeColor(HomeActivity.this, 2130903325, 2131034201));
                    break;
                case 1:
                    iv_main_home.setImageResource(2131165424);
                    iv_main_minigame.setImageResource(2131165426);
                    tv_100work.setTextColor(ThemeHelper.resolveThemeColor(HomeActivity.this, 2130903336, 2131034284));
                    tv_home.setTextColor(ThemeHelper.resolveThemeColor(HomeActivity.this, 2130903325, 2131034201));
                    tv_minigame.setTextColor(ThemeHelper.resolveThemeColor(HomeActivity.this, 2130903325, 2131034201));
                    break;
                case 2:
                    iv_main_home.setImageResource(2131165424);
                    iv_main_minigame.setImageResource(ThemeHelper.resolveThemeResourceId(HomeActivity.this, 2130903790, 2131165426));
                    tv_minigame.setTextColor(ThemeHelper.resolveThemeColor(HomeActivity.this, 2130903336, 2131034284));
                    tv_home.setTextColor(ThemeHelper.resolveThemeColor(HomeActivity.this, 2130903325, 2131034201));
                    tv_100work.setTextColor(ThemeHelper.resolveThemeColor(HomeActivity.this, 2130903325, 2131034201));
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Red dot on the "me" entry; shown when there are favourites, items counted by
     * loadInstalledData or unread messages.
     */
    private TextView tv_tip;


    /**
     * Item count for the "me" screen, plus one when getFaceBookUser() returns 1; onClick takes
     * that one off again.
     */
    private int tv_installed_count_home100work = 0;

    /**
     * Example: three loaded entries and getFaceBookUser() of 1 give 4, and the dot is shown.
     * onLoaded never lowers the count, so a count of 0 there leaves the field as it was; only
     * onEmpty resets it.
     */
    private void loadInstalledData() {
        DownloadInstaller.loadFilteredDownloads(true, new LoadCallback() {
            @Override
            public void onLoaded(ArrayList<Object> data) {
                int new_count = data.size();
                if (HappyApplication.currentUser != null && HappyApplication.currentUser.getFaceBookUser() == 1) {
                    new_count += 1;
                }
                if (new_count > 0) {
                    tv_installed_count_home100work = new_count;
                    showTipsRed();

                }
            }

            @Override
            public void onEmpty() {
                // With no entries, the count is 1 only for getFaceBookUser() of 1; otherwise it
                // becomes 0 and the dot may be hidden.
                if (HappyApplication.currentUser != null && HappyApplication.currentUser.getFaceBookUser() == 1) {
                    tv_installed_count_home100work = 1;
                    showTipsRed();
                } else {
                    tv_installed_count_home100work = 0;
                    hiddenTipsRed();
                }
            }
        });
    }

    /**
     * Fallback when the app detail request fails. The event is reported whenever an ad arrives,
     * even if the activity has closed and no dialog is shown.
     */
    private void showUserWillH5Game() {
        AdInfoLoader.loadUserAdInfo(new AdInfoCallback() {
            @Override
            public void onAdInfoLoaded(AdInfo adInfo) {
                if (adInfo != null) {
                    if (DeviceUtils.isActivityAlive(HomeActivity.this)) {
                        new H5GameDialog(HomeActivity.this, adInfo).showDialog();
                    }
                    ShortcutUtils.reportGameEvent("newuser_show_h5_dialog", adInfo.getBundleId());
                }
            }
        });
    }

    /**
     * When DeviceUtils.recordFirstLaunch() returns true, the current time is stored and an app
     * detail is fetched for UserWillDialog, with the H5 game dialog as the fallback on error. On
     * any other launch PvpHelper.start() runs instead.
     */
    private void showUserWill() {
        boolean isFirst = DeviceUtils.recordFirstLaunch();
        if (isFirst) {
            AppSettings.setCloseDowngrade(System.currentTimeMillis());
            AppDetailLoader.fetchAppInfo(new AppDetailListener() {
                @Override
                public void onSuccess(EvdaBex data) {
                    if (data != null && DeviceUtils.isActivityAlive(HomeActivity.this)) {
                        new UserWillDialog(HomeActivity.this, data).showDialog();
                    }
                }

                @Override
                public void onError(String error) {
                    showUserWillH5Game();
                }
            });

        } else {
            com.evdabex.apk.hmmvp.pvp.PvpHelper.start();
        }
    }


    /**
     * Called from handleIpBan whether or not the IP is banned; the update check is skipped on a
     * limited network.
     */
    private void loadRes() {
        if (BtsoLibLoader.isEnabled()) {
            BtsoLibLoader.downloadAndLoad(HappyApplication.getInstance());
        }
        if (!NetworkUtils.isNetworkLimited(HomeActivity.this)) {
            GarroDorUpdater.getInstance().checkForUpdates();
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        if (id == R.id.serchfather) {
                startActivity(new Intent(HappyApplication.getInstance(), SearchResultActivity.class));
                overridePendingTransition(2130771986, 2130771985);
        } else if (id == R.id.fl_home_me_h) {
                intent = new Intent(HappyApplication.getInstance(), MeAndSetActivity.class);
                // Example: a count of 4 with getFaceBookUser() of 1 sends change_fb 1 and
                // showUnreview_tip 3; without that flag showUnreview_tip is 4. A count of 0 sends
                // neither extra.
                if (tv_installed_count_home100work > 0) {
                    if (HappyApplication.currentUser != null && HappyApplication.currentUser.getFaceBookUser() == 1) {
                        intent.putExtra("change_fb", 1);
                        intent.putExtra("showUnreview_tip", tv_installed_count_home100work - 1);
                    } else {
                        intent.putExtra("showUnreview_tip", tv_installed_count_home100work);
                    }
                }
                // Tries to hide the dot only when both local counts are 0; hiddenTipsRed also
                // requires zero unread messages.
                if (tv_installed_count_home100work == 0) {
                    if (favouriteUpdate == 0) {
                        hiddenTipsRed();
                    }
                }

                startActivity(intent);
                overridePendingTransition(2130771986, 2130771985);
        } else if (id == R.id.fl_home_download) {
                startActivity(new Intent(HappyApplication.getInstance(), DownloadActivity.class));
                overridePendingTransition(2130771986, 2130771985);
                HappyApplication.getInstance().downloadCount = 0;//底部有下载数字的时候，点击之后需要置为0
        } else if (id == R.id.fl_home_bg_h) {
                switchOneFragment(0);
        } else if (id == R.id.cv_mini_game) {
                //点击跳转100work
                switchOneFragment(1);
                FirebaseEventLogger.logEventWithValue("enter_100working", "source", "homebutton");

        } else if (id == R.id.ll_100working) {
                //点击跳转minigame
                switchOneFragment(2);
                FirebaseEventLogger.logEventWithValue("enter_minigame", "source", "homebutton");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Button of the most recent force-update dialog; statusUpdater writes download progress to it.
     */
    private DownloadBT bt_update_open;
    /**
     * Favourite count of the user, or of the visitor when there is no user; feeds the red dot.
     */
    private int favouriteUpdate = 0;


    /**
     * 强制更新APP
     */
    public void showDialogForceUpdate(Context mcontext, final UpdateInfo updateInfo) {
        onlyOne = ShareUtils.digest("appmarket", "com.evdabex.apk", "");
        DownloadManager.getInstance().addListener(statusUpdater);
        String fileFolder = AppSettings.getDownloadPath();
        String apkName = FileUtils.hashName("com.evdabex.apk") + ".apk";
        final String apkFile = new File(fileFolder, apkName).getAbsolutePath();

        ForceUpdateDialog IAgainForceUpdateDialog = new ForceUpdateDialog(mcontext);
        IAgainForceUpdateDialog.setCanceledOnTouchOutside(false);
        IAgainForceUpdateDialog.show();

        IAgainForceUpdateDialog.setVersionInfo(updateInfo.getLatestVersion(), updateInfo.getUpdateContent());

        bt_update_open = IAgainForceUpdateDialog.findViewById(R.id.bt_again_update_open);
        bt_update_open.setmyProgressHeightAndRadius(44);


        bt_update_open.setProgressText(100, mcontext.getResources().getString(2131690050), true);
        int myVersionCode = DeviceUtils.getVersionCode(HappyApplication.getInstance());
        final int localVersionCode = DeviceUtils.getArchiveVersionCode(HappyApplication.getInstance(), apkFile);
        final File file = new File(apkFile);
        // File.length() is 0 for a missing file, so the text "0" never matches a real size.
        final String fileLingth = String.valueOf(file.length());

        bt_update_open.setOnClickListener(new UpdateClickListener(
                mcontext,
                apkFile,
                updateInfo,
                myVersionCode));

        // 这里代表，已经下载过了
        if (fileLingth.equals(updateInfo.getApkSize()) && localVersionCode > myVersionCode && localVersionCode >= updateInfo.getVersionCode()) {
            UpdateManager.showDownloadNotification(mcontext, apkFile);

            bt_update_open.setProgressText(0, mcontext.getResources().getString(2131689509), false);
        } else {
            // The delete runs off the main thread. Afterwards the button's listener finds no file
            // and starts a download.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File file = new File(apkFile);
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        // Reports the archive version and the local file length, even when that file was just
        // scheduled for deletion.
        ForceUpdateReporter.reportForceUpdateStage(
                ForceUpdateReporter.showDialog,
                "",
                updateInfo.getDownloadUrl(),
                localVersionCode,
                Long.parseLong(fileLingth),
                -1L,
                "");
    }

    /**
     * Listens to all downloads but acts only on the one whose getOnlyone() equals onlyOne,
     * updating bt_update_open.
     */
    private final DownloadListener statusUpdater = new DownloadListener() {

        @Override
        public void onFinished(DownloadInfo downloadInfo) {
            if (downloadInfo == null || downloadInfo.getOnlyone() == null || !downloadInfo.getOnlyone().equals(onlyOne)) {
                return;
            }
            // On finish the button switches to its finished text. An archive with a nonzero
            // version no newer than the installed one is logged and its getApkhappyPath is opened
            // as a view intent. A version of 0 is reported as a broken apk.
            if (bt_update_open != null) {
                bt_update_open.setProgressText(0, HomeActivity.this.getResources().getString(2131689509), false);
                try {
                    int icVerson = DeviceUtils.getVersionCode(HappyApplication.getInstance());
                    int adterIcVerson = DeviceUtils.getArchiveVersionCode(HappyApplication.getInstance(), downloadInfo.getFile_path());
                    File file = new File(downloadInfo.getFile_path());

                    long flength = file.length();
                    ForceUpdateReporter.reportForceUpdateStage(ForceUpdateReporter.downloadSuccess, "", downloadInfo.getDownload_url(), adterIcVerson, flength, -1L, "");

                    if (adterIcVerson != 0 && adterIcVerson <= icVerson) {
                        FirebaseEventLogger.logEventNoParams("updateapk_is_old");
                        Intent intent1 = new Intent();
                        intent1.setAction(Intent.ACTION_VIEW);
                        intent1.setData(Uri.parse(downloadInfo.getApkhappyPath()));
                        startActivity(intent1);
                    }
                    if (adterIcVerson == 0) {
                        FirebaseEventLogger.logUpdateApkBroken(adterIcVerson);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        @Override
        public void onTaskUpdate(DownloadTask task) {

        }

        @Override
        public void onStatusChanged(String l, Byte status, DownloadTask task) {
            DownloadInfo downloadInfo = (DownloadInfo) task.getLoadedBytes(0);
            if (downloadInfo == null || downloadInfo.getOnlyone() == null || !downloadInfo.getOnlyone().equals(onlyOne)) {
                return;
            }
            if (bt_update_open != null) {
                // Status -1 marks the download as ended: is_Finish is set and the button shows a
                // fixed text in the paused state. Every other status goes to updateStatus.
                if (status.byteValue() != -1) {
                    is_Finish = false;
                    bt_update_open.updateStatus(HomeActivity.this, status, task, false, 0, 0);
                } else {
                    is_Finish = true;
                    bt_update_open.setProgressText(-1, HomeActivity.this.getString(2131690049), false);
                    bt_update_open.setPause(true);
                }
            }
        }

        @Override
        public void onRate(DownloadTask task, int rate) {
        }

        @Override
        public void onStateChanged(int state, int percent, DownloadInfo downloadInfo) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (null != statusUpdater) {
            DownloadManager.getInstance().removeListener(statusUpdater);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            } catch (Exception e) {

            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(InstallEvent event) {
        if (event == null) {
            return;
        }
        if (event.isFavouriteChange()) {
            favouriteUpdate = 0;
            if (HappyApplication.currentUser != null) {
                favouriteUpdate = HappyApplication.currentUser.getFavourite();
            } else if (HappyApplication.currentVisitor != null) {
                favouriteUpdate = HappyApplication.currentVisitor.getFavCount();
            }
            if (favouriteUpdate > 0) {
                showTipsRed();
            }

            MessageCountHelper.loadUnreadCount(new AdCallback() {
                @Override
                public void onResult(boolean isOk) {
                    if (isOk && HappyApplication.getInstance().unreadMessageCount > 0) {
                        showTipsRed();
                    }
                }
            });
        } else {
            loadInstalledData();
        }
    }

    @Override
    public void onResume() {
        // A download count of zero or less hides the badge and stores 0. Unlike the event handler,
        // favouriteUpdate keeps its old value here when there is neither user nor visitor. The dot
        // is shown if any of the three counts is above 0.
        super.onResume();
        int downLoadNum = HappyApplication.getInstance().downloadCount;
        //获取下载的数字
        if (tvDownloadCount != null) {
            if (downLoadNum <= 0) {
                tvDownloadCount.setVisibility(View.GONE);
                HappyApplication.getInstance().downloadCount = 0;
            } else {
                tvDownloadCount.setVisibility(View.VISIBLE);
                tvDownloadCount.setText(downLoadNum + "");
            }
        }

        /**
         * 我的 -> 红点提示
         */
        if (HappyApplication.currentUser != null) {
            favouriteUpdate = HappyApplication.currentUser.getFavourite();
        } else if (HappyApplication.currentVisitor != null) {
            favouriteUpdate = HappyApplication.currentVisitor.getFavCount();
        }
        if (favouriteUpdate > 0 || tv_installed_count_home100work > 0 || HappyApplication.getInstance().unreadMessageCount > 0) {
            showTipsRed();
        } else {
            hiddenTipsRed();
        }
    }

    /**
     * Hides the dot only when all three counts are 0, so callers may call it without checking the
     * counts themselves.
     */
    private void hiddenTipsRed() {
        if (tv_tip != null) {
            if (tv_installed_count_home100work == 0 &&
                    favouriteUpdate == 0 &&
                    HappyApplication.getInstance().unreadMessageCount == 0
            ) {
                tv_tip.setVisibility(View.GONE);
            }
        }
    }

    private void showTipsRed() {
        if (tv_tip != null) {
            tv_tip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Started by slectDataAndInstallApks on its own thread: a plain apk goes straight to the
     * installer, a bundle (.xapk, .apks, .bapk) is unzipped first through curentunZip.
     */
    final class InstallApksTask implements Runnable {
        private final String pkg;
        private final Context context;
        private final String apkFile;
        private final String title;

        InstallApksTask(String pkg, Context context, String apkFile, String title) {
            this.pkg = pkg;
            this.context = context;
            this.apkFile = apkFile;
            this.title = title;
        }

        @Override
        public void run() {
            // Checked on the worker thread; a null or missing path does nothing.
            if (apkFile == null || !new File(apkFile).exists()) {
                return;
            }
            runOnUiThread(() -> {
                // The choice rests on the exact, case-sensitive ".apk" suffix; any other name is
                // treated as a bundle.
                if (apkFile.endsWith(".apk")) {
                    DeviceUtils.installApkMaybeDelayed(context, apkFile, false);
                } else {
                    curentunZip(context, apkFile, pkg, title);
                }
            });
        }
    }

    /**
     * Receives the space check of curentunZip: with room enough, the split apks of the bundle
     * are unzipped next to it (the bundle's name without its extension) behind the progress
     * dialog and handed to the installer. Nothing is installed once the dialog is dismissed.
     */
    final class UnzipCallback implements DownloadCallback {
        private final Context context;
        private final String title;
        private final String apkFile;
        private final ProgressDialog2 progressDialog;
        private final String pkg;

        UnzipCallback(Context context, String title, String apkFile, ProgressDialog2 progressDialog, String pkg) {
            this.context = context;
            this.title = title;
            this.apkFile = apkFile;
            this.progressDialog = progressDialog;
            this.pkg = pkg;
        }

        @Override
        public void onResult(String status) {
            // No room: dismissing sets isClose, and a toast explains the stop.
            if ("no_size".equals(status)) {
                progressDialog.dismiss();
                Toast.makeText(context, R.string.home_unzip_no_space, Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog was dismissed during the space check, so nothing is extracted.
            if (isClose) {
                return;
            }
            final File zip = new File(apkFile);
            // Example: "/d/game.xapk" unzips into "/d/game". The path must contain a dot.
            final String dir = apkFile.substring(0, apkFile.lastIndexOf('.'));
            CachedExecutor.getCachedThreadPool().execute(() -> {
                boolean unzipped = false;
                try {
                    ApkInstallLauncher.recreateDirectory(dir);
                    long done = 0;
                    byte[] buffer = new byte[64 * 1024];
                    try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
                        ZipEntry entry;
                        // Stops at the end of the archive or as soon as the dialog is dismissed.
                        while ((entry = in.getNextEntry()) != null && !isClose) {
                            // Directories and files not ending in ".apk" are skipped; getNextEntry
                            // moves past their data.
                            if (entry.isDirectory() || !entry.getName().endsWith(".apk")) {
                                continue;
                            }
                            // Only the file name is kept, so no entry can land outside dir.
                            File out = new File(dir, new File(entry.getName()).getName());
                            try (FileOutputStream os = new FileOutputStream(out)) {
                                int n;
                                while ((n = in.read(buffer)) > 0) {
                                    os.write(buffer, 0, n);
                                    done += n;
                                }
                            }
                            // Uncompressed bytes written over the zip's size, capped at 100.
                            // Example: 30 MB written from a 50 MB zip gives 60. Math.max(1, ...)
                            // avoids dividing by zero for an empty file.
                            final int percent = (int) Math.min(100, done * 100 / Math.max(1, zip.length()));
                            runOnUiThread(() -> progressDialog.setProgress(percent));
                        }
                    }
                    // True only when the loop ended without dismissal; an exception leaves it
                    // false.
                    unzipped = !isClose;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean install = unzipped;
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    if (install) {
                        // The split apks go to the installer from dir, with no extra argument.
                        ApkInstallLauncher.installFromDirectory(pkg, title, null, dir);
                    } else if (!isClose) {
                        Toast.makeText(context, R.string.home_unzip_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            });
        }
    }

    /**
     * The force-update button: an apk already downloaded and newer than this app is installed,
     * anything else (first tap, or a retry after a failed download) downloads the update.
     */
    final class UpdateClickListener implements View.OnClickListener {
        private final Context context;
        private final String apkFile;
        private final UpdateInfo updateInfo;
        private final int myVersionCode;

        UpdateClickListener(Context context, String apkFile, UpdateInfo updateInfo, int myVersionCode) {
            this.context = context;
            this.apkFile = apkFile;
            this.updateInfo = updateInfo;
            this.myVersionCode = myVersionCode;
        }

        @Override
        public void onClick(View v) {
            File file = new File(apkFile);
            // Checked again at tap time, and only against the installed version, not the required
            // size or version. Example: archive 120 and installed 110 installs; a missing file or
            // archive 110 downloads.
            int localVersionCode = DeviceUtils.getArchiveVersionCode(HappyApplication.getInstance(), apkFile);
            if (file.exists() && localVersionCode > myVersionCode) {
                ForceUpdateReporter.reportForceUpdateStage(ForceUpdateReporter.clickInstall, "", updateInfo.getDownloadUrl(), localVersionCode, file.length(), -1L, "");
                DeviceUtils.installApkMaybeDelayed(context, apkFile, false);
            } else {
                directDownload(updateInfo);
            }
        }
    }
}
