/*
 * Fetches the home screen's game list, tag list and category pages from a server, turning the
 * decoded JSON into flat lists of AdInfo items tagged with adapter type codes. loadHome starts a
 * background task that loads the game list and then the tag list. It hands each list to the
 * callback as soon as it is built, then reports whether the game list succeeded. loadCategoryList
 * starts a second task that builds one category page for a slot and delivers it, or null, to its
 * callback. Both game parsers group server rows into alternating three- and two-item rows, and
 * both add a banner item for the first entry of "ad_list". The home loader also stores that
 * banner's data in shared fields on the application object, which it clears and refills whenever
 * "ad_list" has an entry.
 */
package app.ads;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.DownloadInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import app.stats.FirebaseEventLogger;
import app.stats.ServerUrls;
import app.stats.CachedExecutor;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util3.DeviceUtils;
import app.util3.AppSettings;
import app.util3.FileUtils;
import downloadstore.DownloadDatabase;
import app.codec.StringCodec;
import app.brisanor.ListUrlBuilder;
import app.home.HomeAdCallback;
import app.callback.AdListCallback;

/**
 * Loads home page ad info
 *
 */
public class HomeAdLoader {

    /**
     * Blocks on a network call and is only called from HomeAdTask's background thread. It builds
     * one list (a header item, the parsed game rows, then a banner item) and passes it to
     * listener.onListLoaded. Any failure is wrapped in a RuntimeException instead, which
     * HomeAdTask catches. The Activity is used only to read the header string.
     */
    private static void loadGameList(Activity context, HomeAdCallback listener) {
        try {
            List<AdInfo> all_game_list = new ArrayList<>();
            // The URL's fields come from device state: country, chosen language (defaulting to
            // "en" when none is set) and app version (empty when unknown).
            String country = DeviceUtils.getCountryCode();
            String lang = AppSettings.getSwitchLanguage(HappyApplication.getInstance());
            if (lang == null)
                lang = "en";
            String version = DeviceUtils.getVersionName(HappyApplication.getInstance());
            if (version == null)
                version = "";

            // The fields are joined by commas into one path segment, with the page fixed at 1. For
            // version "1.2", language "en" and country "US" the tail reads
            // "1.2,en,US,1,all_game_list,hot,other,h5_game_list_by_tab_v4.html". With no version
            // the segment starts with a comma.
            String url = ListUrlBuilder.getListUrl(false) + version + "," + lang + "," + country + ",1,all_game_list,hot,other,h5_game_list_by_tab_v4.html";

            // execute() is synchronous, and the body is passed through StringCodec.decodeText
            // before it is parsed as JSON. A network error or a non-JSON result throws and ends
            // this load.
            String string = StringCodec.decodeText(OkHttpUtils.post().url(url).build().execute().body().string());
            JSONObject object = new JSONObject(string);
            // getInt throws when "status" is missing or not a number. The outer catch then
            // rethrows it, and the listener gets nothing for this list.
            if (1 == object.getInt("status")) {
                // A missing "list" skips the header and all games, but the banner below can still
                // be added. The listener may then get a list holding only the banner item, or an
                // empty list when status is not 1.
                JSONArray jsonArray = object.optJSONArray("list");
                if (jsonArray != null) {
                    // The header (adapter type 1051) goes in at index 0 before any game, so it is
                    // the first item whenever "list" exists, even if every row is later dropped.
                    AdInfo adInfoTitel = new AdInfo();
                    adInfoTitel.setAdapterType(1051);
                    adInfoTitel.setHeadline(context.getResources().getString(R.string.home_all_game_list));
                    adInfoTitel.setTitleNoClick(true);
                    all_game_list.add(0, adInfoTitel);
                    // Each element of "list" is itself an array of game objects forming one
                    // display row. A non-array element makes getJSONArray throw and aborts the
                    // whole game list.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // even rows hold three games, odd rows two
                        ArrayList<AdInfo> appGameAdInfoIn3 = null;
                        ArrayList<AdInfo> appGameAdInfoIn2 = null;
                        int type = 2;
                        // Row type follows the row index in a cycle of four: i=0 is a type-1
                        // three-item row, i=1 a two-item row, i=2 a type-2 three-item row, i=3 a
                        // two-item row, and i=4 starts over as type 1.
                        if (i % 2 != 1) {
                            appGameAdInfoIn3 = new ArrayList<>();

                            int pip = i % 4;
                            if (pip == 0) {
                                type = 1;
                            }
                        } else {
                            appGameAdInfoIn2 = new ArrayList<>();
                        }
                        JSONArray jsonArray_in = jsonArray.getJSONArray(i);
                        for (int i_in = 0; i_in < jsonArray_in.length(); i_in++) {
                            JSONObject item_in = jsonArray_in.getJSONObject(i_in);
                            AdInfo adInfo = new AdInfo();
                            // optString and optLong give empty text or zero for missing keys, so
                            // an item with absent fields is still built rather than failing the
                            // row.
                            String bundle_id = item_in.optString("bundle_id");
                            String game_url = item_in.optString("game_url");
                            String screen_type = item_in.optString("game_screen_type");
                            String title = item_in.optString("headline");
                            String description = item_in.optString("description");
                            String img_url = item_in.optString("img_url");
                            String thumb_url = item_in.optString("thumb_url");
                            String url_scheme = item_in.optString("url_scheme");
                            long size = item_in.optLong("size");
                            String rating = item_in.optString("rating");
                            String link_url = item_in.optString("link_url");
                            String ad_type = item_in.optString("ad_type");
                            String link_url_type = item_in.optString("link_url_type");
                            String game_resources_url = item_in.optString("game_resources_url");
                            String weekly_hits = item_in.optString("weekly_hits");
                            String releted_tags = item_in.optString("related_tags");

                            adInfo.setBundleId(bundle_id);
                            adInfo.setHeadline(title);
                            adInfo.setDescription(description);
                            adInfo.setImgUrl(img_url);
                            adInfo.setThumbUrl(thumb_url);
                            adInfo.setRatingnums(rating);
                            adInfo.setAdType(ad_type);
                            adInfo.setGameUrl(game_url);
                            adInfo.setlinkUrlType(link_url_type);
                            adInfo.setlinkUrl(link_url);
                            adInfo.setUrlScheme(url_scheme);
                            adInfo.setAll_size(size);
                            adInfo.setGameScreenType(screen_type);
                            adInfo.setGameResourcesUrl(game_resources_url);
                            adInfo.setRelatedTags(releted_tags);
                            adInfo.setWeeklyHits(weekly_hits);

                            // Records the item's index within its own row, 0 to 2 for a three-item
                            // row.
                            adInfo.setChildPosition(i_in);

                            if (appGameAdInfoIn3 != null) {
                                appGameAdInfoIn3.add(adInfo);
                            } else {
                                appGameAdInfoIn2.add(adInfo);
                            }
                        }

                        // A row is kept only if it parsed its full count: three games for even
                        // rows, two or three for odd rows. Rows with any other count are dropped without notice,
                        // and later rows keep their original index for the type pattern.
                        // MainH5Adapter draws one game per row item: a type-1 row as three hot
                        // cells (1052), a type-2 row as three new-game rows (1053), an odd row as
                        // grid cells (1055).
                        if (appGameAdInfoIn3 != null && appGameAdInfoIn3.size() == 3) {
                            for (AdInfo game : appGameAdInfoIn3) {
                                // Example: with rows sized 3, 2, 3, 2 the items get 1052 three
                                // times, 1055 twice, 1053 three times, then 1055 twice. That is
                                // ten items in order after the header.
                                game.setAdapterType(type == 1 ? 1052 : 1053);
                                all_game_list.add(game);
                            }
                        } else if (appGameAdInfoIn2 != null && (appGameAdInfoIn2.size() == 2 || appGameAdInfoIn2.size() == 3)) {
                            for (AdInfo game : appGameAdInfoIn2) {
                                game.setAdapterType(1055);
                                all_game_list.add(game);
                            }
                        }
                    }

                }
                // Only the first entry of "ad_list" is read; further entries are ignored.
                JSONArray jsonArray_ad = object.optJSONArray("ad_list");
                if (jsonArray_ad != null && jsonArray_ad.length() > 0) {
                    JSONObject jsonObject_ad = jsonArray_ad.getJSONObject(0);
                    String bundle_id = jsonObject_ad.optString("bundle_id");
                    String title = jsonObject_ad.optString("headline");
                    String game_url = jsonObject_ad.optString("game_url");
                    String screen_type = jsonObject_ad.optString("game_screen_type");
                    String img_url = jsonObject_ad.optString("img_url");
                    String thumb_url = jsonObject_ad.optString("thumb_url");
                    String rating = jsonObject_ad.optString("rating");
                    String ad_type = jsonObject_ad.optString("ad_type");
                    String url_scheme = jsonObject_ad.optString("url_scheme");
                    String description = jsonObject_ad.optString("description");
                    String weekly_hits = jsonObject_ad.optString("weekly_hits");
                    String releted_tags = jsonObject_ad.optString("related_tags");
                    long size = jsonObject_ad.optLong("size");
                    String game_resources_url = jsonObject_ad.optString("game_resources_url");
                    String link_url = jsonObject_ad.optString("link_url");
                    String link_url_type = jsonObject_ad.optString("link_url_type");

                    // The list gets a placeholder banner item with adapter type 1056 and position
                    // "home_bottom_one" whatever ad_type says. The banner's actual content goes
                    // into the application-wide fields below.
                    AdInfo bannerAd = new AdInfo();
                    bannerAd.setAdapterType(1056);
                    bannerAd.setBannerGgPosition("home_bottom_one");
                    all_game_list.add(bannerAd);
                    // Both shared fields are cleared first, so an ad from an earlier load is not
                    // kept. When ad_type matches none of "0" to "4" they stay null, and
                    // homeBottomAdPackage is only set again in the "0" branch.
                    HappyApplication.getInstance().homeBottomAdPackage = null;
                    HappyApplication.getInstance().homeBottomAdInfo = null;
                    // Each ad_type branch copies its own subset of fields into a fresh AdInfo. For
                    // example, only "4" copies game_resources_url, only "2" the link URL and link
                    // type, and only "0" the size.
                    if ("4".equals(ad_type)) {
                        HappyApplication.getInstance().homeBottomAdInfo = new AdInfo();
                        HappyApplication.getInstance().homeBottomAdInfo.setBundleId(bundle_id);
                        HappyApplication.getInstance().homeBottomAdInfo.setHeadline(title);
                        HappyApplication.getInstance().homeBottomAdInfo.setThumbUrl(thumb_url);
                        HappyApplication.getInstance().homeBottomAdInfo.setRatingnums(rating);
                        HappyApplication.getInstance().homeBottomAdInfo.setGameUrl(game_url);
                        HappyApplication.getInstance().homeBottomAdInfo.setImgUrl(img_url);
                        HappyApplication.getInstance().homeBottomAdInfo.setGameScreenType(screen_type);
                        HappyApplication.getInstance().homeBottomAdInfo.setAdType(ad_type);
                        HappyApplication.getInstance().homeBottomAdInfo.setGameResourcesUrl(game_resources_url);
                    } else if ("2".equals(ad_type)) {
                        HappyApplication.getInstance().homeBottomAdInfo = new AdInfo();
                        HappyApplication.getInstance().homeBottomAdInfo.setGameScreenType(screen_type);
                        HappyApplication.getInstance().homeBottomAdInfo.setGameUrl(game_url);
                        HappyApplication.getInstance().homeBottomAdInfo.setBundleId(bundle_id);
                        HappyApplication.getInstance().homeBottomAdInfo.setlinkUrlType(link_url_type);
                        HappyApplication.getInstance().homeBottomAdInfo.setlinkUrl(link_url);
                        HappyApplication.getInstance().homeBottomAdInfo.setAdType(ad_type);
                        HappyApplication.getInstance().homeBottomAdInfo.setHeadline(title);
                        HappyApplication.getInstance().homeBottomAdInfo.setDescription(description);
                        HappyApplication.getInstance().homeBottomAdInfo.setImgUrl(img_url);
                        HappyApplication.getInstance().homeBottomAdInfo.setThumbUrl(thumb_url);
                        HappyApplication.getInstance().homeBottomAdInfo.setRatingnums(rating);
                        HappyApplication.getInstance().homeBottomAdInfo.setUrlScheme(url_scheme);
                    } else if ("1".equals(ad_type)) {
                        // Types "1" and "3" set the banner position on the stored AdInfo, as "0"
                        // does; "2" and "4" leave it unset.
                        HappyApplication.getInstance().homeBottomAdInfo = new AdInfo();
                        HappyApplication.getInstance().homeBottomAdInfo.setBundleId(bundle_id);
                        HappyApplication.getInstance().homeBottomAdInfo.setHeadline(title);
                        HappyApplication.getInstance().homeBottomAdInfo.setThumbUrl(thumb_url);
                        HappyApplication.getInstance().homeBottomAdInfo.setUrlScheme(url_scheme);
                        HappyApplication.getInstance().homeBottomAdInfo.setGameUrl(game_url);
                        HappyApplication.getInstance().homeBottomAdInfo.setImgUrl(img_url);
                        HappyApplication.getInstance().homeBottomAdInfo.setAdType(ad_type);
                        HappyApplication.getInstance().homeBottomAdInfo.setWeeklyHits(weekly_hits);
                        HappyApplication.getInstance().homeBottomAdInfo.setRelatedTags(releted_tags);
                        HappyApplication.getInstance().homeBottomAdInfo.setGameScreenType(screen_type);
                        HappyApplication.getInstance().homeBottomAdInfo.setBannerGgPosition("home_bottom_one");
                    } else if ("3".equals(ad_type)) {
                        HappyApplication.getInstance().homeBottomAdInfo = new AdInfo();
                        HappyApplication.getInstance().homeBottomAdInfo.setBundleId(bundle_id);
                        HappyApplication.getInstance().homeBottomAdInfo.setHeadline(title);
                        HappyApplication.getInstance().homeBottomAdInfo.setThumbUrl(thumb_url);
                        HappyApplication.getInstance().homeBottomAdInfo.setRatingnums(rating);
                        HappyApplication.getInstance().homeBottomAdInfo.setGameUrl(game_url);
                        HappyApplication.getInstance().homeBottomAdInfo.setImgUrl(img_url);
                        HappyApplication.getInstance().homeBottomAdInfo.setWeeklyHits(weekly_hits);
                        HappyApplication.getInstance().homeBottomAdInfo.setGameScreenType(screen_type);
                        HappyApplication.getInstance().homeBottomAdInfo.setAdType(ad_type);
                        HappyApplication.getInstance().homeBottomAdInfo.setBannerGgPosition("home_bottom_one");
                    } else if ("0".equals(ad_type)) {
                        // Type "0" treats url_scheme as an installable package name: it is stored
                        // in homeBottomAdPackage and checked against installed apps and the
                        // download database.
                        List<PackageInfo> packageInfos = null;
                        try {
                            // A failure to read installed packages is ignored, leaving
                            // packageInfos null for the containsPackage check.
                            packageInfos = HappyApplication.getInstance().getPackageManager()
                                    .getInstalledPackages(0);// 程序所有包的信息
                        } catch (Exception e) {

                        }
                        HappyApplication.getInstance().homeBottomAdInfo = new AdInfo();
                        HappyApplication.getInstance().homeBottomAdPackage = url_scheme;
                        HappyApplication.getInstance().homeBottomAdInfo.setAdType(ad_type);
                        HappyApplication.getInstance().homeBottomAdInfo.setHeadline(title);
                        HappyApplication.getInstance().homeBottomAdInfo.setDescription(description);
                        HappyApplication.getInstance().homeBottomAdInfo.setImgUrl(img_url);
                        HappyApplication.getInstance().homeBottomAdInfo.setThumbUrl(thumb_url);
                        HappyApplication.getInstance().homeBottomAdInfo.setAll_size(size);
                        HappyApplication.getInstance().homeBottomAdInfo.setRatingnums(rating);
                        HappyApplication.getInstance().homeBottomAdInfo.setUrlScheme(url_scheme);
                        HappyApplication.getInstance().homeBottomAdInfo.setBannerGgPosition("home_bottom_one");
                        // Installed apps are marked as such and skip the download lookup entirely.
                        if (DeviceUtils.containsPackage(packageInfos, url_scheme)) {
                            HappyApplication.getInstance().homeBottomAdInfo.setInstall(true);
                        } else {
                            // The download record is looked up by package name alone, the
                            // url_scheme value.
                            DownloadInfo downloadInfo = DownloadDatabase
                                    .getInstance().findByPackageNameOnly(
                                            (url_scheme));
                            if (downloadInfo != null) {
                                // Only a record with download status 1 is examined. Its file must
                                // still exist for the ad to be marked downloaded with that path;
                                // otherwise the record is removed through deleteByFilePath,
                                // skipped when the path is null. Records with any other status are
                                // left as they are.
                                if (downloadInfo.getDownload_status() == 1) {
                                    if (FileUtils.exists(downloadInfo.getFile_path())) {
                                        HappyApplication.getInstance().homeBottomAdInfo.setDwonloaded(true);
                                        HappyApplication.getInstance().homeBottomAdInfo.setFile_path(downloadInfo.getFile_path());
                                    } else {
                                        if (downloadInfo.getFile_path() != null) {
                                            DownloadDatabase.getInstance().deleteByFilePath(downloadInfo.getFile_path());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Called on HomeAdTask's worker thread, before the tag list is requested.
            if (listener != null) {
                listener.onListLoaded(all_game_list);
            }

        } catch (Exception e) {
            // Wrapping lets HomeAdTask see the failure and turn it into a false result. No partial
            // list reaches the listener, because the callback is the last step of the try.
            throw new RuntimeException(e);
        }
    }


    /**
     * Loads up to six tags with a blocking POST and passes them to listener.onListLoaded after the
     * game list. Unlike loadGameList it swallows every exception. On failure the listener simply
     * gets no tag list, and HomeAdTask still reports only the game list's outcome.
     */
    private static void loadTagList(Activity context, HomeAdCallback listener) {
        try {
            List<AdInfo> all_tag_list = new ArrayList<>();
            // The request values go as form fields rather than in the path, taken as returned from
            // DeviceUtils and AppSettings with no "en" or empty-version defaults. The page is
            // fixed at 1 and list_type at "tag_list".
            String url = ServerUrls.buildSubdomainUrl("app") + "/202010/api/h5_tag_list_by_tab.php";
            String string = StringCodec.decodeText(OkHttpUtils.post().url(url)
                    .addParams("version", DeviceUtils.getVersionName(HappyApplication.getInstance()))
                    .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getInstance()))
                    .addParams("stamp", DeviceUtils.getStamp())
                    .addParams("country", DeviceUtils.getCountryCode())
                    .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getInstance()))
                    .addParams("page", "1")
                    .addParams("list_type", "tag_list")
                    .build().execute().body().string());
            JSONObject object = new JSONObject(string);
            // When status is not 1 or "list" is missing, the listener still receives a list, empty
            // and without a header.
            if (1 == object.getInt("status")) {
                JSONArray jsonArray = object.optJSONArray("list");
                if (jsonArray != null) {
                    // Caps the count at six: a list of 9 tags yields tags 0 to 5, and a list of 4
                    // yields all four.
                    int length = 6;
                    if (jsonArray.length() < 6) {
                        length = jsonArray.length();
                    }
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AdInfo adInfo = new AdInfo();
                        // getString throws if title, url_id or pdt_count is absent. That drops the
                        // whole tag list through the silent catch rather than skipping that one
                        // tag.
                        adInfo.setTagNmae(jsonObject.getString("title"));
                        adInfo.setTagId(jsonObject.getString("url_id"));
                        adInfo.setTagCount(jsonObject.getString("pdt_count"));
                        adInfo.setAdapterType(1054);
                        // Marks alternating tags: true at indices 0, 2 and 4, false at 1, 3 and 5.
                        adInfo.setIsShowBlock(i % 2 != 1);
                        all_tag_list.add(adInfo);
                    }

                    // The header (adapter type 1051, marked "category") is built after the loop
                    // but inserted at index 0, so it still comes first.
                    AdInfo adInfo = new AdInfo();
                    adInfo.setAdapterType(1051);
                    adInfo.setHeadline(context.getResources().getString(R.string.home_video_category));
                    adInfo.setWhatTitle("category");
                    all_tag_list.add(0, adInfo);

                }


            }

            if (listener != null) {
                listener.onListLoaded(all_tag_list);
            }

        } catch (Exception e) {

        }
    }

    /**
     * load category list by slot number
     */
    public static void loadCategoryList(int slot, AdListCallback listener) {
        // Returns at once. The page is fetched on the executor from CachedExecutor and delivered
        // through listener.onAdListLoaded on the main thread.
        CategoryAdTask task = new CategoryAdTask(slot, listener);
        task.executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    /**
     * Returns at once. The listener receives up to two onListLoaded calls from the worker thread,
     * then onFinished on the main thread.
     */
    public static void loadHome(Activity context, HomeAdCallback listener) {
        HomeAdTask task = new HomeAdTask(context, listener);
        task.executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    /**
     * Runs the game list and tag list loads one after the other on one worker thread. Its result
     * is true unless the game list threw.
     */
    private static class HomeAdTask extends AsyncTask<String, Void, Boolean> {

        private final HomeAdCallback listener;
        /**
         * Held for the life of the task and used only to read header strings from its resources.
         */
        private final Activity activity;

        HomeAdTask(Activity context, HomeAdCallback listener) {
            this.listener = listener;
            this.activity = context;
        }

        @Override
        protected Boolean doInBackground(String... voids) {
            try {
                boolean gameListLoaded = true;
                try {
                    // Catching RuntimeException here keeps a failed game list from stopping the
                    // tag list load.
                    loadGameList(activity, listener);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    gameListLoaded = false;
                }
                loadTagList(activity, listener);
                // The game list loader rethrows its failure, so onFinished receives false when the
                // game list failed. The tag list loader catches its own exceptions.
                return gameListLoaded;
            } catch (Exception e) {
                // Any other exception also ends the task with false.
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);
            // Runs on the main thread after both loads have returned, so every onListLoaded call
            // for this task has already been made.
            listener.onFinished(s);
        }
    }

    /**
     * Fetches one category page for a slot and returns it as a flat AdInfo list, or null when the
     * status is not 1 or anything fails.
     */
    private static class CategoryAdTask extends AsyncTask<String, Void, List<AdInfo>> {

        private final AdListCallback listener;
        private final int slot;

        CategoryAdTask(int slot, AdListCallback listener) {
            this.listener = listener;
            // The slot is sent as the page field of the URL and also picks the banner position.
            this.slot = slot;
        }

        @Override
        protected List<AdInfo> doInBackground(String... voids) {
            // Makes the same blocking request and decode as loadGameList. Failures are printed and
            // turn into a null result instead of a thrown exception.
            try {
                String country = DeviceUtils.getCountryCode();
                String lang = AppSettings.getSwitchLanguage(HappyApplication.getInstance());
                if (lang == null)
                    lang = "en";
                String version = DeviceUtils.getVersionName(HappyApplication.getInstance());
                if (version == null)
                    version = "";

                // Same comma layout as the home list, with the slot in place of the fixed page 1
                // and "all_h5_list" in place of "all_game_list". Slot 3 gives
                // "...,en,US,3,all_h5_list,...".
                String url1 = ListUrlBuilder.getListUrl(false) + version + "," + lang + "," + country + "," + slot + ",all_h5_list,hot,other,h5_game_list_by_tab_v4.html";
                String string = StringCodec.decodeText(OkHttpUtils.post().url(url1).build().execute().body().string());
                // Items accumulate in display order: all game rows first, the banner last.
                List<AdInfo> adInfoList = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(string);
                if (1 == jsonObject.getInt("status")) {
                    // Here "list" is required: getJSONArray throws when it is missing, which
                    // yields null for the whole page. The home loader treats a missing list as
                    // empty.
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ArrayList<AdInfo> appGameAdInfoIn3 = null;
                        ArrayList<AdInfo> appGameAdInfoIn2 = null;
                        int type = 2;
                        // Same four-row cycle as the home list: 1052 for rows 0, 4, 8, 1053 for
                        // rows 2, 6, and 1055 for odd rows. No header item is added for a category
                        // page.
                        if (i % 2 != 1) {
                            appGameAdInfoIn3 = new ArrayList<>();

                            int pip = i % 4;
                            if (pip == 0) {
                                type = 1;
                            }
                        } else {
                            appGameAdInfoIn2 = new ArrayList<>();
                        }
                        JSONArray jsonArray_in = jsonArray.getJSONArray(i);
                        if (jsonArray_in == null)
                            continue;
                        for (int i1 = 0; i1 < jsonArray_in.length(); i1++) {
                            JSONObject item_in = jsonArray_in.getJSONObject(i1);
                            AdInfo appGameAdInfo = new AdInfo();
                            appGameAdInfo.setChildPosition(i1);
                            appGameAdInfo.setBundleId(item_in.optString("bundle_id"));
                            // An item with no bundle id is only logged as an analytics event; it
                            // is still built and kept.
                            if (appGameAdInfo.getBundleId() == null || "".equals(appGameAdInfo.getBundleId())) {
                                FirebaseEventLogger.logEventNoParams("categoty_home_noid");
                            }
                            String bundle_id = item_in.optString("bundle_id");
                            String game_url = item_in.optString("game_url");
                            String screen_type = item_in.optString("game_screen_type");
                            String title = item_in.optString("headline");
                            String description = item_in.optString("description");
                            String img_url = item_in.optString("img_url");
                            String thumb_url = item_in.optString("thumb_url");
                            String url_scheme = item_in.optString("url_scheme");
                            long size = item_in.optLong("size");
                            String rating = item_in.optString("rating");
                            String link_url = item_in.optString("link_url");
                            String ad_type = item_in.optString("ad_type");
                            String link_url_type = item_in.optString("link_url_type");
                            String game_resources_url = item_in.optString("game_resources_url");
                            String weekly_hits = item_in.optString("weekly_hits");
                            String releted_tags = item_in.optString("related_tags");


                            appGameAdInfo.setBundleId(bundle_id);
                            appGameAdInfo.setHeadline(title);
                            appGameAdInfo.setDescription(description);
                            appGameAdInfo.setImgUrl(img_url);
                            appGameAdInfo.setThumbUrl(thumb_url);
                            appGameAdInfo.setRatingnums(rating);
                            appGameAdInfo.setAdType(ad_type);
                            appGameAdInfo.setGameUrl(game_url);
                            appGameAdInfo.setlinkUrlType(link_url_type);
                            appGameAdInfo.setlinkUrl(link_url);
                            appGameAdInfo.setUrlScheme(url_scheme);
                            appGameAdInfo.setAll_size(size);
                            appGameAdInfo.setGameScreenType(screen_type);
                            appGameAdInfo.setGameResourcesUrl(game_resources_url);
                            appGameAdInfo.setRelatedTags(releted_tags);
                            appGameAdInfo.setWeeklyHits(weekly_hits);

                            // Items go into whichever row list was created for this index; exactly
                            // one of the two is non-null.
                            if (appGameAdInfoIn3 == null) {
                                appGameAdInfoIn2.add(appGameAdInfo);
                            } else {
                                appGameAdInfoIn3.add(appGameAdInfo);
                            }
                        }

                        // Same rule as the home list: only full rows (three items even, two or
                        // three odd) are added. The row index still sets the type pattern.
                        if (appGameAdInfoIn3 != null && appGameAdInfoIn3.size() == 3) {
                            for (AdInfo game : appGameAdInfoIn3) {
                                game.setAdapterType(type == 1 ? 1052 : 1053);
                                adInfoList.add(game);
                            }
                        } else if (appGameAdInfoIn2 != null && (appGameAdInfoIn2.size() == 2 || appGameAdInfoIn2.size() == 3)) {
                            for (AdInfo game : appGameAdInfoIn2) {
                                game.setAdapterType(1055);
                                adInfoList.add(game);
                            }
                        }
                    }

                    // ad
                    JSONArray jsonArray_ad = jsonObject.optJSONArray("ad_list");
                    // The banner from the first "ad_list" entry is appended after all game rows,
                    // so it is the page's last item. With no entry the page holds games only.
                    if (jsonArray_ad != null && jsonArray_ad.length() > 0) {
                        JSONObject jsonObject_ad = jsonArray_ad.getJSONObject(0);
                        String bundle_id = jsonObject_ad.optString("bundle_id");
                        String game_url = jsonObject_ad.optString("game_url");
                        String screen_type = jsonObject_ad.optString("game_screen_type");
                        String title = jsonObject_ad.optString("headline");
                        String img_url = jsonObject_ad.optString("img_url");
                        String thumb_url = jsonObject_ad.optString("thumb_url");
                        String rating = jsonObject_ad.optString("rating");
                        String ad_type = jsonObject_ad.optString("ad_type");
                        String link_url = jsonObject_ad.optString("link_url");
                        String link_url_type = jsonObject_ad.optString("link_url_type");
                        String url_scheme = jsonObject_ad.optString("url_scheme");
                        long size = jsonObject_ad.optLong("size");
                        String description = jsonObject_ad.optString("description");
                        String game_resources_url = jsonObject_ad.optString("game_resources_url");

                        // Unlike the home loader, the banner's data is kept on the list item
                        // itself rather than in application fields. Weekly hits and related tags
                        // are copied whatever the ad type.
                        AdInfo adInfo = new AdInfo();
                        adInfo.setWeeklyHits(jsonObject_ad.optString("weekly_hits"));
                        adInfo.setRelatedTags(jsonObject_ad.optString("related_tags"));
                        adInfo.setAdapterType(1056);
                        // Slot 1 maps to "home_bottom_two" and slot 2 to "home_bottom_three". Any
                        // other slot, 0 and 3 included, maps to "home_bottom_four".
                        if (slot == 1)
                            adInfo.setBannerGgPosition("home_bottom_two");
                        else if (slot == 2)
                            adInfo.setBannerGgPosition("home_bottom_three");
                        else
                            adInfo.setBannerGgPosition("home_bottom_four");

                        // Types "1" and "2" share one branch that copies the link fields. "4"
                        // alone copies game_resources_url, and "3" copies the game fields without
                        // it.
                        if ("1".equals(ad_type) || "2".equals(ad_type)) {
                            adInfo.setGameScreenType(screen_type);
                            adInfo.setGameUrl(game_url);

                            adInfo.setBundleId(bundle_id);
                            adInfo.setlinkUrlType(link_url_type);
                            adInfo.setlinkUrl(link_url);
                            adInfo.setAdType(ad_type);
                            adInfo.setHeadline(title);
                            adInfo.setDescription(description);
                            adInfo.setImgUrl(img_url);
                            adInfo.setThumbUrl(thumb_url);
                            adInfo.setRatingnums(rating);
                            adInfo.setUrlScheme(url_scheme);
                        } else if ("4".equals(ad_type)) {
                            adInfo.setBundleId(bundle_id);
                            adInfo.setHeadline(title);
                            adInfo.setThumbUrl(thumb_url);
                            adInfo.setRatingnums(rating);
                            adInfo.setGameUrl(game_url);
                            adInfo.setImgUrl(img_url);
                            adInfo.setGameScreenType(screen_type);
                            adInfo.setAdType(ad_type);
                            adInfo.setGameResourcesUrl(game_resources_url);
                        } else if ("3".equals(ad_type)) {
                            adInfo.setBundleId(bundle_id);
                            adInfo.setHeadline(title);
                            adInfo.setThumbUrl(thumb_url);
                            adInfo.setRatingnums(rating);
                            adInfo.setGameUrl(game_url);
                            adInfo.setImgUrl(img_url);
                            adInfo.setGameScreenType(screen_type);
                            adInfo.setAdType(ad_type);
                        } else {
                            // Every other ad_type, "0" or an unknown or missing one, is treated as
                            // an installable app whose package name is url_scheme. Only this
                            // branch copies the size.
                            adInfo.setlinkUrlType(link_url_type);
                            adInfo.setlinkUrl(link_url);
                            adInfo.setAdType(ad_type);
                            adInfo.setHeadline(title);
                            adInfo.setDescription(description);
                            adInfo.setImgUrl(img_url);
                            adInfo.setThumbUrl(thumb_url);
                            adInfo.setAll_size(size);
                            adInfo.setRatingnums(rating);
                            adInfo.setUrlScheme(url_scheme);

                            adInfo.setUrlScheme(url_scheme);
                            // As in the home loader, a failure to read installed packages leaves
                            // packageInfos null.
                            List<PackageInfo> packageInfos = null;
                            try {
                                packageInfos = HappyApplication.getInstance()
                                        .getPackageManager()
                                        .getInstalledPackages(0);// 程序所有包的信息
                            } catch (Exception e) {

                            }
                            if (DeviceUtils.containsPackage(packageInfos, url_scheme)) {
                                adInfo.setInstall(true);
                            } else {
                                // No record, or a record whose status is not 1, leaves the banner
                                // with neither installed nor downloaded set.
                                DownloadInfo downloadInfo = DownloadDatabase
                                        .getInstance().findByPackageNameOnly(
                                                (url_scheme));
                                if (downloadInfo != null) {
                                    // A finished record counts only while its file exists.
                                    // Otherwise the record is removed by file path, unless that
                                    // path is null.
                                    if (downloadInfo.getDownload_status() == 1) {
                                        if (FileUtils.exists(downloadInfo.getFile_path())) {
                                            adInfo.setDwonloaded(true);
                                            adInfo.setFile_path(downloadInfo.getFile_path());
                                        } else {
                                            if (downloadInfo.getFile_path() != null) {
                                                DownloadDatabase.getInstance().deleteByFilePath(downloadInfo.getFile_path());
                                            }
                                        }
                                    }
                                }
                            }

                        }
                        // The banner is added whichever branch ran, so a non-empty "ad_list" adds
                        // exactly one item.
                        adInfoList.add(adInfo);
                    }

                    // Returned only on status 1; any other status falls through to the null return
                    // below.
                    return adInfoList;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null marks a failed page: a non-1 status, a network or decode error, or malformed
            // JSON.
            return null;
        }

        @Override
        protected void onPostExecute(List<AdInfo> s) {
            super.onPostExecute(s);
            // Runs on the main thread and passes the result as is, so the callback must handle
            // null.
            listener.onAdListLoaded(s);
        }
    }
}
