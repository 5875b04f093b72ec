/*
 * Asks the server where to download an app package, then hands the result to DownloadLauncher.
 * Large files are split into ranged pieces, and each piece's CDN cache state is probed before it
 * starts. requestDownloadUrl starts GetDownloadUrlTask on the cached thread pool; its background
 * step posts the request, decodes the JSON reply and then either launches one download (level
 * "lv5"), launches one download per piece (level "lv6"), or returns a DownloadInfo titled
 * "re_heard" so the caller can repeat the head request. onPostExecute maps the outcome onto the
 * DownloadListener and uploads a request log. prepareChildFiles and PrepareCacheTask resume the
 * pieces of saved downloads, and autoFixBigFile restarts a stalled big file through
 * TeldeViaController. TimeControlDatabase rows, TorrentUrlManager's fake progress maps and
 * AppSettings' head-request mode are the shared state read and written along these paths.
 */
package app.download;

import android.os.AsyncTask;

import app.download2.DownloadPolicy;
import app.download2.FixReporter;

import app.download.stats.DownloadReporter;
import app.download4.DownloadManager;
import app.teldevia.TeldeViaController;
import app.stats.AdDisplayLimiter;
import app.stats.CachedExecutor;
import app.stats.DownloadLauncher;
import app.stats.FirebaseEventLogger;
import app.stats.LogUploader;
import app.stats.ServerUrls;
import app.storage.TimeControlDatabase;
import app.util2.TorrentUrlManager;
import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.util3.HashUtils;
import app.util3.ShareUtils;
import app.vip.VipManager;
import app.ads3.AdFetcher;
import app.codec.StringCodec;
import downloadstore.DownloadDatabase;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.bean.ChildBf;
import com.evdabex.apk.bean.DownloadInfo;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.bean.TimeControl;
import com.evdabex.apk.bean.User;
import com.evdabex.apk.bean.Visitor;
import com.evdabex.apk.bean.fakehttp.FakeDownloadInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONObject;
import org.xutils.ex.DbException;

public class DownloadHelper {

