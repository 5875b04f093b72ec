/*
 * Acts as a single shared download listener. It keeps the application-wide downloadingCount in
 * step with task events: it adds one on start and subtracts one on stop, success and fail. It also
 * sends analytics events and stage reports, and when automatic install is on it installs what a
 * successful download produced. Most callbacks read the DownloadInfo attached to the task at tag
 * index 0 and skip their reporting when that tag is null. On completion of an .apk it marks
 * matching ad entries held on the application object and in static lists of several activities, so
 * the state it changes is shared with those screens.
 */
package download.callback;

import android.content.Intent;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.download2.FixReporter;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.DownloadInfo;
import com.evdabex.apk.hmmvp.hmsearch.SearchResultActivity;
import com.evdabex.apk.hmmvp.main.list.SingleListActivity;
import com.evdabex.apk.hmmvp.pdt.ModPdtActivity;
import com.evdabex.apk.hmmvp.pdt.OriginalActivity;
import com.evdabex.apk.hmmvp.pdt.appmain.APPMainActivity;

import d8.DownloadTask;
import g7.MessageBus;
import downloadstore.DownloadDatabase;
import app.download.stats.DownloadReporter;
import app.stats.ApkInstallLauncher;
import app.stats.AdLoader;
import app.stats.FirebaseEventLogger;

import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.util3.ShareUtils;

/**
 * Every caller of getInstance gets the same object, because the constructor is private and the
 * only instance lives in the nested holder.
 */
public class DownloadCallbacks implements DownloadListener {
    private final Handler handler = new Handler();

    private DownloadCallbacks() {
    }

    /**
     * The holder class is initialised the first time this runs, and JVM class initialisation
     * creates INSTANCE exactly once without any explicit locking.
     */
    public static DownloadCallbacks getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * A stop ends an active download, so the counter raised in onStart goes down by one here, just
     * as it does in onSuccess and onFail.
     */
    @Override
    public void onStop(DownloadTask task, int current, int total) {
        HappyApplication.getInstance().downloadingCount--;
    }

    @Override
    public void onPrepare(DownloadTask task, int current, int total) {

    }


    /**
     * Progress ticks are ignored; the only progress value this class writes is the 100 set in
     * onComplete.
     */
    @Override
    public void onProgress(DownloadTask task, String path, boolean isChunked, int current, int total) {

    }

