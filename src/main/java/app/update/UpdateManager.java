/*
 * Checks a remote service for a newer build of this app, probes candidate download URLs, queues
 * the APK download and notifies the user to install it. The automatic and manual checks each post
 * device details to a primary endpoint, retry once on a backup endpoint after any exception,
 * decode the body with StringCodec and build an UpdateInfo from one of two JSON shapes.
 * checkApkInfoList then probes candidate URLs one after another with HEAD requests until one
 * serves a large enough file. prepareDownload registers the chosen URL in the download database
 * and starts it. showDownloadNotification and cancelNotification share notification id 231, and
 * the message throttling counters live in AppSettings.
 */
package app.update;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import app.codec.StringCodec;
import app.stats.CachedExecutor;
import app.stats.FirebaseEventLogger;
import app.stats.ForceUpdateReporter;
import app.stats.ServerUrls;
import app.download.stats.DownloadReporter;
import app.download4.DownloadManager;
import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.util3.FileUtils;
import app.util3.ShareUtils;
import downloadstore.DownloadDatabase;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.DownloadInfo;
import com.evdabex.apk.bean.UpdateApkInfo;
import com.evdabex.apk.bean.UpdateInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateManager {
    /**
     * The listener is called from CheckUpdateTask.doInBackground, so every callback arrives on a
     * pool thread and callers must switch to the main thread before touching views.
     */
    public static void startUpdateCheck(UpdateCheckListener listener) {
        new CheckUpdateTask(listener).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    /**
     * Removes the install notification posted by showDownloadNotification, which uses the same id
     * 231; it does nothing if the notification service is unavailable.
     */
    public static void cancelNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(231);
        }
    }

    /**
     * Unlike the automatic check, this task reports through onPreExecute and onPostExecute, so its
     * listener is called on the main thread.
     */
    public static void startManualCheck(ManualCheckListener listener) {
        new ManualUpdateTask(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns true only when a leftover APK of this app exists and is not newer than the installed
     * build; in that case it deletes the file and its download record. It returns false when the
     * file is missing, when the archive belongs to another package or cannot be read, when the
     * archive is newer and so still installable, or when any exception is thrown.
     */
    public static boolean verifyDownloadedApk(String apkPath, String packageName, String digestSuffix) {
        try {
            // With no explicit path, the file name is rebuilt the way downloads are named:
            // hashName of packageName followed by digestSuffix, plus ".apk", inside the configured
            // download folder.
            if (apkPath == null || apkPath.equals("")) {
                String savePath = AppSettings.getDownloadPath();
                String fileName = FileUtils.hashName(packageName + digestSuffix) + ".apk";
                apkPath = new File(savePath, fileName).getAbsolutePath();
            }
            File file = new File(apkPath);
            if (file.exists()) {
                String apkPackage = DeviceUtils.getArchivePackageName(HappyApplication.getAppContext(), apkPath);
                // Order matters: a null package name stops the check before equals is called, and
                // the version test keeps any archive whose version code is above the installed
                // one.
                if (apkPackage == null || !apkPackage.equals(DeviceUtils.getAppPackageName(HappyApplication.getAppContext())) || DeviceUtils.getVersionCode(HappyApplication.getAppContext()) < DeviceUtils.getArchiveVersionCode(HappyApplication.getAppContext(), apkPath)) {
                    return false;
                }
                // The file is deleted first, and the database row is removed by path only when a
                // record exists for the package, so the next check starts without a stale entry.
                file.delete();
                if (DownloadDatabase.getInstance().existsByPackageName(packageName)) {
                    DownloadDatabase.getInstance().deleteByFilePath(apkPath);
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A null or empty candidate list fails at once with no network call; otherwise probing starts
     * at index 0 and stops at the first success.
     */
    public static void checkApkInfoList(final UpdateInfo updateInfo, final ApkResultListener listener) {
        final List<UpdateApkInfo> infoList = updateInfo.getApkInfoList();
        if (infoList == null || infoList.size() == 0) {
            if (listener != null) {
                listener.onResult(false, null);
            }
        } else {
            checkApkFrom(updateInfo, infoList, 0, listener);
        }
    }

    // Non-forced messages are shown at most twice per message id, no more than once a day.
    private static void handleSendMsg(JSONObject obj, UpdateCheckListener listener) {
        // The message lives under "send_msg_list"; when it is absent nothing is shown, and missing
        // title or detail become empty strings through optString.
        JSONObject msgObj = obj.optJSONObject("send_msg_list");
        if (msgObj != null) {
            String title = msgObj.optString("title");
            String detail = msgObj.optString("detail");
            // Type "1" is always delivered as important and skips the per-id counters below, so it
            // is shown on every check that returns it.
            if ("1".equals(msgObj.optString("type"))) {
                listener.onMessage(title, detail, true);
                return;
            }
            final String id = msgObj.optString("id");
            // A new message id resets the last-shown time to 0 and the count to 0, so the new
            // message passes the one-day gate on the next line.
            if (!AppSettings.getMessageId().equals(id)) {
                AppSettings.setMessageId(id);
                AppSettings.setMessageTime(0L);
                AppSettings.setMessageNum(0);
            }
            // Example: for a fresh id the time is 0, so elapsed exceeds 86400000 ms and the count
            // goes from 0 to 1 with the message shown. A check an hour later shows nothing. A day
            // later the count goes to 2 and the message is shown again. After that the timestamp
            // keeps moving forward, but the count stays at 2 and nothing more is shown.
            long lastTime = System.currentTimeMillis() - AppSettings.getMessageTime();
            if (lastTime > 86400000L) {
                AppSettings.setMessageTime(System.currentTimeMillis());
                if (2 > AppSettings.getMessageNum()) {
                    AppSettings.setMessageNum(AppSettings.getMessageNum() + 1);
                    listener.onMessage(title, detail, false);
                }
            }
        }
    }

    /**
     * Turns the server's size string into bytes for reporting; any non-numeric value gives -1, and
     * so does null, because Long.parseLong throws NumberFormatException for it.
     */
    private static long parseApkSize(String apkSize) {
        try {
            return Long.parseLong(apkSize);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Probes apkInfoList.get(index) in its own task, and on failure calls itself with index + 1
     * from the callback, so the probes run one at a time and never in parallel. The caller must
     * pass an index within the list, because get throws otherwise.
     */
    public static void checkApkFrom(final UpdateInfo updateInfo, final List<UpdateApkInfo> apkInfoList, final int index, final ApkResultListener listener) {
        new ApkProbeTask(updateInfo, apkInfoList.get(index), new ApkCheckListener() {
            @Override
            public void onResult(boolean isSuccess, UpdateApkInfo apkInfo) {
                // The first passing candidate ends the chain, and no later URL is probed.
                if (isSuccess) {
                    ApkResultListener apkResultListener = listener;
                    if (apkResultListener != null) {
                        apkResultListener.onResult(true, apkInfo);
                        return;
                    }
                    return;
                }
                int i = index;
                // Example: with 3 candidates, a failure at index 2 gives 2 + 1 >= 3, so failure is
                // reported; a failure at index 0 or 1 moves on to the next index.
                if (i + 1 >= apkInfoList.size()) {
                    listener.onResult(false, null);
                    return;
                }
                UpdateManager.checkApkFrom(updateInfo, apkInfoList, index + 1, listener);
            }
        }).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    /**
     * Runs one HEAD request for one candidate and passes the outcome back through the
     * ApkCheckListener. Each failure is reported to ForceUpdateReporter with the candidate URL,
     * the version code and the parsed advertised size.
     */
    private static class ApkProbeTask extends AsyncTask<String, Void, Boolean> {
        private final ApkCheckListener apkListener;
        private final UpdateApkInfo apkInfo;
        private final UpdateInfo updateInfo;

        ApkProbeTask(UpdateInfo updateInfo, UpdateApkInfo apkInfo, ApkCheckListener apkCheckListener) {
            this.apkListener = apkCheckListener;
            this.updateInfo = updateInfo;
            this.apkInfo = apkInfo;
        }

        // Probes the candidate URL with a HEAD request; a usable APK has to be larger than 1 MiB.
        @Override
        protected Boolean doInBackground(String... params) {
            Response response;
            int code;
            try {
                // A candidate without a head stamp is probed with a plain HEAD request; one with a
                // stamp sends the stamp, path and verify values as headers, matching what
                // prepareDownload copies into the download record.
                if (this.apkInfo.getHeadStamp() == null || this.apkInfo.getHeadStamp().equals("")) {
                    response = OkHttpUtils.head().url(this.apkInfo.getDownloadUrl()).build().readTimeOut(5000).connTimeOut(5000).execute();
                    code = response.code();
                    // A missing Content-Length header defaults to "0", which fails the size test,
                    // so the server must report a length for the candidate to count.
                    long maxSize = Long.parseLong(response.header("Content-Length", "0"));
                    if (code != 200 || maxSize <= 1048576L) {
                        ForceUpdateReporter.reportForceUpdateStage(ForceUpdateReporter.headFail, "", this.apkInfo.getDownloadUrl(), this.updateInfo.getVersionCode(), parseApkSize(this.updateInfo.getApkSize()), -1, "");
                        return Boolean.FALSE;
                    }
                    // A length that differs from the advertised apk_size is only logged under
                    // "lv4"; the candidate still passes. A non-numeric advertised size is logged
                    // with an "E " prefix.
                    try {
                        if (maxSize != Long.parseLong(this.updateInfo.getApkSize())) {
                            FirebaseEventLogger.logUpdateHeadSizeError("lv4", maxSize, this.updateInfo.getApkSize());
                        }
                    } catch (Exception e) {
                        FirebaseEventLogger.logUpdateHeadSizeError("lv4", maxSize, "E " + this.updateInfo.getApkSize());
                    }
                    return Boolean.TRUE;
                }
                // Same rules as the unstamped branch, but the request carries the s, p and v
                // headers, and size mismatches are logged under "lv5".
                response = OkHttpUtils.head().url(this.apkInfo.getDownloadUrl()).addHeader("s", this.apkInfo.getHeadStamp()).addHeader("p", this.apkInfo.getHeadPath()).addHeader("v", this.apkInfo.getHeadVerify()).build().readTimeOut(5000).connTimeOut(5000).execute();
                code = response.code();
                long stampedSize = Long.parseLong(response.header("Content-Length", "0"));
                if (code != 200 || stampedSize <= 1048576L) {
                    ForceUpdateReporter.reportForceUpdateStage(ForceUpdateReporter.headFail, "", this.apkInfo.getDownloadUrl(), this.updateInfo.getVersionCode(), parseApkSize(this.updateInfo.getApkSize()), -1, "");
                    return Boolean.FALSE;
                }
                try {
                    if (stampedSize != Long.parseLong(this.updateInfo.getApkSize())) {
                        FirebaseEventLogger.logUpdateHeadSizeError("lv5", stampedSize, this.updateInfo.getApkSize());
                    }
                } catch (Exception e) {
                    FirebaseEventLogger.logUpdateHeadSizeError("lv5", stampedSize, "E " + this.updateInfo.getApkSize());
                }
                return Boolean.TRUE;
            } catch (IOException e) {
                e.printStackTrace();
                String headError = e.getMessage();
                if (headError != null) {
                    ForceUpdateReporter.reportForceUpdateStage(ForceUpdateReporter.headFail, "", this.apkInfo.getDownloadUrl(), this.updateInfo.getVersionCode(), parseApkSize(this.updateInfo.getApkSize()), -1, headError);
                    return Boolean.FALSE;
                }
                ForceUpdateReporter.reportForceUpdateStage(ForceUpdateReporter.headFail, "", this.apkInfo.getDownloadUrl(), this.updateInfo.getVersionCode(), parseApkSize(this.updateInfo.getApkSize()), -1, "");
            }
            return Boolean.FALSE;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            ApkCheckListener apkCheckListener = this.apkListener;
            if (apkCheckListener != null) {
                apkCheckListener.onResult(isSuccess.booleanValue(), this.apkInfo);
            }
        }
    }

    /**
     * Shows a modal message with a single negative button that only dismisses the dialog.
     */
    public static void showErrorDialog(Context context) {
        new AlertDialog.Builder(context).setMessage(context.getString(2131690047)).setNegativeButton(context.getString(2131689529), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
    }

    /**
     * Posts a notification that opens the package installer for the APK at apkPath when tapped,
     * and clears itself after the tap.
     */
    public static void showDownloadNotification(Context context, String apkPath) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.addFlags(268435456);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(context, "com.evdabex.apk.fileprovider", new File(apkPath));
                installIntent.addFlags(1);
                installIntent.addFlags(268435456);
                installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                installIntent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
            }
            // Request code 231 matches the notification id, so posting again reuses the same
            // PendingIntent slot.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 231, installIntent, DeviceUtils.getPendingIntentFlags());
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), 2131427621);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(HappyApplication.getAppContext(), "com.evdabex.apk_notfication_N");
            // From Android O on, a notification needs a registered channel, and the channel id
            // created here must match the one given to the builder. Creating an existing channel
            // again is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("com.evdabex.apk_notfication_N", "Download Reminder", 3);
                nm.createNotificationChannel(channel);
                builder.setChannelId("com.evdabex.apk_notfication_N");
            }
            builder.setContentIntent(pendingIntent).setTicker("Download Reminder");
            builder.setAutoCancel(true);
            builder.setSmallIcon(2131165733);
            builder.setCustomContentView(remoteViews);
            // From Android S on, the custom layout is also used for the expanded view and wrapped
            // in the system decoration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                builder.setCustomBigContentView(remoteViews);
                builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            }
            // The fixed id 231 replaces any earlier install notification instead of stacking a
            // second one.
            nm.notify(231, builder.build());
        }
    }

    /**
     * Performs the automatic update check. Every outcome goes to the listener from the background
     * thread, and onPostExecute adds nothing.
     */
    private static class CheckUpdateTask extends AsyncTask<String, Void, Void> {
        private final UpdateCheckListener updateListener;

        CheckUpdateTask(UpdateCheckListener listener) {
            this.updateListener = listener;
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // The device id, or an empty string, is saved before the request so other parts of
                // the app can read the same uid.
                String uid = DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext());
                AppSettings.setDeviceUid(uid);
                String country = DeviceUtils.getCountryCode();
                JSONObject jsonObject = null;
                long ts = System.currentTimeMillis();
                // The current time and uid go into the query string, and device details go into
                // the POST form.
                String appUrl = ServerUrls.buildSubdomainUrl("app") + ServerUrls.newAppInfoPath;
                String api = appUrl + "?time=" + ts + "&uid=" + uid;
                try {
                    jsonObject = new JSONObject(StringCodec.decodeText(OkHttpUtils.post().url(api).addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext())).addParams("uid", uid).addParams("stamp", DeviceUtils.getStamp()).addParams("country", country).addParams("package", DeviceUtils.getAppPackageName(HappyApplication.getAppContext())).build().execute().body().string()));
                } catch (Exception e) {
                    e.printStackTrace();
                    appUrl = ServerUrls.buildSubdomainUrl("api") + ServerUrls.newAppInfoBackupPath;
                    jsonObject = new JSONObject(StringCodec.decodeText(OkHttpUtils.post().url(appUrl + "?time=" + ts + "&uid=" + uid).addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext())).addParams("uid", uid).addParams("stamp", DeviceUtils.getStamp()).addParams("country", country).addParams("package", DeviceUtils.getAppPackageName(HappyApplication.getAppContext())).build().execute().body().string()));
                }
                // Status 1 is a valid answer, -506 with msg "IP BAN" marks a blocked client, and
                // any other status reports no update.
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    // getString throws when ad_banner is missing, which sends the whole check to
                    // the outer catch as "no update", even when a new version exists.
                    String adBanner = jsonObject.getString("ad_banner");
                    int cacheOpen = jsonObject.optInt("cache_open");
                    int haveNewVersion = jsonObject.getInt("have_new_version");
                    if (haveNewVersion == 1) {
                        String apkPath = jsonObject.getString("apk_path");
                        FirebaseEventLogger.logEventNoParams("get_downloadurl_ok");
                        DownloadReporter.reportStage(false, null, DownloadReporter.LOG_TYPE_DOWNLOAD_FILE, DownloadReporter.STAGE_ZERO, "", apkPath, DownloadReporter.GET_DOWNLOAD_URL_ACTION, -1, "com.evdabex.apk", "com.evdabex.apk", "", "", -1, -1, -1);
                        // The first shape: lv5_path supplies the primary URL and its head values,
                        // apk_path is kept as the Lv4 URL, and apk_path_bak is kept as the backup.
                        if (jsonObject.has("lv5_path")) {
                            JSONObject obj = jsonObject.optJSONObject("lv5_path");
                            UpdateInfo updateInfo = new UpdateInfo();
                            // The version code stored for reporting comes from
                            // min_version_in_maintenance, not from latest_version.
                            updateInfo.setVersionCode(jsonObject.optInt("min_version_in_maintenance"));
                            updateInfo.setApkSize(jsonObject.optString("apk_size"));
                            updateInfo.setLatestVersion(jsonObject.optString("latest_version"));
                            updateInfo.setUpdateContent(jsonObject.optString("update_info"));
                            updateInfo.setBackupUrl(jsonObject.optString("apk_path_bak"));
                            updateInfo.setDownloadUrl(obj.optString("static_path"));
                            updateInfo.setHeadStamp(obj.optString("stamp"));
                            updateInfo.setHeadPath(obj.optString("path"));
                            updateInfo.setHeadVerify(obj.optString("verify"));
                            updateInfo.setHaveNewVersion(haveNewVersion);
                            updateInfo.setLv4Url(apkPath == null ? "" : apkPath);
                            // Each lv5_path_list entry becomes a candidate for checkApkInfoList;
                            // an empty or missing list leaves the candidate list unset, and
                            // checkApkInfoList then fails at once.
                            if (jsonObject.has("lv5_path_list")) {
                                JSONArray path_list = jsonObject.optJSONArray("lv5_path_list");
                                if (!(path_list == null || path_list.length() == 0)) {
                                    List<UpdateApkInfo> infoList = new ArrayList<>();
                                    for (int i = 0; i < path_list.length(); i++) {
                                        UpdateApkInfo info = new UpdateApkInfo();
                                        JSONObject pathObj = path_list.getJSONObject(i);
                                        info.setDownloadUrl(pathObj.optString("static_path"));
                                        info.setHeadStamp(pathObj.optString("stamp"));
                                        info.setHeadPath(pathObj.optString("path"));
                                        info.setHeadVerify(pathObj.optString("verify"));
                                        infoList.add(info);
                                    }
                                    updateInfo.setApkInfoList(infoList);
                                }
                            }
                            // The listener is called before the stage report, so a slow report
                            // does not delay the caller.
                            this.updateListener.onUpdateChecked(false, true, updateInfo);
                            ForceUpdateReporter.reportForceUpdateStage(ForceUpdateReporter.checkNew, "auto", updateInfo.getDownloadUrl(), updateInfo.getVersionCode(), UpdateManager.parseApkSize(updateInfo.getApkSize()), -1, jsonObject.toString());
                        } else if (jsonObject.has("apk_path_bak")) {
                            UpdateInfo bakInfo = new UpdateInfo();
                            bakInfo.setApkSize(jsonObject.optString("apk_size"));
                            bakInfo.setVersionCode(jsonObject.optInt("min_version_in_maintenance"));
                            bakInfo.setLatestVersion(jsonObject.optString("latest_version"));
                            bakInfo.setUpdateContent(jsonObject.optString("update_info"));
                            bakInfo.setBackupUrl(jsonObject.optString("apk_path_bak"));
                            bakInfo.setDownloadUrl(apkPath);
                            bakInfo.setHaveNewVersion(haveNewVersion);
                            bakInfo.setLv4Url(apkPath);
                            this.updateListener.onUpdateChecked(false, true, bakInfo);
                            ForceUpdateReporter.reportForceUpdateStage(ForceUpdateReporter.checkNew, "auto", bakInfo.getDownloadUrl(), bakInfo.getVersionCode(), UpdateManager.parseApkSize(bakInfo.getApkSize()), -1, jsonObject.toString());
                        } else {
                            this.updateListener.onUpdateChecked(false, false, null);
                            UpdateManager.handleSendMsg(jsonObject, this.updateListener);
                        }
                    } else if (this.updateListener != null) {
                        this.updateListener.onUpdateChecked(false, false, null);
                        UpdateManager.handleSendMsg(jsonObject, this.updateListener);
                    }
                } else if (status == -506 && "IP BAN".equals(jsonObject.getString("msg")) && this.updateListener != null) {
                    this.updateListener.onUpdateChecked(true, false, null);
                } else if (this.updateListener != null) {
                    this.updateListener.onUpdateChecked(false, false, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.updateListener.onUpdateChecked(false, false, null);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Replaces any earlier self-update download and starts a new one. The target file name is
     * fixed, built from the app's package name, so there is only ever one update file. With isBak
     * set, the backup URL is used and no head values are sent.
     */
    public static void prepareDownload(UpdateInfo updateInfo, boolean isBak) {
        String savePath = AppSettings.getDownloadPath();
        String fileName = FileUtils.hashName("com.evdabex.apk") + ".apk";
        DownloadInfo downloadInfo = new DownloadInfo();
        File path = new File(savePath, fileName);
        String publisher_id = path.getAbsolutePath();
        long size = -1;
        try {
            // The reported size is -1 when no old file existed, 0 when it was deleted, and the
            // remaining length when deletion failed.
            if (path.exists()) {
                if (path.delete() && !path.exists()) {
                    size = 0;
                } else {
                    size = path.length();
                }
            }
        } catch (Exception e) {
        }
        // The old record is removed by path before saving, so saveIfAbsent below can insert a
        // fresh one for the same file.
        if (DownloadDatabase.getInstance().existsByPackageName("com.evdabex.apk")) {
            DownloadDatabase.getInstance().deleteByFilePath(publisher_id);
        }
        downloadInfo.setOnlyone(ShareUtils.digest("appmarket", "com.evdabex.apk", ""));
        downloadInfo.setPackage_name("com.evdabex.apk");
        downloadInfo.setTitle("appmarket");
        downloadInfo.setFile_type(".apk");
        downloadInfo.setIcon("https://www.appmarket.example/static/img/logo.png");
        downloadInfo.setFile_path(publisher_id);
        downloadInfo.setPublisher("appmarket");
        downloadInfo.setType("app");
        downloadInfo.setSubclass("apk");
        downloadInfo.setVersion("");
        downloadInfo.setTitle_id("");
        downloadInfo.setCreate_time(System.currentTimeMillis());
        downloadInfo.setApkhappyPath(updateInfo.getLv4Url());
        // The backup URL gets the current time as a query value, so each attempt requests a
        // different URL.
        if (isBak) {
            downloadInfo.setDownload_url(updateInfo.getBackupUrl() + "?time=" + System.currentTimeMillis());
        } else {
            downloadInfo.setDownload_url(updateInfo.getDownloadUrl());
            // Head values are copied only when a stamp exists, so the downloader sends the same s,
            // p and v headers that passed the HEAD probe.
            if (!(updateInfo.getHeadStamp() == null || updateInfo.getHeadStamp().equals(""))) {
                downloadInfo.setHeadstamp(updateInfo.getHeadStamp());
                downloadInfo.setHeadpath(updateInfo.getHeadPath());
                downloadInfo.setVerify(updateInfo.getHeadVerify());
            }
        }
        // The download starts only if the record was newly saved; otherwise nothing is queued, but
        // the stage below is still reported.
        if (DownloadDatabase.getInstance().saveIfAbsent(downloadInfo, false, false)) {
            DownloadManager.getInstance().startDownload(downloadInfo);
        }
        ForceUpdateReporter.reportForceUpdateStage(ForceUpdateReporter.downloadApk, "", downloadInfo.getDownload_url(), updateInfo.getVersionCode(), size, -1, "");
    }

    /**
     * Performs the user-started check. doInBackground returns an UpdateInfo or null, and
     * onPostExecute turns that into a single listener call on the main thread.
     */
    private static class ManualUpdateTask extends AsyncTask<String, String, UpdateInfo> {
        private final ManualCheckListener manualListener;

        private ManualUpdateTask(ManualCheckListener listener) {
            this.manualListener = listener;
        }

        @Override
        protected UpdateInfo doInBackground(String... params) {
            UpdateInfo updateInfo;
            try {
                // This one-second pause runs after the listener's onPreExecute, so the caller's
                // progress state is visible before the request starts.
                Thread.sleep(1000);
                String uid = DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext());
                AppSettings.setDeviceUid(uid);
                String country = DeviceUtils.getCountryCode();
                JSONObject jsonObject = null;
                long ts = System.currentTimeMillis();
                String appUrl = ServerUrls.buildSubdomainUrl("app") + ServerUrls.newAppInfoPath;
                String api = appUrl + "?time=" + ts + "&uid=" + uid;
                try {
                    // Same request and fallback as the automatic check, except that no package
                    // parameter is sent.
                    jsonObject = new JSONObject(StringCodec.decodeText(OkHttpUtils.post().url(api).addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext())).addParams("uid", uid).addParams("stamp", DeviceUtils.getStamp()).addParams("country", country).build().execute().body().string()));
                    System.currentTimeMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.currentTimeMillis();
                    appUrl = ServerUrls.buildSubdomainUrl("api") + ServerUrls.newAppInfoBackupPath;
                    jsonObject = new JSONObject(StringCodec.decodeText(OkHttpUtils.post().url(appUrl + "?time=" + ts + "&uid=" + uid).addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext())).addParams("uid", uid).addParams("stamp", DeviceUtils.getStamp()).addParams("country", country).build().execute().body().string()));
                    System.currentTimeMillis();
                }
                // Status 1 always yields an UpdateInfo; any other status, or an exception, yields
                // null.
                if (jsonObject.getInt("status") == 1) {
                    int haveNewVersion = jsonObject.getInt("have_new_version");
                    if (haveNewVersion == 1) {
                        String apkPath = jsonObject.getString("apk_path");
                        if (jsonObject.has("lv5_path")) {
                            JSONObject obj = jsonObject.optJSONObject("lv5_path");
                            UpdateInfo lv5Info = new UpdateInfo();
                            lv5Info.setVersionCode(jsonObject.optInt("min_version_in_maintenance"));
                            lv5Info.setApkSize(jsonObject.optString("apk_size"));
                            lv5Info.setLatestVersion(jsonObject.optString("latest_version"));
                            lv5Info.setUpdateContent(jsonObject.optString("update_info"));
                            lv5Info.setBackupUrl(jsonObject.optString("apk_path_bak"));
                            lv5Info.setDownloadUrl(obj.optString("static_path"));
                            lv5Info.setHeadStamp(obj.optString("stamp"));
                            lv5Info.setHeadPath(obj.optString("path"));
                            lv5Info.setHeadVerify(obj.optString("verify"));
                            lv5Info.setHaveNewVersion(haveNewVersion);
                            lv5Info.setLv4Url(apkPath == null ? "" : apkPath);
                            if (jsonObject.has("lv5_path_list")) {
                                JSONArray path_list = jsonObject.optJSONArray("lv5_path_list");
                                if (!(path_list == null || path_list.length() == 0)) {
                                    List<UpdateApkInfo> infoList = new ArrayList<>();
                                    for (int i = 0; i < path_list.length(); i++) {
                                        UpdateApkInfo info = new UpdateApkInfo();
                                        JSONObject pathObj = path_list.getJSONObject(i);
                                        info.setDownloadUrl(pathObj.optString("static_path"));
                                        info.setHeadStamp(pathObj.optString("stamp"));
                                        info.setHeadPath(pathObj.optString("path"));
                                        info.setHeadVerify(pathObj.optString("verify"));
                                        infoList.add(info);
                                    }
                                    lv5Info.setApkInfoList(infoList);
                                }
                            }
                            ForceUpdateReporter.reportForceUpdateStage(ForceUpdateReporter.checkNew, "manual", lv5Info.getDownloadUrl(), lv5Info.getVersionCode(), UpdateManager.parseApkSize(lv5Info.getApkSize()), -1, jsonObject.toString());
                            return lv5Info;
                        }
                        if (jsonObject.has("apk_path_bak")) {
                            UpdateInfo bakInfo = new UpdateInfo();
                            bakInfo.setApkSize(jsonObject.optString("apk_size"));
                            bakInfo.setVersionCode(jsonObject.optInt("min_version_in_maintenance"));
                            bakInfo.setLatestVersion(jsonObject.optString("latest_version"));
                            bakInfo.setUpdateContent(jsonObject.optString("update_info"));
                            bakInfo.setBackupUrl(jsonObject.optString("apk_path_bak"));
                            bakInfo.setDownloadUrl(apkPath);
                            bakInfo.setHaveNewVersion(haveNewVersion);
                            bakInfo.setLv4Url(apkPath);
                            ForceUpdateReporter.reportForceUpdateStage(ForceUpdateReporter.checkNew, "manual", bakInfo.getDownloadUrl(), bakInfo.getVersionCode(), UpdateManager.parseApkSize(bakInfo.getApkSize()), -1, jsonObject.toString());
                            return bakInfo;
                        }
                        // A new version in neither JSON shape is returned as haveNewVersion 0,
                        // just like the case where the server reports no new version.
                        updateInfo = new UpdateInfo();
                        updateInfo.setHaveNewVersion(0);
                    } else {
                        updateInfo = new UpdateInfo();
                        updateInfo.setHaveNewVersion(0);
                    }
                    return updateInfo;
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(UpdateInfo updateInfo) {
            super.onPostExecute(updateInfo);
            if (updateInfo != null) {
                ManualCheckListener manualCheckListener = this.manualListener;
                if (manualCheckListener != null) {
                    manualCheckListener.onUpdateFound(updateInfo);
                }
            } else {
                ManualCheckListener noUpdateListener = this.manualListener;
                if (noUpdateListener != null) {
                    noUpdateListener.onNoUpdate();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ManualCheckListener manualCheckListener = this.manualListener;
            if (manualCheckListener != null) {
                manualCheckListener.onPreExecute();
            }
        }
    }
}
