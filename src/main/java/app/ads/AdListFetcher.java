/*
 * Loads a list of ad entries on a background thread and passes it to a callback on the main
 * thread. The request puts all its inputs into a comma-separated string appended to the base from
 * ListUrlBuilder, the response is decoded by StringCodec before JSON parsing, and each element of
 * the list array becomes one AdInfo. A status other than 1 or any exception gives the callback
 * null instead of a list.
 */
package app.ads;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.AdInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import app.stats.CachedExecutor;
import app.brisanor.ListUrlBuilder;
import app.codec.StringCodec;
import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.callback.AdListCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告列表加载器
 * 从服务器获取广告列表
 */
public class AdListFetcher {
    
    /**
     * 加载广告列表
     * @param listener 加载结果回调
     */
    public static void loadAdList(final AdListCallback listener) {
        new AdListTask(listener).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }
    
    /**
     * 广告列表加载异步任务
     */
    private static class AdListTask extends AsyncTask<String, Void, List<AdInfo>> {
        private final AdListCallback listener;
        
        AdListTask(AdListCallback listener) {
            super();
            this.listener = listener;
        }
        
        @Override
        protected List<AdInfo> doInBackground(String... strings) {
            try {
                // Country is used as returned, with no fallback, unlike language and version
                // below.
                String country = DeviceUtils.getCountryCode();
                String lang = AppSettings.getSwitchLanguage(HappyApplication.getInstance());
                // Defaults keep every comma-separated field present: a missing language becomes en
                // and a missing version an empty field. For example version 2.1, language en and
                // country US give base +
                // "2.1,en,US,1,exit_h5_recommend_list,hot,other,h5_game_list_by_tab_v4.html".
                if (lang == null) {
                    lang = "en";
                }
                String appVersion = DeviceUtils.getVersionName(HappyApplication.getInstance());
                if (appVersion == null) {
                    appVersion = "";
                }
                
                // 构建字符串：version,lang,country,1,exit_h5_recommend_list,hot,other,h5_game_list_by_tab_v4.html
                String url = ListUrlBuilder.getListUrl(false) + appVersion + "," + lang + "," + country
                        + ",1,exit_h5_recommend_list,hot,other,h5_game_list_by_tab_v4.html";
                
                // Synchronous POST with no form parameters; all inputs travel in the URL itself.
                String urlStr = OkHttpUtils.post().url(url).build().execute().body().string();
                JSONObject object = new JSONObject(StringCodec.decodeText(urlStr));
                int status = object.getInt("status");
                int i = 0;
                if (status == 1) {
                    // getJSONArray throws when list is missing or not an array, which the catch
                    // turns into a null result.
                    JSONArray jsonArray = object.getJSONArray("list");
                    if (jsonArray != null) {
                        // 创建广告列表
                        List<AdInfo> adInfoList = new ArrayList<>();
                        // Walks every element in order. A non-object element makes getJSONObject
                        // throw, which discards the whole list rather than skipping that entry; an
                        // empty array yields an empty list, not null.
                        while (i < jsonArray.length()) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String game_url = jsonObject.optString("game_url");
                            String game_screen_type = jsonObject.optString("game_screen_type");
                            String bundle_id = jsonObject.optString("bundle_id");
                            String headline = jsonObject.optString("headline");
                            String img_url = jsonObject.optString("img_url");
                            String thumb_url = jsonObject.optString("thumb_url");
                            String ad_type = jsonObject.optString("ad_type");
                            String rating = jsonObject.optString("rating");
                            
                            AdInfo adInfo = new AdInfo();
                            adInfo.setGameUrl(game_url);
                            adInfo.setGameScreenType(game_screen_type);
                            adInfo.setBundleId(bundle_id);
                            adInfo.setHeadline(headline);
                            adInfo.setImgUrl(img_url);
                            adInfo.setThumbUrl(thumb_url);
                            adInfo.setAdType(ad_type);
                            adInfo.setRatingnums(rating);
                            adInfoList.add(adInfo);
                            
                            i++;
                        }
                        return adInfoList;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        
        /**
         * Runs on the main thread with the list or null; the listener is called without a null
         * check, so one must be supplied.
         */
        @Override
        protected void onPostExecute(List<AdInfo> adInfoList) {
            super.onPostExecute(adInfoList);
            listener.onAdListLoaded(adInfoList);
        }
    }
    
}