    /**
     * Looks up the saved download by its onlyone key and acts only when it is a big file. If none
     * of its unfinished pieces can still load normally, it restarts from the first stuck piece
     * through TeldeViaController.resume, passing a derived ".swf" URL, the piece's own URL and
     * that child's getBf_ChildR value. Every exception, database errors included, is printed and
     * swallowed, so the caller gets no sign that the fix did not run.
     */
    private static void autoFixBigFile(String onlyone) {
        try {
            DownloadInfo info = DownloadDatabase.getInstance().findOnlyoneInfo(onlyone);
            if (info != null && info.isBigFile()) {
                List<ChildBf> cbfs = info.getChildBf(DownloadDatabase.getInstance().getDbManager());
                // set when some unfinished piece can still be downloaded normally
                boolean hasLoadableChild = false;
                String firstUrl = null;
                String ref = "";
                if (cbfs != null && cbfs.size() > 0) {
                    for (int z = 0; z < cbfs.size(); z++) {
                        ChildBf child = cbfs.get(z);
                        // A child with status 1 is skipped entirely. Every other child is either
                        // counted as loadable or offered as the restart candidate.
                        if (child.getDownloadStatus() != 1) {
                            int headRequestSetting = AppSettings.getHeadRequestMode();
                            // A child is loadable only when it is not in status 3 and is either
                            // cached or the head-request mode is non-zero. So a status 3 child
                            // always lands in the else branch, and under mode 0 so does any
                            // uncached child.
                            if (child.getDownloadStatus() != 3 && (child.getHasCache() || headRequestSetting != 0)) {
                                hasLoadableChild = true;
                            } else if (firstUrl == null || firstUrl.equals("")) {
                                firstUrl = child.getBf_ChildUrl();
                                ref = child.getBf_ChildR();
                            }
                        }
                    }
                }
                // One loadable child is enough to skip the fix, because the normal downloader can
                // still make progress on it.
                if (!hasLoadableChild) {
                    if (firstUrl != null && !"".equals(firstUrl)) {
                        // DownloadPolicy decides from the download's total fix count whether
                        // another piece fetch is allowed; when it refuses, nothing is reported or
                        // resumed.
                        if (DownloadPolicy.canFetchPiece(info.getTotalFixNum())) {
                            int fixType;
                            // The fix type sent with the report is 0 for type "app" and 1 for
                            // every other type, null included.
                            if ("app".equals(info.getType())) {
                                fixType = 0;
                            } else {
                                fixType = 1;
                            }
                            FixReporter.reportFixStage(FixReporter.startFixRetryEvent, "head_finish", "auto_fix", info.getDownload_url(), fixType, 1, "", -1, info.getFullsize(), -1L, info.getPackage_name(), info.getPackage_name(), "", -1, -1L);
                            String[] firstUrls = firstUrl.split("/");
                            String newfirstUrl = firstUrl.replace("/" + firstUrls[firstUrls.length - 1], ".swf");
                            TeldeViaController teldeViaController = new TeldeViaController();
                            // Resumes under level "lv6" with the saved xapk or apk path and
                            // onlyone key. The trailing 0 and the "head_request"/"auto_fix" labels
                            // are passed through as given.
                            teldeViaController.resume("head_request", "auto_fix", info, newfirstUrl, info.getPackage_name(), ref, firstUrl, "lv6", info.getApkhappyPath(), info.getOnlyone(), 0);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-level entry to the auto fix. GetDownloadUrlTask calls it synchronously on its
     * background thread at the end of the piece path.
     */
    static void runAutoFix(String onlyone) {
        autoFixBigFile(onlyone);
    }

    /**
     * Starts the task only when ShareUtils.checkSuccessKey passes. Otherwise it returns null and
     * the listener is never called, so callers must accept a null task. The returned task exposes
     * forceNew and forceRetry, which the background step reads while it runs.
     */
    public static GetDownloadUrlTask requestDownloadUrl(boolean web, boolean isUpdate, boolean isSelfPackage, EvdaBex mod, String type, DownloadListener downloadListener) {
        if (ShareUtils.checkSuccessKey()) {
            GetDownloadUrlTask getDownloadUrlTask = new GetDownloadUrlTask(web, isUpdate, isSelfPackage, mod, type, downloadListener);
            getDownloadUrlTask.executeOnExecutor(CachedExecutor.getCachedThreadPool());
            return getDownloadUrlTask;
        }
        return null;
    }

    /**
     * Re-registers a known download with DownloadLauncher using the values stored in its
     * DownloadInfo. Only when the launcher accepts the task does it log the same counters and
     * enter-downloader report that GetDownloadUrlTask logs after a fresh request.
     */
    public static void recordDownloadStats(boolean isUpdate, EvdaBex mod, DownloadInfo download) {
        // When getovDownloadHm is set, the app's own hard-coded package name is used instead of
        // the mod's package.
        String appName = download.getovDownloadHm() ? "com.evdabex.apk" : mod.getPackagename();
        // Registered as a single, non-piece download: the piece lists are null, the piece index
        // and sizes are 0, and the hit value is fixed at 1.
        boolean taskAvailable = DownloadLauncher.addApkDownload(download.getmodUpdateTyle(), download.getBoundle(), appName, true, download.getCacheTime(), download.isCnd(), isUpdate, download.isUserTc(), download.getApkhappyPath(), mod, download.getType(), download.getDownload_url(), download.getFile_type(), download.getHeadstamp(), download.getHeadpath(), false, null, null, null, 0, download.getFullsize(), 0, 0, false, false, 1, download.getVerify(), download.getTypeService(), download.getBc_position(), download.getBc_sence());
        if (taskAvailable) {
            FirebaseEventLogger.logEventNoParams("download_num");
            AdDisplayLimiter.recordDisplay();
            // Any file type other than exactly ".apk", including empty or null, is counted as an
            // xapk download.
            if (!".apk".equals(download.getFile_type())) {
                FirebaseEventLogger.logEventNoParams("download_xapk_num");
            } else {
                FirebaseEventLogger.logEventNoParams("download_apk_num");
            }
            // The load type stays 0 for "app" and for any unrecognised type; only "mod" gives 1.
            int loadType = 0;
            if ("app".equals(download.getType())) {
                FirebaseEventLogger.logEventNoParams("app_download_count");
                loadType = 0;
            } else if ("mod".equals(download.getType())) {
                FirebaseEventLogger.logEventNoParams("mod_download_count");
                loadType = 1;
            }

            String headStamp = download.getHeadstamp();
            String headPath = download.getHeadpath();
            String verify = download.getVerify();
            // Updates report ENTER_DOWNLOADER_STAGE under LOG_TYPE_DOWNLOAD with the bundle flag
            // fixed at false. Fresh downloads pick an enter type and report
            // ENTER_DOWNLOADER_ACTION with the stored bundle flag.
            if (isUpdate) {
                DownloadReporter.reportStage(false, null, DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", download.getDownload_url(), DownloadReporter.ENTER_DOWNLOADER_STAGE, loadType, download.getOrginal_packagename(), download.getPackage_name(), "", "", download.getFullsize(), -1, 1);
            } else {
                // Precedence is self-package download first, then modUpdateTyle 15, otherwise the
                // fallback type.
                int enterType = DownloadReporter.FALLBACK_TYPE;
                if (download.getovDownloadHm()) {
                    enterType = DownloadReporter.DOWNLOAD_TYPE_HM;
                } else if (download.getmodUpdateTyle() == 15) {
                    enterType = DownloadReporter.MOD_UPDATE_TYPE;
                }
                DownloadReporter.reportStage(download.getBoundle(), null, enterType, DownloadReporter.STAGE_ZERO, "", download.getDownload_url(), DownloadReporter.ENTER_DOWNLOADER_ACTION, loadType, download.getOrginal_packagename(), download.getPackage_name(), "", "", download.getFullsize(), -1, 1);
            }
        }
    }

    /**
     * Resumes the pieces of a saved big file according to cacheStatus. A value of -1 hands the
     * children to PrepareCacheTask for cache probing, 1 does nothing, and any other value starts
     * eligible children directly and then reports through onPaused. cacheStatus is unboxed for the
     * comparisons, so a null value throws NullPointerException out of this method; the catch only
     * handles DbException.
     */
    public static void prepareChildFiles(ArrayList<DownloadInfo> savedList, DownloadInfo download, EvdaBex mod, Byte cacheStatus, DownloadListener downloadListener) {
        try {
            List<ChildBf> cbfs = download.getChildBf(DownloadDatabase.getInstance().getDbManager());
            if (-1 == cacheStatus) {
                PrepareCacheTask prepareCacheTask = new PrepareCacheTask(cbfs, download, mod, downloadListener);
                prepareCacheTask.executeOnExecutor(CachedExecutor.getCachedThreadPool());
            } else if (1 != cacheStatus) {
                if (cbfs != null && cbfs.size() > 0) {
                    for (int i = 0; i < cbfs.size(); i++) {
                        ChildBf child = cbfs.get(i);
                        int headRequestSetting = AppSettings.getHeadRequestMode();
                        // A child starts when it is cached or the head-request mode is exactly 1,
                        // whereas autoFixBigFile accepts any non-zero mode. Children already in
                        // status 1 are not restarted.
                        if (child.getHasCache() || headRequestSetting == 1) {
                            if (child.getDownloadStatus() == 1) {
                                continue;
                            }
                            DownloadManager.getInstance().startChildDownload(download, child);
                        }
                    }
                }
                // The check only runs when more than one download is saved, and the current
                // package is skipped by name. The first piece of another download whose task
                // status is not 1 sends onPaused(true) and returns at once; if every piece is in
                // status 1, onPaused(false) follows.
                if (savedList != null && savedList.size() > 1) {
                    for (DownloadInfo tempDown : savedList) {
                        if (download.getPackage_name().equals(tempDown.getPackage_name())) {
                            continue;
                        }
                        List<ChildBf> descrbf = tempDown.getChildBf(DownloadDatabase.getInstance().getDbManager());
                        if (descrbf != null && descrbf.size() > 0) {
                            for (int i = 0; i < descrbf.size(); i++) {
                                ChildBf bf = descrbf.get(i);
                                // Task status is looked up by the piece URL together with its
                                // local path.
                                if (1 != DownloadManager.getInstance().getTaskStatus(bf.getBf_ChildUrl(), bf.getBf_ChildPath())) {
                                    downloadListener.onPaused(true);
                                    return;
                                }
                            }
                        }
                    }
                }
                downloadListener.onPaused(false);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Background probe for saved pieces whose cache state is unknown. Cached children in status 3
     * restart immediately, and uncached children are probed on the CDN before they start. Cached
     * children in any other status are left alone. The outcome reaches the listener on the main
     * thread through onPostExecute.
     */
    public static class PrepareCacheTask extends AsyncTask<String, Void, Boolean> {

        private final List<ChildBf> childList;
        private final DownloadInfo info;
        private final EvdaBex mod;
        private final DownloadListener callback;

        PrepareCacheTask(List<ChildBf> childList, DownloadInfo info, EvdaBex mod, DownloadListener callback) {
            this.childList = childList;
            this.info = info;
            this.mod = mod;
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                List<ChildBf> okList = new ArrayList<>();
                List<ChildBf> noList = new ArrayList<>();
                // A null child list throws here; the outer catch turns that into a false result.
                for (int z = 0; z < childList.size(); z++) {
                    ChildBf child = childList.get(z);
                    if (!child.getHasCache()) {
                        noList.add(child);
                    } else if (3 == child.getDownloadStatus()) {
                        okList.add(child);
                    }
                }
                // The re_edown message is sent once, from the background thread, before any piece
                // starts, whenever at least one child needs work.
                if (okList.size() > 0 || noList.size() > 0) {
                    callback.onError(0, HappyApplication.getAppContext().getString(R.string.re_edown));
                }
                if (okList.size() > 0) {
                    for (int i = 0; i < okList.size(); i++) {
                        DownloadManager.getInstance().startChildDownload(info, okList.get(i));
                    }
                }
                // Only this branch returns true. If only already-cached status 3 children existed,
                // they are started but the method still falls through to false, and onPostExecute
                // reports onDownloadUpdate(null, -8000).
                if (noList.size() > 0) {
                    boolean hasCache = false;
                    for (int i = 0; i < noList.size(); i++) {
                        ChildBf tempBf = noList.get(i);
                        hasCache = false;
                        // "start_wait" means wait and then check again, and "hit_hit" counts as
                        // cached. Any other status leaves hasCache false for this child.
                        String headstatus = app.stats.DownloadHelper.getCacheStatusWithHeaders(tempBf.getBf_verify(), tempBf.getBf_ChildUrl(), tempBf.getBf_ChildS(), tempBf.getBf_ChildP(), tempBf.getBf_ChildR());
                        if ("start_wait".equals(headstatus)) {
                            try {
                                // The wait is the download's cache time in seconds, with 0
                                // replaced by 5: a cache time of 12 sleeps 12000 ms, and 0 sleeps
                                // 5000 ms. Children are probed one after another, so their waits
                                // add up.
                                int timeToSleep = info.getCacheTime();
                                if (timeToSleep == 0) {
                                    timeToSleep = 5;
                                }
                                Thread.sleep(timeToSleep * 1000);
                            } catch (Exception e) {
                            }
                            hasCache = app.stats.DownloadHelper.isCdnCacheHitChecked(tempBf.getBf_verify(), tempBf.getBf_ChildUrl(), tempBf.getBf_ChildS(), tempBf.getBf_ChildP(), tempBf.getBf_ChildR());
                        } else if ("hit_hit".equals(headstatus)) {
                            hasCache = true;
                        }
                        int headRequestSetting = AppSettings.getHeadRequestMode();
                        // Head-request mode 1 starts the child even when it is not cached; the
                        // stored hasCache is then saved as false.
                        if (hasCache || headRequestSetting == 1) {
                            // Each started child overwrites the mod's URL and path, so after the
                            // loop the mod holds the values of the last child started.
                            if (mod != null) {
                                mod.setDownload_url(tempBf.getBf_ChildUrl());
                                mod.setDownload_path(tempBf.getBf_ChildPath());
                            }

                            try {
                                // The probe result is saved to the database before the child
                                // starts, so the stored row matches what the downloader was given.
                                tempBf.setHasCache(hasCache);
                                DownloadDatabase.getInstance().getDbManager().update(tempBf);
                                DownloadManager.getInstance().startChildDownload(info, tempBf);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return true;
                }
            } catch (Exception e) {

            }
            // Reached when there were no uncached children, or when probing threw an exception,
            // which is discarded without logging.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The value is always a non-null literal from doInBackground. True becomes
            // onStateChanged(true, false); false becomes onDownloadUpdate(null, -8000).
            if (aBoolean) {
                callback.onStateChanged(true, false);
            } else {
                callback.onDownloadUpdate(null, -8000);
            }
        }
    }

    /**
     * Fetches a package's download address in the background and decides how to start it. The
     * returned DownloadInfo is a signal except when titled "re_heard": "no" means some download
     * started, "yes" means none did, and null means the request or parsing failed, the server
     * status was not 1, or the first piece was held back by forceRetry.
     */
    public static class GetDownloadUrlTask extends AsyncTask<String, Void, DownloadInfo> {

        /**
         * Passed to every piece launch and echoed back to the listener in onStateChanged.
         */
        public boolean forceNew;
        /**
         * On the single-file path it forces the "re_heard" result. On the piece path with CDN in
         * use, it returns null once the first piece is ready to start, before anything is
         * launched.
         */
        public boolean forceRetry;
        /**
         * Public and mutable; a null package name is replaced with "" before the request is sent.
         */
        public String packageName;
        private String requestUrl;
        private boolean isWeb;
        private String downloadPath;
        private boolean isUpdate = false;
        private boolean isBoundleWait = false;
        /**
         * Stays -8000 until the server status is parsed. It is passed to the listener and to the
         * request log.
         */
        private int status = -8000;
        /**
         * 1 when the response's CF-Cache-Status header ends with "HIT", 0 otherwise; -8000 when no
         * response arrived.
         */
        private int hitRe = -8000;
        private String errorMessage = "";
        /**
         * Duration of the POST in milliseconds; stays -8000 if the request threw.
         */
        private long actionTime = -8000;
        private final DownloadListener callback;
        private boolean isLogin;
        /**
         * Kept only so a failure log can include the raw response text.
         */
        private String responseBody = "";
        /**
         * Set false before the first piece's recheck and true after it. A watcher thread reads it
         * one second after the wait ends.
         */
        private boolean waitingPiece;
        /**
         * Same role as waitingPiece for the single-file recheck; declared volatile because the
         * watcher thread reads it.
         */
        private volatile boolean waitingFirstPiece;
        private final String appName;
        private final String urlPackage;
        private boolean isBoundle = false;
        private final String originalPackage;
        private final EvdaBex mod;
        private final String type;
        private final boolean isSelfPackage;
        /**
         * Set when any launch call is accepted. It selects between the "no" and "yes" results.
         */
        private boolean downloadStarted;
        /**
         * 0 for the app's own package and 1 otherwise; reported as the load type in every stage
         * report.
         */
        private final int pathType;

        /**
         * mod must be non-null; its package and app name are read once here. For the self package,
         * the original package is the package name and the URL package is empty. For other
         * packages, the original package comes from the mod and the URL package is the package
         * name.
         */
        GetDownloadUrlTask(boolean web, boolean isUpdate, boolean isSelfPackage, EvdaBex mod, String type, DownloadListener downloadListener) {
            isWeb = web;
            callback = downloadListener;
            this.packageName = mod.getPackagename();
            appName = mod.getAppname();
            this.mod = mod;
            this.type = type;
            this.isSelfPackage = isSelfPackage;
            this.isUpdate = isUpdate;
            if (isSelfPackage) {
                originalPackage = packageName;
                urlPackage = "";
                pathType = 0;
            } else {
                originalPackage = mod.getOrginal_packagename();
                urlPackage = packageName;
                pathType = 1;
            }
        }

        @Override
        protected DownloadInfo doInBackground(String... strings) {
            // Four 4-character slices of the hash, taken at offsets 10, 25, 18 and 5, form a
            // 16-character value. The hash must be at least 29 characters long, or substring
            // throws before the try block.
            String hashStamp = HashUtils.hash(this.packageName + "android_require_apk");
            String hashNum = hashStamp.substring(10, 14) + hashStamp.substring(25, 29) + hashStamp.substring(18, 22) + hashStamp.substring(5, 9);
            // With app name "Maps", refer is "Maps|1".
            String refer = appName + "|" + 1;
            Response response = null;
            String channel = "uptodown";
            try {
                String country = DeviceUtils.getCountryCode();
                String device_id = DeviceUtils.getAid();
                // Device values that come back null are sent as empty strings rather than leaving
                // parameters out.
                if (device_id == null) {
                    device_id = "";
                }
                String version_name = DeviceUtils.getVersionName(HappyApplication.getAppContext());
                if (version_name == null) {
                    version_name = "";
                }
                String uid = DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext());
                if (uid == null) {
                    uid = "";
                }
                String stampStr = DeviceUtils.getStamp();
                if (stampStr == null) {
                    stampStr = "";
                }
                if (hashNum == null) {
                    hashNum = "";
                }
                if (packageName == null) {
                    packageName = "";
                }
                String buildappName = DeviceUtils.getAppName();
                // Any build name other than "uptodown", including null, sends channel "evdabex".
                if (buildappName != null && buildappName.equals("uptodown")) {
                    channel = "uptodown";
                } else {
                    channel = "evdabex";
                }
                // Only the POST itself is timed; the endpoint URL is built inside the timed span.
                long startTime = System.currentTimeMillis();
                String username = "";
                // A logged-in user sets isLogin, which later decides how the VIP time is saved.
                // Otherwise the visitor name is sent, or "" when there is neither a user nor a
                // visitor.
                User user = HappyApplication.currentUser;
                if (user != null) {
                    username = user.getUsername();
                    this.isLogin = true;
                } else {
                    Visitor visitor = HappyApplication.currentVisitor;
                    if (visitor != null) {
                        username = visitor.getVisitorname();
                    }
                }

                this.requestUrl = ServerUrls.buildSubdomainUrl("d") + "/202101/api/get_apk_download_v2.php";
                // Synchronous execute on the background thread; get_hpt is always sent as "0".
                response = OkHttpUtils.post().url(this.requestUrl).addParams("version", version_name).addParams("uid", uid).addParams("stamp", stampStr).addParams("country", country).addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getAppContext())).addParams("hash", hashNum).addParams("url_id", packageName).addParams("refer", refer).addParams("aid", device_id).addParams("get_hpt", "0").addParams("channel", channel).addParams("username", username).build().execute();

                long endTime = System.currentTimeMillis();
                actionTime = endTime - startTime;
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
            }
            if (response == null) {
                return null;
            }
            Headers headers = response.headers();
            if (headers != null) {
                String hitCahce = headers.get("CF-Cache-Status");
                if (hitCahce != null && hitCahce.endsWith("HIT")) {
                    hitRe = 1;
                } else {
                    hitRe = 0;
                }
            } else {
                hitRe = 0;
            }
            try {
                // The body text is decoded by StringCodec before parsing. A missing or non-numeric
                // "status" throws and is caught below.
                responseBody = response.body().string();
                String str = StringCodec.decodeText(responseBody);
                JSONObject json = new JSONObject(str);
                this.status = json.getInt("status");
                if (this.status == 1) {
                    // When status is 1, "is_vip" is required because getInt throws if it is
                    // missing, and "vip_award_time" is required when is_vip is 1. Non-VIP
                    // responses save a VIP time of 0.
                    int is_vip = json.getInt("is_vip");
                    if (is_vip == 1) {
                        int vip_award_time = json.getInt("vip_award_time");
                        VipManager.saveVipTime(this.isLogin, vip_award_time);
                    } else {
                        VipManager.saveVipTime(this.isLogin, 0);
                    }
                    // The opt getters yield "" or 0 for missing keys, so absent fields default
                    // silently.
                    String url_id = json.optString("url_id");
                    String apk_path = json.optString("apk_path");
                    String happy_path = json.optString("happy_path");
                    String static_path = json.optString("static_path");
                    String stamp = json.optString("stamp");
                    String path = json.optString("path");
                    int cache_time = json.optInt("cache_time");
                    int is_boundle = json.optInt("is_boundle");
                    if (is_boundle == 1) {
                        this.isBoundleWait = true;
                        this.isBoundle = true;
                    }

                    int is_force = json.optInt("is_force");
                    String verify = json.optString("verify");
                    // The CDN is used unless no_cdn is exactly 1. A non-CDN download is treated as
                    // already cached on both paths below.
                    boolean isCnd = json.optInt("no_cdn") != 1;
                    long full_size = json.optLong("full_size");
                    String lv = json.optString("what_level");
                    long first_piece_size = json.optLong("piece_size");
                    int full_cache_time = json.optInt("patch_time");
                    String file_type = "";
                    // A non-empty happy_path selects the xapk path and the ".xapk" type; otherwise
                    // apk_path and ".apk" are used.
                    if (happy_path == null || "".equals(happy_path)) {
                        downloadPath = apk_path;
                        file_type = ".apk";
                    } else {
                        downloadPath = happy_path;
                        file_type = ".xapk";
                    }
                    int size_type = DownloadReporter.STAGE_ZERO;
                    // The threshold is 536870912 bytes: a 600 MiB file reports STAGE_ONE and a 100
                    // MiB file reports STAGE_ZERO.
                    if (full_size >= 512 * 1024 * 1024) {
                        size_type = DownloadReporter.STAGE_ONE;
                    }
                    // The URL-received event and stage report are sent only when static_path is
                    // non-empty.
                    if (isUpdate) {
                        if (static_path != null && !"".equals(static_path)) {
                            FirebaseEventLogger.logEventNoParams("get_downloadurl_ok");
                            DownloadReporter.reportStage(isBoundleWait, null, DownloadReporter.LOG_TYPE_DOWNLOAD, size_type, "", static_path, DownloadReporter.GET_DOWNLOAD_URL_STAGE, pathType, originalPackage, urlPackage, "", "", -1, -1, -1);
                        }
                    } else {
                        if (static_path != null && !"".equals(static_path)) {
                            FirebaseEventLogger.logEventNoParams("get_downloadurl_ok");
                            // Precedence is the app's own package id, then a web request, then
                            // is_force 15, otherwise the fallback type.
                            int enterType = DownloadReporter.FALLBACK_TYPE;
                            if ("com.evdabex.apk".equals(url_id)) {
                                enterType = DownloadReporter.DOWNLOAD_TYPE_HM;
                            } else if (isWeb) {
                                enterType = DownloadReporter.LOG_TYPE_STAGE_EIGHT;
                            } else if (is_force == 15) {
                                enterType = DownloadReporter.MOD_UPDATE_TYPE;
                            }
                            DownloadReporter.reportStage(isBoundleWait, null, enterType, size_type, "", static_path, DownloadReporter.GET_DOWNLOAD_URL_ACTION, pathType, originalPackage, urlPackage, "", "", -1, -1, -1);
                        }
                    }
                    // Previous progress for this id is always cleared. A zero-progress placeholder
                    // is created only for CDN downloads not already tracked, and the paths below
                    // remove it again.
                    TorrentUrlManager.getInstance().fakeDownloadProgress.remove(url_id);
                    if (isCnd && !TorrentUrlManager.getInstance().fakeDownloadInfos.containsKey(url_id)) {
                        FakeDownloadInfo fakeDownloadInfo = new FakeDownloadInfo();
                        fakeDownloadInfo.setTitle(appName);
                        fakeDownloadInfo.setIcon(mod.getIcon());
                        fakeDownloadInfo.setUrl_id(url_id);
                        fakeDownloadInfo.setSize(mod.getSize());
                        fakeDownloadInfo.setDownloadedSize(0l);
                        fakeDownloadInfo.setTotalSize(full_size);
                        fakeDownloadInfo.setCreateTime(System.currentTimeMillis());
                        fakeDownloadInfo.setDownloadStatus(0);
                        TorrentUrlManager.getInstance().fakeDownloadInfos.put(url_id, fakeDownloadInfo);
                        TorrentUrlManager.getInstance().fakeDownloadProgress.put(url_id, 0l);
                    }
                    // Users without active VIP get onMessage with the package name and icon.
                    if (!VipManager.isVipActive()) {
                        callback.onMessage(packageName, mod.getIcon());
                    }
                    // Stays -1 unless the single-file probe sets it; the final report carries it.
                    int hit = -1;
                    // Single-file path. A TimeControl row with cache_time exists only while the
                    // probe runs and is deleted afterwards whatever the outcome.
                    if ("lv5".equals(lv)) {
                        TimeControl tc = new TimeControl();
                        tc.setCachetime(cache_time);
                        tc.setOnlyid(packageName);
                        TimeControlDatabase.getInstance().saveTimeControl(tc);
                        String headstatus = null;
                        if (!isCnd) {
                            headstatus = "hit_hit";
                        } else {
                            headstatus = app.stats.DownloadHelper.getCacheStatus(verify, static_path, stamp, path);
                        }
                        // an unknown head status hands the info back so the head request can be repeated
                        boolean needReHead = true;
                        // For "real_miss", the listener is told to wait, the thread sleeps
                        // cache_time seconds (30 gives 30000 ms), and the cache is checked again.
                        // The download then starts whether or not that check hits; hit records the
                        // answer.
                        if ("real_miss".equals(headstatus)) {
                            TimeControlDatabase.getInstance().updateCachetime(packageName, cache_time);
                            callback.onError(cache_time, HappyApplication.getAppContext().getString(R.string.apkhappy_msg_102));
                            int ktime = cache_time * 1000;
                            try {
                                Thread.sleep(ktime);
                            } catch (Exception e) {
                            }
                            waitingFirstPiece = false;
                            // One second after the wait, this watcher shows re_edown if the
                            // recheck has not yet returned, because waitingFirstPiece only turns
                            // true after isCdnCacheHit completes.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if (waitingFirstPiece == false) {
                                        callback.onError(0, HappyApplication.getAppContext().getString(R.string.re_edown));
                                    }
                                }
                            }).start();
                            if (app.stats.DownloadHelper.isCdnCacheHit(verify, static_path, stamp, path, null)) {
                                hit = 1;
                            } else {
                                hit = 0;
                            }
                            needReHead = false;
                            waitingFirstPiece = true;
                        } else if ("hit_hit".equals(headstatus)) {
                            hit = 1;
                            needReHead = false;
                        } else {
                            needReHead = true;
                        }
                        TimeControlDatabase.getInstance().deleteTimeControl(packageName);
                        if (isCnd) {
                            TorrentUrlManager.getInstance().fakeDownloadInfos.remove(url_id);
                        }
                        // An unrecognised head status, or forceRetry, returns a "re_heard" info
                        // with everything needed to repeat the head request. onPostExecute passes
                        // it to onDownloadUpdate with status 1.
                        if (needReHead || forceRetry) {
                            downloadStarted = false;
                            DownloadInfo info = new DownloadInfo();
                            info.setBoundle(isBoundle);
                            info.setTitle("re_heard");
                            info.setType(type);
                            info.setDownload_url(static_path);
                            info.setFile_type(file_type);
                            info.setHeadstamp(stamp);
                            info.setHeadpath(path);
                            info.setVerify(verify);
                            info.setFullsize(full_size);
                            info.setOrginal_packagename(originalPackage);
                            info.setPackage_name(urlPackage);
                            info.setApkhappyPath(downloadPath);
                            info.setCnd(isCnd);
                            info.setCacaheTime(cache_time);
                            // This flag is what recordDownloadStats later reads to choose the
                            // app's own package name.
                            if ("com.evdabex.apk".equals(url_id)) {
                                info.setovDownloadHm(true);
                            }
                            info.setmodUpdateTyle(is_force);
                            return info;
                        } else {
                            // Single launch with the probe's hit result; the piece arguments are
                            // null and zero.
                            downloadStarted = DownloadLauncher.addApkDownload(is_force, isBoundle, url_id, true, cache_time, isCnd, isUpdate, false, downloadPath, mod, type, static_path, file_type, stamp, path, false, null, null, null, 0, full_size, 0, 0, false, false, hit, verify, null, null, null);
                        }
                    } else if ("lv6".equals(lv)) {
                        // The mode is read once and used for the whole piece path, including the
                        // choice of whether a second pass runs.
                        int headRequestSetting = AppSettings.getHeadRequestMode();
                        FirebaseEventLogger.logEventNoParams("bf_getdownloadurl");
                        TimeControl tc = new TimeControl();
                        tc.setCachetime(full_cache_time);
                        tc.setOnlyid(packageName);
                        TimeControlDatabase.getInstance().saveTimeControl(tc);
                        List<String> childUrls = new ArrayList<>();
                        List<String> childFiles = new ArrayList<>();
                        List<String> childReferes = new ArrayList<>();
                        List<Integer> needRequestIndex = new ArrayList<>();

                        // A piece_size of 0 falls back to a fixed default piece size.
                        long tempFPS = first_piece_size;
                        if (first_piece_size == 0) {
                            tempFPS = 289923200L;
                        }
                        // split the file into pieces with one byte range each
                        int bfNum = (int) ((full_size + tempFPS - 1) / tempFPS);
                        String Range = "";
                        // Ceiling division: full_size 1000 with piece size 300 gives 4 pieces with
                        // ranges 0-299, 300-599, 600-899 and 900-. A file that fits in one piece
                        // (bfNum 1, or 0 for size 0) builds no pieces, so both loops do nothing
                        // and only the auto fix runs.
                        if (bfNum > 1) {
                            for (int i = 0; i < bfNum; i++) {
                                // The piece size is passed in whole MiB using integer division.
                                String childUrl = app.stats.DownloadHelper.buildPieceUrl(static_path, i, tempFPS / 1024 / 1024);
                                childUrls.add(childUrl);
                                childFiles.add(app.stats.DownloadHelper.getModPieceFile(mod, i));
                                if (i == (bfNum - 1)) {
                                    // The last range is open-ended so it covers whatever remains
                                    // of the file.
                                    Range = "bytes=" + (i * tempFPS) + "-";
                                } else {
                                    Range = "bytes=" + (i * tempFPS) + "-" + ((i + 1) * tempFPS - 1);
                                }
                                childReferes.add(Range);
                            }
                        }
                        // Makes sure onCancel is called at most once for the whole task, across
                        // both passes.
                        boolean hascancel = false;
                        boolean hasCache = false;
                        // Pieces are probed one at a time. Each "start_wait" sleeps
                        // full_cache_time seconds and each immediate hit sleeps 2.5 s, so total
                        // time grows with the number of pieces.
                        for (int i = 0; i < childUrls.size(); i++) {
                            hasCache = false;
                            String headstatus = null;
                            if (!isCnd) {
                                headstatus = "hit_hit";
                            } else {
                                headstatus = app.stats.DownloadHelper.getCacheStatusWithRange(verify, childUrls.get(i), stamp, path, childReferes.get(i));
                            }
                            // Only the first piece logs the first-miss event and shows the wait
                            // message, which carries full_cache_time.
                            if ("start_wait".equals(headstatus)) {
                                if (i == 0) {
                                    FirebaseEventLogger.logEventNoParams("bf_firstpiece_firstmiss");
                                }
                                if (i == 0) {
                                    callback.onError(full_cache_time, HappyApplication.getAppContext().getString(R.string.apkhappy_msg_102));
                                }
                                int ktime = full_cache_time * 1000;
                                try {
                                    Thread.sleep(ktime);
                                } catch (Exception e) {
                                }
                                // The one-second watcher is started only for piece 0. Later pieces
                                // still toggle the flag, but nothing reads it for them.
                                waitingPiece = false;
                                if (i == 0) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            if (waitingPiece == false) {
                                                callback.onError(0, HappyApplication.getAppContext().getString(R.string.re_edown));
                                            }
                                        }
                                    }).start();
                                }
                                hasCache = app.stats.DownloadHelper.isCdnCacheHit(verify, childUrls.get(i), stamp, path, childReferes.get(i));
                                waitingPiece = true;
                                if (hasCache && i == 0) {
                                    FirebaseEventLogger.logEventNoParams("bf_first_final_hit");
                                }
                                // The first confirmed hit calls onCancel once; later hits do not
                                // repeat it.
                                if (hasCache && !hascancel) {
                                    callback.onCancel();
                                    hascancel = true;
                                }
                            } else if ("hit_hit".equals(headstatus)) {
                                if (i == 0) {
                                    FirebaseEventLogger.logEventNoParams("bf_firstpiece_firsthit");
                                }
                                if (!hascancel) {
                                    callback.onCancel();
                                    hascancel = true;
                                }
                                try {
                                    Thread.sleep(2500);
                                } catch (Exception e) {

                                }
                                hasCache = true;
                            }
                            // A piece launches when it is cached or the mode is non-zero.
                            // Otherwise its index is deferred to the second pass, which only runs
                            // under mode 0.
                            if (hasCache || headRequestSetting != 0) {
                                TimeControlDatabase.getInstance().deleteTimeControl(packageName);
                                boolean isend = false;
                                // isend marks the final launch call of this pass: the last piece,
                                // provided no earlier piece was deferred.
                                if (needRequestIndex.size() == 0 && i == childUrls.size() - 1) {
                                    isend = true;
                                } else if (i == childUrls.size() - 1 && headRequestSetting != 0) {
                                    isend = true;
                                }
                                if (isCnd) {
                                    TorrentUrlManager.getInstance().fakeDownloadInfos.remove(url_id);
                                    // With forceRetry, the first ready piece returns null before
                                    // any launch, after its TimeControl row and placeholder have
                                    // already been removed.
                                    if (i == 0 && forceRetry) {
                                        return null;
                                    }
                                }
                                boolean isUserTc = false;
                                // Every launch receives the full URL, file and range lists plus
                                // the index of the piece to start.
                                boolean resultStart = DownloadLauncher.addApkDownload(is_force, isBoundle, url_id, isend, cache_time, isCnd, isUpdate, isUserTc, downloadPath, mod, type, static_path, file_type, stamp, path, true, childUrls, childFiles, childReferes, i, full_size, tempFPS, bfNum, hasCache, forceNew, -1, verify, null, null, null);
                                if (resultStart) {
                                    downloadStarted = true;
                                }
                            } else {
                                needRequestIndex.add(i);
                            }
                        }
                        // Under mode 0, each deferred piece is probed once more and then launched
                        // whatever the answer, with hasCacheChild passed as its cache flag.
                        if (headRequestSetting == 0) {
                            boolean hasmiss = false;
                            boolean hasCacheChild = false;
                            for (int z = 0; z < needRequestIndex.size(); z++) {
                                String headstatus = app.stats.DownloadHelper.getCacheStatusWithRange(verify, childUrls.get(needRequestIndex.get(z)), stamp, path, childReferes.get(needRequestIndex.get(z)));
                                if ("start_wait".equals(headstatus)) {
                                    int ktime = full_cache_time * 1000;
                                    try {
                                        Thread.sleep(ktime);
                                    } catch (Exception e) {
                                    }
                                    hasCacheChild = app.stats.DownloadHelper.isCdnCacheHit(verify, childUrls.get(needRequestIndex.get(z)), stamp, path, childReferes.get(needRequestIndex.get(z)));
                                    if (hasCacheChild && needRequestIndex.get(z) == 0) {
                                        FirebaseEventLogger.logEventNoParams("bf_first_final_hit");
                                    }
                                    if (hasCacheChild == false && needRequestIndex.get(z) == 0) {
                                        FirebaseEventLogger.logEventNoParams("bf_first_final_miss");
                                    }

                                    if (!hasCacheChild) {
                                        hasmiss = true;
                                    }
                                    if (hasCacheChild && !hascancel) {
                                        callback.onCancel();
                                        hascancel = true;
                                    }
                                } else if ("hit_hit".equals(headstatus)) {
                                    if (needRequestIndex.get(z) == 0) {
                                        FirebaseEventLogger.logEventNoParams("bf_first_final_hit");
                                    }
                                    if (!hascancel) {
                                        callback.onCancel();
                                        hascancel = true;
                                    }
                                    try {
                                        Thread.sleep(2500);
                                    } catch (Exception e) {

                                    }
                                    hasCacheChild = true;
                                }
                                TimeControlDatabase.getInstance().deleteTimeControl(packageName);
                                boolean isend = false;
                                // The last deferred piece carries isend.
                                if (z == needRequestIndex.size() - 1) {
                                    isend = true;
                                }
                                if (isCnd) {
                                    TorrentUrlManager.getInstance().fakeDownloadInfos.remove(url_id);
                                }
                                boolean isUserTc = false;
                                boolean resultStart = DownloadLauncher.addApkDownload(is_force, isBoundle, url_id, isend, cache_time, isCnd, isUpdate, isUserTc, downloadPath, mod, type, static_path, file_type, stamp, path, true, childUrls, childFiles, childReferes, needRequestIndex.get(z), full_size, tempFPS, bfNum, hasCacheChild, forceNew, -1, verify, null, null, null);
                                if (resultStart) {
                                    downloadStarted = true;
                                }
                            }
                            // The miss event is logged at most once per task, after all deferred
                            // pieces.
                            if (hasmiss) {
                                FirebaseEventLogger.logEventNoParams("bf_final_hasmiss");
                            }
                        }
                        if (isCnd) {
                            TorrentUrlManager.getInstance().fakeDownloadInfos.remove(url_id);
                        }
                        // Runs synchronously after the launches, so a saved big file whose
                        // remaining pieces cannot load is restarted right away.
                        DownloadHelper.runAutoFix(mod.getOnlyone());
                    }
                    // When any launch was accepted, the counters and the enter-downloader report
                    // are sent and "no" is returned; otherwise "yes" is returned.
                    if (downloadStarted) {
                        FirebaseEventLogger.logEventNoParams("download_num");
                        AdDisplayLimiter.recordDisplay();
                        if (isUpdate) {
                            // The reported URL carries the head parameters: static_path "x", stamp
                            // "1", path "p" and verify "v" give "x?s=1&p=p&v=v".
                            DownloadReporter.reportStage(isBoundleWait, null, DownloadReporter.LOG_TYPE_DOWNLOAD, size_type, "", static_path + "?s=" + stamp + "&p=" + path + "&v=" + verify, DownloadReporter.ENTER_DOWNLOADER_STAGE, pathType, originalPackage, urlPackage, "", "", full_size, -1, hit);
                        } else {
                            int enterType = DownloadReporter.FALLBACK_TYPE;
                            if ("com.evdabex.apk".equals(url_id)) {
                                enterType = DownloadReporter.DOWNLOAD_TYPE_HM;
                            } else if (isWeb) {
                                enterType = DownloadReporter.LOG_TYPE_STAGE_EIGHT;
                            } else if (is_force == 15) {
                                enterType = DownloadReporter.MOD_UPDATE_TYPE;
                            }
                            DownloadReporter.reportStage(isBoundleWait, null, enterType, size_type, "", static_path + "?s=" + stamp + "&p=" + path + "&v=" + verify, DownloadReporter.ENTER_DOWNLOADER_ACTION, pathType, originalPackage, urlPackage, "", "", full_size, -1, hit);
                        }

                        // Counted as xapk when happy_path was non-empty, matching the file type
                        // chosen earlier.
                        if (happy_path != null && !"".equals(happy_path)) {
                            FirebaseEventLogger.logEventNoParams("download_xapk_num");
                        } else {
                            FirebaseEventLogger.logEventNoParams("download_apk_num");
                        }

                        if ("app".equals(type)) {
                            FirebaseEventLogger.logEventNoParams("app_download_count");
                        } else if ("mod".equals(type)) {
                            FirebaseEventLogger.logEventNoParams("mod_download_count");
                        }
                        DownloadInfo info = new DownloadInfo();
                        info.setTitle("no");
                        return info;
                    } else {
                        DownloadInfo info = new DownloadInfo();
                        info.setTitle("yes");
                        return info;
                    }
                } else if (this.status == -1 || this.status == -3 || this.status == -2) {
                    long ban_time = json.optInt("ban_time");
                    if (ban_time > 0) {
                        if (this.status == -1 || this.status == -3) {
                            long limit_time = System.currentTimeMillis() + (ban_time * 1000);
                            AppSettings.setLimitTime(limit_time);
                        }
                    }
                    callback.onProgress(this.status);
                } else if (this.status == -20) {
                    AdFetcher.refreshIfNewDay();
                }
                // Every status other than 1 logs an "http" error event that carries the status
                // value.
                if (this.status != 1) {
                    FirebaseEventLogger.logDownloadError("http", "" + status);
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(DownloadInfo info) {
            super.onPostExecute(info);
            if (info != null) {
                if ("yes".equals(info.getTitle())) {
                    callback.onStateChanged(true, forceNew);
                } else if ("no".equals(info.getTitle())) {
                    callback.onStateChanged(false, forceNew);
                } else {
                    callback.onDownloadUpdate(info, status);
                }
            } else {
                callback.onDownloadUpdate(null, status);
            }

            // The error text comes only from caught exceptions; the response body is appended only
            // when such an error exists, for example "timeout Resopnse: {...}".
            String finalErrorMessage = "";
            if (errorMessage != null && !"".equals(errorMessage)) {
                finalErrorMessage = errorMessage;
                // 如果有响应体，也包含进去
                if (responseBody != null && !"".equals(responseBody)) {
                    finalErrorMessage += " Resopnse: " + responseBody;
                }
            }

            // Sent for every run, successful or not. hitRe and actionTime keep -8000 when no
            // response arrived.
            LogUploader.reportEvent(status, hitRe, "user_get_apk_download", requestUrl, finalErrorMessage, packageName, -8000, actionTime);
        }
    }

}
