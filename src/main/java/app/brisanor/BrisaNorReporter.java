/*
 * Records the outcome of each network request and reports it to a statistics server, either by
 * sending it at once or by saving it for a later batch upload. reportLog turns the raw result into
 * a status and an error message, then hands off to sendLog. sendLog applies two AppSettings levels
 * and a whitelist of page titles to decide whether a record is dropped, saved by SaveLogTask or
 * posted by SingleLogUploadTask. uploadCachedLogs later reads the saved records back, posts them
 * in batches and deletes each batch the server accepts. Every background task is queued on the
 * executor from SingleExecutor.getSingleThreadPool().
 */
package app.brisanor;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.User;
import com.evdabex.apk.bean.hmlog.BrisaNor;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import app.ads3.AdFetcher;
import app.codec.StringCodec;
import app.stats.ApiUrls;
import app.stats.SingleExecutor;
import app.storage.LogDatabase;
import app.user.UserDatabase;
import app.util3.AppSettings;
import app.util3.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrisaNorReporter {

    /**
     * 上报下载使用Cdn的情况
     * @param pageNum 请求第几个链接
     * @param status 状态，1 成功；有错误信息时上报为 -8000
     * @param mIsHit 是否命中
     * @param pageTitle 标题
     * @param error_msg 错误信息
     * @param returnStr 返回内容
     * @param duration 耗时
     * @param url_name 链接名
     * @param httpCode 返回HTTPCODE
     */
    public static void reportLog(int pageNum, int status, int mIsHit, String pageTitle, String error_msg, String returnStr, long duration, String url_name, int httpCode) {
        // mStatus starts as the caller's status and changes to -8000 only when a non-empty
        // error_msg was passed in.
        int mStatus = status;
        // Without its own error text, a failed call reports the response body as its error, so
        // status 0 with returnStr "x" sends status 0 and error "x". A success, or an empty or null
        // body, sends an empty error.
        if (error_msg == null || "".equals(error_msg)) {
            if (status == 1 || returnStr == null ||  "".equals(returnStr)) {
                error_msg = "";
            } else {
                error_msg = returnStr;
            }
        } else {
            // With error text, the body is appended when there is one: "timeout" plus body "abc"
            // sends status -8000 and error "timeout Resopnse: abc".
            mStatus = -8000;
            if (returnStr != null && !"".equals(returnStr)){
                error_msg = error_msg + " Resopnse: " + returnStr;
            }
        }
        sendLog(mStatus, mIsHit,pageTitle,url_name,error_msg,httpCode,pageNum,duration);
    }

    /**
     * Sends the records sendLog stored, in any ListUrlCdnError mode. It uses the same executor as
     * SaveLogTask.
     */
    public static void uploadCachedLogs() {
        // Nothing is queued unless the log-community setting is exactly 1.
        if (AppSettings.getLogCommunity() == 1){
            new UploadCachedLogsTask().executeOnExecutor(SingleExecutor.getSingleThreadPool());
        }
    }

    /**
     * Reads every cached record, uploads them and deletes only what the server accepted. Records
     * that are not accepted stay stored and are sent again on the next run.
     */
    private static class UploadCachedLogsTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            try {
                List<BrisaNor> cdnLogs  = LogDatabase.getInstance().getCdnLogs();
                int maxNum = AppSettings.getUploadMaxNum();
                // A null or empty list means nothing is posted.
                if (cdnLogs != null && cdnLogs.size() > 0 ){
                    // Batching only applies when there are more records than the upload maximum;
                    // otherwise all of them go in a single request. If the maximum is 0, the
                    // modulo below throws, and the catch block ends the run.
                    if (cdnLogs.size() > maxNum){
                        int size = cdnLogs.size();
                        JSONArray jsonArray = null;
                        for (int i = 0;i < size;i++){
                            BrisaNor brisaNor = cdnLogs.get(i);
                            // A new array starts at index 0 and at every multiple of maxNum. With
                            // maxNum 3 and 7 records, the arrays hold indices 0-2, 3-5 and 6.
                            if (i==0){
                                jsonArray = new JSONArray();
                            }else if(i % maxNum == 0){
                                jsonArray = new JSONArray();
                            }
                            jsonArray.put(buildLogJson(brisaNor));

                            // The batch is sent when it reaches maxNum entries: at i = 2 it posts
                            // indices 0-2, and at i = 5 it posts indices 3-5.
                            if ((i + 1) % maxNum == 0){
                                String responseBody = OkHttpUtils.post().url(ApiUrls.cacheStatisticsUrl())
                                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.f()))
                                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.f()))
                                        .addParams("stamp", DeviceUtils.getStamp())
                                        .addParams("content", StringCodec.encodeText(jsonArray.toString()))
                                        .build().execute().body().string();
                                responseBody = StringCodec.decodeText(responseBody);
                                JSONObject jsonObject = new JSONObject(responseBody);
                                if (jsonObject.getInt("status") == 1){
                                    // Each accepted full batch deletes only its own records.
                                    LogDatabase.getInstance().deleteCdnLogs(cdnLogs.subList(i + 1 - maxNum, i + 1));
                                }
                            }else if ((i + 1) == size){
                                // The last record closes a partial batch. jsonArray.length()
                                // counts the records added since the last boundary, so with 7
                                // records and maxNum 3, subList(6, 7) is deleted.
                                String responseBody = OkHttpUtils.post().url(ApiUrls.cacheStatisticsUrl())
                                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.f()))
                                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.f()))
                                        .addParams("stamp", DeviceUtils.getStamp())
                                        .addParams("content", StringCodec.encodeText(jsonArray.toString()))
                                        .build().execute().body().string();
                                responseBody = StringCodec.decodeText(responseBody);
                                JSONObject jsonObject = new JSONObject(responseBody);
                                if (jsonObject.getInt("status") == 1){
                                    // Deletes only the records of this final batch.
                                    LogDatabase.getInstance().deleteCdnLogs(cdnLogs.subList(i + 1 - jsonArray.length(), size));
                                }
                            }
                        }
                    }else {
                        // The list fits in one request, so everything is sent together and, on
                        // status 1, deleted together.
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0;i < cdnLogs.size();i++){
                            jsonArray.put(buildLogJson(cdnLogs.get(i)));
                        }
                        String responseBody = OkHttpUtils.post().url(ApiUrls.cacheStatisticsUrl())
                                .addParams("version", DeviceUtils.getVersionName(HappyApplication.f()))
                                .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.f()))
                                .addParams("stamp", DeviceUtils.getStamp())
                                .addParams("content", StringCodec.encodeText(jsonArray.toString()))
                                .build().execute().body().string();
                        responseBody = StringCodec.decodeText(responseBody);
                        JSONObject jsonObject = new JSONObject(responseBody);
                        if (jsonObject.getInt("status") == 1){
                            LogDatabase.getInstance().deleteCdnLogs(cdnLogs);
                        }

                    }
                }

            } catch (Exception e) {
                // An exception from the network or the JSON stops the loop at once. Batches that
                // were already accepted are deleted, and the rest stay stored.
                e.printStackTrace();
                String errorMessage = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
        }
    }

    /**
     * Builds the same fields, under the same keys, that SingleLogUploadTask sends, so cached and
     * live records reach the server in one format. If any put throws, it returns null instead.
     */
    private static JSONObject buildLogJson(BrisaNor brisaNor){
        try {
            JSONObject jsonObject = new JSONObject();//生成一个对象
            jsonObject.put("page_title", brisaNor.getPage_title());
            jsonObject.put("url_name", brisaNor.getUrl_name());
            jsonObject.put("status", brisaNor.getStatus());
            jsonObject.put("error_msg", brisaNor.getError_msg());
            jsonObject.put("page_num", brisaNor.getPage_num());
            jsonObject.put("http_code", brisaNor.getHttp_code());
            jsonObject.put("is_hit", brisaNor.getmIsHit());
            jsonObject.put("duration", brisaNor.getDuration());
            jsonObject.put("os_version", brisaNor.getOs_version());
            jsonObject.put("country", brisaNor.getCountry());
            jsonObject.put("device", brisaNor.getDevice());
            jsonObject.put("network", brisaNor.getNetwork());
            jsonObject.put("username", brisaNor.getUsername());
            jsonObject.put("user_time", brisaNor.getUser_time());
            return jsonObject;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * The URL report level decides what passes. At 0 nothing is sent, at 1 only records whose
     * status is not 1 are sent, and any other value lets every status through. Beyond that,
     * records are processed only when the upload log level is 10.
     */
    public static void sendLog(int mStatus,int mIsHit,String pageTitle,String url_name,String error_msg,int httpCode,int pageNum,long duration)
    {
        int urlBrisaNorLevel = AppSettings.getUrlBrisaNorLevel();
        if (urlBrisaNorLevel == 0){
            return;
        }
        if (urlBrisaNorLevel == 1){
            if ( mStatus == 1){
                return;
            }
        }
        int uploadLogLevel = AppSettings.getUploadLogLevel();
        if (uploadLogLevel == 10){
            // A switch on a String throws NullPointerException when pageTitle is null. Any title
            // not listed below is dropped silently.
            switch (pageTitle) {
                case "feature_video_verified":
                case "pdt_official_info":
                case "homehot_app":
                case "editor_pick_list_2_8_7b":
                case "feature_google_del":
                case "home_caretory":
                case "homerecommend_game":
                case "homerecommend_app":
                case "homerecommend_game_list":
                case "homerecommend_app_list":
                case "home_child_category":
                case "pdt_mod_info":
                case "ping":
                case "open_ad_url_title":
                case "feature_list":
                case "feature_100_working":
                case "feature_new_recommend":
                case "feature_popular_recommend":
                case "exclusive":
                case "feature_free_recommend":
                case "pvp_tab":
                case "popular_in_24h_list":
                case "new_list":
                case "feature_editor_pick":
                case "search_recommend_key":
                case "homefeature_top_category":
                case "homehot_game":
                case "pdt_mod_list":
                case "allrequest":
                case "allupload":
                case "ad_show":
                case "ad_show_page":
                    // For the listed titles, mode 2 or a status of 1 saves the record for a batch
                    // upload. Otherwise mode 1 posts it at once, and any other mode drops it.
                    if (AppSettings.getListUrlCdnError() == 2 ||  1 == mStatus){
                        new SaveLogTask(mStatus,mIsHit,pageTitle,url_name,error_msg,httpCode,pageNum,duration).executeOnExecutor(SingleExecutor.getSingleThreadPool());
                    }else if (AppSettings.getListUrlCdnError() == 1){
                        new SingleLogUploadTask(mStatus,mIsHit,pageTitle,url_name,error_msg,httpCode,pageNum,duration).executeOnExecutor(SingleExecutor.getSingleThreadPool());
                    }
                    break;

                case "testcdn":
                    // "testcdn" records are always posted at once, whatever the ListUrlCdnError
                    // mode.
                    new SingleLogUploadTask(mStatus,mIsHit,pageTitle,url_name,error_msg,httpCode,pageNum,duration).executeOnExecutor(SingleExecutor.getSingleThreadPool());
                    break;
            }
        }
    }

    /**
     * Saves one record for uploadCachedLogs. The device, network, user and time fields are read
     * when the task runs in the background, not when sendLog was called.
     */
    private static class SaveLogTask extends AsyncTask<String, Void, Void> {
        private final int status,isHit;
        private final String pageTitle,urlName,errorMsg;
        private final int httpCode,pageNum;
        private final long duration;

        SaveLogTask(int status, int isHit, String pageTitle, String urlName, String errorMsg, int httpCode, int pageNum, long duration){
            this.pageTitle = pageTitle;
            this.urlName = urlName;
            this.errorMsg = errorMsg;
            this.httpCode = httpCode;
            this.pageNum = pageNum;
            this.status = status;
            this.isHit = isHit;
            this.duration = duration;
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                BrisaNor brisaNor = new BrisaNor();
                brisaNor.setPage_title(pageTitle);
                brisaNor.setUrl_name(urlName);
                brisaNor.setStatus(status);
                brisaNor.setError_msg(errorMsg);
                brisaNor.setPage_num(pageNum);
                brisaNor.setHttp_code(httpCode);
                brisaNor.setmIsHit(isHit);
                brisaNor.setDuration(duration);
                brisaNor.setOs_version(DeviceUtils.getSystemVersion());
                brisaNor.setCountry(DeviceUtils.getCountryCode());
                brisaNor.setDevice(DeviceUtils.getDeviceManufacturer() + " " + DeviceUtils.getDeviceModel());
                brisaNor.setNetwork(DeviceUtils.getNetworkType2(HappyApplication.f()));
                // When no user is stored, the username is an empty string, so the field is never
                // null.
                User user = UserDatabase.getInstance().getUser();
                if (user != null){
                    brisaNor.setUsername(user.getUsername());
                }else {
                    brisaNor.setUsername("");
                }
                brisaNor.setUser_time(AdFetcher.getTimeOffsetSeconds());
                // Once stored, the record stays until an upload batch that contains it is
                // accepted.
                LogDatabase.getInstance().saveBrisaNor(brisaNor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
        }
    }

    /**
     * Posts one record straight away, with the same device context SaveLogTask stores. Nothing is
     * cached, so a failed post loses the record.
     */
    private static class SingleLogUploadTask extends AsyncTask<String, Void, Void> {
        private String errorMessage;
        private int resultStatus = -8000;
        private final int status,isHit;
        private final String pageTitle,urlName,errorMsg;
        private final int httpCode,pageNum;
        private final long duration;

        SingleLogUploadTask(int status, int isHit, String pageTitle, String urlName, String errorMsg, int httpCode, int pageNum, long duration){
            this.pageTitle = pageTitle;
            this.urlName = urlName;
            this.errorMsg = errorMsg;
            this.httpCode = httpCode;
            this.pageNum = pageNum;
            this.status = status;
            this.isHit = isHit;
            this.duration = duration;
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                JSONObject jsonObject = new JSONObject();//生成一个对象
                jsonObject.put("page_title", pageTitle);
                jsonObject.put("url_name", urlName);
                jsonObject.put("status", this.status);
                jsonObject.put("error_msg", this.errorMsg);
                jsonObject.put("page_num", this.pageNum);
                jsonObject.put("http_code", this.httpCode);
                jsonObject.put("is_hit", this.isHit);
                jsonObject.put("duration", duration);
                jsonObject.put("os_version", DeviceUtils.getSystemVersion());
                jsonObject.put("country", DeviceUtils.getCountryCode());
                jsonObject.put("device", DeviceUtils.getDeviceManufacturer() + " " + DeviceUtils.getDeviceModel());
                jsonObject.put("network", DeviceUtils.getNetworkType2(HappyApplication.f()));
                User user = UserDatabase.getInstance().getUser();

                if (user != null){
                    jsonObject.put("username", user.getUsername());
                }else {
                    jsonObject.put("username", "");
                }
                jsonObject.put("user_time", AdFetcher.getTimeOffsetSeconds());

                // Wrapped in a one-element array so the content parameter has the same shape as a
                // batch upload.
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(jsonObject);
                String responseBody = OkHttpUtils.post().url(ApiUrls.cacheStatisticsUrl())
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.f()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.f()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("content", StringCodec.encodeText(jsonArray.toString()))
                        .build()
                        .execute().body().string();
                responseBody = StringCodec.decodeText(responseBody);
                resultStatus = new JSONObject(responseBody).getInt("status");
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
        }
    }
}
