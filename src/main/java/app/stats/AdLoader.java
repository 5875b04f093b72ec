/*
 * Fetches ad lists for one of four screens (search, two product pages, the original page) from a
 * server page. It parses the JSON into AdInfo objects and publishes them, together with the ad
 * package names, into static lists held by the activities and by HappyApplication. loadAds starts
 * an AdFetchTask on a thread pool. doInBackground clears the shared lists, builds the URL, runs
 * the request synchronously, decodes and parses the reply, and marks each app ad as installed or
 * downloaded. onPostExecute then calls the caller's callback and reports timing, cache and error
 * details through BrisaNorReporter. isKnownPackage reads those same shared package lists to tell
 * whether a package came from any ad source.
 */
package app.stats;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.DownloadInfo;
import com.evdabex.apk.hmmvp.hmsearch.SearchResultActivity;
import com.evdabex.apk.hmmvp.allfunction.appcontent.ModPdtActivity;
import com.evdabex.apk.hmmvp.pdt.OriginalActivity;
import com.evdabex.apk.hmmvp.allfunction.appcontent.APPMainActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import app.brisanor.BrisaNorReporter;
import app.brisanor.ListUrlBuilder;
import app.codec.StringCodec;
import app.user.AdCallback;
import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.util3.FileUtils;
import downloadstore.DownloadDatabase;

/**
 * Stateless holder; the ad state itself lives in static fields of HappyApplication and the
 * activities, which AdFetchTask rewrites on each load.
 */
public class AdLoader {

    // True when the package belongs to one of the ad lists currently held by the application.
    public static boolean isKnownPackage(String pkg) {
        // Null or empty input returns false at once, so the list lookups below never run with an
        // empty key.
        if (pkg == null || "".equals(pkg)) {
            return false;
        }
        // Each term first checks that its field is non-null, so a list that no load has created
        // yet is skipped rather than throwing. The collection fields are tested with contains and
        // the single-package fields with equals. One fixed package literal always counts as known.
        // The per-screen lists that AdFetchTask fills from url_scheme are among those checked, so
        // a package becomes known once a load for its screen has parsed it.
        return (HappyApplication.getInstance().adPackageNames != null && HappyApplication.getInstance().adPackageNames.contains(pkg))
                || (HappyApplication.getInstance().searchAdPackages != null && HappyApplication.getInstance().searchAdPackages.contains(pkg))
                || (HappyApplication.getInstance().modListAdPackages != null && HappyApplication.getInstance().modListAdPackages.contains(pkg))
                || (HappyApplication.getInstance().pdtAdPackages != null && HappyApplication.getInstance().pdtAdPackages.contains(pkg))
                || (HappyApplication.getInstance().bannerAdPackages != null && HappyApplication.getInstance().bannerAdPackages.contains(pkg))
                || (HappyApplication.getInstance().popupAdPackages != null && HappyApplication.getInstance().popupAdPackages.contains(pkg))
                || (HappyApplication.getInstance().homeAdPackages != null && HappyApplication.getInstance().homeAdPackages.contains(pkg))
                || (HappyApplication.getInstance().categoryAdPackages != null && HappyApplication.getInstance().categoryAdPackages.contains(pkg))
                || (HappyApplication.getInstance().rankAdPackages != null && HappyApplication.getInstance().rankAdPackages.contains(pkg))
                || (HappyApplication.getInstance().topicAdPackages != null && HappyApplication.getInstance().topicAdPackages.contains(pkg))
                || (HappyApplication.getInstance().recommendAdPackages != null && HappyApplication.getInstance().recommendAdPackages.contains(pkg))
                || (HappyApplication.getInstance().updateAdPackages != null && HappyApplication.getInstance().updateAdPackages.contains(pkg))
                || (HappyApplication.getInstance().gameAdPackages != null && HappyApplication.getInstance().gameAdPackages.contains(pkg))
                || (HappyApplication.getInstance().downloadAdPackages != null && HappyApplication.getInstance().downloadAdPackages.contains(pkg))
                || (HappyApplication.getInstance().originalAdPackages != null && HappyApplication.getInstance().originalAdPackages.contains(pkg))
                || (HappyApplication.getInstance().splashAdPackage != null && HappyApplication.getInstance().splashAdPackage.equals(pkg))
                || (HappyApplication.getInstance().floatAdPackage != null && HappyApplication.getInstance().floatAdPackage.equals(pkg))
                || (HappyApplication.getInstance().dialogAdPackage != null && HappyApplication.getInstance().dialogAdPackage.equals(pkg))
                || ("com.pvpbar.games".equals(pkg))
                || (HappyApplication.getInstance().exitAdPackage != null && HappyApplication.getInstance().exitAdPackage.equals(pkg))
                || (HappyApplication.getInstance().pushAdPackage != null && HappyApplication.getInstance().pushAdPackage.equals(pkg));
    }

