/*
 * Fetches one of three app lists, and its matching recommend list, from a server and turns the
 * decoded JSON into EvdaBex rows for the UI. loadList and loadRecommend map the type codes 10044,
 * 10045 and 10046 to page files and start a ListTask or RecommendTask on CachedExecutor's pool.
 * Each task builds a comma-separated URL, makes a blocking OkHttp GET in doInBackground, decodes
 * the body with StringCodec.decodeText and parses it. Results reach the callback in onPostExecute
 * on the main thread, after which each task reports status, cache hit, timing, body and URL
 * through BrisaNorReporter. Page 1 of a list also refills the static FeatureListActivity.h5List,
 * and recommend loads refill per-type ad lists on the HappyApplication instance.
 */
package app.list;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.Html;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.DownloadInfo;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.allfunction.home.FeatureListActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import app.ads3.AdFetcher;
import app.brisanor.BrisaNorReporter;
import app.brisanor.ListUrlBuilder;
import app.codec.StringCodec;
import app.stats.CachedExecutor;
import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.util3.ShareUtils;
import app.util3.FileUtils;

import downloadstore.DownloadDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the editor pick, popular and latest update lists and their recommend lists.
 */
public class ListLoader {
    /**
     * Maps the type to its page file and starts a ListTask with two parameters: the file name and
     * the page as text. Any other type starts no task, so the listener is never called.
     */
    public static void loadList(final int type, final int page, final EvdaBexCallback listener) {
        switch (type) {
            case 10044: // editor pick
                new ListTask(listener).executeOnExecutor(CachedExecutor.getCachedThreadPool(), "index_v2_editor_pick_list.html", String.valueOf(page));
                break;
            case 10045: // popular
                new ListTask(listener).executeOnExecutor(CachedExecutor.getCachedThreadPool(), "index_v2_popular_list.html", String.valueOf(page));
                break;
            case 10046: // latest update
                new ListTask(listener).executeOnExecutor(CachedExecutor.getCachedThreadPool(), "index_v3_latest_update_list.html", String.valueOf(page));
                break;
        }
    }

    /**
     * The section title is read from the activity's resources on the caller's thread and handed to
     * the task, which uses it for the heading row. As in loadList, an unknown type starts nothing
     * and never calls the listener.
     */
    public static void loadRecommend(final Activity activity, final Context context, final int type, final EvdaBexPairCallback listener) {
        switch (type) {
            case 10044: // editor pick
                String EditorTitle = activity.getResources().getString(R.string.may_you_like);
                new RecommendTask(type, listener).executeOnExecutor(CachedExecutor.getCachedThreadPool(), "index_v2_editor_pick_recommend.html", EditorTitle);
                break;
            case 10045: // popular
                String PopularTitle = activity.getResources().getString(R.string.recommended_mods);
                new RecommendTask(type, listener).executeOnExecutor(CachedExecutor.getCachedThreadPool(), "index_v2_popular_recommend.html", PopularTitle);
                break;
            case 10046: // latest update
                String LatestTitle = activity.getResources().getString(R.string.same_original_mods);
                new RecommendTask(type, listener).executeOnExecutor(CachedExecutor.getCachedThreadPool(), "index_v3_latest_update_recommend.html", LatestTitle);
                break;
        }
    }

    /**
     * Returns the localized heading for a list type. It returns an empty string when context is
     * null or the type is not one of the three handled.
     */
    public static String getTitle(Context context, int type) {
        if (context == null)
            return "";
        switch (type) {
            case 10044: // editor pick
                return context.getResources().getString(R.string.editor_pick);
            case 10045: // popular
                return context.getResources().getString(R.string.popular_new);
            case 10046: // latest update
                return context.getResources().getString(R.string.latest);
        }
        return "";
    }

    /**
     * Loads and parses one page of a list. Every field except listener records details of the
     * request, which onPostExecute passes to BrisaNorReporter after the callback has run.
     */
    public static class ListTask extends AsyncTask<String, Void, ArrayList<EvdaBex>> {
        private final EvdaBexCallback listener;
        /**
         * The -8000 values stay as they are when the request stops before the step that sets them,
         * and reportLog receives them unchanged.
         */
        private int status = -8000;
        private int cf = -8000;
        private int page;
        private String error = "";
        private long cost = -8000;
        private String response = "";
        private int code = -8000;
        private String url = "";
        private String error_info = "";

