/*
 * Runs the network loads and submissions behind an app's mod list, mod detail and original-app
 * detail screens, each as an AsyncTask on a shared cached thread pool. Every load task follows one
 * path: it builds a comma-joined URL from the base list URL plus app version, language and
 * country, fetches it with OkHttp, decodes the body with StringCodec, parses the JSON, and on
 * status 1 turns entries into EvdaBex objects. Those objects are merged with local state from
 * DownloadDatabase, TorrentUrlStore and TimeControlDatabase. Parsing runs on the worker thread,
 * and callbacks fire from onPostExecute on the main thread. Two tasks also replace ad objects held
 * on the HappyApplication instance, and three send their timing, cache and status fields to
 * BrisaNorReporter after the callback.
 */
package app.detail;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;

import app.ads3.AdFetcher;
import app.brisanor.BrisaNorReporter;
import app.brisanor.ListUrlBuilder;
import app.brisanor.ModPageConstants;
import app.codec.StringCodec;
import app.community2.DeleteCallback;
import app.download6.DownloadScheduler;
import app.list.EvdaBexCallback;
import app.storage.TimeControlDatabase;
import app.stats.CachedExecutor;
import app.stats.ServerUrls;
import app.torrent.TorrentUrlStore;
import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.util3.FileUtils;
import app.util3.ShareUtils;

import btdownload.model.ModTorrentUrlInfo;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.ChildBf;
import com.evdabex.apk.bean.DownloadInfo;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.bean.TimeControl;
import com.zhy.http.okhttp.OkHttpUtils;

import downloadstore.DownloadDatabase;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * General PDT (Product) data loading task coordinator.
 * Public static methods are entry points:
 * - loadModList(...)         — fetch the mod version list of an app
 * - loadPdtModList(...)      — fetch the PDT mod list (with ad and latest tested info)
 * - loadRecommend(...)       — fetch recommended apps list
 * - loadModInfo(...)         — fetch full mod PDT info + screenshots
 * - loadOfficialInfo(...)    — fetch official PDT info + screenshots
 * - submitFeedback(...)      — report a problem for a mod
 * - submitVote(...)          — submit a mod vote feedback
 */
public class PdtLoader {

    // -----------------------------------------------------------------------
    // Public entry points
    // -----------------------------------------------------------------------

