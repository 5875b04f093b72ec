/*
 * Keeps a local-to-server clock offset and loads the ad list, each as an AsyncTask on a shared
 * cached thread pool. The time sync posts version, device id and country, decodes the reply with
 * StringCodec and, when status is 1, stores local seconds minus the server timestamp in
 * AppSettings. The ad fetch sends a GET to a list URL built from version, language and country. It
 * turns each entry into an EvdaBex checked against the download database and installed packages,
 * and publishes package names and the first three entries on the HappyApplication instance. A
 * status of -20 from the ad list triggers at most one saved forced sync per calendar day.
 */
package app.ads3;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.DownloadInfo;
import com.evdabex.apk.bean.EvdaBex;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.stats.ServerUrls;
import app.stats.CachedExecutor;

import downloadstore.DownloadDatabase;

import app.brisanor.BrisaNorReporter;
import app.brisanor.ListUrlBuilder;

import app.codec.StringCodec;

import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.util3.FileUtils;

import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告拉取类
 */
public class AdFetcher {

    /** 同步服务端时间 */
    public static void syncTime(boolean isForce) {
        // Runs with no arguments, so a successful sync updates the offset but does not save the
        // sync date; forceSyncTime is the path that records the date.
        new TimeSyncTask(isForce).executeOnExecutor(CachedExecutor.getCachedThreadPool(), new String[0]);
    }

    /**
     * 同步服务端时间；参数为 "special" 且同步成功时保存当天日期
     * {@link AppSettings#saveServerTimestampDate()}
     */
    private static class TimeSyncTask extends AsyncTask<String, Void, Void> {
        private final boolean isForce;

        TimeSyncTask(boolean isForce){
            this.isForce = isForce;
        }