        public ListTask(EvdaBexCallback listener) {
            this.listener = listener;
        }

        @Override
        protected ArrayList<EvdaBex> doInBackground(String... params) {
            // params[0] is the page file name and params[1] is the page number as text. If the
            // number fails to parse, page keeps its default 0 for the report, while the URL still
            // uses pageStr as given.
            String url = params[0];
            String pageStr = params[1];
            try {
                page = Integer.valueOf(pageStr);
            } catch (Exception ignore) {

            }
            // start is taken before the request. cost is set once the response headers arrive and
            // before the body is read, so it does not include the body download.
            long start = System.currentTimeMillis();
            try {
                String country = DeviceUtils.getCountryCode();// 获取国家
                // The language segment falls back to "en" and the version to an empty string when
                // these lookups return null.
                String power = AppSettings.getSwitchLanguage(HappyApplication.getInstance());
                String isPower = "en";
                if (power != null) {
                    isPower = power;
                }
                String appVersion = DeviceUtils.getVersionName(HappyApplication.getInstance());
                if (appVersion == null) {
                    appVersion = "";
                }
                // The segments after the base URL are version, language, country, page, a literal
                // 1 and the page file. For example, page "2" of the popular list ends with
                // ",2,1,index_v2_popular_list.html".
                this.url = ListUrlBuilder.getListUrl(false) + appVersion + "," + isPower + "," + country + "," + pageStr + ",1,"+ url;
                // This is a blocking call on the worker thread. Network errors throw into the
                // outer catch, which stores the message in error.
                Response response = OkHttpUtils.get().url(this.url).build().execute();
                Headers headers = response.headers();
                if (headers != null) {
                    // cf becomes 1 only when the cache-status header ends with "HIT". It becomes 0
                    // when the header or the headers object is missing.
                    String cf_status = headers.get("CF-Cache-Status");
                    if (cf_status != null) {
                        cf = cf_status.endsWith("HIT") ? 1 : 0;
                    } else {
                        cf = 0;
                    }
                } else {
                    cf = 0;
                }
                cost = System.currentTimeMillis() - start;
                // response first holds the raw body and is then replaced by the decoded text, so
                // the report carries the last stage that was reached. If decoding throws, the raw
                // body remains.
                String allJson = response.body().string();
                this.response = allJson;
                code = response.code();
                // An empty body skips parsing. The else branch copies the error-info header into
                // both error_info and response, and the method then reaches the final null return.
                if (allJson != null && !"".equals(allJson)) {
                    allJson = StringCodec.decodeText(allJson);
                    this.response = allJson;
                    JSONObject jsonObject = new JSONObject(allJson);
                    // Any status other than 1 returns null, which onPostExecute turns into
                    // onError.
                    int pageStatus = jsonObject.getInt("status");
                    status = pageStatus;
                    if (pageStatus != 1) {
                        // For status -20, forceSyncTime runs only if the saved server-time date
                        // differs from today's yyyy-MM-dd in the device's default time zone. On
                        // the same day the method returns null without syncing.
                        if(pageStatus == -20){
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                            String currDate = format.format(new Date(System.currentTimeMillis()));
                            String saveDate = AppSettings.getServerTimestampSaveDate();
                            if(!saveDate.equals(currDate)){
                                // 不同的一天就需要立马更新
                                AdFetcher.forceSyncTime();
                                return null;
                            }
                        }
                        return null;
                    }
                    ArrayList<EvdaBex> evdaBexList = new ArrayList<>();
                    JSONArray jsonArray = null;
                    if ("1".equals(pageStr)) {
                        try {
                            /*
                             * 第一页有H5Banner
                             */
                            jsonArray = jsonObject.optJSONArray("h5_list");
                            // An absent or empty h5_list leaves the static
                            // FeatureListActivity.h5List as it was. Otherwise that shared list is
                            // created or cleared and then refilled with one AdInfo per entry.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                if (FeatureListActivity.h5List == null) {
                                    FeatureListActivity.h5List = new ArrayList<AdInfo>();
                                } else {
                                    FeatureListActivity.h5List.clear();
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject item = jsonArray.getJSONObject(i);
                                    String bundle_id = item.optString("bundle_id");
                                    String game_url = item.optString("game_url");
                                    String game_screen_type = item.optString("game_screen_type");
                                    String headline = item.optString("headline");
                                    String description = item.optString("description");
                                    String img_url = item.optString("img_url");
                                    String thumb_url = item.optString("thumb_url");
                                    String ratingnums = item.optString("rating");
                                    String link_url = item.optString("link_url");
                                    String ad_type = item.optString("ad_type");
                                    String link_url_type = item.optString("link_url_type");
                                    String url_scheme = item.optString("url_scheme");
                                    String game_resources_url = item.optString("game_resources_url");
                                    long all_size = item.optLong("size");
                                    AdInfo info = new AdInfo();
                                    info.setBundleId(bundle_id);
                                    info.setHeadline(headline);
                                    info.setDescription(description);
                                    info.setImgUrl(img_url);
                                    info.setThumbUrl(thumb_url);
                                    info.setRatingnums(ratingnums);
                                    info.setAdType(ad_type);

                                    info.setGameUrl(game_url);
                                    info.setlinkUrlType(link_url_type);
                                    info.setlinkUrl(link_url);

                                    info.setUrlScheme(url_scheme);
                                    info.setAll_size(all_size);
                                    info.setGameScreenType(game_screen_type);
                                    info.setGameResourcesUrl(game_resources_url);
                                    FeatureListActivity.h5List.add(info);
                                }
                                // A single marker row of type 10025 stands for the whole banner
                                // set and goes to index 0, ahead of the regular rows added below.
                                EvdaBex evdaBex = new EvdaBex();
                                evdaBex.setType(10025);
                                evdaBexList.add(0, evdaBex);//添加到第一个位置
                            }
                        } catch (Exception e) {

                        }
                    }
                    // Errors in the h5 block are swallowed, so h5List may be left partly filled
                    // and without its marker while the page still loads. "list" and
                    // "has_next_page" are required here, and a missing one fails the whole page.
                    jsonArray = jsonObject.getJSONArray("list");
                    int hasnextpage = jsonObject.getInt("has_next_page");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);

