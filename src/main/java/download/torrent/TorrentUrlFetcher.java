/*
 * Requests the torrent download details for one package on a background thread, parses the reply
 * into a ModTorrentUrlInfo and hands it to a UrlCallback. start checks a gate and launches
 * UrlFetchTask. doInBackground sends a form POST built from device, user and package data, keeps
 * status, timing and cache-header state in fields, and either returns the parsed info or reports
 * an error status through onStatusError. onPostExecute then passes any result to onUrlInfo and
 * uploads one log event built from those fields.
 */
package download.torrent;

import android.os.AsyncTask;
import android.util.Log;

import btdownload.model.ModTorrentUrlInfo;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.bean.User;
import com.evdabex.apk.bean.Visitor;
import com.zhy.http.okhttp.OkHttpUtils;

import app.ads3.AdFetcher;
import app.codec.StringCodec;
import stats.StatsReporter;
import app.stats.AdDisplayLimiter;
import app.stats.CachedExecutor;
import app.stats.FirebaseEventLogger;
import app.stats.LogUploader;
import app.stats.ServerUrls;
import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.util3.HashUtils;
import app.util3.ShareUtils;
import app.vip.VipManager;

import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A helper for fetching BT download URLs.
 */
public class TorrentUrlFetcher {

    /**
     * Start fetching the torrent download URL for a mod.
     *
     * @param isOriginal true if the mod's own package is the original package
     * @param mod        the mod to get the download URL for
     * @param callback   callback invoked with the URL info
     */
    public static void start(boolean isOriginal, EvdaBex mod, UrlCallback callback) {
        // No task runs unless ShareUtils.checkSuccessKey() returns true; otherwise neither
        // callback method is ever called.
        if (ShareUtils.checkSuccessKey()) {
            // executeOnExecutor with the CachedExecutor pool keeps this task from waiting behind
            // other AsyncTasks on the default serial executor.
            new UrlFetchTask(isOriginal, mod, callback).executeOnExecutor(CachedExecutor.getCachedThreadPool());
        }
    }

    /**
     * 获取种子下载地址
     */
    public static class UrlFetchTask extends AsyncTask<String, Void, ModTorrentUrlInfo> {

        private final UrlCallback callback;
        private boolean loggedIn;
        private int status;
        private int cacheHit;
        public String packageName;
        /**
         * Set only in the two catch blocks, so it stays empty for any reply that parsed, whatever
         * its status.
         */
        private String errorMessage;
        private String responseBody;
        private long elapsedMillis;
        private final String appName;
        private final boolean isOriginal;
        public boolean retried;
        private final String targetPackage;
        private final String originalPackage;
        String requestUrl;

        UrlFetchTask(boolean isOriginal, EvdaBex mod, UrlCallback callback) {
            // status, cacheHit and elapsedMillis start at -8000 and keep that value when a failure
            // comes before they are assigned; onPostExecute reports them either way.
            this.status = -8000;
            this.cacheHit = -8000;
            this.errorMessage = "";
            this.elapsedMillis = -8000;
            this.responseBody = "";
            this.requestUrl = "";
            this.callback = callback;
            this.packageName = mod.getPackagename();
            this.appName = mod.getAppname();
            this.isOriginal = isOriginal;
            // For an original package, targetPackage is the mod's own package and originalPackage
            // is empty; otherwise targetPackage is the mod's original package name and
            // originalPackage is the mod's own.
            if (isOriginal) {
                this.targetPackage = this.packageName;
                this.originalPackage = "";
            } else {
                this.targetPackage = mod.getOrginal_packagename();
                this.originalPackage = this.packageName;
            }
        }