        @Override
        protected Void doInBackground(String... strings) {
            try {
                // Only the primary server-time address is tried here, with the client's default
                // timeouts; AdShowTask adds a backup address and 5-second limits.
                String url = "https://app." + AppSettings.getNoCdnDomain() + ServerUrls.serverTimePath;
                // The body is decoded by StringCodec before JSON parsing; any network, decoding or
                // parse failure lands in the catch below and leaves the stored offset unchanged.
                String resultStr = StringCodec.decodeText(OkHttpUtils.post().url(url)
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getInstance()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getInstance())).addParams("country", DeviceUtils.getCountryCode())
                        .build().execute().body().string());
                JSONObject jsonobj = new JSONObject(resultStr);
                int status = jsonobj.getInt("status");
                if (status == 1) {
                    int timestamp = jsonobj.getInt("timestamp");
                    // Stores an offset in seconds, not the server time: with a local clock of
                    // 1,700,000,100 s and a server timestamp of 1,700,000,000, the saved value is
                    // 100.
                    AppSettings.setServerTimestamp(System.currentTimeMillis() / 1000L - timestamp);
                    // Only forceSyncTime passes "special"; saving the date here is what stops
                    // refreshIfNewDay from forcing another sync on the same day.
                    if (strings != null && strings.length > 0 && "special".equals(strings[0])) {
                        AppSettings.saveServerTimestampDate();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }


    /**
     * Runs a server time sync with a fallback address, then optionally fetches the ad list,
     * reporting progress 10, 20 and 30 to the callback along the way.
     */
    private static class AdShowTask extends AsyncTask<String, Void, Void> {

        /**
         * The -8000 and empty defaults stay in any field the ad request never reached, for example
         * when it throws before a response, and are sent as they are in the report.
         */
        int status = -8000;
        int cacheStatus = -8000;
        String errorMessage = "";
        long costTime = -8000;
        String responseBody = "";
        String errorInfo = "";
        int responseCode = -8000;
        String url = "";
        private final boolean isEncypt;
        private final AdCallback callback;

        /**
         * isEncypt decides whether the ad list is fetched and the report is sent; callback may be
         * null, and each use checks for that.
         */
        AdShowTask(boolean isEncypt, AdCallback callback) {
            this.isEncypt = isEncypt;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(String... strings) {
            // startTime covers both the time sync and the ad fetch, so the duration passed to
            // onResult includes both.
            long startTime = System.currentTimeMillis();
            boolean result = false;
            try {
                try {
                    JSONObject resultObj;
                    try {
                        // This local url shadows the field; the field keeps only the ad list URL
                        // for the report.
                        String url = "https://app." + AppSettings.getNoCdnDomain() + ServerUrls.serverTimePath;
                        // Primary attempt with 5-second connect and read timeouts; any exception,
                        // including an unparsable reply, switches to the backup address.
                        String resultStr = StringCodec.decodeText(OkHttpUtils.post().url(url)
                                .addParams("version", DeviceUtils.getVersionName(HappyApplication.getInstance()))
                                .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getInstance())).addParams("country", DeviceUtils.getCountryCode())
                                .build().connTimeOut(5000).readTimeOut(5000).execute().body().string());
                        resultObj = new JSONObject(resultStr);
                        if (callback != null) {
                            callback.onProgress(10);
                        }
                    } catch (Exception e) {
                        // 主地址失败时改用备用地址
                        e.printStackTrace();
                        // Progress 10 is also reported on this branch, so the callback gets it
                        // whether or not the primary address answers.
                        if (callback != null) {
                            callback.onProgress(10);
                        }
                        // If the backup request also fails, the exception reaches the outer catch,
                        // result stays false and the ad fetch still runs afterwards.
                        String url = "https://api." + AppSettings.getNoCdnDomain() + ServerUrls.serverTimeBackupPath;
                        String resultStr = StringCodec.decodeText(OkHttpUtils.post().url(url)
                                .addParams("version", DeviceUtils.getVersionName(HappyApplication.getInstance()))
                                .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getInstance())).addParams("country", DeviceUtils.getCountryCode())
                                .build().connTimeOut(5000).readTimeOut(5000).execute().body().string());
                        resultObj = new JSONObject(resultStr);
                    }
                    // This local status is separate from the field; the field that gets reported
                    // holds the ad list status.
                    int status = resultObj.getInt("status");
                    if (status == 1) {
                        int timestamp = resultObj.getInt("timestamp");
                        AppSettings.setServerTimestamp(System.currentTimeMillis() / 1000L - timestamp);
                        // result reflects only the time sync; the outcome of the ad fetch never
                        // changes what onResult receives.
                        result = true;
                        if (strings != null && strings.length > 0 && "special".equals(strings[0])) {
                            AppSettings.saveServerTimestampDate();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } finally {
                // Inside finally, so progress 20 is reported even when both time requests fail.
                if (callback != null) {
                    //两大步有结束，算进度20%
                    callback.onProgress(20);
                }
            }

            // Without isEncypt the task skips the ad request and onPostExecute sends no report,
            // but the callback still gets 30 and the sync result.
            if (isEncypt) {
                // adPackageNames is created only when null and is only appended to here, so each
                // fetch adds its package names again on top of what earlier fetches left.
                if (HappyApplication.getInstance().adPackageNames == null) {
                    HappyApplication.getInstance().adPackageNames = new ArrayList<>();
                }
                try {
                    long AD_Start_Time = System.currentTimeMillis();
                    String country = DeviceUtils.getCountryCode();
                    String lang = AppSettings.getSwitchLanguage(HappyApplication.getInstance());
                    // A missing language falls back to "en" and a missing version to an empty
                    // string, so the URL suffix keeps its comma-separated shape.
                    if (lang == null) {
                        lang = "en";
                    }
                    String version = DeviceUtils.getVersionName(HappyApplication.getInstance());
                    if (version == null) {
                        version = "";
                    }
                    // With version 2.1, language en and country US, the suffix added to the list
                    // base is "2.1,en,US,ad_show.html".
                    url = ListUrlBuilder.getListUrl(false) + version + "," + lang + "," + country + ","
                            +"ad_show.html";

                    Response response = OkHttpUtils.get().url(url).build().execute();

                    Headers headers = response.headers();
                    if (null != headers) {
                        String cfCache = headers.get("CF-Cache-Status");
                        // cacheStatus is 1 when the CDN cache header ends with HIT and 0 when it
                        // is absent or has any other value; it keeps -8000 only if the request
                        // threw first.
                        cacheStatus = cfCache != null && cfCache.endsWith("HIT") ? 1 : 0;
                    } else {
                        cacheStatus = 0;
                    }
                    // costTime measures the ad request up to the response headers, before the body
                    // is read.
                    long consumed = System.currentTimeMillis() - AD_Start_Time;
                    costTime = consumed;
                    responseBody = response.body().string();
                    responseCode = response.code();

                    // An empty body carries no JSON, so the error-info header, possibly null,
                    // replaces the body in the report and status keeps -8000.
                    if (responseBody == null || "".equals(responseBody)) {
                        if (headers != null) {
                            responseBody = errorInfo = headers.get("error-info");
                        }
                    } else {
                        //解密是否加密
                        responseBody = StringCodec.decodeText(responseBody);
                        JSONObject jsonobj = new JSONObject(responseBody);
                        status = jsonobj.getInt("status");
                        if (status == 1) {
                            List<EvdaBex> adList = new ArrayList<>();
                            JSONArray appList = jsonobj.getJSONArray("list");
                            // Entries are read by position: a non-object entry yields an EvdaBex
                            // with hasModList 999 that is left out of the list and package names
                            // but can still fill one of the first three slots.
                            for (int i = 0; i < appList.length(); i++) {
                                JSONObject appObj = appList.optJSONObject(i);
                                EvdaBex app = new EvdaBex();
                                if (appObj == null) {
                                    app.setHasModList(999);
                                } else {
                                    app.setDownload_url(appObj.optString("download_path"));
                                    app.setScreenhot(appObj.optString("banner"));
                                    app.setAppname(appObj.optString("title"));
                                    app.setIcon(appObj.optString("icon"));
                                    String packageName = appObj.optString("packagename");
                                    app.setPackagename(packageName);
                                    app.setFullSize(appObj.optLong("size"));
                                    // A finished download (status 1) whose file still exists marks
                                    // the ad as downloaded with that path; if the file is gone,
                                    // the stale record is deleted by path so later lookups miss
                                    // it.
                                    DownloadInfo downloadInfo1 = DownloadDatabase.getInstance().findByPackageNameOnly(packageName);
                                    if (downloadInfo1 != null && downloadInfo1.getDownload_status() == 1) {
                                        if (FileUtils.exists(downloadInfo1.getFile_path())) {
                                            app.setIsdownloaded(true);
                                            app.setDownload_path(downloadInfo1.getFile_path());
                                        } else {
                                            if (downloadInfo1.getFile_path() != null) {
                                                DownloadDatabase.getInstance().deleteByFilePath(downloadInfo1.getFile_path());
                                            }
                                        }
                                    }
                                    // ShowYseNo records whether the package is currently installed
                                    // on the device.
                                    if (DeviceUtils.isPackageInstalled(HappyApplication.getInstance(), packageName)) {
                                        app.setShowYseNo(true);
                                    } else {
                                        app.setShowYseNo(false);
                                    }
                                    HappyApplication.getInstance().adPackageNames.add(packageName);
                                    adList.add(app);
                                }
                                // The first three entries go to firstAdMod, secondAdMod and
                                // thirdAdMod in order; with fewer entries the remaining slots keep
                                // whatever an earlier fetch stored.
                                if (i == 0) {
                                    HappyApplication.getInstance().firstAdMod = app;
                                }
                                if (i == 1) {
                                    HappyApplication.getInstance().secondAdMod = app;
                                }
                                if (i == 2) {
                                    HappyApplication.getInstance().thirdAdMod = app;
                                }
                            }
                        } else if (status == -20) {
                            // Status -20 leads to a forced time sync unless today's date was
                            // already saved, using the same yyyy-MM-dd comparison as
                            // refreshIfNewDay.
                            String nowDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
                            String lastDate = AppSettings.getServerTimestampSaveDate();
                            if (!lastDate.equals(nowDate)) {
                                AdFetcher.forceSyncTime();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only the message is kept for the report; fields set before the failure, such
                    // as costTime or responseCode, keep their values.
                    errorMessage = e.getMessage();
                }
            }

            // These callback calls run on the worker thread inside doInBackground, not on the main
            // thread, so a callback that touches views has to switch threads itself.
            if (callback != null) {
                callback.onProgress(30);
                long consumed = System.currentTimeMillis() - startTime;
                // consumed spans the whole task: 400 ms of sync plus 900 ms of ad fetch gives
                // 1300.
                callback.onResult(result, consumed);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread after doInBackground, so it reads the fields
            // written there; the first argument to reportLog is always -8000.
            if (isEncypt) {
                BrisaNorReporter.reportLog(-8000, status, cacheStatus, "ad_show", errorMessage, responseBody, costTime, url, responseCode);
            }
        }
    }

    /**
     * Performs the same ad list request and parsing as the second half of AdShowTask, without a
     * time sync, callback or isEncypt gate, and always sends the report.
     */
    private static class AdPrefetchTask extends AsyncTask<String, Void, Void> {

        private int status = -8000;
        private int cacheStatus = -8000;
        private String errorMessage = "";
        private long costTime = -8000;
        private String responseBody = "";
        private String errorInfo = "";
        private int responseCode = -8000;
        private String url = "";

        @Override
        protected Void doInBackground(String... strings) {
            if (HappyApplication.getInstance().adPackageNames == null) {
                HappyApplication.getInstance().adPackageNames = new ArrayList<>();
            }
            try {
                long AD_Start_Time = System.currentTimeMillis();
                String country = DeviceUtils.getCountryCode();
                String lang = AppSettings.getSwitchLanguage(HappyApplication.getInstance());
                if (lang == null) {
                    lang = "en";
                }
                String version = DeviceUtils.getVersionName(HappyApplication.getInstance());
                if (version == null) {
                    version = "";
                }
                url = ListUrlBuilder.getListUrl(false) + version + "," + lang + "," + country + ","
                        +"ad_show.html";

                // Default client timeouts apply here, unlike the 5-second limits on the time
                // requests.
                Response response = OkHttpUtils.get().url(url).build().execute();

                Headers headers = response.headers();
                if (null != headers) {
                    String cfCache = headers.get("CF-Cache-Status");
                    cacheStatus = cfCache != null && cfCache.endsWith("HIT") ? 1 : 0;
                } else {
                    cacheStatus = 0;
                }
                long costTime1 = System.currentTimeMillis() - AD_Start_Time;
                costTime = costTime1;
                responseBody = response.body().string();
                responseCode = response.code();

                if (responseBody == null || "".equals(responseBody)) {
                    if (headers != null) {
                        responseBody = errorInfo = headers.get("error-info");
                    }
                } else {
                    //解密是否加密
                    responseBody = StringCodec.decodeText(responseBody);
                    JSONObject jsonobj = new JSONObject(responseBody);
                    status = jsonobj.getInt("status");
                    if (status == 1) {
                        List<EvdaBex> adList = new ArrayList<>();
                        JSONArray appList = jsonobj.getJSONArray("list");
                        for (int i = 0; i < appList.length(); i++) {
                            JSONObject appObj = appList.optJSONObject(i);
                            EvdaBex app = new EvdaBex();
                            if (appObj == null) {
                                app.setHasModList(999);
                            } else {
                                app.setDownload_url(appObj.optString("download_path"));
                                app.setScreenhot(appObj.optString("banner"));
                                app.setAppname(appObj.optString("title"));
                                app.setIcon(appObj.optString("icon"));
                                String packageName = appObj.optString("packagename");
                                app.setPackagename(packageName);
                                app.setFullSize(appObj.optLong("size"));
                                DownloadInfo downloadInfo1 = DownloadDatabase.getInstance().findByPackageNameOnly(packageName);
                                if (downloadInfo1 != null && downloadInfo1.getDownload_status() == 1) {
                                    if (FileUtils.exists(downloadInfo1.getFile_path())) {
                                        app.setIsdownloaded(true);
                                        app.setDownload_path(downloadInfo1.getFile_path());
                                    } else {
                                        if (downloadInfo1.getFile_path() != null) {
                                            DownloadDatabase.getInstance().deleteByFilePath(downloadInfo1.getFile_path());
                                        }
                                    }
                                }
                                if (DeviceUtils.isPackageInstalled(HappyApplication.getInstance(), packageName)) {
                                    app.setShowYseNo(true);
                                } else {
                                    app.setShowYseNo(false);
                                }
                                HappyApplication.getInstance().adPackageNames.add(packageName);
                                adList.add(app);
                            }
                            if (i == 0) {
                                HappyApplication.getInstance().firstAdMod = app;
                            }
                            if (i == 1) {
                                HappyApplication.getInstance().secondAdMod = app;
                            }
                            if (i == 2) {
                                HappyApplication.getInstance().thirdAdMod = app;
                            }
                        }
                    } else if (status == -20) {
                        String nowDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
                        String lastDate = AppSettings.getServerTimestampSaveDate();
                        if (!lastDate.equals(nowDate)) {
                            AdFetcher.forceSyncTime();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Sent even after an exception, in which case errorMessage holds its message.
            BrisaNorReporter.reportLog(-8000, status, cacheStatus, "ad_show", errorMessage, responseBody, costTime, url, responseCode);
        }
    }

    /**
     * Compares today's local date in yyyy-MM-dd form with the date saved by the last special sync.
     * On a mismatch it starts a forced sync, which saves the date only when the server answers
     * with status 1, so a failed sync is retried on the next call.
     */
    public static void refreshIfNewDay() {
        String nowDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
        String lastDate = AppSettings.getServerTimestampSaveDate();
        if (!lastDate.equals(nowDate)) {
            AdFetcher.forceSyncTime();
        }
    }

  /**
   * Subtracts the stored value from the current local seconds. If that value is a sync offset such
   * as 100, a local clock of 1,700,000,500 gives 1,700,000,400, the estimated server time.
   */
  public static long getTimeOffsetSeconds() {
        long offset = System.currentTimeMillis() / 1000L - AppSettings.getServerTimestamp();
        return offset;
    }

    public static void fetchAds() {
        // Results reach only the shared application fields and the log report; there is no
        // callback.
        new AdPrefetchTask().executeOnExecutor(CachedExecutor.getCachedThreadPool(), new String[0]);
    }

    public static void forceSyncTime() {
        // The "special" argument makes a successful sync save today's date.
        new TimeSyncTask(false).executeOnExecutor(CachedExecutor.getCachedThreadPool(), "special");
    }

    /**
     * onProgress receives 10, 20 and 30 in that order, then onResult receives whether the time
     * sync succeeded and the task's total milliseconds.
     */
    public interface AdCallback {
        void onResult(boolean result, long costTime);

        void onProgress(int progress);
    }

    /**
     * Pass isEncypt false to run only the time sync with its progress and result.
     */
    public static void fetchAdsWithCallback(boolean isEncypt, AdCallback callback) {
        new AdShowTask(isEncypt, callback).executeOnExecutor(CachedExecutor.getCachedThreadPool(), new String[0]);
    }
}
