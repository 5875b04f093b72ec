/*
 * Fetches one ad record from the server on a background thread and delivers it to a callback on
 * the main thread. Each public method builds a fresh AsyncTask and runs it on the shared cached
 * pool, so several loads can overlap. Both tasks post the same device and locale parameters,
 * decode the response text before parsing it as JSON, copy the ad_info object into an AdInfo, and
 * deliver null when status is not 1 or any step throws.
 */
package app.ads;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.User;
import com.zhy.http.okhttp.OkHttpUtils;

import app.stats.CachedExecutor;
import app.stats.ServerUrls;
import app.user.UserDatabase;
import app.codec.StringCodec;
import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.callback.AdInfoCallback;

import org.json.JSONObject;

public class AdInfoLoader {
    /**
     * 加载广告信息
     */
    public static void loadAdInfo(String urlId, final AdInfoCallback listener) {
        // A new task is needed per call because an AsyncTask instance can execute only once; the
        // cached pool lets this load run alongside other tasks instead of queuing on the serial
        // default executor.
        new AdInfoTask(urlId, listener).executeOnExecutor(CachedExecutor.getCachedThreadPool());

    }
    /**
     * 加载广告信息
     */
    public static void loadUserAdInfo( final AdInfoCallback listener) {
        // Same pattern as loadAdInfo, but the request carries no id and asks for the web_recommend
        // list type instead.
        new UserAdTask(listener).executeOnExecutor(CachedExecutor.getCachedThreadPool());

    }

    /**
     * 广告信息加载异步任务
     */
    private static class AdInfoTask extends AsyncTask<String, Void, AdInfo> {
        private final AdInfoCallback listener;
        /**
         * Sent as url_id; the only request parameter that differs between calls.
         */
        private final String urlId;

        AdInfoTask(String urlId, AdInfoCallback listener) {
            super();
            this.listener = listener;
            this.urlId = urlId;
        }

        /**
         * The varargs are unused because urlId comes from the constructor. Network errors,
         * decoding errors and JSON errors all land in the catch and turn into a null result.
         */
        @Override
        protected AdInfo doInBackground(String... strings) {
            try {

                // execute() is a blocking, synchronous call, so this chain must stay on the worker
                // thread inside doInBackground.
                String urlStr = OkHttpUtils.post()
                        .url(ServerUrls.buildSubdomainUrl("app") + "/202010/api/h5_ad_info.php")
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getInstance()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getInstance()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getInstance()))
                        .addParams("country", DeviceUtils.getCountryCode())
                        .addParams("url_id",urlId)
                        .build().execute().body().string();
                // The body is passed through StringCodec.decodeText first, and only the decoded
                // text is parsed as JSON.
                JSONObject object = new JSONObject(StringCodec.decodeText(urlStr));
                int status = object.getInt("status");
                // Only status 1 yields an ad; other values fall through to return null, and a
                // missing status or ad_info key throws into the catch, also giving null.
                if (status == 1) {
                    JSONObject item = object.getJSONObject("ad_info");
           // optString returns an empty string for missing keys, so absent fields become empty
           // strings rather than null.
           String headline = item.optString("headline");
           String bundleId = item.optString("bundle_id");
           String description = item.optString("description");
           String imgUrl = item.optString("img_url");
           String thumbUrl = item.optString("thumb_url");
           String rating = item.optString("rating");
           String gameUrl = item.optString("game_url");
           String adType = item.optString("ad_type");
           String gameScreenType = item.optString("game_screen_type");
           AdInfo adInfo = new AdInfo();
           adInfo.setHeadline(headline);
           adInfo.setBundleId(bundleId);
           adInfo.setDescription(description);
           adInfo.setImgUrl(imgUrl);
           adInfo.setThumbUrl(thumbUrl);
           adInfo.setRatingnums(rating);
           adInfo.setGameUrl(gameUrl);
           adInfo.setAdType(adType);
           adInfo.setGameScreenType(gameScreenType);
           // Side effect beyond the ad: refreshes the shared HappyApplication.currentUser from the
           // local user database, and leaves it as it was when no user is stored.
           User user = UserDatabase.getInstance().getUser();
           if (user != null) {
               HappyApplication.currentUser = user;
           }
           return adInfo;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread after the background work; listeners receive null on any
         * failure, so they must handle a null AdInfo.
         */
        @Override
        protected void onPostExecute(AdInfo adInfo) {
            super.onPostExecute(adInfo);
            if (listener != null) {
                listener.onAdInfoLoaded(adInfo);
            }
        }
    }
    /**
     * 用户广告信息加载异步任务
     */
    private static class UserAdTask extends AsyncTask<String, Void, AdInfo> {
        private final AdInfoCallback listener;


        UserAdTask(AdInfoCallback listener) {
            super();
            this.listener = listener;

        }
        /**
         * Same flow as AdInfoTask, but posts list_type web_recommend instead of url_id and also
         * reads related_tags; it does not touch currentUser.
         */
        @Override
        protected AdInfo doInBackground(String... strings) {
            try {

                String urlStr = OkHttpUtils.post()
                        .url(ServerUrls.buildSubdomainUrl("app") + "/202010/api/h5_user_list_by_tab.php")
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getInstance()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getInstance()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getInstance()))
                        .addParams("country", DeviceUtils.getCountryCode())
                        .addParams("list_type","web_recommend")
                        .build().execute().body().string();
                JSONObject object = new JSONObject(StringCodec.decodeText(urlStr));
                int status = object.getInt("status");
                if (status == 1) {
                    JSONObject item = object.getJSONObject("ad_info");
                        String headline = item.optString("headline");
                        String bundleId = item.optString("bundle_id");
                        String description = item.optString("description");
                        String imgUrl = item.optString("img_url");
                        String thumbUrl = item.optString("thumb_url");
                        String rating = item.optString("rating");
                        String gameUrl = item.optString("game_url");
                        String adType = item.optString("ad_type");
                        String gameScreenType = item.optString("game_screen_type");
                        String relatedTags = item.optString("related_tags");
                        AdInfo adInfo = new AdInfo();
                        adInfo.setHeadline(headline);
                        adInfo.setBundleId(bundleId);
                        adInfo.setDescription(description);
                        adInfo.setImgUrl(imgUrl);
                        adInfo.setThumbUrl(thumbUrl);
                        adInfo.setRatingnums(rating);
                        adInfo.setGameUrl(gameUrl);
                        adInfo.setAdType(adType);
                        adInfo.setGameScreenType(gameScreenType);
                        adInfo.setRelatedTags(relatedTags);
                        return adInfo;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(AdInfo adInfo) {
            super.onPostExecute(adInfo);
            if (listener != null) {
                listener.onAdInfoLoaded(adInfo);
            }
        }
    }
}