    /**
     * listType picks the screen: 1 search, 2 and 3 the two product lists, 6 the original page. Any
     * other value still sends a request, with an empty page code, but stores nothing in any list.
     * The callback may be null.
     */
    public static void loadAds(int listType, AdCallback callback) {
        // Runs on the pool from CachedExecutor rather than AsyncTask's default serial executor, so
        // several screens' loads can run side by side instead of queueing behind each other.
        new AdFetchTask(listType, callback).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    /**
     * The String varargs and the JSONObject result type are not really used. doInBackground
     * ignores its arguments and always returns null, and its output goes only into shared static
     * lists and into the fields below, which onPostExecute reports.
     */
    private static class AdFetchTask extends AsyncTask<String, Void, JSONObject> {

        private final AdCallback callback;
        private final int listType;

        /**
         * -8000 marks a value the load never reached; it is sent as-is in the report. For example,
         * if the request throws, status, cacheHit, requestTime and httpCode all stay -8000.
         */
        private int status = -8000;
        /**
         * 1 when the response's cache-status header ends in HIT, 0 when it does not or is absent,
         * -8000 if no response arrived.
         */
        private int cacheHit = -8000;
        private String errorMessage = "";
        private long requestTime = -8000L;
        /**
         * Holds the decoded body text, or the error-info header value when the body is empty. It
         * is what gets reported, so a decode failure leaves the raw body here.
         */
        private String responseBody = "";
        private String errorInfo = "";
        private int httpCode = -8000;
        private String requestUrl = "";

        AdFetchTask(int listType, AdCallback callback) {
            this.callback = callback;
            this.listType = listType;
        }

        /**
         * Each step may throw: network, decode, JSON or database. The single catch at the end
         * stops processing wherever it is, and entries appended to the shared lists before that
         * point stay there.
         */
        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                String pageCode;
                // The screen's package list and AdInfo list are created if null and emptied
                // otherwise, before the request is sent. Until parsing refills them, and for good
                // if the request fails, both are empty. Each case also sets the page code used in
                // the URL.
                switch (listType) {
                    case 1:
                        pageCode = "search";
                        if (HappyApplication.getInstance().searchAdPackages == null) {
                            HappyApplication.getInstance().searchAdPackages = new ArrayList();
                        } else {
                            HappyApplication.getInstance().searchAdPackages.clear();
                        }
                        if (SearchResultActivity.searchAD == null) {
                            SearchResultActivity.searchAD = new ArrayList();
                        } else {
                            SearchResultActivity.searchAD.clear();
                        }
                        break;
                    case 2:
                        pageCode = "pdt_pvp_279a";
                        if (HappyApplication.getInstance().pdtAdPackages == null) {
                            HappyApplication.getInstance().pdtAdPackages = new ArrayList();
                        } else {
                            HappyApplication.getInstance().pdtAdPackages.clear();
                        }
                        if (ModPdtActivity.pdtAD == null) {
                            ModPdtActivity.pdtAD = new ArrayList();
                        } else {
                            ModPdtActivity.pdtAD.clear();
                        }
                        break;
                    case 3:
                        pageCode = "mod_list_pvp_279a";
                        if (HappyApplication.getInstance().modListAdPackages == null) {
                            HappyApplication.getInstance().modListAdPackages = new ArrayList();
                        } else {
                            HappyApplication.getInstance().modListAdPackages.clear();
                        }
                        if (APPMainActivity.modlistAD == null) {
                            APPMainActivity.modlistAD = new ArrayList();
                        } else {
                            APPMainActivity.modlistAD.clear();
                        }
                        break;
                    case 6:
                        pageCode = "pdt_original";
                        if (HappyApplication.getInstance().originalAdPackages == null) {
                            HappyApplication.getInstance().originalAdPackages = new ArrayList();
                        } else {
                            HappyApplication.getInstance().originalAdPackages.clear();
                        }
                        if (OriginalActivity.originalAD == null) {
                            OriginalActivity.originalAD = new ArrayList();
                        } else {
                            OriginalActivity.originalAD.clear();
                        }
                        break;
                    // No lists are touched for other types, which is why the list-appending
                    // switches below have no default case either.
                    default:
                        pageCode = "";
                        break;
                }

                // Timing starts before the URL is built, so requestTime also includes the settings
                // and device lookups.
                long requestStart = System.currentTimeMillis();
                // Third comma-separated field of the URL.
                String publicNetIp = DeviceUtils.getCountryCode();
                String lang = AppSettings.getSwitchLanguage(HappyApplication.getInstance());
                // A missing language setting falls back to "en" so the URL always has that field.
                if (lang == null) {
                    lang = "en";
                }
                String appVersion = DeviceUtils.getVersionName(HappyApplication.getInstance());
                // A null version becomes "" and leaves the first field empty rather than writing
                // the text "null".
                if (appVersion == null) {
                    appVersion = "";
                }
                // Fields are joined by commas after the base URL. For type 1 with version "", lang
                // "en" and code "US", the path ends ",en,US,h5,search,ad_show_page.html".
                requestUrl = ListUrlBuilder.getListUrl(false) + appVersion + "," + lang + ","
                        + publicNetIp + ",h5," + pageCode + ",ad_show_page.html";
                // Synchronous execute, allowed here because doInBackground runs off the main
                // thread.
                Response response = OkHttpUtils.get().url(requestUrl).build().execute();
                Headers headers = response.headers();
                if (headers != null) {
                    String cacheStatus = headers.get("CF-Cache-Status");
                    // A value such as "HIT" gives 1; "MISS" or "DYNAMIC" gives 0.
                    cacheHit = (cacheStatus != null && cacheStatus.endsWith("HIT")) ? 1 : 0;
                } else {
                    cacheHit = 0;
                }
                // Measured once the response object is in hand and before the body is read, so
                // body download time is not counted.
                requestTime = System.currentTimeMillis() - requestStart;
                // Reads the whole body into a string.
                responseBody = response.body().string();
                httpCode = response.code();
                // An empty body counts as a failure. The error-info header is stored in both
                // errorInfo and responseBody, so the report carries it, and nothing is parsed.
                // Headers with no error-info leave responseBody null.
                if (responseBody == null || "".equals(responseBody)) {
                    if (headers != null) {
                        errorInfo = headers.get("error-info");
                        responseBody = errorInfo;
                    }
                } else {
                    // The body arrives encoded. It is decoded before JSON parsing, and the decoded
                    // text replaces responseBody, so the report logs the readable form.
                    responseBody = StringCodec.decodeText(responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // optInt returns 0 when "status" is missing or not a number, so anything but
                    // exactly 1 skips all parsing and leaves the cleared lists empty.
                    status = jsonObject.optInt("status");
                    if (status == 1) {
                        List<PackageInfo> packageInfoList = null;
                        JSONArray resultArray = jsonObject.optJSONArray("list");
                        // Installed packages are read here when "list" has entries, else by the
                        // h5 part below. A failure leaves packageInfoList null instead of aborting
                        // the whole load.
                        if (resultArray != null && resultArray.length() > 0) {
                            try {
                                packageInfoList = HappyApplication.getInstance().getPackageManager().getInstalledPackages(0);
                            } catch (Exception ignore) {
                                packageInfoList = null;
                            }

                            // Every entry is appended to the screen's list, shown or not, so that
                            // list has one AdInfo per server entry in the same order.
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject jsonObject1 = resultArray.getJSONObject(i);
                                // Entries with is_show other than 1 (0 also when missing) become
                                // empty placeholder AdInfos with the empty flag set.
                                int is_show = jsonObject1.optInt("is_show");
                                AdInfo adInfo = new AdInfo();
                                if (is_show == 1) {
                                    String headline = jsonObject1.optString("headline");
                                    String description = jsonObject1.optString("description");
                                    String img_url = jsonObject1.optString("img_url");
                                    String thumb_url = jsonObject1.optString("thumb_url");
                                    String url_scheme = jsonObject1.optString("url_scheme");
                                    long size = jsonObject1.optLong("size");
                                    String rating = jsonObject1.optString("rating");
                                    String link_url = jsonObject1.optString("link_url");
                                    String ad_type = jsonObject1.optString("ad_type");
                                    String link_url_type = jsonObject1.optString("link_url_type");
                                    String bundle_id = jsonObject1.optString("bundle_id");
                                    String game_url = jsonObject1.optString("game_url");
                                    String game_screen_type = jsonObject1.optString("game_screen_type");
                                    String game_resources_url = jsonObject1.optString("game_resources_url");
                                    // ad_type selects which fields are copied. "4" copies
                                    // everything including the game resources URL. "3" is the same
                                    // without it. "1" and "2" skip size. "0" skips bundle and game
                                    // fields but adds the install and download check. An unknown
                                    // type yields a bare AdInfo with only the empty flag cleared.
                                    if ("4".equals(ad_type)) {
                                        adInfo.setBundleId(bundle_id);
                                        adInfo.setGameUrl(game_url);
                                        adInfo.setGameScreenType(game_screen_type);
                                        adInfo.setlinkUrlType(link_url_type);
                                        adInfo.setlinkUrl(link_url);
                                        adInfo.setAdType(ad_type);
                                        adInfo.setHeadline(headline);
                                        adInfo.setDescription(description);
                                        adInfo.setImgUrl(img_url);
                                        adInfo.setThumbUrl(thumb_url);
                                        adInfo.setAll_size(size);
                                        adInfo.setRatingnums(rating);
                                        adInfo.setUrlScheme(url_scheme);
                                        adInfo.setGameResourcesUrl(game_resources_url);
                                    } else if ("3".equals(ad_type)) {
                                        adInfo.setBundleId(bundle_id);
                                        adInfo.setGameUrl(game_url);
                                        adInfo.setGameScreenType(game_screen_type);
                                        adInfo.setlinkUrlType(link_url_type);
                                        adInfo.setlinkUrl(link_url);
                                        adInfo.setAdType(ad_type);
                                        adInfo.setHeadline(headline);
                                        adInfo.setDescription(description);
                                        adInfo.setImgUrl(img_url);
                                        adInfo.setThumbUrl(thumb_url);
                                        adInfo.setAll_size(size);
                                        adInfo.setRatingnums(rating);
                                        adInfo.setUrlScheme(url_scheme);
                                    } else if ("1".equals(ad_type) || "2".equals(ad_type)) {
                                        adInfo.setGameScreenType(game_screen_type);
                                        adInfo.setGameUrl(game_url);
                                        adInfo.setBundleId(bundle_id);
                                        adInfo.setlinkUrlType(link_url_type);
                                        adInfo.setlinkUrl(link_url);
                                        adInfo.setAdType(ad_type);
                                        adInfo.setHeadline(headline);
                                        adInfo.setDescription(description);
                                        adInfo.setImgUrl(img_url);
                                        adInfo.setThumbUrl(thumb_url);
                                        adInfo.setRatingnums(rating);
                                        adInfo.setUrlScheme(url_scheme);
                                    } else if ("0".equals(ad_type)) {
                                        adInfo.setlinkUrlType(link_url_type);
                                        adInfo.setlinkUrl(link_url);
                                        adInfo.setAdType(ad_type);
                                        adInfo.setHeadline(headline);
                                        adInfo.setDescription(description);
                                        adInfo.setImgUrl(img_url);
                                        adInfo.setThumbUrl(thumb_url);
                                        adInfo.setAll_size(size);
                                        adInfo.setRatingnums(rating);
                                        adInfo.setUrlScheme(url_scheme);
                                        adInfo.setUrlScheme(url_scheme);
                                        // Installed apps are flagged and skip the download lookup,
                                        // even if a finished download record exists.
                                        if (DeviceUtils.containsPackage(packageInfoList, url_scheme)) {
                                            adInfo.setInstall(true);
                                        } else {
                                            // A record with download status 1 and an existing file
                                            // marks the ad as downloaded and keeps the file path
                                            // for the UI.
                                            DownloadInfo downloadInfo = DownloadDatabase.getInstance().findByPackageNameOnly(url_scheme);
                                            if (downloadInfo != null && downloadInfo.getDownload_status() == 1) {
                                                boolean exists = FileUtils.exists(downloadInfo.getFile_path());
                                                if (exists) {
                                                    adInfo.setDwonloaded(true);
                                                    adInfo.setFile_path(downloadInfo.getFile_path());
                                                } else if (downloadInfo.getFile_path() != null) {
                                                    DownloadDatabase.getInstance().deleteByFilePath(downloadInfo.getFile_path());
                                                }
                                            }
                                        }
                                        // Recording the package here is what makes isKnownPackage
                                        // return true for it. The list was created or cleared at
                                        // the top for types 1, 2, 3 and 6, so add cannot hit null
                                        // for those types.
                                        switch (listType) {
                                            case 1:
                                                HappyApplication.getInstance().searchAdPackages.add(url_scheme);
                                                break;
                                            case 2:
                                                HappyApplication.getInstance().pdtAdPackages.add(url_scheme);
                                                break;
                                            case 3:
                                                HappyApplication.getInstance().modListAdPackages.add(url_scheme);
                                                break;
                                            case 6:
                                                HappyApplication.getInstance().originalAdPackages.add(url_scheme);
                                                break;
                                        }
                                    }
                                    // Reached for every shown entry, including one whose ad_type
                                    // matched no branch.
                                    adInfo.setRmptyAd(false);
                                } else {
                                    adInfo.setRmptyAd(true);
                                }
                                // The null checks only matter if the list were reset elsewhere;
                                // the top switch has already created it for these types.
                                switch (listType) {
                                    case 1:
                                        if (SearchResultActivity.searchAD != null) {
                                            SearchResultActivity.searchAD.add(adInfo);
                                        }
                                        break;
                                    case 2:
                                        if (ModPdtActivity.pdtAD != null) {
                                            ModPdtActivity.pdtAD.add(adInfo);
                                        }
                                        break;
                                    case 3:
                                        if (APPMainActivity.modlistAD != null) {
                                            APPMainActivity.modlistAD.add(adInfo);
                                        }
                                        break;
                                    case 6:
                                        if (OriginalActivity.originalAD != null) {
                                            OriginalActivity.originalAD.add(adInfo);
                                        }
                                        break;
                                }
                            }
                        }
                        // Processed whenever status is 1, whether or not "list" had entries. The
                        // h5 lists are created or cleared only when this array has entries, so an
                        // empty or missing "h5_list" leaves the previous load's h5 entries in
                        // place.
                        resultArray = jsonObject.optJSONArray("h5_list");
                        if (resultArray != null && resultArray.length() > 0) {
                            // Each screen type has its own pair: a package list on
                            // HappyApplication and an AdInfo list on the activity. Both are reset
                            // here, before the loop fills the activity list.
                            if (listType == 3) {
                                if (HappyApplication.getInstance().h5ModListAdPackages == null) {
                                    HappyApplication.getInstance().h5ModListAdPackages = new ArrayList();
                                } else {
                                    HappyApplication.getInstance().h5ModListAdPackages.clear();
                                }
                                if (APPMainActivity.h5ModList == null) {
                                    APPMainActivity.h5ModList = new ArrayList();
                                } else {
                                    APPMainActivity.h5ModList.clear();
                                }
                            } else if (listType == 2) {
                                if (HappyApplication.getInstance().h5PdtAdPackages == null) {
                                    HappyApplication.getInstance().h5PdtAdPackages = new ArrayList();
                                } else {
                                    HappyApplication.getInstance().h5PdtAdPackages.clear();
                                }
                                if (ModPdtActivity.h5PDTList == null) {
                                    ModPdtActivity.h5PDTList = new ArrayList();
                                } else {
                                    ModPdtActivity.h5PDTList.clear();
                                }
                            } else if (listType == 1) {
                                if (HappyApplication.getInstance().h5SearchAdPackages == null) {
                                    HappyApplication.getInstance().h5SearchAdPackages = new ArrayList();
                                } else {
                                    HappyApplication.getInstance().h5SearchAdPackages.clear();
                                }
                                if (SearchResultActivity.h5SearchList == null) {
                                    SearchResultActivity.h5SearchList = new ArrayList();
                                } else {
                                    SearchResultActivity.h5SearchList.clear();
                                }
                            } else if (listType == 6) {
                                if (HappyApplication.getInstance().h5OriginalAdPackages == null) {
                                    HappyApplication.getInstance().h5OriginalAdPackages = new ArrayList();
                                } else {
                                    HappyApplication.getInstance().h5OriginalAdPackages.clear();
                                }
                                if (OriginalActivity.h5Original == null) {
                                    OriginalActivity.h5Original = new ArrayList();
                                } else {
                                    OriginalActivity.h5Original.clear();
                                }
                            }

                            // Unlike "list", there is no is_show filter; every h5 entry is
                            // appended to the screen's h5 list.
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject jsonObject1 = resultArray.getJSONObject(i);
                                AdInfo adInfo = new AdInfo();
                                String bundle_id = jsonObject1.optString("bundle_id");
                                String game_url = jsonObject1.optString("game_url");
                                String game_screen_type = jsonObject1.optString("game_screen_type");
                                String headline = jsonObject1.optString("headline");
                                String img_url = jsonObject1.optString("img_url");
                                String thumb_url = jsonObject1.optString("thumb_url");
                                String rating = jsonObject1.optString("rating");
                                String ad_type = jsonObject1.optString("ad_type");
                                String link_url = jsonObject1.optString("link_url");
                                String link_url_type = jsonObject1.optString("link_url_type");
                                String url_scheme = jsonObject1.optString("url_scheme");
                                long size = jsonObject1.optLong("size");
                                String description = jsonObject1.optString("description");
                                String game_resources_url = jsonObject1.optString("game_resources_url");
                                // Here "4" and "3" copy only the game fields, headline, images and
                                // rating, with no link or description. "4" adds the resources URL.
                                // Any type other than 1 to 4, including "0" or a missing type,
                                // falls to the app branch below.
                                if ("1".equals(ad_type) || "2".equals(ad_type)) {
                                    adInfo.setGameScreenType(game_screen_type);
                                    adInfo.setGameUrl(game_url);
                                    adInfo.setBundleId(bundle_id);
                                    adInfo.setlinkUrlType(link_url_type);
                                    adInfo.setlinkUrl(link_url);
                                    adInfo.setAdType(ad_type);
                                    adInfo.setHeadline(headline);
                                    adInfo.setDescription(description);
                                    adInfo.setImgUrl(img_url);
                                    adInfo.setThumbUrl(thumb_url);
                                    adInfo.setRatingnums(rating);
                                    adInfo.setUrlScheme(url_scheme);
                                } else if ("4".equals(ad_type)) {
                                    adInfo.setBundleId(bundle_id);
                                    adInfo.setHeadline(headline);
                                    adInfo.setThumbUrl(thumb_url);
                                    adInfo.setRatingnums(rating);
                                    adInfo.setGameUrl(game_url);
                                    adInfo.setImgUrl(img_url);
                                    adInfo.setGameScreenType(game_screen_type);
                                    adInfo.setAdType(ad_type);
                                    adInfo.setGameResourcesUrl(game_resources_url);
                                } else if ("3".equals(ad_type)) {
                                    adInfo.setBundleId(bundle_id);
                                    adInfo.setHeadline(headline);
                                    adInfo.setThumbUrl(thumb_url);
                                    adInfo.setRatingnums(rating);
                                    adInfo.setGameUrl(game_url);
                                    adInfo.setImgUrl(img_url);
                                    adInfo.setGameScreenType(game_screen_type);
                                    adInfo.setAdType(ad_type);
                                } else {
                                    // App entries get the same install and download check as type
                                    // "0" in "list".
                                    adInfo.setlinkUrlType(link_url_type);
                                    adInfo.setlinkUrl(link_url);
                                    adInfo.setAdType(ad_type);
                                    adInfo.setHeadline(headline);
                                    adInfo.setDescription(description);
                                    adInfo.setImgUrl(img_url);
                                    adInfo.setThumbUrl(thumb_url);
                                    adInfo.setAll_size(size);
                                    adInfo.setRatingnums(rating);
                                    adInfo.setUrlScheme(url_scheme);
                                    adInfo.setUrlScheme(url_scheme);
                                    // packageInfoList was loaded only if "list" had entries.
                                    // Otherwise it is read here before the check.
                                    if (packageInfoList == null) {
                                        try {
                                            packageInfoList = HappyApplication.getInstance().getPackageManager().getInstalledPackages(0);
                                        } catch (Exception ignore) {
                                            packageInfoList = null;
                                        }
                                    }
                                    // Same order as in the first loop: installed first, then a
                                    // finished download whose file still exists, and otherwise a
                                    // record whose file has gone is deleted.
                                    if (DeviceUtils.containsPackage(packageInfoList, url_scheme)) {
                                        adInfo.setInstall(true);
                                    } else {
                                        DownloadInfo downloadInfo = DownloadDatabase.getInstance().findByPackageNameOnly(url_scheme);
                                        if (downloadInfo != null && downloadInfo.getDownload_status() == 1) {
                                            boolean exists = FileUtils.exists(downloadInfo.getFile_path());
                                            if (exists) {
                                                adInfo.setDwonloaded(true);
                                                adInfo.setFile_path(downloadInfo.getFile_path());
                                            } else if (downloadInfo.getFile_path() != null) {
                                                DownloadDatabase.getInstance().deleteByFilePath(downloadInfo.getFile_path());
                                            }
                                        }
                                    }
                                    // The package goes into the same per-screen list used for
                                    // "list" entries, which isKnownPackage checks. Those lists
                                    // already exist because the top switch created them for these
                                    // four types.
                                    switch (listType) {
                                        case 1:
                                            HappyApplication.getInstance().searchAdPackages.add(url_scheme);
                                            break;
                                        case 2:
                                            HappyApplication.getInstance().pdtAdPackages.add(url_scheme);
                                            break;
                                        case 3:
                                            HappyApplication.getInstance().modListAdPackages.add(url_scheme);
                                            break;
                                        case 6:
                                            HappyApplication.getInstance().originalAdPackages.add(url_scheme);
                                            break;
                                    }
                                }
                                // Appends to the h5 list reset above for the same type. For other
                                // types nothing is stored and the parsed entry is dropped.
                                if (listType == 3) {
                                    if (APPMainActivity.h5ModList != null) {
                                        APPMainActivity.h5ModList.add(adInfo);
                                    }
                                } else if (listType == 2) {
                                    if (ModPdtActivity.h5PDTList != null) {
                                        ModPdtActivity.h5PDTList.add(adInfo);
                                    }
                                } else if (listType == 1) {
                                    if (SearchResultActivity.h5SearchList != null) {
                                        SearchResultActivity.h5SearchList.add(adInfo);
                                    }
                                } else if (listType == 6) {
                                    if (OriginalActivity.h5Original != null) {
                                        OriginalActivity.h5Original.add(adInfo);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Keeps only the message for the report; it can be null for exceptions that have
                // none. Shared lists keep whatever was appended before the failure.
                e.printStackTrace();
                errorMessage = e.getMessage();
            }
            // The result is always null; callers learn of new data only through the shared lists
            // and the callback.
            return null;
        }

        /**
         * Runs on the main thread after doInBackground, with the fields it set visible here.
         */
        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // The callback always receives true, success or failure, so callers should judge the
            // outcome from the shared lists, not from this flag. It runs before the report is
            // sent.
            if (callback != null) {
                callback.onResult(true);
            }
            // Sends one log per load under the fixed tag "ad_show_page" with every captured field.
            // Values the load never reached still carry the -8000 or empty-string starting values.
            BrisaNorReporter.reportLog(-8000, status, cacheHit, "ad_show_page",
                    errorMessage, responseBody, requestTime, requestUrl, httpCode);
        }
    }


}
