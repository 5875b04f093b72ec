/*
 * Fetches H5 game tags and game lists from the server in background AsyncTasks on a shared cached
 * thread pool, and hands the parsed lists to caller callbacks on the main thread. Each request
 * posts the same device parameters (version, uid, stamp, country, lang) plus a list_type, decodes
 * the response text with StringCodec, and builds a list only when the JSON "status" is 1. The tag
 * list starts with an extra "All" tag whose id is "all". Passing that id back into loadGames
 * switches the game request to a different endpoint. Any exception or a status other than 1 makes
 * the callback receive null.
 */
package app.ads;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.h5.H5Tag;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import app.stats.CachedExecutor;
import app.stats.FirebaseEventLogger;
import app.stats.ServerUrls;
import app.codec.StringCodec;
import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.callback.AdListCallback;
import app.callback.TagListCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class H5Loader {

    /**
     * Returns at once; the tag list, or null, arrives later through callback.onResult on the main
     * thread.
     */
    public static void loadTags(TagListCallback callback) {
        TagListTask task = new TagListTask(callback);
        task.executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    private static class TagListTask extends AsyncTask<String, Void, List<H5Tag>> {
        private final TagListCallback callback;

        TagListTask(TagListCallback callback) {
            this.callback = callback;
        }

        @Override
        protected List<H5Tag> doInBackground(String... strings) {
            try {

                // The same endpoint also serves single-tag game lists in GameListTask; the
                // list_type parameter selects which list comes back.
                String url = ServerUrls.buildSubdomainUrl("app") + "/202010/api/h5_tag_list_by_tab.php";

                String strResult = OkHttpUtils.post().url(url)
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.f()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.f()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("country", DeviceUtils.getCountryCode())
                        .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.f()))
                        .addParams("list_type", "tag_list")
                        .build().execute().body().string();
                // The body is decoded before JSON parsing; a decode or parse error goes to the
                // catch and the task yields null.
                strResult = StringCodec.decodeText(strResult);
                JSONObject object = new JSONObject(strResult);
                int status = object.getInt("status");
                // A status other than 1 skips list building, so the callback gets null rather than
                // an empty list.
                if(status==1){
                    JSONArray array = object.getJSONArray("list");
                    List<H5Tag> h5Tags = new ArrayList<>();
                    // The "All" tag is added only when the loop body runs with i == 0, so an empty
                    // server array gives an empty list with no "All" entry. With two server tags
                    // the result has three entries: All, then the two server tags.
                    for (int i = 0; i < array.length(); i++) {
                        // A synthetic "All" tag goes before the first server tag
                        if(i==0){
                            H5Tag h5Tag = new H5Tag();
                            h5Tag.setTitle("All");
                            h5Tag.setTagId("all");
                            h5Tags.add(h5Tag);
                        }
                        JSONObject jsonObject = array.getJSONObject(i);
                        H5Tag h5Tag = new H5Tag();
                        // getString throws when "title" or "url_id" is missing, so one bad entry
                        // drops the whole list to null.
                        h5Tag.setTitle(jsonObject.getString("title"));
                        h5Tag.setTagId(jsonObject.getString("url_id"));
                        h5Tags.add(h5Tag);
                    }

                    return h5Tags;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
      }
      @Override
      protected void onPostExecute(List<H5Tag> h5Tags) {
        super.onPostExecute(h5Tags);
        // The cast holds because doInBackground only builds an ArrayList; null passes through
        // unchanged, so the callback must accept null.
        callback.onResult((ArrayList<H5Tag>) h5Tags);
      }
    }

    /**
     * Uses "hot" as the order type.
     */
    public static void loadGames(String tagId,int page,AdListCallback callback) {
        loadGames(tagId, page, "hot", callback);
        }

    /**
     * The list of all games in the given order_type ("hot" or "new"), for H5NewListActivity.
     */
    public static void loadGames(String tagId,int page,String orderType,AdListCallback callback) {
        GameListTask task = new GameListTask(tagId,page,callback);
        // orderType is not a constructor argument, so it must be set here before
        // executeOnExecutor, because doInBackground reads it on the worker thread.
        task.orderType = orderType;
        task.executeOnExecutor(CachedExecutor.getCachedThreadPool());
        }

    /**
     * Carries one page request; tagId selects which endpoint and parameters are used, and the
     * parsed list goes to the AdListCallback.
     */
    private static class GameListTask extends AsyncTask<String, Void, List<AdInfo>> {
        private final AdListCallback callback;
        private final String tagId;
        private final int page;
        private String orderType;

        GameListTask(String tagId,int page,AdListCallback callback) {
            this.callback = callback;
            this.tagId = tagId;
            this.page = page;
        }

        @Override
        protected List<AdInfo> doInBackground(String... strings) {
            try {
                String strResult = "";

                // The "all" id uses the v3 game endpoint with list_type "h5_list" and sends
                // order_type. Any other id uses the tag endpoint with "one_tag_pdt_list" and
                // tag_id, and sends no order type, so orderType only affects the "all" path.
                if("all".equals(tagId)){
                    String url = ServerUrls.buildSubdomainUrl("app") + "/202010/api/h5_game_list_by_tab_v3.php";
                    strResult = OkHttpUtils.post().url(url)
                            .addParams("version", DeviceUtils.getVersionName(HappyApplication.f()))
                            .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.f()))
                            .addParams("stamp",DeviceUtils.getStamp())
                            .addParams("country", DeviceUtils.getCountryCode())
                            .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.f()))
                            .addParams("page",""+page)
                            .addParams("list_type", "h5_list")
                            .addParams("order_type",orderType)
                            .build().execute().body().string();
                }else {
                    String url = ServerUrls.buildSubdomainUrl("app") + "/202010/api/h5_tag_list_by_tab.php";
                    strResult = OkHttpUtils.post().url(url)
                            .addParams("version", DeviceUtils.getVersionName(HappyApplication.f()))
                            .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.f()))
                            .addParams("stamp",DeviceUtils.getStamp())
                            .addParams("country", DeviceUtils.getCountryCode())
                            .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.f()))
                            .addParams("list_type", "one_tag_pdt_list")
                            .addParams("page",""+page)
                            .addParams("tag_id",tagId)
                            .build().execute().body().string();
                }
                strResult = StringCodec.decodeText(strResult);
                JSONObject object = new JSONObject(strResult);
                int status = object.getInt("status");
                if(status==1){
                    JSONArray array = object.getJSONArray("list");
                    // getJSONArray throws when "list" is absent, so a missing list ends in the
                    // catch and yields null.
                    if(array!=null){
                        List<AdInfo> adInfos = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            AdInfo adInfo = new AdInfo();
                            // optString returns "" for a missing key, so an entry with no
                            // bundle_id or an empty one logs an event but is still added to the
                            // list.
                            if("".equals(jsonObject.optString("bundle_id"))){
                                FirebaseEventLogger.logEventNoParams("categoty_list_noid");
                            }
                            String bundleId = jsonObject.optString("bundle_id");
                            String gameUrl = jsonObject.optString("game_url");
                            String gameScreenType = jsonObject.optString("game_screen_type");
                            String headline = jsonObject.optString("headline");
                            String description = jsonObject.optString("description");
                            String imgUrl = jsonObject.optString("img_url");
                            String thumbUrl = jsonObject.optString("thumb_url");
                            String urlScheme = jsonObject.optString("url_scheme");
                            // optLong gives 0 for a missing or non-numeric "size", and every
                            // optString field below falls back to "".
                            long size = jsonObject.optLong("size");
                            String ratingnums = jsonObject.optString("rating");
                            String link_url = jsonObject.optString("link_url");
                            String ad_type = jsonObject.optString("ad_type");
                            String link_url_type = jsonObject.optString("link_url_type");
                            String gameResourcesUrl = jsonObject.optString("game_resources_url");
                            String weekly_hits = jsonObject.optString("weekly_hits");
                            String related_tags = jsonObject.optString("related_tags");
                            adInfo.setBundleId(bundleId);
                            adInfo.setHeadline(headline);
                            adInfo.setDescription(description);
                            adInfo.setImgUrl(imgUrl);
                            adInfo.setThumbUrl(thumbUrl);
                            adInfo.setRatingnums(ratingnums);
                            adInfo.setAdType(ad_type);
                            adInfo.setGameUrl(gameUrl);
                            adInfo.setlinkUrlType(link_url_type);
                            adInfo.setlinkUrl(link_url);
                            adInfo.setUrlScheme(urlScheme);
                            adInfo.setAll_size(size);
                            adInfo.setGameScreenType(gameScreenType);
                            adInfo.setGameResourcesUrl(gameResourcesUrl);
                            adInfo.setRelatedTags(related_tags);
                            adInfo.setWeeklyHits(weekly_hits);
                            adInfos.add(adInfo);
                        }
                        return adInfos;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(List<AdInfo> adInfos) {
            super.onPostExecute(adInfos);
            // adInfos is null after any exception or a status other than 1, so the callback must
            // accept null.
            callback.onAdListLoaded(adInfos);
        }
    }

}