    /**
     * Unlike the other callbacks, this one receives the DownloadInfo directly, so it needs no tag
     * lookup and always has a record to work from.
     */
    @Override
    public void onSuccess(DownloadInfo task) {
        FirebaseEventLogger.logEventNoParams("download_ok");

        // at most once a day
        if (AppSettings.isAutoCommentPush()) {
            // getCommentPush holds the earliest time, in epoch millis, at which the next push may
            // fire. A push at time T stores T + 86,400,000, so any success before that skips this
            // block.
            if (System.currentTimeMillis() > AppSettings.getCommentPush()) {
                FirebaseEventLogger.logEventNoParams("commentdown_alarm");
                // 24*60*60*1000 is computed in int as 86,400,000, well under Integer.MAX_VALUE,
                // and only then widened for the addition to the long timestamp.
                AppSettings.setCommentPush(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
                MessageBus.getInstance().send(130, HappyApplication.getInstance());
            }
        }

        // The extra event for the "apk" subclass is logged before the counter drops, and
        // regardless of whether automatic install is on.
        if ("apk".equals(task.getSubclass())) {
            FirebaseEventLogger.logEventNoParams("Downloadok_apk");
        }
        HappyApplication.getInstance().downloadingCount--;
        // With automatic install off, success ends after the events and the counter update, and
        // nothing is installed.
        if (AppSettings.isAutomaticallyInstall()) {
            // The "zip" subclass splits two ways: bundles install from a directory, and the rest
            // install an expansion apk whose path is derived from the mod JSON.
            if ("zip".equals(task.getSubclass())) {
                if (task.getBoundle()) {
                    // The directory is captured in a local before the thread starts, so the
                    // runnable uses the value read at this moment.
                    String mPath = task.getBoundleDirectory();
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Installation waits 800 ms on a separate thread, so the calling
                                // thread is never blocked. An interrupted sleep is only printed,
                                // and the install still goes ahead.
                                Thread.sleep(800);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ApkInstallLauncher.installFromDownload(task, mPath);
                        }
                    });
                    thread.start();

                } else {
                    String path = DeviceUtils.getExpansionApkPath(task.getModjson());
                    DeviceUtils.installApkMaybeDelayed(HappyApplication.getInstance(), path, true);
                }
            } else {
                // The value to compare is computed from these fixed arguments at each success. It
                // is then matched against the task's onlyone identifier to pick the
                // version-checked path.
                String zhiTouPackageName = ShareUtils.digest("evdabex", "com.evdabex.apk", "");
                // The null check on getOnlyone comes first, so tasks without an identifier fall
                // through to a plain install.
                if (task.getOnlyone() != null && task.getOnlyone().equals(zhiTouPackageName)) {
                    // only install when the downloaded build is newer than the running one
                    try {
                        // This branch installs only when the archive's version code is strictly
                        // greater. For example, running 120 with archive 121 installs, while 121
                        // against 121 does nothing.
                        int curVersioncode = DeviceUtils.getVersionCode(HappyApplication.getInstance());
                        int archiveVersionCode = DeviceUtils.getArchiveVersionCode(HappyApplication.getInstance(), task.getFile_path());
                        if (archiveVersionCode > curVersioncode) {
                            DeviceUtils.installApkMaybeDelayed(HappyApplication.getInstance(), task.getFile_path(), true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Every other non-zip download installs straight from its file path.
                    DeviceUtils.installApkMaybeDelayed(HappyApplication.getInstance(), task.getFile_path(), true);
                }
            }

        }
    }

    @Override
    public void onResume(DownloadTask data) {

    }

    @Override
    public void onQueued(DownloadTask task, int current, int total) {
        // The tag at index 0 is expected to be the DownloadInfo set when the task was created; a
        // null tag makes this callback a no-op.
        DownloadInfo get = (DownloadInfo) task.getTag(0);
        if (get != null) {
            String packagename = get.getPackage_name();
            if (AdLoader.isKnownPackage(packagename)) {
                // Queue reports go out only for packages AdLoader recognises whose publisher is
                // "ZT". Calling equals on the literal also makes a null publisher simply fail the
                // test.
                if ("ZT".equals(get.getPublisher())) {
                    DownloadReporter.reportStage(false, null, DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", get.getDownload_url(), DownloadReporter.WAITING_IN_QUEUE_STAGE, 0, packagename, packagename, "", "waitinqueen", -1, -1, -1);
                }
            }
        }

    }


    @Override
    public void onFail(DownloadTask task, Throwable t) {
        // The counter drops before the tag check, so a failed task counts down even when it
        // carries no DownloadInfo.
        HappyApplication.getInstance().downloadingCount--;
        DownloadInfo get = (DownloadInfo) task.getTag(0);
        if (get != null) {
            if (get.getPackage_name() != null) {
                // When the throwable has no message, replaceAll throws on null. The empty catch
                // absorbs that, and error is passed on as null.
                String error = t.getLocalizedMessage();
                try {
                    // Spaces become underscores and slashes are removed. For example, "Connection
                    // reset / timeout" becomes "Connection_reset_/_timeout" and then
                    // "Connection_reset__timeout".
                    error = error.replaceAll(" ", "_").replaceAll("/", "");
                } catch (Exception e) {

                }
                String packagename = get.getPackage_name();
                // Error events are logged only for packages AdLoader recognises; failures of other
                // packages leave no trace here apart from the counter.
                if (AdLoader.isKnownPackage(packagename)) {
                    FirebaseEventLogger.logDownloadError(packagename, error);
                }
            }
        }

    }

    @Override
    public void onRetry(DownloadTask task) {

    }

    @Override
    public void onStart(DownloadTask task) {
        // The counter rises before the tag is inspected, so every start counts even without a
        // DownloadInfo.
        HappyApplication.getInstance().downloadingCount++;
        DownloadInfo get = (DownloadInfo) task.getTag(0);
        if (get != null) {
            String packagename = get.getPackage_name();
            if (AdLoader.isKnownPackage(packagename)) {
                // Same gate as in onQueued: only recognised packages with publisher "ZT" produce a
                // start-stage report.
                if ("ZT".equals(get.getPublisher())) {
                    DownloadReporter.reportStage(false, null, DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", get.getDownload_url(), DownloadReporter.START_DOWNLOAD_STAGE, 0, packagename, packagename, "", "started", -1, -1, -1);
                }
            }
        }
    }

    @Override
    public void onComplete(DownloadTask data) {
        // The 100 percent value is written only while a progress target is set on the application.
        if (HappyApplication.getInstance().progressTarget != null) {
            HappyApplication.getInstance().progressPercent = 100;
        }
        DownloadInfo get = (DownloadInfo) data.getTag(0);
        if (get != null) {
            // Whether the fix report is sent depends on the stored database record found by
            // onlyone, not on the tag itself. A missing record, or one where isUserTc is false,
            // skips the report.
            DownloadInfo data1 = DownloadDatabase.getInstance().findOnlyoneInfo(get.getOnlyone());
            if (null != data1 && data1.isUserTc()) {
                // usePro is passed as 1 for big files and 0 otherwise.
                int usePro = 0;
                if (get.isBigFile()) {
                    usePro = 1;
                }
                String typeService = get.getTypeService();
                // A null service type is sent as an empty string, so the report never carries null
                // in that position.
                if (typeService == null) {
                    typeService = "";
                }
                FixReporter.reportFixStage(FixReporter.downloadSuccessEvent, get.getBc_position(), get.getBc_sence(), get.getDownload_url(), 1, usePro, "", -1, get.getFullsize(), -1, get.getPackage_name(), get.getPackage_name(), typeService, -1, -1);
            }
        }
        // This event is logged for every completion, before any filename checks and whether or not
        // a tag exists.
        FirebaseEventLogger.logEventNoParams("downloadok_file");

        // A null filename skips all extension-specific handling, so only the events above are
        // sent.
        String filename = data.getFilename();
        if (filename != null) {
            if (filename.endsWith(".apk")) {
                FirebaseEventLogger.logEventNoParams("downloadok_file_apk");

                DownloadInfo download = (DownloadInfo) data.getTag(0);

                if (download != null) {
                    // Recognised packages from publisher "ZT" update ad entries in memory. All
                    // other .apk downloads go to the generic success report in the else branch.
                    if (AdLoader.isKnownPackage(download.getPackage_name()) && "ZT".equals(download.getPublisher())) {
                        //智投包被下载置为true
                        if (HappyApplication.getInstance().firstAdMod != null && download.getPackage_name().equals(HappyApplication.getInstance().firstAdMod.getPackagename())) {
                            HappyApplication.getInstance().firstAdMod.setIsdownloaded(true);
                            HappyApplication.getInstance().firstAdMod.setDownload_path(download.getFile_path());
                        }
                        if (HappyApplication.getInstance().secondAdMod != null && download.getPackage_name().equals(HappyApplication.getInstance().secondAdMod.getPackagename())) {
                            HappyApplication.getInstance().secondAdMod.setIsdownloaded(true);
                            HappyApplication.getInstance().secondAdMod.setDownload_path(download.getFile_path());
                        }
                        if (HappyApplication.getInstance().thirdAdMod != null && download.getPackage_name().equals(HappyApplication.getInstance().thirdAdMod.getPackagename())) {
                            HappyApplication.getInstance().thirdAdMod.setIsdownloaded(true);
                            HappyApplication.getInstance().thirdAdMod.setDownload_path(download.getFile_path());
                        }
                        // Entries flagged by isRmptyAd are skipped. The loop does not stop at the
                        // first hit, so every entry whose scheme equals the package name is marked
                        // downloaded and given the file path.
                        if (HappyApplication.getInstance().adList1 != null && HappyApplication.getInstance().adList1.size() > 0) {
                            for (int i = 0; i < HappyApplication.getInstance().adList1.size(); i++) {
                                if (!HappyApplication.getInstance().adList1.get(i).isRmptyAd()) {
                                    if (download.getPackage_name().equals(HappyApplication.getInstance().adList1.get(i).getUrlScheme())) {
                                        HappyApplication.getInstance().adList1.get(i).setDwonloaded(true);
                                        HappyApplication.getInstance().adList1.get(i).setFile_path(download.getFile_path());
                                    }
                                }
                            }
                        }
                        // This and the next few lists are static fields on activity classes, so
                        // marks made here are visible to those screens the next time they read
                        // their lists.
                        if (SearchResultActivity.searchAD != null && SearchResultActivity.searchAD.size() > 0) {
                            for (int i = 0; i < SearchResultActivity.searchAD.size(); i++) {
                                if (!SearchResultActivity.searchAD.get(i).isRmptyAd()) {
                                    if (download.getPackage_name().equals(SearchResultActivity.searchAD.get(i).getUrlScheme())) {
                                        SearchResultActivity.searchAD.get(i).setDwonloaded(true);
                                        SearchResultActivity.searchAD.get(i).setFile_path(download.getFile_path());
                                    }
                                }
                            }
                        }
                        // Same matching rule as adList1, applied to the main screen's ad list.
                        if (APPMainActivity.modlistAD != null && APPMainActivity.modlistAD.size() > 0) {
                            for (int i = 0; i < APPMainActivity.modlistAD.size(); i++) {
                                if (!APPMainActivity.modlistAD.get(i).isRmptyAd()) {
                                    if (download.getPackage_name().equals(APPMainActivity.modlistAD.get(i).getUrlScheme())) {
                                        APPMainActivity.modlistAD.get(i).setDwonloaded(true);
                                        APPMainActivity.modlistAD.get(i).setFile_path(download.getFile_path());
                                    }
                                }
                            }
                        }
                        if (OriginalActivity.originalAD != null && OriginalActivity.originalAD.size() > 0) {
                            for (int i = 0; i < OriginalActivity.originalAD.size(); i++) {
                                if (!OriginalActivity.originalAD.get(i).isRmptyAd()) {
                                    if (download.getPackage_name().equals(OriginalActivity.originalAD.get(i).getUrlScheme())) {
                                        OriginalActivity.originalAD.get(i).setDwonloaded(true);
                                        OriginalActivity.originalAD.get(i).setFile_path(download.getFile_path());
                                    }
                                }
                            }
                        }
                        // Same matching rule, applied to the product screen's ad list.
                        if (ModPdtActivity.pdtAD != null && ModPdtActivity.pdtAD.size() > 0) {
                            for (int i = 0; i < ModPdtActivity.pdtAD.size(); i++) {
                                if (!ModPdtActivity.pdtAD.get(i).isRmptyAd()) {
                                    if (download.getPackage_name().equals(ModPdtActivity.pdtAD.get(i).getUrlScheme())) {
                                        ModPdtActivity.pdtAD.get(i).setDwonloaded(true);
                                        ModPdtActivity.pdtAD.get(i).setFile_path(download.getFile_path());
                                    }
                                }
                            }
                        }
                        // adList2 through adList10 on the application object follow the identical
                        // null, size, empty-flag and scheme checks.
                        if (HappyApplication.getInstance().adList2 != null && HappyApplication.getInstance().adList2.size() > 0) {
                            for (int i = 0; i < HappyApplication.getInstance().adList2.size(); i++) {
                                if (!HappyApplication.getInstance().adList2.get(i).isRmptyAd()) {
                                    if (download.getPackage_name().equals(HappyApplication.getInstance().adList2.get(i).getUrlScheme())) {
                                        HappyApplication.getInstance().adList2.get(i).setDwonloaded(true);
                                        HappyApplication.getInstance().adList2.get(i).setFile_path(download.getFile_path());
                                    }
                                }
                            }
                        }
                        if (HappyApplication.getInstance().adList3 != null && HappyApplication.getInstance().adList3.size() > 0) {
                            for (int i = 0; i < HappyApplication.getInstance().adList3.size(); i++) {
                                if (!HappyApplication.getInstance().adList3.get(i).isRmptyAd()) {
                                    if (download.getPackage_name().equals(HappyApplication.getInstance().adList3.get(i).getUrlScheme())) {
                                        HappyApplication.getInstance().adList3.get(i).setDwonloaded(true);
                                        HappyApplication.getInstance().adList3.get(i).setFile_path(download.getFile_path());
                                    }
                                }
                            }
                        }
                        if (HappyApplication.getInstance().adList4 != null && HappyApplication.getInstance().adList4.size() > 0) {
                            for (int i = 0; i < HappyApplication.getInstance().adList4.size(); i++) {
                                if (!HappyApplication.getInstance().adList4.get(i).isRmptyAd()) {
                                    if (download.getPackage_name().equals(HappyApplication.getInstance().adList4.get(i).getUrlScheme())) {
                                        HappyApplication.getInstance().adList4.get(i).setDwonloaded(true);
                                        HappyApplication.getInstance().adList4.get(i).setFile_path(download.getFile_path());
                                    }
                                }
                            }
                        }
                        if (HappyApplication.getInstance().adList5 != null && HappyApplication.getInstance().adList5.size() > 0) {
                            for (int i = 0; i < HappyApplication.getInstance().adList5.size(); i++) {
                                if (!HappyApplication.getInstance().adList5.get(i).isRmptyAd()) {
                                    if (download.getPackage_name().equals(HappyApplication.getInstance().adList5.get(i).getUrlScheme())) {
                                        HappyApplication.getInstance().adList5.get(i).setDwonloaded(true);
                                        HappyApplication.getInstance().adList5.get(i).setFile_path(download.getFile_path());
                                    }
                                }
                            }
                        }
                        if (HappyApplication.getInstance().adList6 != null && HappyApplication.getInstance().adList6.size() > 0) {
                            for (int i = 0; i < HappyApplication.getInstance().adList6.size(); i++) {
                                if (!HappyApplication.getInstance().adList6.get(i).isRmptyAd()) {
                                    if (download.getPackage_name().equals(HappyApplication.getInstance().adList6.get(i).getUrlScheme())) {
                                        HappyApplication.getInstance().adList6.get(i).setDwonloaded(true);
                                        HappyApplication.getInstance().adList6.get(i).setFile_path(download.getFile_path());
                                    }
                                }
                            }
                        }
                        if (HappyApplication.getInstance().adList7 != null && HappyApplication.getInstance().adList7.size() > 0) {
                            for (int i = 0; i < HappyApplication.getInstance().adList7.size(); i++) {
                                if (!HappyApplication.getInstance().adList7.get(i).isRmptyAd()) {
                                    if (download.getPackage_name().equals(HappyApplication.getInstance().adList7.get(i).getUrlScheme())) {
                                        HappyApplication.getInstance().adList7.get(i).setDwonloaded(true);
                                        HappyApplication.getInstance().adList7.get(i).setFile_path(download.getFile_path());
                                    }
                                }
                            }
                        }
                        if (HappyApplication.getInstance().adList8 != null && HappyApplication.getInstance().adList8.size() > 0) {
                            for (int i = 0; i < HappyApplication.getInstance().adList8.size(); i++) {
                                if (!HappyApplication.getInstance().adList8.get(i).isRmptyAd()) {
                                    if (download.getPackage_name().equals(HappyApplication.getInstance().adList8.get(i).getUrlScheme())) {
                                        HappyApplication.getInstance().adList8.get(i).setDwonloaded(true);
                                        HappyApplication.getInstance().adList8.get(i).setFile_path(download.getFile_path());
                                    }
                                }
                            }
                        }
                        if (HappyApplication.getInstance().adList9 != null && HappyApplication.getInstance().adList9.size() > 0) {
                            for (int i = 0; i < HappyApplication.getInstance().adList9.size(); i++) {
                                if (!HappyApplication.getInstance().adList9.get(i).isRmptyAd()) {
                                    if (download.getPackage_name().equals(HappyApplication.getInstance().adList9.get(i).getUrlScheme())) {
                                        HappyApplication.getInstance().adList9.get(i).setDwonloaded(true);
                                        HappyApplication.getInstance().adList9.get(i).setFile_path(download.getFile_path());
                                    }
                                }
                            }
                        }
                        if (HappyApplication.getInstance().adList10 != null && HappyApplication.getInstance().adList10.size() > 0) {
                            for (int i = 0; i < HappyApplication.getInstance().adList10.size(); i++) {
                                if (!HappyApplication.getInstance().adList10.get(i).isRmptyAd()) {
                                    if (download.getPackage_name().equals(HappyApplication.getInstance().adList10.get(i).getUrlScheme())) {
                                        HappyApplication.getInstance().adList10.get(i).setDwonloaded(true);
                                        HappyApplication.getInstance().adList10.get(i).setFile_path(download.getFile_path());
                                    }
                                }
                            }
                        }
                        // Same matching rule, applied to the recommended ads of the single-list
                        // screen.
                        if (SingleListActivity.RecommentdAD != null && SingleListActivity.RecommentdAD.size() > 0) {
                            for (int i = 0; i < SingleListActivity.RecommentdAD.size(); i++) {
                                if (!SingleListActivity.RecommentdAD.get(i).isRmptyAd()) {
                                    if (download.getPackage_name().equals(SingleListActivity.RecommentdAD.get(i).getUrlScheme())) {
                                        SingleListActivity.RecommentdAD.get(i).setDwonloaded(true);
                                        SingleListActivity.RecommentdAD.get(i).setFile_path(download.getFile_path());
                                    }
                                }
                            }
                        }
                        // The five single ad items are checked one by one with the same empty-flag
                        // and scheme rule, but without a loop.
                        if (HappyApplication.getInstance().adItem1 != null) {
                            if (!HappyApplication.getInstance().adItem1.isRmptyAd()) {
                                if (download.getPackage_name().equals(HappyApplication.getInstance().adItem1.getUrlScheme())) {
                                    HappyApplication.getInstance().adItem1.setDwonloaded(true);
                                    HappyApplication.getInstance().adItem1.setFile_path(download.getFile_path());
                                }
                            }
                        }
                        if (HappyApplication.getInstance().adItem2 != null) {
                            if (!HappyApplication.getInstance().adItem2.isRmptyAd()) {
                                if (download.getPackage_name().equals(HappyApplication.getInstance().adItem2.getUrlScheme())) {
                                    HappyApplication.getInstance().adItem2.setDwonloaded(true);
                                    HappyApplication.getInstance().adItem2.setFile_path(download.getFile_path());

                                }
                            }
                        }
                        if (HappyApplication.getInstance().adItem3 != null) {
                            if (!HappyApplication.getInstance().adItem3.isRmptyAd()) {
                                if (download.getPackage_name().equals(HappyApplication.getInstance().adItem3.getUrlScheme())) {
                                    HappyApplication.getInstance().adItem3.setDwonloaded(true);
                                    HappyApplication.getInstance().adItem3.setFile_path(download.getFile_path());
                                }
                            }
                        }
                        if (HappyApplication.getInstance().adItem4 != null) {
                            if (!HappyApplication.getInstance().adItem4.isRmptyAd()) {
                                if (download.getPackage_name().equals(HappyApplication.getInstance().adItem4.getUrlScheme())) {
                                    HappyApplication.getInstance().adItem4.setDwonloaded(true);
                                    HappyApplication.getInstance().adItem4.setFile_path(download.getFile_path());
                                }
                            }
                        }
                        if (HappyApplication.getInstance().adItem5 != null) {
                            if (!HappyApplication.getInstance().adItem5.isRmptyAd()) {
                                if (download.getPackage_name().equals(HappyApplication.getInstance().adItem5.getUrlScheme())) {
                                    HappyApplication.getInstance().adItem5.setDwonloaded(true);
                                    HappyApplication.getInstance().adItem5.setFile_path(download.getFile_path());
                                }
                            }
                        }
                        // This report uses the bare download URL and the record's own is_hit
                        // value, and it is sent after all ad entries have been updated.
                        DownloadReporter.reportStage(false, null, DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", download.getDownload_url(), DownloadReporter.DOWNLOAD_OK_STAGE, 0, download.getPackage_name(), download.getPackage_name(), "", "downloadok", download.getFullsize(), -1, download.getIs_hit());
                        // The broadcast goes through LocalBroadcastManager, so only receivers
                        // registered in this process for this action string get it.
                        LocalBroadcastManager.getInstance(HappyApplication.getInstance()).sendBroadcast(new Intent("zhitou_downloadok_installok"));
                    } else {
                        // The app's own package and downloads flagged by getovDownloadHm go to the
                        // simpler report below. Everything else gets the detailed stage report.
                        if (!"com.evdabex.apk".equals(download.getPackage_name()) && !download.getovDownloadHm()) {
                            int usePro;
                            int isHit;
                            int type;
                            // Big files force STAGE_BIG_FILE and an isHit of 1. Smaller files use
                            // STAGE_ZERO and keep the record's own is_hit.
                            if (download.isBigFile()) {
                                usePro = DownloadReporter.STAGE_BIG_FILE;
                                isHit = 1;
                            } else {
                                usePro = DownloadReporter.STAGE_ZERO;
                                isHit = download.getIs_hit();
                            }
                            // The report type is chosen in a fixed order: a BT fix wins first,
                            // then update type 15, and everything else falls back to
                            // FALLBACK_TYPE.
                            if (download.isBTFix()) {
                                type = DownloadReporter.LOG_TYPE_STAGE_NINE;
                            } else if (download.getmodUpdateTyle() == 15) {
                                type = DownloadReporter.MOD_UPDATE_TYPE;
                            } else {
                                type = DownloadReporter.FALLBACK_TYPE;
                            }
                            String headstamp = download.getHeadstamp();
                            String headpath = download.getHeadpath();
                            String verify = download.getVerify();
                            // Three query parameters are appended. For example, base B with stamp
                            // s1, path p1 and verify v1 gives "B?s=s1&p=p1&v=v1", and a null part
                            // appears as the text "null" through string concatenation.
                            String downloadurl_new = download.getDownload_url() + "?s=" + headstamp + "&p=" + headpath + "&v=" + verify;
                            // The original package name is passed ahead of the current package
                            // name, so renamed packages report both.
                            DownloadReporter.reportStage(false, null, type, usePro, "", downloadurl_new, DownloadReporter.DOWNLOAD_SUCCESS_ACTION, -1, download.getOrginal_packagename(), download.getPackage_name(), "", "downloadok", download.getFullsize(), -1, isHit);
                        } else {
                            // The type here depends only on the HM flag. Both stage and hit are
                            // fixed values, with -1 for the hit.
                            DownloadReporter.reportStage(false, null, download.getovDownloadHm() ? DownloadReporter.DOWNLOAD_TYPE_HM : DownloadReporter.LOG_TYPE_DOWNLOAD_FILE, DownloadReporter.STAGE_ZERO, "", download.getDownload_url(), DownloadReporter.DOWNLOAD_SUCCESS_ACTION, -1, download.getPackage_name(), download.getPackage_name(), "", "downloadok", download.getFullsize(), -1, -1);
                        }
                    }
                }
            } else if (filename.endsWith(".xapk") || filename.endsWith(".bapk")) {
                // Only .xapk logs its own event, but .bapk still goes through the same success
                // report below.
                if (filename.endsWith(".xapk")) {
                    FirebaseEventLogger.logEventNoParams("downloadok_file_xapk");
                }
                DownloadInfo download = (DownloadInfo) data.getTag(0);
                if (download != null) {
                    int usePro;
                    int isHit;
                    int type;
                    // Same big-file rule as the .apk branch: STAGE_BIG_FILE with a hit of 1, or
                    // STAGE_ZERO with the record's is_hit.
                    if (download.isBigFile()) {
                        usePro = DownloadReporter.STAGE_BIG_FILE;
                        isHit = 1;
                    } else {
                        usePro = DownloadReporter.STAGE_ZERO;
                        isHit = download.getIs_hit();
                    }
                    // Unlike the .apk branch, there is no check for update type 15 here, so non-BT
                    // files always report FALLBACK_TYPE.
                    if (download.isBTFix()) {
                        type = DownloadReporter.LOG_TYPE_STAGE_NINE;
                    } else {
                        type = DownloadReporter.FALLBACK_TYPE;
                    }
                    String headstamp = download.getHeadstamp();
                    String headpath = download.getHeadpath();
                    String verify = download.getVerify();
                    String downloadurl_new = download.getDownload_url() + "?s=" + headstamp + "&p=" + headpath + "&v=" + verify;
                    // The bundle flag is passed as the first argument, and the label slot is empty
                    // rather than "downloadok" as in the .apk reports.
                    DownloadReporter.reportStage(download.getBoundle(), null, type, usePro, "", downloadurl_new, DownloadReporter.DOWNLOAD_SUCCESS_ACTION, -1, download.getOrginal_packagename(), download.getPackage_name(), "", "", download.getFullsize(), -1, isHit);
                }
            }
        }
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first touched, which happens only inside
     * getInstance.
     */
    private static final class SingletonHolder {
        private static final DownloadCallbacks INSTANCE = new DownloadCallbacks();
    }
}