    /** Fetches the mod version list of an app, with the local download states. */
    public static void loadModList(String keyword, String appType, int page,
                                   EvdaBexCallback callback) {
        // Each entry point creates a fresh task because an AsyncTask instance can run only once.
        // The cached thread pool lets several loads run at the same time instead of queuing one by
        // one on the default serial executor.
        new ModListTask(keyword, appType, page, callback)
                .executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    /** Fetches the mod list of the given app. */
    public static void loadPdtModList(String urlId, String appType,
                                      ReviewListCallback callback) {
        // The result arrives through onReviewsLoaded together with the extra page data gathered
        // while parsing. A failed load or an empty list gives onError(null) instead.
        new PdtModListTask(urlId, appType, callback)
                .executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    /** Fetches the recommended apps shown at the bottom of a page. */
    public static void loadRecommend(boolean isPdtPage, String categoryId, String appType,
                                     EvdaBexCallback callback) {
        // The callback is invoked only when at least one recommended app is parsed. A failed or
        // empty load produces no call at all, so callers must not wait for one.
        new RecommendTask(isPdtPage, categoryId, appType, callback)
                .executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    /** Fetches the detailed PDT information of a mod. */
    public static void loadModInfo(String urlId, ReviewActionCallback callback) {
        // On success the callback gets onStart followed by onResult. On any failure it gets only
        // onFailure(null).
        new ModInfoTask(urlId, callback)
                .executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    /** Fetches the PDT information of the original app. */
    public static void loadOfficialInfo(String urlId, ModCheckCallback callback) {
        // The callback receives the original app's EvdaBex together with a list of screenshot-only
        // EvdaBex items, or onError(null) on any failure.
        new OfficialInfoTask(urlId, callback)
                .executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    /** Submit a feedback on the mod package. */
    public static void submitFeedback(String problemType, String description,
                                      EvdaBex mod, DeleteCallback callback) {
        // The callback's onResult receives true only when the server answers with status 1.
        // Network, decode and parse failures all give false.
        new FeedbackTask(problemType, description, mod, callback)
                .executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    /** Submit a vote feedback. */
    public static void submitVote(EvdaBex mod, DeleteCallback callback) {
        // As with feedback, only a decoded response with status 1 counts as success; everything
        // else reports false.
        new VoteFeedbackTask(mod, callback)
                .executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    // -----------------------------------------------------------------------
    // Internal Tasks
    // -----------------------------------------------------------------------

    /** Fetches the mod version list of an app. */
    private static class ModListTask extends AsyncTask<String, Void, ArrayList<EvdaBex>> {
        private final String keyword;
        private final String appType;
        /**
         * Kept as text because it is concatenated straight into the request URL.
         */
        private final String page;
        private final EvdaBexCallback callback;
        /**
         * Filled during doInBackground and returned from it, so onPostExecute works from the
         * returned reference rather than this field.
         */
        private ArrayList<EvdaBex> mods;

        // Log fields
        private int logStatus = -8000;
        /**
         * A log field still holding -8000 means the task never reached the step that sets it, for
         * example an exception thrown before the response arrived.
         */
        private int logCacheStatus = -8000;
        /**
         * Receives the exception message from the catch block and stays empty on success.
         */
        private String logError = "";
        /**
         * Elapsed milliseconds from just before the request until the body was read and decoded.
         */
        private long logTag = -8000;
        /**
         * Keeps the raw body text as received, before decoding replaces the working copy.
         */
        private String logResponse = "";
        /**
         * The full request URL, kept so a failed request can be matched to what was sent.
         */
        private String logUrl;

        /**
         * The page number is turned into a string once here; page 2 becomes the URL segment "2".
         */
        ModListTask(String keyword, String appType, int page, EvdaBexCallback callback) {
            this.callback = callback;
            this.appType = appType;
            this.page = page + "";
            this.keyword = keyword;
        }

        /**
         * Builds one EvdaBex per list item, merged with the local download records, torrent-free
         * state and stored TimeControl. Returns null on any exception.
         */
        @Override
        protected ArrayList<EvdaBex> doInBackground(String... params) {
            // Looked up once per task and null-checked before each per-item lookup, so a missing
            // instance only skips cache times instead of failing the list.
            TimeControlDatabase timeControlDB = TimeControlDatabase.getInstance();
            try {
                // Start time for logTag; in this task the span covers the request, the body read
                // and the decode.
                long beforeTime = System.currentTimeMillis();
                // Language falls back to "en" and the version name to an empty string, so the URL
                // never carries the text "null" in those segments, which string concatenation of a
                // null would produce.
                String language = AppSettings.getSwitchLanguage(HappyApplication.getInstance());
                if (language == null) {
                    language = "en";
                }

                String versionName = DeviceUtils.getVersionName(HappyApplication.getInstance());
                if (versionName == null) {
                    versionName = "";
                }

                String country = DeviceUtils.getCountryCode();

                // Segments follow the base URL joined by commas: version, language, country, a
                // fixed 0, app type, keyword, page and the all-versions page name. For example,
                // version 1.2, language en, country US, app type game, keyword abc and page 2 give
                // 1.2,en,US,0,game,abc,2 followed by the page name.
                logUrl = ListUrlBuilder.getListUrl(false)
                        + versionName + "," + language + "," + country + ","
                        + 0 + "," + appType + "," + keyword + "," + page + ","
                        + ModPageConstants.allVersionsPageName;

                // A synchronous execute is fine here because doInBackground already runs off the
                // main thread. Any IO failure jumps to the catch, and the task ends with a null
                // result.
                Response response = OkHttpUtils.get().url(logUrl).build().execute();

                // The cache status becomes 1 when the CDN cache header ends with HIT. Any other
                // value, a missing header, or no headers at all gives 0.
                Headers headers = response.headers();
                if (headers != null) {
                    String cdnStatus = headers.get("CF-Cache-Status");
                    if (cdnStatus != null && cdnStatus.endsWith("HIT")) {
                        logCacheStatus = 1;
                    } else {
                        logCacheStatus = 0;
                    }
                } else {
                    logCacheStatus = 0;
                }

                // A response body can be read only once, so the raw text is saved for logging
                // before decoding replaces it.
                String responseStr = response.body().string();
                logResponse = responseStr;
                responseStr = StringCodec.decodeText(responseStr);
                logTag = System.currentTimeMillis() - beforeTime;
                // The list is created before the status check, so a status other than 1 returns an
                // empty list, which onPostExecute then treats as an error.
                mods = new ArrayList<EvdaBex>();

                JSONObject obj = new JSONObject(responseStr);
                // getInt throws when status is absent or not numeric, which ends in the catch with
                // a null result.
                int statusVal = obj.getInt("status");
                logStatus = statusVal;

                if (statusVal == 1) {
                    // The next-page flag is copied onto every item, so whichever item a caller
                    // holds can answer whether more pages exist.
                    int hasNext = obj.optInt("has_next_page");
                    // the_official_pdt is required. Its title, title id and url id are copied onto
                    // each mod as the original-app fields.
                    JSONObject the_official_pdt = obj.getJSONObject("the_official_pdt");
                    String orginalTitle = the_official_pdt.getString("title");
                    String orginalTitleId = the_official_pdt.getString("title_id");
                    String orginalPackagename = the_official_pdt.getString("url_id");

                    JSONArray jsonArray = obj.getJSONArray("list");
                    // Fields read with get* are required, and one missing in any entry aborts the
                    // whole list, not just that item. Fields read with opt* fall back to empty
                    // text, 0 or false.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        EvdaBex mod = new EvdaBex();
                        mod.setRating_count(jsonObject.optString("rating_count"));
                        mod.setHasnextpage(hasNext);
                        mod.setAppname(jsonObject.getString("title"));
                        mod.setAppname_id(jsonObject.getString("title_id"));
                        mod.setPackagename(jsonObject.getString("url_id"));

                        mod.setOrginal_title(orginalTitle);
                        mod.setOrginal_title_id(orginalTitleId);
                        mod.setOrginal_packagename(orginalPackagename);

                        // Missing, empty or literal "null" usernames become "anonymous". The
                        // "null" check covers a JSON null value, which optString turns into that
                        // text.
                        String username = jsonObject.optString("username");
                        if (username == null || "".equals(username) || "null".equals(username)) {
                            username = "anonymous";
                        }
                        mod.setUsername(username);

                        // Icons without "http" anywhere in them get the "http:" prefix, so a value
                        // starting with // becomes a full http URL.
                        String icon = jsonObject.getString("icon");
                        if (!icon.contains("http")) {
                            icon = "http:" + icon;
                        }

                        // is_new_version must equal the string "1". has_video and
                        // has_annoying_popup go through optInt, so both 1 and "1" match.
                        mod.setIsLatestversion("1".equals(jsonObject.optString("is_new_version")));
                        mod.setIsVerified(1 == jsonObject.optInt("has_video"));
                        mod.setAnnoyingPopup(1 == jsonObject.optInt("has_annoying_popup"));
                        mod.setLikeVotedNum(jsonObject.optInt("good_count"));
                        mod.setHateVotedNum(jsonObject.optInt("bad_count"));
                        mod.setIcon(icon);
                        mod.setSize(jsonObject.getString("size"));
                        mod.setwork100Count(jsonObject.optString("vote_count_100"));
                        mod.setVersion(jsonObject.getString("version"));
                        mod.setRating(ShareUtils.normalizeVersion(jsonObject.getString("rating")));
                        mod.setWeekly_hits(jsonObject.getString("weekly_hits_format"));

                        // is_install is required, and the obb flag is set only when it equals "1";
                        // other values leave the EvdaBex default in place.
                        String isObb = jsonObject.getString("is_install");
                        if ("1".equals(isObb)) {
                            mod.setIs_obb(true);
                        }

                        // Missing long_size gives 0 through optLong.
                        long longSize = jsonObject.optLong("long_size");
                        mod.setLongsize(longSize);

                        String isData = jsonObject.optString("is_data");
                        if ("1".equals(isData)) {
                            mod.setIs_data(true);
                        }

                        String mod_info = jsonObject.optString("mod_info");

                        // Download records are keyed by the digest of app name, package name and
                        // version. These three must be set before this lookup and must match the
                        // values used when the download was saved, or the record will not be
                        // found.
                        DownloadInfo downloadInfo = DownloadDatabase.getInstance()
                                .findByOnlyone(ShareUtils.digest(
                                        mod.getAppname(), mod.getPackagename(), mod.getVersion()));

                        // With no record the status is 0. With a record, only stored statuses 1, 2
                        // and 5 are copied; any other stored status leaves the mod's status
                        // untouched.
                        if (downloadInfo == null) {
                            mod.setDownload_status(0);
                        } else {
                            if (downloadInfo.getDownload_status() == 1) {
                                mod.setDownload_status(1);
                            } else if (downloadInfo.getDownload_status() == 2) {
                                mod.setDownload_status(2);
                            } else if (downloadInfo.getDownload_status() == 5) {
                                mod.setDownload_status(5);
                            }

                            // Big files are stored as child pieces. When no download task for the
                            // package is running, the cache time is reset to 0, but a stored
                            // TimeControl applied later in this loop overrides that 0.
                            if (downloadInfo.isBigFile()) {
                                if (!DownloadScheduler.isTaskRunning(mod.getPackagename())) {
                                    mod.setCacheTime(0);
                                }
                                mod.setBigFile(true);
                                mod.setFullSize(downloadInfo.getFullsize());
                                mod.setPiece_size(downloadInfo.getPiece_size());
                                try {
                                    List<String> down_bf_url = new ArrayList<String>();
                                    List<String> down_bf_path = new ArrayList<String>();
                                    List<ChildBf> childBfs = downloadInfo
                                            .getChildBf(DownloadDatabase.getInstance()
                                                    .getDbManager());
                                    // Every piece's URL and path are collected in order. The
                                    // current download URL and path come from the last piece whose
                                    // status is 2, because each match overwrites the previous one.
                                    for (int j = 0; j < childBfs.size(); j++) {
                                        ChildBf bf_child = childBfs.get(j);
                                        if (bf_child.getDownloadStatus() == 2) {
                                            mod.setDownload_url(bf_child.getBf_ChildUrl());
                                            mod.setDownload_path(bf_child.getBf_ChildPath());
                                        }
                                        down_bf_url.add(bf_child.getBf_ChildUrl());
                                        down_bf_path.add(bf_child.getBf_ChildPath());
                                    }
                                    mod.setBigFile_urls(down_bf_url);
                                    mod.setBigFile_paths(down_bf_path);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Single-file downloads take the URL and path straight from the
                                // record.
                                mod.setDownload_url(downloadInfo.getDownload_url());
                                mod.setDownload_path(downloadInfo.getFile_path());
                            }
                        }
                        // Here mod_info is stored as received, without the HTML-to-text conversion
                        // used by the PDT list.
                        if (mod_info != null) {
                            mod.setDetail_des(mod_info);
                        }
                        mod.setHasnextpage(hasNext);
                        // Every list item gets type 1308, the same value PdtModListTask assigns.
                        mod.setType(1308);
                        // The stored key is the same digest used for the download lookup above, so
                        // later lookups by this mod find the same record.
                        mod.setOnlyone(ShareUtils.digest(
                                mod.getAppname(), mod.getPackagename(), mod.getVersion()));

                        // Applied last, so a stored cache time wins over the 0 set for an idle
                        // big-file download.
                        if (timeControlDB != null) {
                            TimeControl control = timeControlDB.getTimeControl(mod.getPackagename());
                            if (control != null) {
                                mod.setCacheTime(control.getCachetime());
                            }
                        }

                        mods.add(mod);
                    }
                } else if (statusVal == -20) {
                    // Status -20 triggers AdFetcher.refreshIfNewDay, and the task then returns the
                    // still-empty list.
                    AdFetcher.refreshIfNewDay();
                }
                return mods;
            } catch (Exception e) {
                e.printStackTrace();
                // The message is kept in logError. A missing required JSON key lands here as well
                // as network and decode failures.
                logError = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<EvdaBex> result) {
            super.onPostExecute(result);
            // Null and empty results both go to onError(null), so a valid but empty page looks the
            // same to the caller as a failure.
            if (result != null && result.size() > 0) {
                callback.onSuccess(result);
            } else {
                callback.onError(null);
            }
        }
    }

    /** Fetches the mod list of an app together with its ad and latest tested info. */
    private static class PdtModListTask extends AsyncTask<String, Void, ArrayList<EvdaBex>> {
        /**
         * Identifies the app whose mods are listed. It takes the URL segment where ModListTask
         * puts its keyword.
         */
        private final String urlId;
        private final String appType;
        private final ReviewListCallback callback;

        /**
         * Built in doInBackground and returned from it; onPostExecute reads the returned list.
         */
        private ArrayList<EvdaBex> mods;
        private String categoryType;  // "subcat" or "cat"
        /**
         * categoryType and categoryId come from the_official_pdt. Games use subcat_id and
         * everything else uses cat_id.
         */
        private String categoryId;
        /**
         * testedImg is null when absent or empty, while videoUrl may arrive as an empty string.
         */
        private String testedImg;
        /**
         * Read from the_latest_tested only when that object is present; otherwise it stays null.
         */
        private String videoUrl;
        /**
         * Holds the first entry of the official screenshots list, or null when that list is
         * missing or empty.
         */
        private String screenshotUrl;
        /**
         * Becomes true once any listed mod keeps its hpt flag at 1 while the device supports the
         * native library.
         */
        private boolean hasTorrent = false;

        // Log fields
        private final String listType = "1";
        private int logStatus = -8000;
        private int logCacheStatus = -8000;
        private String logError = "";
        private long logTag = -8000;
        private String logResponse = "";
        private String logUrl = "";
        /**
         * HTTP status code of the response, recorded even when parsing succeeds.
         */
        private int logErrorCode = -8000;
        /**
         * Value of the error-info header, read only when the body is empty.
         */
        private String logHeaderError = "";

        PdtModListTask(String urlId, String appType, ReviewListCallback callback) {
            this.urlId = urlId;
            this.callback = callback;
            this.appType = appType;
        }

        /**
         * Parses the PDT mod list together with official app data, the latest tested entry and an
         * optional ad. It returns null on an empty body or on any exception.
         */
        @Override
        protected ArrayList<EvdaBex> doInBackground(String... params) {
            TimeControlDatabase timeControlDB = TimeControlDatabase.getInstance();
            try {
                long beforeTime = System.currentTimeMillis();
                String language = AppSettings.getSwitchLanguage(HappyApplication.getInstance());
                if (language == null) {
                    language = "en";
                }

                String versionName = DeviceUtils.getVersionName(HappyApplication.getInstance());
                if (versionName == null) {
                    versionName = "";
                }

                String country = DeviceUtils.getCountryCode();

                // The fixed segments select this list: 1 after the country, the url id where
                // ModListTask puts its keyword, page 1, and the page name pdt_mod_list_v3.html.
                // For example: 1.2,en,US,1,game, then the url id, then 1 and the page name.
                logUrl = ListUrlBuilder.getListUrl(false)
                        + versionName + "," + language + "," + country + ","
                        + 1 + "," + appType + "," + urlId + "," + 1 + ","
                        + "pdt_mod_list_v3.html";

                Response response = OkHttpUtils.get().url(logUrl).build().execute();

                Headers headers = response.headers();
                if (headers != null) {
                    String cacheStatus = headers.get("CF-Cache-Status");
                    if (cacheStatus != null && cacheStatus.endsWith("HIT")) {
                        logCacheStatus = 1;
                    } else {
                        logCacheStatus = 0;
                    }
                } else {
                    logCacheStatus = 0;
                }
                // logTag is set here after the headers and set again after decoding. The second
                // value, which includes decode time, is the one reported.
                logTag = System.currentTimeMillis() - beforeTime;
                logResponse = response.body().string();
                // The HTTP code is kept on every path and goes out with the report in
                // onPostExecute.
                logErrorCode = response.code();

                // An empty body counts as failure. The else branch swaps the server's error-info
                // header into the logged response and returns null.
                if (logResponse != null && !"".equals(logResponse)) {
                    logResponse = StringCodec.decodeText(logResponse);
                    logTag = System.currentTimeMillis() - beforeTime;
                    mods = new ArrayList<EvdaBex>();

                    JSONObject obj = new JSONObject(logResponse);
                    // A missing or non-numeric status throws here, and the catch turns that into a
                    // null result.
                    int statusVal = obj.getInt("status");
                    logStatus = statusVal;

                    if (statusVal == 1) {
                        int hasNext = obj.optInt("has_next_page");
                        JSONObject the_official_pdt = obj.getJSONObject("the_official_pdt");
                        String originalTitle = the_official_pdt.getString("title");
                        String originalTitleId = the_official_pdt.getString("title_id");
                        String originalPackagename = the_official_pdt.getString("url_id");
                        // is_game is required and decides which category id is read; "1" picks
                        // subcat_id, any other value picks cat_id.
                        String isGame = the_official_pdt.getString("is_game");

                        // Screenshots are optional here; only the first one is kept, for the page
                        // header data.
                        JSONArray jsonArraySh = the_official_pdt.optJSONArray("screenshots_list");
                        if (jsonArraySh != null && jsonArraySh.length() > 0) {
                            screenshotUrl = jsonArraySh.getString(0);
                        }

                        if ("1".equals(isGame)) {
                            categoryType = "subcat";
                            categoryId = the_official_pdt.getString("subcat_id");
                        } else {
                            categoryType = "cat";
                            categoryId = the_official_pdt.getString("cat_id");
                        }

                        // the_latest_tested is optional. Without it, testedImg and videoUrl stay
                        // null.
                        JSONObject jsonTestedObject = obj.optJSONObject("the_latest_tested");
                        if (jsonTestedObject != null) {
                            testedImg = jsonTestedObject.optString("tested_img");
                            if ("".equals(testedImg)) {
                                testedImg = null;
                            }
                            videoUrl = jsonTestedObject.optString("video_link");
                        }

                        // Only the first ad entry is used. An empty ad_list makes getJSONObject(0)
                        // throw, which ends the whole task in the catch with a null result.
                        JSONArray ad_list = obj.optJSONArray("ad_list");
                        if (ad_list != null) {
                            JSONObject object = ad_list.getJSONObject(0);
                            String bundle_id = object.optString("bundle_id");
                            String game_url = object.optString("game_url");
                            String game_screen_type = object.optString("game_screen_type");
                            String headline = object.optString("headline");
                            String img_url = object.optString("img_url");
                            String thumb_url = object.optString("thumb_url");
                            String rating = object.optString("rating");
                            String ad_type = object.optString("ad_type");
                            String link_url = object.optString("link_url");
                            String link_url_type = object.optString("link_url_type");
                            String url_scheme = object.optString("url_scheme");
                            long all_size = object.optLong("size");
                            String description = object.optString("description");
                            String game_resources_url = object.optString("game_resources_url");
                            // Both ad fields are cleared and rebuilt under a lock on
                            // PdtLoader.class, so concurrent list loads do not interleave their
                            // writes. If ad_type matches none of the handled values, both fields
                            // stay null.
                            synchronized (PdtLoader.class) {
                            HappyApplication.getInstance().pdtListAd = null;
                            HappyApplication.getInstance().pdtListAdScheme = null;

                            // Types 1 and 2 carry link fields and the url scheme. Types 4 and 3
                            // share the game fields, and only type 4 also stores the resources
                            // URL.
                            if ("2".equals(ad_type) || "1".equals(ad_type)) {
                                HappyApplication.getInstance().pdtListAd = new AdInfo();
                                HappyApplication.getInstance().pdtListAd.setGameScreenType(game_screen_type);
                                HappyApplication.getInstance().pdtListAd.setGameUrl(game_url);
                                HappyApplication.getInstance().pdtListAd.setBundleId(bundle_id);
                                HappyApplication.getInstance().pdtListAd.setlinkUrlType(link_url_type);
                                HappyApplication.getInstance().pdtListAd.setlinkUrl(link_url);
                                HappyApplication.getInstance().pdtListAd.setAdType(ad_type);
                                HappyApplication.getInstance().pdtListAd.setHeadline(headline);
                                HappyApplication.getInstance().pdtListAd.setDescription(description);
                                HappyApplication.getInstance().pdtListAd.setImgUrl(img_url);
                                HappyApplication.getInstance().pdtListAd.setThumbUrl(thumb_url);
                                HappyApplication.getInstance().pdtListAd.setRatingnums(rating);
                                HappyApplication.getInstance().pdtListAd.setUrlScheme(url_scheme);
                            } else if ("4".equals(ad_type)) {
                                HappyApplication.getInstance().pdtListAd = new AdInfo();
                                HappyApplication.getInstance().pdtListAd.setBundleId(bundle_id);
                                HappyApplication.getInstance().pdtListAd.setHeadline(headline);
                                HappyApplication.getInstance().pdtListAd.setThumbUrl(thumb_url);
                                HappyApplication.getInstance().pdtListAd.setRatingnums(rating);
                                HappyApplication.getInstance().pdtListAd.setGameUrl(game_url);
                                HappyApplication.getInstance().pdtListAd.setImgUrl(img_url);
                                HappyApplication.getInstance().pdtListAd.setGameScreenType(game_screen_type);
                                HappyApplication.getInstance().pdtListAd.setAdType(ad_type);
                                HappyApplication.getInstance().pdtListAd.setGameResourcesUrl(game_resources_url);
                            } else if ("3".equals(ad_type)) {
                                HappyApplication.getInstance().pdtListAd = new AdInfo();
                                HappyApplication.getInstance().pdtListAd.setBundleId(bundle_id);
                                HappyApplication.getInstance().pdtListAd.setHeadline(headline);
                                HappyApplication.getInstance().pdtListAd.setThumbUrl(thumb_url);
                                HappyApplication.getInstance().pdtListAd.setRatingnums(rating);
                                HappyApplication.getInstance().pdtListAd.setGameUrl(game_url);
                                HappyApplication.getInstance().pdtListAd.setImgUrl(img_url);
                                HappyApplication.getInstance().pdtListAd.setGameScreenType(game_screen_type);
                                HappyApplication.getInstance().pdtListAd.setAdType(ad_type);
                            } else if ("0".equals(ad_type)) {
                                // Type 0 describes an app to install. The installed-package list
                                // is read first, and a failure there is swallowed and leaves
                                // packages null.
                                List<PackageInfo> packages = null;
                                try {
                                    PackageManager packageManager = HappyApplication.getInstance().getPackageManager();
                                    packages = packageManager.getInstalledPackages(0);
                                } catch (Exception e) {
                                    // ignored
                                }
                                HappyApplication.getInstance().pdtListAd = new AdInfo();
                                // Only type 0 also keeps the url scheme separately on the
                                // application, as pdtListAdScheme.
                                HappyApplication.getInstance().pdtListAdScheme = url_scheme;
                                HappyApplication.getInstance().pdtListAd.setlinkUrlType(link_url_type);
                                HappyApplication.getInstance().pdtListAd.setlinkUrl(link_url);
                                HappyApplication.getInstance().pdtListAd.setAdType(ad_type);
                                HappyApplication.getInstance().pdtListAd.setHeadline(headline);
                                HappyApplication.getInstance().pdtListAd.setDescription(description);
                                HappyApplication.getInstance().pdtListAd.setImgUrl(img_url);
                                HappyApplication.getInstance().pdtListAd.setThumbUrl(thumb_url);
                                HappyApplication.getInstance().pdtListAd.setAll_size(all_size);
                                HappyApplication.getInstance().pdtListAd.setRatingnums(rating);
                                HappyApplication.getInstance().pdtListAd.setUrlScheme(url_scheme);
                                // url_scheme is matched as a package name against the installed
                                // packages.
                                boolean isInstalled = DeviceUtils.containsPackage(packages, url_scheme);
                                if (isInstalled) {
                                    HappyApplication.getInstance().pdtListAd.setInstall(true);
                                } else {
                                    // When the app is not installed, a finished download record
                                    // (status 1) for that package marks the ad as downloaded with
                                    // its file path if the file still exists. If the file is gone,
                                    // the stale record is deleted by its path.
                                    DownloadInfo downloadInfo_co = DownloadDatabase.getInstance()
                                            .findByPackageNameOnly(url_scheme);
                                    if (downloadInfo_co != null) {
                                        if (downloadInfo_co.getDownload_status() == 1) {
                                            boolean isExists = FileUtils.exists(downloadInfo_co.getFile_path());
                                            if (isExists) {
                                                HappyApplication.getInstance().pdtListAd.setDwonloaded(true);
                                                HappyApplication.getInstance().pdtListAd.setFile_path(downloadInfo_co.getFile_path());
                                            } else if (downloadInfo_co.getFile_path() != null) {
                                                DownloadDatabase.getInstance()
                                                        .deleteByFilePath(downloadInfo_co.getFile_path());
                                            }
                                        }
                                    }
                                }
                            }
                            }
                        }

                        // Checked once per list. It only gates hasTorrent and never changes a
                        // mod's own hpt flag.
                        boolean allowHpt = DeviceUtils.isNativeLibSupported();

                        JSONArray jsonArray = obj.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            EvdaBex mod = new EvdaBex();
                            mod.setIsLatestversion("1".equals(jsonObject.optString("is_new_version")));
                            mod.setIsVerified(1 == jsonObject.optInt("has_video"));
                            mod.setAnnoyingPopup(1 == jsonObject.optInt("has_annoying_popup"));
                            mod.setRating_count(jsonObject.optString("rating_count"));
                            // has_hpt and download_type are read here and combined with local
                            // downgrade settings below.
                            int hpt = jsonObject.optInt("has_hpt");
                            mod.setHasnextpage(hasNext);
                            mod.setAppname(jsonObject.getString("title"));
                            mod.setAppname_id(jsonObject.getString("title_id"));
                            mod.setPackagename(jsonObject.getString("url_id"));
                            mod.setwork100Count(jsonObject.optString("vote_count_100"));
                            mod.setMod_num(jsonObject.optString("mod_num"));
                            int downloadType = jsonObject.optInt("download_type");

                            // The flag starts at 1 and may be cleared by the downgrade setting.
                            // Type 2 always clears it. Type 1 clears it when the threshold is
                            // positive, under 24 hours have passed since the close-downgrade time,
                            // and the new-user download count is below the threshold. Type 3
                            // clears it for download_type 1 and applies the type 1 test for
                            // download_type 2. Example: threshold 3, count 1, close time 2 hours
                            // ago gives 0.
                            if (hpt == 1) {
                                mod.setHas_hPt(1);
                                int downgradeNum = AppSettings.getNewUserN();
                                int downgradeType = AppSettings.getDowngradeAllGameL();
                                if (downgradeType == 1) {
                                    if (downgradeNum > 0) {
                                        // 24*60*60*1000 is 86,400,000, well within int range, so
                                        // the product does not overflow before it is compared with
                                        // the long difference.
                                        boolean inTime = System.currentTimeMillis() - AppSettings.getCloseDowngrade() <= 24 * 60 * 60 * 1000;
                                        if (inTime) {
                                            if (AppSettings.getNewUserDownCount() < downgradeNum) {
                                                mod.setHas_hPt(0);
                                            }
                                        }
                                    }
                                } else if (downgradeType == 2) {
                                    mod.setHas_hPt(0);
                                } else if (downgradeType == 3) {
                                    if (downloadType == 1) {
                                        mod.setHas_hPt(0);
                                    } else if (downloadType == 2) {
                                        if (downgradeNum > 0) {
                                            boolean inTime = System.currentTimeMillis() - AppSettings.getCloseDowngrade() <= 24 * 60 * 60 * 1000;
                                            if (inTime) {
                                                if (AppSettings.getNewUserDownCount() < downgradeNum) {
                                                    mod.setHas_hPt(0);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Any has_hpt value other than 1, including a missing key, sets
                                // the flag to 0.
                                mod.setHas_hPt(0);
                            }

                            // hasTorrent never goes back to false within the loop; one qualifying
                            // mod is enough.
                            if (1 == mod.getHas_hPt() && allowHpt) {
                                hasTorrent = true;
                            }

                            mod.setOrginal_title(originalTitle);
                            mod.setOrginal_title_id(originalTitleId);
                            mod.setOrginal_packagename(originalPackagename);

                            // Missing, empty or literal "null" usernames become "anonymous", as in
                            // ModListTask.
                            String username = jsonObject.optString("username");
                            if (username == null || "".equals(username) || "null".equals(username)) {
                                username = "anonymous";
                            }
                            mod.setUsername(username);

                            // Same protocol fix as the other lists: an icon without "http" gets
                            // the "http:" prefix.
                            String icon = jsonObject.getString("icon");
                            if (!icon.contains("http")) {
                                icon = "http:" + icon;
                            }
                            mod.setLikeVotedNum(jsonObject.optInt("good_count"));
                            mod.setHateVotedNum(jsonObject.optInt("bad_count"));
                            mod.setIcon(icon);
                            mod.setSize(jsonObject.getString("size"));
                            mod.setVersion(jsonObject.getString("version"));
                            mod.setRating(ShareUtils.normalizeVersion(jsonObject.getString("rating")));
                            mod.setWeekly_hits(jsonObject.getString("weekly_hits_format"));
                            // is_install is required here too; only "1" sets the obb flag.
                            String isObb = jsonObject.getString("is_install");
                            if ("1".equals(isObb)) {
                                mod.setIs_obb(true);
                            }
                            long longSize = jsonObject.optLong("long_size");
                            mod.setLongsize(longSize);
                            String isData = jsonObject.optString("is_data");
                            if ("1".equals(isData)) {
                                mod.setIs_data(true);
                            }
                            String mod_info = jsonObject.optString("mod_info");

                            // The lookup key is the digest of name, package and version, so these
                            // three are set above before it runs.
                            DownloadInfo downloadInfo = DownloadDatabase.getInstance()
                                    .findByOnlyone(ShareUtils.digest(
                                            mod.getAppname(), mod.getPackagename(), mod.getVersion()));

                            // With no download record, an hpt mod can still show state from
                            // TorrentUrlStore. Torrent status 1 maps to status 1 with isdownloaded
                            // true, and torrent status 0 maps to status 2 with isdownloaded false.
                            if (downloadInfo == null) {
                                mod.setDownload_status(0);
                                if (mod.getHas_hPt() == 1) {
                                    ModTorrentUrlInfo urlInfo = TorrentUrlStore.getInstance()
                                            .findByUrlId(mod.getPackagename());
                                    if (urlInfo != null) {
                                        if (urlInfo.getDownloadStatus() == 1) {
                                            mod.setDownload_status(1);
                                            mod.setIsdownloaded(true);
                                        } else if (urlInfo.getDownloadStatus() == 0) {
                                            mod.setDownload_status(2);
                                            mod.setIsdownloaded(false);
                                        }
                                    }
                                }
                            } else {
                                // Only stored statuses 1, 2 and 5 are copied; other stored values
                                // leave the mod's status unchanged.
                                if (downloadInfo.getDownload_status() == 1) {
                                    mod.setDownload_status(1);
                                } else if (downloadInfo.getDownload_status() == 2) {
                                    mod.setDownload_status(2);
                                } else if (downloadInfo.getDownload_status() == 5) {
                                    mod.setDownload_status(5);
                                }

                                // Same piece handling as ModListTask: an idle big-file download
                                // gets cache time 0 unless the stored TimeControl applied below
                                // overrides it.
                                if (downloadInfo.isBigFile()) {
                                    if (!DownloadScheduler.isTaskRunning(mod.getPackagename())) {
                                        mod.setCacheTime(0);
                                    }
                                    mod.setBigFile(true);
                                    mod.setFullSize(downloadInfo.getFullsize());
                                    mod.setPiece_size(downloadInfo.getPiece_size());
                                    try {
                                        List<String> down_bf_url = new ArrayList<String>();
                                        List<String> down_bf_path = new ArrayList<String>();
                                        List<ChildBf> childBfs = downloadInfo
                                                .getChildBf(DownloadDatabase.getInstance()
                                                        .getDbManager());
                                        // The last piece with status 2 supplies the active URL and
                                        // path, and every piece is added to the URL and path
                                        // lists.
                                        for (int j = 0; j < childBfs.size(); j++) {
                                            ChildBf bf_child = childBfs.get(j);
                                            if (bf_child.getDownloadStatus() == 2) {
                                                mod.setDownload_url(bf_child.getBf_ChildUrl());
                                                mod.setDownload_path(bf_child.getBf_ChildPath());
                                            }
                                            down_bf_url.add(bf_child.getBf_ChildUrl());
                                            down_bf_path.add(bf_child.getBf_ChildPath());
                                        }
                                        mod.setBigFile_urls(down_bf_url);
                                        mod.setBigFile_paths(down_bf_path);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    mod.setDownload_url(downloadInfo.getDownload_url());
                                    mod.setDownload_path(downloadInfo.getFile_path());
                                }
                            }

                            // mod_info is wrapped in an li element and converted from HTML to
                            // plain text before it is stored, unlike ModListTask, which stores it
                            // raw.
                            if (mod_info != null) {
                                mod_info = "<li>" + mod_info + "</li>";
                                mod.setDetail_des(Html.fromHtml(mod_info).toString());
                            }
                            mod.setHasnextpage(hasNext);
                            mod.setOnlyone(ShareUtils.digest(
                                    mod.getAppname(), mod.getPackagename(), mod.getVersion()));
                            // Same type value as ModListTask, so both lists produce items of one
                            // kind.
                            mod.setType(1308);

                            // Applied after the big-file reset, so a stored cache time wins.
                            if (timeControlDB != null) {
                                String packageName = mod.getPackagename();
                                TimeControl control = timeControlDB.getTimeControl(packageName);
                                if (control != null) {
                                    mod.setCacheTime(control.getCachetime());
                                }
                            }

                            mods.add(mod);
                        }
                    } else if (statusVal == -20) {
                        // Status -20 refreshes ads and returns the empty list, which onPostExecute
                        // reports as an error.
                        AdFetcher.refreshIfNewDay();
                    }
                    return mods;
                } else {
                    // Reached only for an empty body. The error-info header is logged in place of
                    // the response.
                    if (headers != null) {
                        logHeaderError = headers.get("error-info");
                        logResponse = logHeaderError;
                    }
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure during request or parsing keeps its message for the report and
                // returns null.
                logError = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<EvdaBex> result) {
            super.onPostExecute(result);
            // On success, onReviewsLoaded receives the mods and the page data gathered during
            // parsing. Page fields absent from the response arrive as null.
            if (result != null && result.size() > 0) {
                callback.onReviewsLoaded(result, hasTorrent,
                        categoryType, categoryId, testedImg, videoUrl, screenshotUrl);
            } else {
                callback.onError(null);
            }

            // The report is sent after the callback on success and failure alike, carrying the log
            // fields as they stand. Any -8000 left in them marks a step the task did not reach.
            BrisaNorReporter.reportLog(1, logStatus, logCacheStatus, "pdt_mod_list",
                    logError, logResponse, logTag, logUrl, logErrorCode);
        }
    }

    /** Fetches the recommended apps shown at the bottom of a page. */
    private static class RecommendTask extends AsyncTask<String, Void, ArrayList<EvdaBex>> {
        private final boolean isPdtPage;
        private final EvdaBexCallback callback;
        /**
         * The category id goes into the URL before the app type, the reverse of the order the list
         * tasks use for app type and keyword.
         */
        private final String categoryId;
        private final String appType;

        RecommendTask(boolean isPdtPage, String categoryId, String appType,
                      EvdaBexCallback callback) {
            this.callback = callback;
            this.categoryId = categoryId;
            this.appType = appType;
            this.isPdtPage = isPdtPage;
        }

        /**
         * Parses the bottom recommendation list into light EvdaBex items with no download or cache
         * state, returning null on any exception.
         */
        @Override
        protected ArrayList<EvdaBex> doInBackground(String... params) {
            try {
                String language = AppSettings.getSwitchLanguage(HappyApplication.getInstance());
                if (language == null) {
                    language = "en";
                }

                String versionName = DeviceUtils.getVersionName(HappyApplication.getInstance());
                if (versionName == null) {
                    versionName = "";
                }

                String country = DeviceUtils.getCountryCode();

                // Segments after the base URL: version, language, country, a fixed 0, category id,
                // app type, the fixed word popular, and the page name pdt_bottom_recommend.html.
                String url = ListUrlBuilder.getListUrl(false)
                        + versionName + "," + language + "," + country + ","
                        + 0 + "," + categoryId + "," + appType + ","
                        + "popular" + "," + "pdt_bottom_recommend.html";

                // This loader reads no headers and no timing; any failure goes straight to the
                // catch.
                String responseStr = OkHttpUtils.get().url(url).build().execute().body().string();
                responseStr = StringCodec.decodeText(responseStr);
                // Created up front so a status other than 1 still returns an empty list; the
                // status 1 branch builds a new one.
                ArrayList<EvdaBex> mods = new ArrayList<EvdaBex>();
                JSONObject obj = new JSONObject(responseStr);
                int statusVal = obj.getInt("status");
                if (statusVal == 1) {
                    JSONArray jsonArray = obj.getJSONArray("list");
                    // has_next_page is required here through getInt, whereas the list tasks read
                    // it with optInt.
                    int hasNext = obj.getInt("has_next_page");
                    int len = jsonArray.length();
                    mods = new ArrayList<EvdaBex>();
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String packagename = jsonObject.getString("url_id");
                        String appName = jsonObject.getString("title");
                        String appName_id = jsonObject.getString("title_id");
                        String icon = jsonObject.getString("icon");
                        String size = jsonObject.getString("size");
                        // author is read twice, once as the author and once as the developer name
                        // shown on the item.
                        String author = jsonObject.optString("author");
                        String rating = jsonObject.optString("rating");
                        String mod_info = jsonObject.optString("mod_info");
                        String development = jsonObject.optString("author");
                        int hasModList = jsonObject.optInt("mod_list");
                        int isZhiTou = jsonObject.optInt("is_ad");
                        // Same protocol fix as the list tasks for icons without "http".
                        if (!icon.contains("http")) {
                            icon = "http:" + icon;
                        }

                        EvdaBex mod = new EvdaBex();
                        // mod_info is reduced from HTML to plain text before it is stored as mod
                        // info.
                        if (mod_info != null) {
                            mod_info = Html.fromHtml(mod_info).toString();
                            mod.setMod_info(mod_info);
                        }
                        if (development != null) {
                            mod.setDevelper(development);
                        }
                        // Only is_ad equal to 1 sets the IamZhiTou flag; otherwise it keeps the
                        // EvdaBex default.
                        if (isZhiTou == 1) {
                            mod.setIamZhiTou(true);
                        }
                        // mod_list 1 is stored as 0 and anything else as -1. For example, a
                        // missing key gives optInt 0 and therefore -1.
                        if (hasModList == 1) {
                            mod.setHasModList(0);
                        } else {
                            mod.setHasModList(-1);
                        }
                        mod.setAppname(appName);
                        mod.setAppname_id(appName_id);
                        mod.setPackagename(packagename);
                        mod.setIcon(icon);
                        // Unlike the list tasks, rating here comes from optString, so a missing
                        // rating reaches normalizeVersion as an empty string.
                        mod.setRating(ShareUtils.normalizeVersion(rating));
                        mod.setAuthor(author);
                        mod.setSize(size);
                        mod.setHasnextpage(hasNext);
                        mods.add(mod);
                    }
                    return mods;
                } else if (statusVal == -20) {
                    AdFetcher.refreshIfNewDay();
                }
                // Status -20 refreshes ads and falls through to return the empty list; other
                // statuses return it too.
                return mods;
            } catch (Exception e) {
                // Exceptions are only printed, and the null result means the callback is never
                // reached.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<EvdaBex> result) {
            super.onPostExecute(result);
            // Empty and null results are dropped without a call, since this callback path has no
            // error branch.
            if (result != null && result.size() > 0) {
                callback.onSuccess(result);
            }
        }
    }

    /** Fetches the original PDT info and its screenshots. */
    private static class OfficialInfoTask extends AsyncTask<String, Void, String> {
        /**
         * Used both in the URL and as the package name of the result.
         */
        private final String pdtId;
        private final ModCheckCallback callback;

        /**
         * Filled only on status 1 and handed to onModChecked together with the screenshot list.
         */
        private EvdaBex mod;
        /**
         * Created before the status check. On success it holds one screenshot-only EvdaBex per
         * screenshots_list entry.
         */
        private ArrayList<EvdaBex> mods;

        // Log fields
        private int logStatus = -8000;
        private int logCacheStatus = -8000;
        private String logError = "";
        private long logTag = -8000;
        private String logResponse = "";
        private String logUrl = "";
        /**
         * HTTP status code of the response, reported on every path.
         */
        private int logErrorCode = -8000;
        /**
         * Filled from the error-info header only when the body is empty.
         */
        private String logHeaderError = "";

        OfficialInfoTask(String pdtId, ModCheckCallback callback) {
            this.callback = callback;
            this.pdtId = pdtId;
        }

        /**
         * Returns "ok" as a success marker after a full parse and null on every other path; the
         * real results live in the mod and mods fields.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                long beforeTime = System.currentTimeMillis();
                String language = AppSettings.getSwitchLanguage(HappyApplication.getInstance());
                if (language == null) {
                    language = "en";
                }

                String versionName = DeviceUtils.getVersionName(HappyApplication.getInstance());
                if (versionName == null) {
                    versionName = "";
                }

                String country = DeviceUtils.getCountryCode();

                // This URL carries only version, language, country, the pdt id and the page name
                // pdt_official_info_v3.html, with no app type or page segment.
                logUrl = ListUrlBuilder.getListUrl(false)
                        + versionName + "," + language + "," + country + ","
                        + pdtId + "," + "pdt_official_info_v3.html";

                Response response = OkHttpUtils.get().url(logUrl).build().execute();

                Headers headers = response.headers();
                if (headers != null) {
                    String cdnStatus = headers.get("CF-Cache-Status");
                    if (cdnStatus != null && cdnStatus.endsWith("HIT")) {
                        logCacheStatus = 1;
                    } else {
                        logCacheStatus = 0;
                    }
                } else {
                    logCacheStatus = 0;
                }
                // Here logTag covers only the request and headers, not the body read or decode.
                logTag = System.currentTimeMillis() - beforeTime;
                logResponse = response.body().string();
                logErrorCode = response.code();

                // An empty body skips parsing and logs the error-info header instead; the method
                // then returns null.
                if (logResponse != null && !"".equals(logResponse)) {
                    logResponse = StringCodec.decodeText(logResponse);

                    mods = new ArrayList<EvdaBex>();
                    JSONObject obj = new JSONObject(logResponse);
                    int statusVal = obj.getInt("status");
                    // The raw status is logged even when it is not 1.
                    logStatus = statusVal;

                    if (statusVal == 1) {
                        mod = new EvdaBex();
                        JSONObject the_pdt = obj.getJSONObject("the_pdt");

                        // user_info is optional. Without it the uploader name, avatar and upload
                        // count stay unset.
                        JSONObject the_user_info = the_pdt.optJSONObject("user_info");
                        if (the_user_info != null) {
                            String nickName = the_user_info.optString("nickname");
                            String userAvatar = the_user_info.optString("avatar");
                            mod.setUsername(nickName);
                            mod.setUser_icon(userAvatar);
                            mod.setuploaderPDTcount(the_user_info.optString("pdt_count"));
                        }

                        String orginalShareurl = the_pdt.optString("original_url");
                        mod.setshareUrl(orginalShareurl);
                        mod.setVersion(the_pdt.getString("version"));

                        // mod_list is read from the top-level object, not from the_pdt; 1 becomes
                        // 0 and anything else becomes -1.
                        int has_mod_list = obj.optInt("mod_list");
                        if (has_mod_list == 1) {
                            mod.setHasModList(0);
                        } else {
                            mod.setHasModList(-1);
                        }

                        int safeData = the_pdt.optInt("safe_data");
                        mod.setsafeData(safeData);

                        // A has_original_obb of "1" sets the obb flag true; any other value sets
                        // it false explicitly.
                        String hasOrginalObb = the_pdt.optString("has_original_obb");
                        boolean has_obb = "1".equals(hasOrginalObb);
                        mod.setIs_obb(has_obb);
                        mod.setwork100Count(the_pdt.optString("vote_count_100"));

                        // The size text is split on a space into number and unit, so "56.3 MB"
                        // gives 56.3 and MB. Text with no space leaves both fields unset.
                        String long_size_format = the_pdt.optString("long_size_format");
                        String[] long_size_formats = long_size_format.split(" ");
                        if (long_size_formats.length > 1) {
                            String size = long_size_formats[0];
                            mod.setSize(size);
                            String sizeDw = long_size_formats[1];
                            mod.setSizeDW(sizeDw);
                        }

                        // Weekly hits use the same split, but a single token is kept with an empty
                        // unit: "850" gives 850 and "". A missing value becomes an empty string
                        // that also lands in the single-token branch.
                        String weekly_hits_formats = the_pdt.optString("weekly_hits_format");
                        String[] weekly_hits_format = weekly_hits_formats.split(" ");
                        if (weekly_hits_format.length > 1) {
                            String weekly_hits = weekly_hits_format[0];
                            mod.setWeekly_hits(weekly_hits);
                            String weekly_hitsDw = weekly_hits_format[1];
                            mod.setWeekly_hitsDW(weekly_hitsDw);
                        } else if (weekly_hits_format.length == 1) {
                            mod.setWeekly_hits(weekly_hits_format[0]);
                            mod.setWeekly_hitsDW("");
                        }

                        // An empty rating falls back to "4.0". Unlike the list tasks, this rating
                        // is not passed through normalizeVersion.
                        String rating = the_pdt.optString("rating");
                        if (rating == null || "".equals(rating)) {
                            rating = "4.0";
                        }
                        mod.setRating(rating);

                        // An empty or literal "null" rating count is replaced by a fixed default
                        // count.
                        String vores_num = the_pdt.optString("rating_count");
                        if ("".equals(vores_num) || "null".equals(vores_num)) {
                            vores_num = "3672083";
                        }
                        mod.setVores_num(vores_num);

                        // The formatted count is stored as received, and may be empty.
                        String ratingCountShow = the_pdt.optString("rating_count_format");
                        mod.setRatingCountShow(ratingCountShow);

                        // Each star bucket from "5" down to "1" is parsed when present and set to
                        // 0 when empty. Non-numeric text throws NumberFormatException, which fails
                        // the whole load through the catch.
                        JSONObject rating_detail = the_pdt.optJSONObject("rating_detail");
                        if (rating_detail != null) {
                            String five_nums = rating_detail.optString("5");
                            if (five_nums != null && !"".equals(five_nums)) {
                                mod.setFive_num(Integer.valueOf(five_nums));
                            } else {
                                mod.setFive_num(0);
                            }

                            String four_nums = rating_detail.optString("4");
                            if (four_nums != null && !"".equals(four_nums)) {
                                mod.setFour_num(Integer.valueOf(four_nums));
                            } else {
                                mod.setFour_num(0);
                            }

                            String three_nums = rating_detail.optString("3");
                            if (three_nums != null && !"".equals(three_nums)) {
                                mod.setThree_num(Integer.valueOf(three_nums));
                            } else {
                                mod.setThree_num(0);
                            }

                            String two_nums = rating_detail.optString("2");
                            if (two_nums != null && !"".equals(two_nums)) {
                                mod.setTwo_num(Integer.valueOf(two_nums));
                            } else {
                                mod.setTwo_num(0);
                            }

                            String one_nums = rating_detail.optString("1");
                            if (one_nums != null && !"".equals(one_nums)) {
                                mod.setOne_num(Integer.valueOf(one_nums));
                            } else {
                                mod.setOne_num(0);
                            }
                        }

                        // The package name comes from the requested id, not from the response.
                        mod.setPackagename(pdtId);
                        String icon = the_pdt.getString("icon");
                        if (!icon.contains("http")) {
                            icon = "http:" + icon;
                        }

                        // Only is_boundle equal to "1" sets the bundle flag.
                        String isBoundle = the_pdt.optString("is_boundle");
                        boolean is = "1".equals(isBoundle);
                        mod.setIsBoundle(is);
                        // has_original_apk is passed on as raw text, whatever its value.
                        String sign_type = the_pdt.optString("has_original_apk");
                        mod.sethasOriginalApk(sign_type);

                        mod.setIcon(icon);

                        // detail is required, and its HTML is reduced to plain text.
                        String detail_des = the_pdt.getString("detail");
                        if (detail_des != null) {
                            Spanned result = Html.fromHtml(detail_des);
                            detail_des = result.toString();
                            mod.setDetail_des(detail_des);
                        }

                        // A stored TimeControl supplies the cache time. No big-file reset follows
                        // in this task, so that value stays.
                        TimeControlDatabase timeControlDB = TimeControlDatabase.getInstance();
                        TimeControl control = timeControlDB.getTimeControl(mod.getPackagename());
                        if (control != null) {
                            mod.setCacheTime(control.getCachetime());
                        }

                        // title, title_id, google_downloads, last_edit_time and short_desc are all
                        // required; any one missing fails the load.
                        mod.setAppname(the_pdt.getString("title"));
                        mod.setAppname_id(the_pdt.getString("title_id"));
                        mod.setGoogledownload_num(the_pdt.getString("google_downloads"));
                        mod.setUpdatetime(the_pdt.getString("last_edit_time"));
                        mod.setShort_des(the_pdt.getString("short_desc"));

                        int has_hpt = the_pdt.optInt("has_hpt");
                        int downloadType = the_pdt.optInt("download_type");
                        // Same downgrade rules as the list task: setting 2 always clears the flag;
                        // setting 1, and setting 3 with download_type 2, clear it within 24 hours
                        // of the close time while the new-user download count is under a positive
                        // threshold; setting 3 with download_type 1 always clears it.
                        if (has_hpt == 1) {
                            mod.setHas_hPt(1);
                            int downgradeNum = AppSettings.getNewUserN();
                            int downgradeType = AppSettings.getDowngradeAllGameL();
                            if (downgradeType == 1) {
                                if (downgradeNum > 0) {
                                    boolean inTime = System.currentTimeMillis() - AppSettings.getCloseDowngrade() <= 24 * 60 * 60 * 1000;
                                    if (inTime) {
                                        if (AppSettings.getNewUserDownCount() < downgradeNum) {
                                            mod.setHas_hPt(0);
                                        }
                                    }
                                }
                            } else if (downgradeType == 2) {
                                mod.setHas_hPt(0);
                            } else if (downgradeType == 3) {
                                if (downloadType == 1) {
                                    mod.setHas_hPt(0);
                                } else if (downloadType == 2) {
                                    if (downgradeNum > 0) {
                                        boolean inTime = System.currentTimeMillis() - AppSettings.getCloseDowngrade() <= 24 * 60 * 60 * 1000;
                                        if (inTime) {
                                            if (AppSettings.getNewUserDownCount() < downgradeNum) {
                                                mod.setHas_hPt(0);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            mod.setHas_hPt(0);
                        }

                        // The digest needs the app name and version, so it is computed only after
                        // both are set above.
                        String onlyone = ShareUtils.digest(
                                mod.getAppname(), mod.getPackagename(), mod.getVersion());
                        mod.setOnlyone(onlyone);

                        DownloadInfo downloadInfo = DownloadDatabase.getInstance()
                                .findByOnlyone(onlyone);
                        // With no record, torrent state fills in for hpt mods. Status 1 also
                        // copies the torrent's rated flag, and status 0 maps to status 2 with
                        // isdownloaded false.
                        if (downloadInfo == null) {
                            mod.setDownload_status(0);
                            if (mod.getHas_hPt() == 1) {
                                ModTorrentUrlInfo ti = TorrentUrlStore.getInstance()
                                        .findByUrlId(mod.getPackagename());
                                if (ti != null) {
                                    if (ti.getDownloadStatus() == 1) {
                                        mod.setDownload_status(1);
                                        mod.setIsdownloaded(true);
                                        boolean isRated = ti.isRated();
                                        mod.setIsrate(isRated);
                                    } else if (ti.getDownloadStatus() == 0) {
                                        mod.setDownload_status(2);
                                        mod.setIsdownloaded(false);
                                    }
                                }
                            }
                        } else {
                            // A finished record (1) also sets isdownloaded and copies the rated
                            // flag. Statuses 2 and 5 are copied as they are, and others are left
                            // unchanged.
                            if (downloadInfo.getDownload_status() == 1) {
                                mod.setDownload_status(1);
                                mod.setIsdownloaded(true);
                                boolean isRated = downloadInfo.isIsrate();
                                mod.setIsrate(isRated);
                            } else if (downloadInfo.getDownload_status() == 2) {
                                mod.setDownload_status(2);
                            } else if (downloadInfo.getDownload_status() == 5) {
                                mod.setDownload_status(5);
                            }

                            // Unlike the list tasks, the big-file branch here does not reset the
                            // cache time.
                            if (downloadInfo.isBigFile()) {
                                mod.setBigFile(true);
                                mod.setFullSize(downloadInfo.getFullsize());
                                mod.setPiece_size(downloadInfo.getPiece_size());
                                try {
                                    List<String> down_bf_url = new ArrayList<String>();
                                    List<String> down_bf_path = new ArrayList<String>();
                                    List<ChildBf> childBfs = downloadInfo
                                            .getChildBf(DownloadDatabase.getInstance()
                                                    .getDbManager());
                                    // Every piece goes into the URL and path lists, and the last
                                    // one with status 2 sets the active URL and path.
                                    for (int j = 0; j < childBfs.size(); j++) {
                                        ChildBf bf_child = childBfs.get(j);
                                        if (bf_child.getDownloadStatus() == 2) {
                                            mod.setDownload_url(bf_child.getBf_ChildUrl());
                                            mod.setDownload_path(bf_child.getBf_ChildPath());
                                        }
                                        down_bf_url.add(bf_child.getBf_ChildUrl());
                                        down_bf_path.add(bf_child.getBf_ChildPath());
                                    }
                                    mod.setBigFile_urls(down_bf_url);
                                    mod.setBigFile_paths(down_bf_path);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Single-file records supply the URL and path directly.
                                mod.setDownload_url(downloadInfo.getDownload_url());
                                mod.setDownload_path(downloadInfo.getFile_path());
                            }
                        }

                        // Only "2" is recognised as a screenshot type; any other value, "1"
                        // included, leaves 0.
                        String screenType = the_pdt.optString("screenshots_type");
                        int screenshotsType = 0;
                        if (screenType != null && !"".equals(screenType)) {
                            if ("2".equals(screenType)) {
                                screenshotsType = 2;
                            }
                        }

                        // screenshots_list is required. Each entry becomes a EvdaBex holding only
                        // the screenshot URL and type, and these reach the callback as mods.
                        JSONArray jsonArray = the_pdt.getJSONArray("screenshots_list");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            EvdaBex pdt = new EvdaBex();
                            pdt.setScreenhot(jsonArray.getString(j));
                            pdt.setScreenshots_type(screenshotsType);
                            mods.add(pdt);
                        }
                        // The marker value lets onPostExecute tell a full parse from every other
                        // outcome.
                        return "ok";
                    } else if (statusVal == -20) {
                        // Status -20 refreshes ads and falls through to return null, so the caller
                        // gets onError.
                        AdFetcher.refreshIfNewDay();
                    }
                } else {
                    // An empty body logs the error-info header instead of a response.
                    if (headers != null) {
                        logHeaderError = headers.get("error-info");
                        logResponse = logHeaderError;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a bad star count or a missing required key, is kept in
                // logError, and the task returns null.
                logError = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Success is decided by the marker string alone, since both mod and mods are filled on
            // that path.
            if (s != null) {
                callback.onModChecked(mod, mods);
            } else {
                callback.onError(null);
            }

            // Reported after the callback on both paths, with the first argument -8000 and the tag
            // pdt_official_info.
            BrisaNorReporter.reportLog(-8000, logStatus, logCacheStatus, "pdt_official_info",
                    logError, logResponse, logTag, logUrl, logErrorCode);
        }
    }

    /** Fetches detailed mod info and its screenshots. */
    private static class ModInfoTask extends AsyncTask<String, Void, EvdaBex> {
        /**
         * Sent in the URL; the mod's own package name is taken from the response, not from this
         * id.
         */
        private final String pdtId;
        private final ReviewActionCallback callback;

        /**
         * Set on status 1 and returned. The catch clears it, so an exception partway through never
         * hands back a half-filled mod.
         */
        private EvdaBex mod;
        /**
         * Tested screenshots come first, then the regular ones. The list stays null when both are
         * missing or empty.
         */
        private ArrayList<EvdaBex> modList;

        // Log fields
        private int logStatus = -8000;
        private int logCacheStatus = -8000;
        private String logError = "";
        private long logTag = -8000;
        private String logResponse = "";
        private String logUrl = "";
        /**
         * HTTP status code of the response, reported on every path.
         */
        private int logErrorCode = -8000;
        /**
         * Filled from the error-info header only when the body is empty.
         */
        private String logHeaderError = "";

        ModInfoTask(String pdtId, ReviewActionCallback callback) {
            this.callback = callback;
            this.pdtId = pdtId;
        }

        /**
         * Parses the original app and the mod together into one EvdaBex, including ad, notice,
         * download state, star counts and screenshots.
         */
        @Override
        protected EvdaBex doInBackground(String... params) {
            try {
                long beforeTime = System.currentTimeMillis();
                String language = AppSettings.getSwitchLanguage(HappyApplication.getInstance());
                if (language == null) {
                    language = "en";
                }

                String versionName = DeviceUtils.getVersionName(HappyApplication.getInstance());
                if (versionName == null) {
                    versionName = "";
                }

                String country = DeviceUtils.getCountryCode();

                // Segments after the base URL: version, language, country, a fixed 1, the pdt id,
                // and the page name pdt_mod_info_v3.html.
                logUrl = ListUrlBuilder.getListUrl(false)
                        + versionName + "," + language + "," + country + ","
                        + 1 + "," + pdtId + "," + "pdt_mod_info_v3.html";

                Response response = OkHttpUtils.get().url(logUrl).build().execute();

                Headers headers = response.headers();
                if (headers != null) {
                    String cdnStatus = headers.get("CF-Cache-Status");
                    if (cdnStatus != null && cdnStatus.endsWith("HIT")) {
                        logCacheStatus = 1;
                    } else {
                        logCacheStatus = 0;
                    }
                } else {
                    logCacheStatus = 0;
                }
                // As in the official task, logTag stops before the body is read.
                logTag = System.currentTimeMillis() - beforeTime;
                logResponse = response.body().string();
                logErrorCode = response.code();

                // An empty body skips parsing; mod stays null and the error-info header is logged.
                if (logResponse != null && !"".equals(logResponse)) {
                    logResponse = StringCodec.decodeText(logResponse);

                    JSONObject obj = new JSONObject(logResponse);
                    int statusVal = obj.getInt("status");
                    logStatus = statusVal;
                    if (statusVal == 1) {
                        // Both objects are required: the_pdt describes the original app and
                        // the_mod_pdt the mod itself. ad_list and notice_message_list are
                        // optional.
                        JSONObject the_pdt = obj.getJSONObject("the_pdt");
                        JSONObject the_mod_pdt = obj.getJSONObject("the_mod_pdt");
                        JSONArray ad_list = obj.optJSONArray("ad_list");
                        JSONObject notice_message_list = obj.optJSONObject("notice_message_list");
                        String orignal_url_id = the_pdt.getString("url_id");
                        String original_title_id = the_pdt.getString("title_id");
                        String original_title = the_pdt.getString("title");
                        String original_icon = the_pdt.getString("icon");

                        String catoryId;
                        String catoryParentId;
                        // catoryId holds the kind, subcat for games and cat otherwise, and
                        // catoryParentId the matching id. Both are stored on the mod as its
                        // recommend category.
                        String isgame = the_pdt.getString("is_game");
                        if ("1".equals(isgame)) {
                            catoryId = "subcat";
                            catoryParentId = the_pdt.getString("subcat_id");
                        } else {
                            catoryId = "cat";
                            catoryParentId = the_pdt.getString("cat_id");
                        }

                        mod = new EvdaBex();
                        mod.setrecommendCatorSubcat(catoryId);
                        mod.setrecommendCategoryID(catoryParentId);

                        // Same ad parsing as the PDT list, but written to modInfoAd and
                        // modInfoAdScheme, with no lock around the writes. Only the first entry is
                        // read, and an empty array throws into the catch.
                        if (ad_list != null) {
                            JSONObject object = ad_list.getJSONObject(0);
                            String bundle_id = object.optString("bundle_id");
                            String game_url = object.optString("game_url");
                            String game_screen_type = object.optString("game_screen_type");
                            String headline = object.optString("headline");
                            String img_url = object.optString("img_url");
                            String thumb_url = object.optString("thumb_url");
                            String rating = object.optString("rating");
                            String ad_type = object.optString("ad_type");
                            String link_url = object.optString("link_url");
                            String link_url_type = object.optString("link_url_type");
                            String url_scheme = object.optString("url_scheme");
                            long all_size = object.optLong("size");
                            String description = object.optString("description");
                            String game_resources_url = object.optString("game_resources_url");
                            // Cleared first, so an unhandled ad_type leaves both fields null.
                            HappyApplication.getInstance().modInfoAd = null;
                            HappyApplication.getInstance().modInfoAdScheme = null;

                            // Types 1 and 2 carry link fields; types 4 and 3 carry game fields,
                            // and only type 4 adds the resources URL.
                            if ("2".equals(ad_type) || "1".equals(ad_type)) {
                                HappyApplication.getInstance().modInfoAd = new AdInfo();
                                HappyApplication.getInstance().modInfoAd.setGameScreenType(game_screen_type);
                                HappyApplication.getInstance().modInfoAd.setGameUrl(game_url);
                                HappyApplication.getInstance().modInfoAd.setBundleId(bundle_id);
                                HappyApplication.getInstance().modInfoAd.setlinkUrlType(link_url_type);
                                HappyApplication.getInstance().modInfoAd.setlinkUrl(link_url);
                                HappyApplication.getInstance().modInfoAd.setAdType(ad_type);
                                HappyApplication.getInstance().modInfoAd.setHeadline(headline);
                                HappyApplication.getInstance().modInfoAd.setDescription(description);
                                HappyApplication.getInstance().modInfoAd.setImgUrl(img_url);
                                HappyApplication.getInstance().modInfoAd.setThumbUrl(thumb_url);
                                HappyApplication.getInstance().modInfoAd.setRatingnums(rating);
                                HappyApplication.getInstance().modInfoAd.setUrlScheme(url_scheme);
                            } else if ("4".equals(ad_type)) {
                                HappyApplication.getInstance().modInfoAd = new AdInfo();
                                HappyApplication.getInstance().modInfoAd.setBundleId(bundle_id);
                                HappyApplication.getInstance().modInfoAd.setHeadline(headline);
                                HappyApplication.getInstance().modInfoAd.setThumbUrl(thumb_url);
                                HappyApplication.getInstance().modInfoAd.setRatingnums(rating);
                                HappyApplication.getInstance().modInfoAd.setGameUrl(game_url);
                                HappyApplication.getInstance().modInfoAd.setImgUrl(img_url);
                                HappyApplication.getInstance().modInfoAd.setGameScreenType(game_screen_type);
                                HappyApplication.getInstance().modInfoAd.setAdType(ad_type);
                                HappyApplication.getInstance().modInfoAd.setGameResourcesUrl(game_resources_url);
                            } else if ("3".equals(ad_type)) {
                                HappyApplication.getInstance().modInfoAd = new AdInfo();
                                HappyApplication.getInstance().modInfoAd.setBundleId(bundle_id);
                                HappyApplication.getInstance().modInfoAd.setHeadline(headline);
                                HappyApplication.getInstance().modInfoAd.setThumbUrl(thumb_url);
                                HappyApplication.getInstance().modInfoAd.setRatingnums(rating);
                                HappyApplication.getInstance().modInfoAd.setGameUrl(game_url);
                                HappyApplication.getInstance().modInfoAd.setImgUrl(img_url);
                                HappyApplication.getInstance().modInfoAd.setGameScreenType(game_screen_type);
                                HappyApplication.getInstance().modInfoAd.setAdType(ad_type);
                            } else if ("0".equals(ad_type)) {
                                // For type 0 a failure to list packages is swallowed, leaving
                                // packages null.
                                List<PackageInfo> packages = null;
                                try {
                                    PackageManager packageManager = HappyApplication.getInstance().getPackageManager();
                                    packages = packageManager.getInstalledPackages(0);
                                } catch (Exception e) {
                                    // ignored
                                }
                                HappyApplication.getInstance().modInfoAd = new AdInfo();
                                HappyApplication.getInstance().modInfoAdScheme = url_scheme;
                                HappyApplication.getInstance().modInfoAd.setlinkUrlType(link_url_type);
                                HappyApplication.getInstance().modInfoAd.setlinkUrl(link_url);
                                HappyApplication.getInstance().modInfoAd.setAdType(ad_type);
                                HappyApplication.getInstance().modInfoAd.setHeadline(headline);
                                HappyApplication.getInstance().modInfoAd.setDescription(description);
                                HappyApplication.getInstance().modInfoAd.setImgUrl(img_url);
                                HappyApplication.getInstance().modInfoAd.setThumbUrl(thumb_url);
                                HappyApplication.getInstance().modInfoAd.setAll_size(all_size);
                                HappyApplication.getInstance().modInfoAd.setRatingnums(rating);
                                HappyApplication.getInstance().modInfoAd.setUrlScheme(url_scheme);
                                // url_scheme is treated as a package name when checking whether
                                // the advertised app is installed.
                                boolean isInstalled = DeviceUtils.containsPackage(packages, url_scheme);
                                if (isInstalled) {
                                    HappyApplication.getInstance().modInfoAd.setInstall(true);
                                } else {
                                    // If the app is not installed, a finished download whose file
                                    // still exists marks the ad as downloaded. A finished record
                                    // whose file is gone is deleted by its path.
                                    DownloadInfo downloadInfo_co = DownloadDatabase.getInstance()
                                            .findByPackageNameOnly(url_scheme);
                                    if (downloadInfo_co != null) {
                                        if (downloadInfo_co.getDownload_status() == 1) {
                                            boolean isExists = FileUtils.exists(downloadInfo_co.getFile_path());
                                            if (isExists) {
                                                HappyApplication.getInstance().modInfoAd.setDwonloaded(true);
                                                HappyApplication.getInstance().modInfoAd.setFile_path(downloadInfo_co.getFile_path());
                                            } else if (downloadInfo_co.getFile_path() != null) {
                                                DownloadDatabase.getInstance()
                                                        .deleteByFilePath(downloadInfo_co.getFile_path());
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // notice_message_list is optional, but when present both title and detail
                        // are required.
                        if (notice_message_list != null) {
                            String dmca_title = notice_message_list.getString("title");
                            mod.setdmcaTitle(dmca_title);
                            String dmca_detail = notice_message_list.getString("detail");
                            mod.setdmcaBanner(dmca_detail);
                        }

                        // Here only empty or literal "null" names become "anonymous"; optString
                        // never returns null for this check to catch.
                        String username = the_mod_pdt.optString("username");
                        if ("".equals(username) || "null".equals(username)) {
                            username = "anonymous";
                        }
                        mod.setUsername(username);

                        int has_hpt = the_mod_pdt.optInt("has_hpt");
                        int downloadType = the_mod_pdt.optInt("download_type");
                        // Same downgrade rules as the other tasks, with the setting held in
                        // downloadType2 and the server's download_type in downloadType.
                        if (has_hpt == 1) {
                            mod.setHas_hPt(1);
                            int downgradeNum = AppSettings.getNewUserN();
                            int downloadType2 = AppSettings.getDowngradeAllGameL();
                            if (downloadType2 == 1) {
                                if (downgradeNum > 0) {
                                    boolean inTime = System.currentTimeMillis() - AppSettings.getCloseDowngrade() <= 24 * 60 * 60 * 1000;
                                    if (inTime) {
                                        if (AppSettings.getNewUserDownCount() < downgradeNum) {
                                            mod.setHas_hPt(0);
                                        }
                                    }
                                }
                            } else if (downloadType2 == 2) {
                                mod.setHas_hPt(0);
                            } else if (downloadType2 == 3) {
                                if (downloadType == 1) {
                                    mod.setHas_hPt(0);
                                } else if (downloadType == 2) {
                                    if (downgradeNum > 0) {
                                        boolean inTime = System.currentTimeMillis() - AppSettings.getCloseDowngrade() <= 24 * 60 * 60 * 1000;
                                        if (inTime) {
                                            if (AppSettings.getNewUserDownCount() < downgradeNum) {
                                                mod.setHas_hPt(0);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            mod.setHas_hPt(0);
                        }

                        // The mod's own url_id, title and icon come from the_mod_pdt, while the
                        // original-app fields and original icon come from the_pdt.
                        String orginal_packagename = the_mod_pdt.getString("url_id");
                        mod.setPackagename(orginal_packagename);
                        String orginal_title = the_mod_pdt.getString("title");
                        mod.setAppname(orginal_title);
                        mod.setAppname_id(the_mod_pdt.getString("title_id"));
                        // The author field receives the author_id value.
                        mod.setAuthor(the_mod_pdt.getString("author_id"));
                        String orignal_title_id = the_mod_pdt.getString("title_id");
                        mod.setAppname_id(orignal_title_id);
                        mod.setVersion(the_mod_pdt.getString("version"));
                        mod.setRating(ShareUtils.normalizeVersion(the_mod_pdt.getString("rating")));
                        mod.setOrginal_packagename(orignal_url_id);
                        mod.setOrginal_title_id(original_title_id);
                        mod.setOrginal_title(original_title);
                        mod.setoriginalIcon(original_icon);
                        mod.setIcon(the_mod_pdt.getString("icon"));
                        mod.setLikeVotedNum(the_mod_pdt.optInt("good_count"));
                        mod.setHateVotedNum(the_mod_pdt.optInt("bad_count"));
                        mod.setRating_count(the_mod_pdt.optString("rating_count"));
                        String ratingCountShow = the_mod_pdt.optString("rating_count_format");
                        mod.setRatingCountShow(ratingCountShow);
                        mod.setwork100Count(the_mod_pdt.optString("vote_count_100"));
                        // Size splits on a space into number and unit, for example "56.3 MB"; text
                        // with no space leaves both unset.
                        String long_size_format = the_mod_pdt.optString("long_size_format");
                        String[] long_size_formats = long_size_format.split(" ");
                        if (long_size_formats.length > 1) {
                            String size = long_size_formats[0];
                            mod.setSize(size);
                            String sizeDw = long_size_formats[1];
                            mod.setSizeDW(sizeDw);
                        }
                        // A single token keeps the hits with an empty unit, for example "850"
                        // gives 850 and "".
                        String weekly_hitsformat = the_mod_pdt.optString("weekly_hits_format");
                        String[] weekly_hits_formats = weekly_hitsformat.split(" ");
                        if (weekly_hits_formats.length > 1) {
                            String weekly_hits = weekly_hits_formats[0];
                            mod.setWeekly_hits(weekly_hits);
                            String weekly_hitsDW = weekly_hits_formats[1];
                            mod.setWeekly_hitsDW(weekly_hitsDW);
                        } else if (weekly_hits_formats.length == 1) {
                            mod.setWeekly_hits(weekly_hits_formats[0]);
                            mod.setWeekly_hitsDW("");
                        }

                        // The cache time is applied before the download lookup, so an idle
                        // big-file download below resets it to 0 afterwards.
                        TimeControlDatabase timeControlDB = TimeControlDatabase.getInstance();
                        TimeControl control = timeControlDB.getTimeControl(mod.getPackagename());
                        if (control != null) {
                            mod.setCacheTime(control.getCachetime());
                        }

                        // is_install is required, and "1" sets the obb flag.
                        String isObb = the_mod_pdt.getString("is_install");
                        if ("1".equals(isObb)) {
                            mod.setIs_obb(true);
                        }
                        String isData = the_mod_pdt.optString("is_data");
                        if ("1".equals(isData)) {
                            mod.setIs_data(true);
                        }
                        long longSize = the_mod_pdt.optLong("long_size");
                        mod.setLongsize(longSize);
                        // The original app's description fills detail_des, while the mod's own
                        // mod_info, reduced to plain text, becomes the short description.
                        String pdt_detail = the_pdt.getString("detail");
                        pdt_detail = Html.fromHtml(pdt_detail).toString();
                        mod.setDetail_des(pdt_detail);
                        String mod_detail = the_mod_pdt.getString("mod_info");
                        if (mod_detail != null) {
                            Spanned result1 = Html.fromHtml(mod_detail);
                            mod_detail = result1.toString();
                        }
                        mod.setShort_des(mod_detail);
                        // rating_count is required here and stored as text.
                        String vots_num = the_mod_pdt.getString("rating_count");
                        mod.setVores_num(vots_num);
                        // The digest of name, package and version keys the download lookup that
                        // follows.
                        String onlyOne = ShareUtils.digest(
                                mod.getAppname(), mod.getPackagename(), mod.getVersion());
                        mod.setOnlyone(onlyOne);

                        DownloadInfo downloadInfo = DownloadDatabase.getInstance()
                                .findByOnlyone(onlyOne);
                        // With no record, hpt mods fall back to torrent state. Torrent status 1
                        // also copies the rated flag, and status 0 maps to status 2.
                        if (downloadInfo == null) {
                            mod.setDownload_status(0);
                            if (mod.getHas_hPt() == 1) {
                                ModTorrentUrlInfo ti = TorrentUrlStore.getInstance()
                                        .findByUrlId(mod.getPackagename());
                                if (ti != null) {
                                    if (ti.getDownloadStatus() == 1) {
                                        mod.setDownload_status(1);
                                        mod.setIsdownloaded(true);
                                        boolean isRated = ti.isRated();
                                        mod.setIsrate(isRated);
                                    } else if (ti.getDownloadStatus() == 0) {
                                        mod.setDownload_status(2);
                                        mod.setIsdownloaded(false);
                                    }
                                }
                            }
                        } else {
                            // A finished record also sets isdownloaded and copies the rated flag;
                            // statuses 2 and 5 are copied, and others are left unchanged.
                            if (downloadInfo.getDownload_status() == 1) {
                                mod.setDownload_status(1);
                                mod.setIsdownloaded(true);
                                boolean isRated = downloadInfo.isIsrate();
                                mod.setIsrate(isRated);
                            } else if (downloadInfo.getDownload_status() == 2) {
                                mod.setDownload_status(2);
                            } else if (downloadInfo.getDownload_status() == 5) {
                                mod.setDownload_status(5);
                            }
                            // This reset runs after TimeControl, so an idle big-file download
                            // always shows 0 here.
                            if (downloadInfo.isBigFile()) {
                                if (!DownloadScheduler.isTaskRunning(mod.getPackagename())) {
                                    mod.setCacheTime(0);
                                }
                                mod.setBigFile(true);
                                mod.setFullSize(downloadInfo.getFullsize());
                                mod.setPiece_size(downloadInfo.getPiece_size());
                                try {
                                    List<String> down_bf_url = new ArrayList<String>();
                                    List<String> down_bf_path = new ArrayList<String>();
                                    List<ChildBf> childBfs = downloadInfo
                                            .getChildBf(DownloadDatabase.getInstance()
                                                    .getDbManager());
                                    // Pieces are null-checked here. A null or empty piece list
                                    // still stores two empty lists on the mod.
                                    if (childBfs != null && childBfs.size() > 0) {
                                        for (int j = 0; j < childBfs.size(); j++) {
                                            ChildBf bf_child = childBfs.get(j);
                                            if (bf_child.getDownloadStatus() == 2) {
                                                mod.setDownload_url(bf_child.getBf_ChildUrl());
                                                mod.setDownload_path(bf_child.getBf_ChildPath());
                                            }
                                            down_bf_url.add(bf_child.getBf_ChildUrl());
                                            down_bf_path.add(bf_child.getBf_ChildPath());
                                        }
                                    }
                                    mod.setBigFile_urls(down_bf_url);
                                    mod.setBigFile_paths(down_bf_path);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                mod.setDownload_url(downloadInfo.getDownload_url());
                                mod.setDownload_path(downloadInfo.getFile_path());
                            }
                        }
                        // rating_detail is required. Empty buckets become 0, and non-numeric text
                        // throws and fails the load.
                        JSONObject rating_detail = the_mod_pdt.getJSONObject("rating_detail");
                        String mod_analyze_five_num = rating_detail.optString("5");
                        if ("".equals(mod_analyze_five_num)) {
                            mod.setFive_num(0);
                        } else {
                            mod.setFive_num(Integer.parseInt(mod_analyze_five_num));
                        }
                        String mod_analyze_four_num = rating_detail.optString("4");
                        if ("".equals(mod_analyze_four_num)) {
                            mod.setFour_num(0);
                        } else {
                            mod.setFour_num(Integer.parseInt(mod_analyze_four_num));
                        }
                        String mod_analyze_three_num = rating_detail.optString("3");
                        if ("".equals(mod_analyze_three_num)) {
                            mod.setThree_num(0);
                        } else {
                            mod.setThree_num(Integer.parseInt(mod_analyze_three_num));
                        }
                        String mod_analyze_two_num = rating_detail.optString("2");
                        if ("".equals(mod_analyze_two_num)) {
                            mod.setTwo_num(0);
                        } else {
                            mod.setTwo_num(Integer.parseInt(mod_analyze_two_num));
                        }
                        String mod_analyze_one_num = rating_detail.optString("1");
                        if ("".equals(mod_analyze_one_num)) {
                            mod.setOne_num(0);
                        } else {
                            mod.setOne_num(Integer.parseInt(mod_analyze_one_num));
                        }
                        // Tested screenshot type accepts "1" and "2"; anything else gives 0.
                        String screenType = the_mod_pdt.optString("tested_screenshots_type");
                        int screenshotsType = 0;
                        if (screenType != null && !"".equals(screenType)) {
                            if ("1".equals(screenType)) {
                                screenshotsType = 1;
                            } else if ("2".equals(screenType)) {
                                screenshotsType = 2;
                            }
                        }

                        int allMods = the_mod_pdt.optInt("mod_num"); // 总共有几个版本
                        int has_video = the_mod_pdt.optInt("has_video"); // 是否有视频

                        // Stored from mod_num, which is 0 when missing.
                        mod.setAllmods(allMods);
                        mod.setIsLatestversion("1".equals(the_mod_pdt.optString("is_new_version")));
                        mod.setIsVerified(has_video == 1);
                        // has_annoying_popup is read with getInt, so a missing key fails the load
                        // here, while the list tasks default it to false.
                        int is_has_annoying_popup = the_mod_pdt.getInt("has_annoying_popup");
                        mod.setAnnoyingPopup(1 == is_has_annoying_popup);

                        // Only the first tested screenshot carries the video. When has_video is 1
                        // it is marked verified and gets video_link; every other entry is marked
                        // unverified.
                        JSONArray mod_pdt_jsonArray = the_mod_pdt.optJSONArray("tested_screenshots_list");
                        if (mod_pdt_jsonArray != null && mod_pdt_jsonArray.length() > 0) {
                            modList = new ArrayList<EvdaBex>();
                            for (int l = 0; l < mod_pdt_jsonArray.length(); l++) {
                                EvdaBex modPdt = new EvdaBex();
                                if (l == 0 && has_video == 1) {
                                    modPdt.setIsVerified(true);
                                    modPdt.setVideoUrl(the_mod_pdt.optString("video_link"));
                                } else {
                                    modPdt.setIsVerified(false);
                                }
                                modPdt.setScreenhot(mod_pdt_jsonArray.getString(l));
                                modPdt.setScreenshots_type(screenshotsType);
                                modList.add(modPdt);
                            }
                        }

                        // Regular screenshots are appended after the tested ones with the same
                        // type value, creating the list if the tested list was absent.
                        JSONArray screenshots_list_jsonArray = the_mod_pdt.optJSONArray("screenshots_list");
                        if (screenshots_list_jsonArray != null && screenshots_list_jsonArray.length() > 0) {
                            if (modList == null) {
                                modList = new ArrayList<EvdaBex>();
                            }
                            for (int m = 0; m < screenshots_list_jsonArray.length(); m++) {
                                EvdaBex om = new EvdaBex();
                                om.setScreenhot(screenshots_list_jsonArray.getString(m));
                                om.setScreenshots_type(screenshotsType);
                                modList.add(om);
                            }
                        }

                        // tested_detail is optional and may be an empty string.
                        String tested_detail = the_mod_pdt.optString("tested_detail");
                        mod.setTest_des(tested_detail);
                    } else if (statusVal == -20) {
                        // Status -20 refreshes ads; mod stays null, so the caller gets onFailure.
                        AdFetcher.refreshIfNewDay();
                    }
                } else {
                    // An empty body logs the error-info header in place of a response.
                    if (headers != null) {
                        logHeaderError = headers.get("error-info");
                        logResponse = logHeaderError;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The message is logged and mod cleared, so the caller sees a plain failure.
                logError = e.getMessage();
                mod = null;
            }
            // mod is created only after status 1 is read and is cleared on any exception, so a
            // non-1 status, an empty body, or an exception returns null.
            return mod;
        }

        @Override
        protected void onPostExecute(EvdaBex mod) {
            super.onPostExecute(mod);
            // onStart runs just before onResult, and both run only for a parsed mod.
            if (mod != null) {
                callback.onStart();
                callback.onResult(mod, modList);
            } else {
                callback.onFailure(null);
            }

            // Reported after the callback on both paths, tagged pdt_mod_info.
            BrisaNorReporter.reportLog(-8000, logStatus, logCacheStatus, "pdt_mod_info",
                    logError, logResponse, logTag, logUrl, logErrorCode);
        }
    }

    /** Submits a mod feedback. */
    private static class FeedbackTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Sent as problem_type as given.
         */
        private final String problemType;
        private final String description;
        /**
         * Must be non-null, since its package name is sent as mod_url_id; a null mod throws and
         * ends as false.
         */
        private final EvdaBex mod;
        private final DeleteCallback callback;

        FeedbackTask(String problemType, String description, EvdaBex mod,
                     DeleteCallback callback) {
            this.callback = callback;
            this.mod = mod;
            this.problemType = problemType;
            this.description = description;
        }

        /**
         * Posts a problem report with device, storage, memory and user details, returning true
         * only on status 1.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String device = DeviceUtils.getDeviceModel();
                String system_version = DeviceUtils.getSystemVersion();
                // Internal storage, external storage and RAM are each sent as available/total,
                // with both halves formatted by formatSize using the same false flag.
                String internal_memory_size = DeviceUtils
                        .formatSize(DeviceUtils.getInternalAvailableBytes(), false)
                        + "/" + DeviceUtils.formatSize(DeviceUtils.getInternalTotalBytes(), false);
                String external_memory_size_string = DeviceUtils
                        .formatSize(DeviceUtils.getExternalAvailableBytes(), false)
                        + "/" + DeviceUtils.formatSize(DeviceUtils.getExternalTotalBytes(), false);
                String ram = DeviceUtils
                        .formatSize(DeviceUtils.getAvailableMemory(HappyApplication.getInstance()), false)
                        + "/" + DeviceUtils
                        .formatSize(DeviceUtils.getTotalRamBytes(HappyApplication.getInstance()), false);
                // The CPU ABI string is sent under the cpu key.
                String cup = DeviceUtils.getCpuAbi();
                // The username prefers the signed-in user, then the visitor. It is empty when
                // neither exists or the name is null.
                String the_username = null;
                if (HappyApplication.currentUser != null) {
                    the_username = HappyApplication.currentUser.getUsername();
                } else if (HappyApplication.currentVisitor != null) {
                    the_username = HappyApplication.currentVisitor.getVisitorname();
                }
                if (the_username == null) {
                    the_username = "";
                }

                // Targets the feedback_stage endpoint on the log subdomain built by ServerUrls.
                String feedbackUrl = ServerUrls.buildSubdomainUrl("log") + "/api/feedback_log/feedback_stage.php";
                // user_time is whole seconds from the current clock; 123,456,789 ms becomes
                // 123456.
                String s = OkHttpUtils.post().url(feedbackUrl)
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getInstance()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getInstance()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("mod_url_id", mod.getPackagename())
                        .addParams("problem_type", problemType)
                        .addParams("detail", description)
                        .addParams("device", device)
                        .addParams("system_version", system_version)
                        .addParams("country", DeviceUtils.getCountryCode())
                        .addParams("username", the_username)
                        .addParams("internal_memory_size", internal_memory_size)
                        .addParams("external_memory_size", external_memory_size_string)
                        .addParams("ram", ram)
                        .addParams("cpu", cup)
                        .addParams("user_time", System.currentTimeMillis() / 1000 + "")
                        .build().execute().body().string();
                // The reply is decoded the same way as the list responses before its status is
                // read.
                s = StringCodec.decodeText(s);
                JSONObject obj = new JSONObject(s);
                int statusVal = obj.getInt("status");
                // Any status other than 1 falls through to false, as do all exceptions.
                if (statusVal == 1) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The result is always true or false, never null, since every path returns a literal.
            callback.onResult(result);
        }
    }

    /** Submits a vote on a mod. */
    private static class VoteFeedbackTask extends AsyncTask<String, Void, Boolean> {
        private final EvdaBex mod;
        /**
         * Receives true or false in onResult once the post finishes.
         */
        private final DeleteCallback callback;

        VoteFeedbackTask(EvdaBex mod, DeleteCallback callback) {
            this.callback = callback;
            this.mod = mod;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Posts to pdt_vote_feedback on the vote subdomain. Besides version, device id and
                // stamp, only the username and the mod's package name as url_id are sent.
                String voteFeedbackUrl = ServerUrls.buildSubdomainUrl("vote") + "/api/pdt_vote_feedback.php";
                // Same username choice as the feedback task: user, then visitor, then empty text.
                String the_username = null;
                if (HappyApplication.currentUser != null) {
                    the_username = HappyApplication.currentUser.getUsername();
                } else if (HappyApplication.currentVisitor != null) {
                    the_username = HappyApplication.currentVisitor.getVisitorname();
                }
                if (the_username == null) {
                    the_username = "";
                }

                String s = OkHttpUtils.post().url(voteFeedbackUrl)
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getInstance()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getInstance()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("username", the_username)
                        .addParams("url_id", mod.getPackagename())
                        .build().execute().body().string();
                // Decoded and parsed as JSON; a missing status key throws and ends as false.
                s = StringCodec.decodeText(s);
                JSONObject obj = new JSONObject(s);
                int statusVal = obj.getInt("status");
                // Only status 1 counts as an accepted vote.
                if (statusVal == 1) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Delivered on the main thread with the plain true or false result.
            callback.onResult(result);
        }
    }
}