        @Override
        protected ModTorrentUrlInfo doInBackground(String... strArr) {
            String stamp;
            Response execute = null;
            // The digest of the package name plus a fixed suffix is cut into four 4-character
            // slices at offsets 10, 25, 18 and 5, giving 16 characters. The digest must be at
            // least 29 characters long, and this step runs before the try block.
            String hash = HashUtils.hash(packageName + "android_require_apk");
            String hashSubstring = hash.substring(10, 14) + hash.substring(25, 29) + hash.substring(18, 22) + hash.substring(5, 9);
            // appName here is still the field, the mod's name; the local declared inside the try
            // shadows it only from that point on.
            String refer = appName + "|1";
            try {
                FirebaseEventLogger.logEventNoParams("d_get_torrent_url");
                String countryCode = DeviceUtils.getCountryCode();
                String aid = DeviceUtils.getAid();
                String str = aid == null ? "" : aid;
                String versionName = DeviceUtils.getVersionName(HappyApplication.getAppContext());
                String version = versionName == null ? "" : versionName;
                String deviceId = DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext());
                String uuid = deviceId == null ? "" : deviceId;
                stamp = DeviceUtils.getStamp();
                if (stamp == null) {
                    stamp = "";
                }
                if (hashSubstring == null) {
                    hashSubstring = "";
                }
                if (packageName == null) {
                    packageName = "";
                }
                String appName = DeviceUtils.getAppName();
                // The channel is "uptodown" only when DeviceUtils.getAppName() returns exactly
                // that; null or any other name sends "evdabex".
                String from = appName == null || !appName.equals("uptodown") ? "evdabex" : "uptodown";
                long currentTimeMillis = System.currentTimeMillis();
                User user = HappyApplication.currentUser;
                String userName;
                // loggedIn is set only for a signed-in user and later decides how VipManager
                // stores VIP time. Visitors send their visitor name, and with neither the username
                // is empty.
                if (user != null) {
                    loggedIn = true;
                    userName = user.getUsername();
                } else {
                    Visitor visitor = HappyApplication.currentVisitor;
                    userName = visitor != null ? visitor.getVisitorname() : "";
                }
                retried = false;
                requestUrl = ServerUrls.buildSubdomainUrl("d") + "/202101/api/get_apk_download_v2.php";
                // Blocking call on the pool thread; an exception leaves execute null, so the code
                // below returns early.
                execute = OkHttpUtils.post().url(requestUrl)
                        .addParams("version", version)
                        .addParams("uid", uuid)
                        .addParams("stamp", stamp)
                        .addParams("country", countryCode)
                        .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getAppContext()))
                        .addParams("hash", hashSubstring)
                        .addParams("url_id", packageName)
                        .addParams("refer", refer)
                        .addParams("aid", str)
                        .addParams("get_hpt", "1")
                        .addParams("channel", from)
                        .addParams("username", userName)
                        .build().execute();
                elapsedMillis = System.currentTimeMillis() - currentTimeMillis;
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                Log.e("dev", "GetTorrentAdressTask1: " + errorMessage);
                // status is still -8000 because no reply was parsed. Like every onStatusError call
                // in this task, it runs on the pool thread.
                callback.onStatusError(status);
            }
            // A failed request returns null after telling the callback. onPostExecute still reports
            // the error message.
            if (execute == null) {
                return null;
            }
            Headers headers = execute.headers();
            if (headers != null) {
                // cacheHit becomes 1 when the CF-Cache-Status value ends in HIT, as in "HIT";
                // "MISS", a missing header or no headers give 0.
                String str3 = headers.get("CF-Cache-Status");
                if (str3 != null && str3.endsWith("HIT")) {
                    cacheHit = 1;
                } else {
                    cacheHit = 0;
                }
            } else {
                cacheHit = 0;
            }
            try {
                // The raw body is kept so a later parse error can be reported together with it.
                responseBody = execute.body().string();
                // The body is decoded before JSON parsing. Any parse failure falls into the catch
                // below, which tells the callback and yields null.
                JSONObject jSONObject = new JSONObject(StringCodec.decodeText(responseBody));
                status = jSONObject.getInt("status");
                if (status == 1) {
                    if (jSONObject.getInt("is_vip") == 1) {
                        VipManager.saveVipTime(loggedIn, jSONObject.getInt("vip_award_time"));
                    } else {
                        VipManager.saveVipTime(loggedIn, 0);
                    }
                    FirebaseEventLogger.logEventNoParams("d_get_torrent_url_success");
                    ModTorrentUrlInfo modTorrentUrlInfo = new ModTorrentUrlInfo();
                    // torrent_info, spare_list and pdt_info are required and throw when absent,
                    // while the optString fields fall back to an empty string.
                    JSONObject optJSONObject = jSONObject.getJSONObject("torrent_info");
                    modTorrentUrlInfo.setUrl(optJSONObject.optString("static_path"));
                    modTorrentUrlInfo.setStamp(optJSONObject.optString("stamp"));
                    modTorrentUrlInfo.setPath(optJSONObject.optString("path"));
                    modTorrentUrlInfo.setVerify(optJSONObject.optString("verify"));
                    JSONArray jSONArray = optJSONObject.getJSONArray("spare_list");
                    String[] strArr2 = new String[jSONArray.length()];
                    for (int i = 0; i < jSONArray.length(); i++) {
                        strArr2[i] = jSONArray.getString(i);
                    }
                    modTorrentUrlInfo.setSpare_list(strArr2);
                    JSONObject optJSONObject2 = jSONObject.getJSONObject("pdt_info");
                    modTorrentUrlInfo.setSize(optJSONObject2.optString("fileSize"));
                    modTorrentUrlInfo.setTitle(optJSONObject2.optString("title"));
                    modTorrentUrlInfo.setIcon(optJSONObject2.optString("icon"));
                    modTorrentUrlInfo.setVersion(optJSONObject2.optString("version"));
                    modTorrentUrlInfo.setOrginalPackageName(optJSONObject2.optString("orginalPackagename"));
                    modTorrentUrlInfo.setUrl_id(packageName);
                    // The first argument is 1 only when url_id equals the literal compared here,
                    // otherwise 0.
                    StatsReporter.report(modTorrentUrlInfo.getUrl_id().equals("com.evdabex.apk") ? 1 : 0, "", "get_downloadurl", modTorrentUrlInfo.getUrl_id(), modTorrentUrlInfo.getUrl(), modTorrentUrlInfo.getTotalSize(), 0L, 0L, 0, "", 0L, 0, 0, 0, null, null);
                    AdDisplayLimiter.recordDisplay();
                    return modTorrentUrlInfo;
                } else if (status == -2 || status == -1 || status == -3) {
                    // For status -1 or -3, a positive ban_time (in seconds) sets the limit time to
                    // now plus that many seconds in milliseconds; for example, 600 gives now +
                    // 600000. Status -2 stores no limit. The value is a long, so the product does
                    // not overflow int.
                    long optInt = jSONObject.optInt("ban_time");
                    if (optInt > 0) {
                        if (status == -1 || status == -3) {
                            AppSettings.setLimitTime(System.currentTimeMillis() + (optInt * 1000));
                        }
                    }
                    callback.onStatusError(status);
                } else if (status == -20) {
                    // Status -20 refreshes ads without calling the callback; other unlisted
                    // statuses also return null without telling the callback.
                    AdFetcher.refreshIfNewDay();
                }
                if (status != 1) {
                    FirebaseEventLogger.logDownloadError("bt", status + "");
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                errorMessage = e2.getMessage();
                Log.e("dev", "GetTorrentAdressTask3: " + errorMessage);
                // status may already be parsed here: a reply with status 1 but no torrent_info
                // reports onStatusError(1).
                callback.onStatusError(status);
            }
            return null;
        }

        @Override
        protected void onPostExecute(ModTorrentUrlInfo modTorrentUrlInfo) {
            super.onPostExecute(modTorrentUrlInfo);
            // onUrlInfo runs on the main thread and only for a non-null result.
            if (modTorrentUrlInfo != null) {
                callback.onUrlInfo(modTorrentUrlInfo);
            }
            String str = "";
            // The report text stays empty unless an exception with a message was caught. If a body
            // was read, the text is the message, " Resopnse: " and the raw body.
            if (errorMessage != null && !"".equals(errorMessage)) {
                if (responseBody == null || "".equals(responseBody)) {
                    str = errorMessage;
                } else {
                    str = errorMessage + " Resopnse: " + responseBody;
                }
            }
            // Sent whether or not a result was returned.
            LogUploader.reportEvent(status, cacheHit, "user_get_apk_download_hpt", requestUrl, str, packageName, -8000, elapsedMillis);
        }
    }

}