                        // Each item must have url_id, title, title_id, icon and size, and one
                        // missing field throws and drops the whole page. The opt fields fall back
                        // to an empty string or 0.
                        String appUrl = jsonObject.getString("url_id");
                        String appName = jsonObject.getString("title");
                        String appTitle = jsonObject.getString("title_id");
                        String appIcon = jsonObject.getString("icon");
                        String appAPKSize = jsonObject.getString("size");
                        String authInfo = jsonObject.optString("author");
                        String ratingStr = jsonObject.optString("rating");
                        String mod_info = jsonObject.optString("mod_info");
                        int mod_list = jsonObject.optInt("mod_list");

                        int ad = jsonObject.optInt("is_ad");
                        // An icon value that starts with "//" and has no scheme gets "http:"
                        // prepended. A value that already contains "http" is kept unchanged.
                        if (!appIcon.contains("http")) {
                            appIcon = "http:" + appIcon;
                        }

                        EvdaBex evdaBex = new EvdaBex();
                        if (mod_info != null) {
                            // Html.fromHtml strips markup from the text, so "<b>Pro</b>" becomes
                            // "Pro".
                            evdaBex.setMod_info(Html.fromHtml(mod_info).toString());
                        }


                        if (ad == 1) {
                            evdaBex.setIamZhiTou(true);
                        }
                        // A mod_list of 1 maps to 0. Any other value, including a missing field
                        // (read as 0), maps to -1.
                        if (mod_list == 1) {
                            evdaBex.setHasModList(0);
                        } else {
                            evdaBex.setHasModList(-1);
                        }
                        // The same author string is stored in both the developer and the author
                        // fields.
                        String author = jsonObject.optString("author");
                        evdaBex.setDevelper(author);
                        evdaBex.setAppname(appName);
                        evdaBex.setAppname_id(appTitle);
                        evdaBex.setPackagename(appUrl);
                        evdaBex.setIcon(appIcon);
                        evdaBex.setRating(ShareUtils.normalizeVersion(ratingStr));
                        evdaBex.setAuthor(authInfo);
                        evdaBex.setSize(appAPKSize);
                        // Every row copies the same page-level has_next_page value.
                        evdaBex.setHasnextpage(hasnextpage);
                        evdaBex.setType(1001);
                        evdaBexList.add(evdaBex);
                    }
                    return evdaBexList;
                } else {
                    if (headers != null) {
                        String error_info = headers.get("error-info");
                        this.error_info = error_info;
                        this.response = error_info;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                error = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<EvdaBex> happyMods) {
            super.onPostExecute(happyMods);
            // This runs on the main thread. A null result becomes onError(null), so the failure
            // reason reaches only the report through error.
            if(happyMods!=null){
                listener.onSuccess(happyMods);
            }else{
                listener.onError(null);
            }
            // The report runs after the callback for both outcomes, tagged "feature_list", and
            // carries the page number parsed earlier.
            BrisaNorReporter.reportLog(page, status, cf, "feature_list", error, response, cost, url, code);
        }
    }

    /**
     * Loads a recommend list for one type. It returns the parsed rows with a heading row first
     * and, as a side effect, refills the shared per-type ad lists from the first ad_list entry.
     */
    public static class RecommendTask extends AsyncTask<String, Void, List<EvdaBex>> {
        private final EvdaBexPairCallback listener;
        private final int type;
        /**
         * The -8000 values mean the same as in ListTask: a step that was never reached, reported
         * unchanged.
         */
        private int status = -8000;
        private int cf = -8000;
        private String error = "";
        private long cost = -8000;
        private String response = "";
        private int code = -8000;
        private String url = "";
        private String error_info = "";
        /**
         * Chosen from type in doInBackground, listKey is both a URL segment and the tag of the
         * report.
         */
        private String listKey = "";

        public RecommendTask(int type, EvdaBexPairCallback listener) {
            this.listener = listener;
            this.type = type;
        }

        @Override
        protected List<EvdaBex> doInBackground(String... params) {
            // params[0] is the page file and params[1] is the heading text for the top row.
            String url = params[0];
            String mayTitle = params[1];
            // A type outside the three cases leaves listKey empty, so the URL carries an empty
            // segment and the report an empty tag.
            switch (type) {
                case 10044: // editor pick
                    listKey = "editor_pick_list_2_8_7b";
                    break;
                case 10045: // popular
                    listKey = "popular_in_24h_list";
                    break;
                case 10046: // latest update
                    listKey = "latest_update_list_2_9_3a";
                    break;
            }
            long start = System.currentTimeMillis();
            JSONObject jsonObject;
            JSONObject rootObject;
            ArrayList<EvdaBex> list;
            try {
                String country = DeviceUtils.getCountryCode();// 获取国家
                String power = AppSettings.getSwitchLanguage(HappyApplication.getInstance());
                String isPower = "en";
                if (power != null) {
                    isPower = power;
                }
                String appVersion = DeviceUtils.getVersionName(HappyApplication.getInstance());
                if (appVersion == null) {
                    appVersion = "";
                }
                // The segment order differs from ListTask: version, language, country, a literal
                // 1, listKey, then the page file. The popular type, for example, ends with
                // ",1,popular_in_24h_list,index_v2_popular_recommend.html".
                this.url = ListUrlBuilder.getListUrl(false) + appVersion + "," + isPower + "," + country + ",1," + listKey + "," + url ;
                Response response = OkHttpUtils.get().url(this.url).build().execute();
                Headers headers = response.headers();
                if (headers != null) {
                    String cf_status = headers.get("CF-Cache-Status");
                    if (cf_status != null) {
                        cf = cf_status.endsWith("HIT") ? 1 : 0;
                    } else {
                        cf = 0;
                    }
                } else {
                    cf = 0;
                }
                cost = System.currentTimeMillis() - start;
                String allJson = response.body().string();
                this.response = allJson;
                code = response.code();
                if (allJson != null && !"".equals(allJson)) {
                    allJson = StringCodec.decodeText(allJson);
                    this.response = allJson;
                } else {
                    // Unlike ListTask, an empty body returns null right away, after the error-info
                    // header is recorded as both error_info and response.
                    if (headers != null) {
                        String error_info = headers.get("error-info");
                        this.error_info = error_info;
                        this.response = error_info;
                    }
                    return null;
                }
                jsonObject = new JSONObject(allJson);
                // rootObject keeps the top-level object because the loop reassigns jsonObject to
                // each item, and the ad section below reads ad_list from the root.
                rootObject = jsonObject;
                int pageStatus = jsonObject.getInt("status");
                status = pageStatus;
                // Status handling matches ListTask: anything but 1 returns null, and -20 on a new
                // day forces a time sync first.
                if (pageStatus != 1) {
                    if(pageStatus == -20){
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        String currDate = format.format(new Date(System.currentTimeMillis()));
                        String saveDate = AppSettings.getServerTimestampSaveDate();
                        if(!saveDate.equals(currDate)){
                            // 不同的一天就需要立马更新
                            AdFetcher.forceSyncTime();
                            return null;
                        }
                    }
                    return null;
                }
                JSONArray jsonArray;
                jsonArray = jsonObject.getJSONArray("list");
                int hasnextpage = jsonObject.getInt("has_next_page");
                int length = jsonArray.length();
                list = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    jsonObject = jsonArray.getJSONObject(i);

                    String appUrl = jsonObject.getString("url_id");
                    String appName = jsonObject.getString("title");
                    String appTitle = jsonObject.getString("title_id");
                    String appIcon = jsonObject.getString("icon");
                    String appAPKSize = jsonObject.getString("size");
                    String authInfo = jsonObject.optString("author");
                    String ratingStr = jsonObject.optString("rating");
                    String mod_info = jsonObject.optString("mod_info");
                    int mod_list = jsonObject.optInt("mod_list");

                    if (!appIcon.contains("http")) {
                        appIcon = "http:" + appIcon;
                    }

                    int ad = jsonObject.optInt("is_ad");
                    EvdaBex evdaBex = new EvdaBex();
                    // Only the first three parsed items are flagged. After the heading row is
                    // inserted at index 0, they sit at positions 1 to 3.
                    if (i < 3) {
                        evdaBex.setShowRecommendSixDp(true);
                    }
                    if (mod_info != null) {
                        evdaBex.setMod_info(Html.fromHtml(mod_info).toString());
                    }
                    if (ad == 1) {
                        evdaBex.setIamZhiTou(true);
                    }
                    String author = jsonObject.optString("author");
                    evdaBex.setDevelper(author);
                    evdaBex.setAppname(appName);
                    evdaBex.setAppname_id(appTitle);
                    evdaBex.setPackagename(appUrl);
                    evdaBex.setIcon(appIcon);
                    evdaBex.setRating(ShareUtils.normalizeVersion(ratingStr));
                    evdaBex.setAuthor(authInfo);
                    evdaBex.setSize(appAPKSize);
                    evdaBex.setHasnextpage(hasnextpage);
                    evdaBex.setType(1000);
                    if (mod_list == 1) {
                        evdaBex.setHasModList(0);
                    } else {
                        evdaBex.setHasModList(-1);
                    }
                    list.add(evdaBex);
                }

                // title item at the top of the recommend list
                EvdaBex evdaBex = new EvdaBex();
                evdaBex.setType(10020);
                evdaBex.setTypetitle(mayTitle);
                // The heading row is added even when "list" is empty, so a successful response
                // always yields at least one row.
                list.add(0, evdaBex);
            } catch (Exception ex) {
                // A network or parse failure before this point records the message and returns
                // null, and the ad section never runs.
                error = ex.getMessage();
                ex.printStackTrace();
                return null;
            }
            JSONArray adLisTeditorPicture;
            try {
                //ad
                adLisTeditorPicture = rootObject.optJSONArray("ad_list");
                // A missing or empty ad_list returns the rows without touching HappyApplication's
                // ad lists, which keep whatever an earlier load put there.
                if (adLisTeditorPicture == null) {
                    return list;
                }
                if (adLisTeditorPicture.length() <= 0) {
                    return list;
                }
            } catch (Exception ex) {
                return list;
            }
            try {
                // Otherwise, the per-type package list and ad list on the HappyApplication
                // instance are created or cleared before being refilled, and any other reader of
                // those lists sees the change.
                switch (type) {
                    case 10044: // editor pick
                        if (HappyApplication.getInstance().editorPickAdPackages == null) {
                            HappyApplication.getInstance().editorPickAdPackages = new ArrayList<>();
                        } else {
                            HappyApplication.getInstance().editorPickAdPackages.clear();
                        }
                        if (HappyApplication.getInstance().editorPickAdList == null) {
                            HappyApplication.getInstance().editorPickAdList = new ArrayList<>();
                        } else {
                            HappyApplication.getInstance().editorPickAdList.clear();
                        }
                        break;
                    case 10045: // popular
                        if (HappyApplication.getInstance().popularAdPackages == null) {
                            HappyApplication.getInstance().popularAdPackages = new ArrayList<>();
                        } else {
                            HappyApplication.getInstance().popularAdPackages.clear();
                        }
                        if (HappyApplication.getInstance().popularAdList == null) {
                            HappyApplication.getInstance().popularAdList = new ArrayList<>();
                        } else {
                            HappyApplication.getInstance().popularAdList.clear();
                        }
                        break;
                    case 10046: // latest update
                        if (HappyApplication.getInstance().latestAdPackages == null) {
                            HappyApplication.getInstance().latestAdPackages = new ArrayList<>();
                        } else {
                            HappyApplication.getInstance().latestAdPackages.clear();
                        }
                        if (HappyApplication.getInstance().latestAdList == null) {
                            HappyApplication.getInstance().latestAdList = new ArrayList<>();
                        } else {
                            HappyApplication.getInstance().latestAdList.clear();
                        }
                        break;
                }

                List<PackageInfo> installedPackages = null;
                try {
                    PackageManager pm = HappyApplication.getInstance().getPackageManager();
                    // If the package query fails, installedPackages stays null and is still passed
                    // to containsPackage.
                    installedPackages = pm.getInstalledPackages(0);
                } catch (Exception ex) {
                }
                // Only the first ad_list entry is read.
                JSONObject obj = adLisTeditorPicture.getJSONObject(0);
                // An is_show of 1 fills the AdInfo. Any other value adds an AdInfo whose empty
                // flag is true.
                int is_show = obj.optInt("is_show");
                AdInfo info = new AdInfo();
                if (is_show == 1) {
                    //可以显示广告
                    String bundle_idStr = obj.optString("bundle_id");
                    String headlineStr = obj.optString("headline");
                    String descriptionStr = obj.optString("description");
                    String img_urlStr = obj.optString("img_url");
                    String thumb_urlStr = obj.optString("thumb_url");
                    String ratingStr = obj.optString("rating");
                    String ad_typeStr = obj.optString("ad_type");
                    String game_urlStr = obj.optString("game_url");
                    String game_screen_typeStr = obj.optString("game_screen_type");
                    String link_urlStr = obj.optString("link_url");
                    String link_url_typeStr = obj.optString("link_url_type");
                    String url_schemeStr = obj.optString("url_scheme");
                    long size = obj.optLong("size");
                    obj.optString("weekly_hits");
                    obj.optString("related_tags");
                    String game_resources_urlStr = obj.optString("game_resources_url");
                    // Each ad_type copies its own subset of fields. A value other than "0" to "4"
                    // leaves every field unset except the empty flag, which is false.
                    if ("4".equals(ad_typeStr)) {
                        info.setBundleId(bundle_idStr);
                        info.setHeadline(headlineStr);
                        info.setThumbUrl(thumb_urlStr);
                        info.setRatingnums(ratingStr);
                        info.setGameUrl(game_urlStr);
                        info.setImgUrl(img_urlStr);
                        info.setGameScreenType(game_screen_typeStr);
                        info.setAdType(ad_typeStr);
                        info.setGameResourcesUrl(game_resources_urlStr);
                    } else if ("1".equals(ad_typeStr) || "2".equals(ad_typeStr)) {
                        info.setGameScreenType(game_screen_typeStr);
                        info.setGameUrl(game_urlStr);
                        info.setBundleId(bundle_idStr);
                        info.setlinkUrlType(link_url_typeStr);
                        info.setlinkUrl(link_urlStr);
                        info.setAdType(ad_typeStr);
                        info.setHeadline(headlineStr);
                        info.setDescription(descriptionStr);
                        info.setImgUrl(img_urlStr);
                        info.setThumbUrl(thumb_urlStr);
                        info.setRatingnums(ratingStr);
                        info.setUrlScheme(url_schemeStr);
                    } else if ("3".equals(ad_typeStr)) {
                        info.setBundleId(bundle_idStr);
                        info.setHeadline(headlineStr);
                        info.setThumbUrl(thumb_urlStr);
                        info.setRatingnums(ratingStr);
                        info.setGameUrl(game_urlStr);
                        info.setImgUrl(img_urlStr);
                        info.setGameScreenType(game_screen_typeStr);
                        info.setAdType(ad_typeStr);
                    } else if ("0".equals(ad_typeStr)) {
                        info.setlinkUrlType(link_url_typeStr);
                        info.setlinkUrl(link_urlStr);
                        info.setAdType(ad_typeStr);
                        info.setHeadline(headlineStr);
                        info.setDescription(descriptionStr);
                        info.setImgUrl(img_urlStr);
                        info.setThumbUrl(thumb_urlStr);
                        info.setAll_size(size);
                        info.setRatingnums(ratingStr);
                        info.setUrlScheme(url_schemeStr);
                        // Only type "0" checks install state. An installed package sets install.
                        // Otherwise, a download record with status 1 whose file still exists marks
                        // the ad as downloaded with that path, and a record whose file is gone is
                        // deleted by its path.
                        boolean result = DeviceUtils.containsPackage(installedPackages, url_schemeStr);
                        if (result) {
                            info.setInstall(true);
                        } else {
                            DownloadInfo cacheInfo = DownloadDatabase.getInstance().findByPackageNameOnly(url_schemeStr);
                            if (cacheInfo != null) {
                                if (cacheInfo.getDownload_status() == 1) {
                                    String file_path = cacheInfo.getFile_path();
                                    if (FileUtils.exists(file_path)) {
                                        info.setDwonloaded(true);
                                        info.setFile_path(cacheInfo.getFile_path());
                                    } else {
                                        //文件缓存被删除。数据清除
                                        if (cacheInfo.getFile_path() != null) {
                                            DownloadDatabase.getInstance().deleteByFilePath(cacheInfo.getFile_path());
                                        }
                                    }
                                }
                            }
                        }
                        // Only type "0" ads add their url_scheme to a package list. Any type other
                        // than 10044 and 10045 goes to the latest lists.
                        if (type == 10044) {
                            HappyApplication.getInstance().editorPickAdPackages.add(url_schemeStr);
                        } else if (type == 10045) {
                            HappyApplication.getInstance().popularAdPackages.add(url_schemeStr);
                        } else {
                            HappyApplication.getInstance().latestAdPackages.add(url_schemeStr);
                        }
                    }
                    info.setRmptyAd(false);
                } else {
                    //不可以显示广告
                    info.setRmptyAd(true);
                }
                // Each pass that gets this far appends exactly one AdInfo, shown or empty, to the
                // per-type ad list.
                if (type == 10044) {
                    HappyApplication.getInstance().editorPickAdList.add(info);
                } else if (type == 10045) {
                    HappyApplication.getInstance().popularAdList.add(info);
                } else {
                    HappyApplication.getInstance().latestAdList.add(info);
                }
            } catch (Exception e) {
            }
            // Exceptions in the ad section are swallowed and the rows are still returned, possibly
            // with the shared ad lists cleared but not refilled.
            return list;
        }

        @Override
        protected void onPostExecute(List<EvdaBex> happyMods) {
            super.onPostExecute(happyMods);
            if (happyMods != null){
                // The rows go in as the first list, and the second argument is always null.
                listener.onSuccess(happyMods, null);
            }else{
                listener.onError(null);
            }
            // The report passes -8000 as the page and listKey as the tag, and it runs after the
            // callback for success and failure alike.
            BrisaNorReporter.reportLog(-8000, status, cf, listKey, error, response, cost, url, code);
        }
    }
}
