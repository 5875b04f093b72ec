/*
 * Records feature and page events as telemetry and gets them to a log server, either at once or by
 * storing them locally and sending them later in batches. reportEvent is the entry point for
 * single events: it checks the status and the AppSettings switches, then, by page title, hands the
 * event to a task that saves it to one of two LogDatabase tables or to one that posts it straight
 * away. uploadHomeFeatureLogs and uploadMoreFunctionLogs later read each table back, post its rows
 * in chunks of AppSettings.getUploadMaxNum(), and delete only the rows whose chunk the server
 * accepted. Every task runs off the calling thread on the executor from
 * SingleExecutor.getSingleThreadPool() and swallows its own exceptions, so callers learn nothing
 * of failures.
 */
package app.stats;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.User;
import com.evdabex.apk.bean.hmlog.HomeFeatureLog;
import com.evdabex.apk.bean.hmlog.MoreFunctionLog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads3.AdFetcher;
import app.codec.StringCodec;
import app.storage.LogDatabase;
import app.user.UserDatabase;
import app.util3.AppSettings;
import app.util3.DeviceUtils;

/**
 * Holds only static entry points and private task classes and keeps no state of its own; the
 * shared state is the two LogDatabase tables and the AppSettings values, which are read afresh on
 * each call.
 */
public class LogUploader {

    /**
     * 上传首页功能日志（v2/feature_statistics）
     */
    public static void uploadHomeFeatureLogs() {
        // Nothing is read or sent unless the log community switch is exactly 1; with any other
        // value the stored rows stay in place for a later call.
        if (AppSettings.getLogCommunity() == 1) {
            HomeFeatureLogBatchUploader usageHomeLogNetPostAsyncTask = new HomeFeatureLogBatchUploader();
            // executeOnExecutor runs doInBackground on the given executor instead of the AsyncTask
            // default; an AsyncTask can be executed only once, so each call builds a new task.
            usageHomeLogNetPostAsyncTask.executeOnExecutor(SingleExecutor.getSingleThreadPool());
        }
    }


    /**
     * 上传更多功能日志
     */
    public static void uploadMoreFunctionLogs() {
        // Same gate as the home upload; this task reads only the more-function table, so the two
        // uploads are started independently of each other.
        if (AppSettings.getLogCommunity() == 1) {
            MoreFunctionLogBatchUploader moreFunctionLogBatchUploader = new MoreFunctionLogBatchUploader();
            moreFunctionLogBatchUploader.executeOnExecutor(SingleExecutor.getSingleThreadPool());
        }
    }

    /**
     * 将更多功能日志信息拼接成JSON
     *
     * @param saveModel saveModel
     * @return JSONObject
     */
    private static JSONObject toMoreFunctionJson(MoreFunctionLog saveModel) {
        // Copies every stored field of a more-function row into the keys the server receives,
        // including user_time, which immediate uploads do not send. Any exception yields null, and
        // the batch uploader puts that result into its array as returned.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page_title", saveModel.getPage_title());//页面名称
            jsonObject.put("url_name", saveModel.getUrl_name());//URL名称
            jsonObject.put("status", saveModel.getStatus());//状态
            jsonObject.put("error_msg", saveModel.getError_msg());//错误信息
            jsonObject.put("page_num", saveModel.getPage_num());//页数
            jsonObject.put("url_id", saveModel.getUrl_id());//URL ID
            jsonObject.put("is_hit", saveModel.getmIsHit());//是否命中
            jsonObject.put("duration", saveModel.getDuration());//耗时
            jsonObject.put("os_version", saveModel.getOs_version());//系统版本
            jsonObject.put("country", saveModel.getCountry());//国家代码
            jsonObject.put("device", saveModel.getDevice());//设备型号
            jsonObject.put("network", saveModel.getNetwork());//网络
            jsonObject.put("username", saveModel.getUsername());//用户名
            // user_time is the value taken from AdFetcher.getTimeOffsetSeconds() when the row was
            // saved, not the time of the upload.
            jsonObject.put("user_time", saveModel.getUser_time());//用户时间
            return jsonObject;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将首页功能日志信息拼接成JSON
     *
     * @param saveModel saveModel
     * @return JSONObject
     */
    private static JSONObject toHomeFeatureJson(HomeFeatureLog saveModel) {
        // Mirrors toMoreFunctionJson key for key over a HomeFeatureLog; a key added to one method
        // is not added to the other.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page_title", saveModel.getPage_title());//页面名称
            jsonObject.put("url_name", saveModel.getUrl_name());//URL名称
            jsonObject.put("status", saveModel.getStatus());//状态
            jsonObject.put("error_msg", saveModel.getError_msg());//错误信息
            jsonObject.put("page_num", saveModel.getPage_num());//页数
            jsonObject.put("url_id", saveModel.getUrl_id());//URL ID
            jsonObject.put("is_hit", saveModel.getmIsHit());//是否命中
            jsonObject.put("duration", saveModel.getDuration());//耗时
            jsonObject.put("os_version", saveModel.getOs_version());//系统版本
            jsonObject.put("country", saveModel.getCountry());//国家代码
            jsonObject.put("device", saveModel.getDevice());//设备型号
            jsonObject.put("network", saveModel.getNetwork());//网络
            jsonObject.put("username", saveModel.getUsername());//用户名
            jsonObject.put("user_time", saveModel.getUser_time());//用户时间
            return jsonObject;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 上报日志
     */
    public static void reportEvent(int status, int isHit, String pageTitle, String urlName, String errorMsg, String urlID, int pageNum, long duration) {
        // This check comes before every settings read, so an event with status 1 reaches no table
        // and no endpoint.
        if (status == 1) {
            //状态为1时不上报
            return;
        }

        int level = AppSettings.getUploadLogLevel();

        // Both conditions must hold: upload level exactly 10 and community switch exactly 1. For
        // example, level 9 with the switch on still returns here.
        if (!(level == 10 && AppSettings.getLogCommunity() == 1)) {
            //不满足上报条件
            return;
        }
        // Switching on a String calls its hashCode, so a null pageTitle throws
        // NullPointerException here; a title that matches no case falls out of the switch and the
        // event is dropped.
        switch (pageTitle) {
            // Home feature level 2 stores the event in the home table for the next
            // uploadHomeFeatureLogs call, level 1 posts it at once, and any other value drops it.
            case "feature_h5_game_list_v2": //首页功能
                //保存到数据库
                if (AppSettings.getHomeFeatureLevel() == 2) {
                    HomeFeatureLogSaver homeFeatureLogSaver = new HomeFeatureLogSaver(status, isHit, pageTitle, urlName, errorMsg, urlID, pageNum, duration);
                    homeFeatureLogSaver.executeOnExecutor(SingleExecutor.getSingleThreadPool());
                } else if (AppSettings.getHomeFeatureLevel() == 1) {
                    ServerLogUploader httpLogRequester = new ServerLogUploader(status, isHit, pageTitle, urlName, errorMsg, urlID, pageNum, duration);
                    httpLogRequester.executeOnExecutor(SingleExecutor.getSingleThreadPool());
                }
                break;
            // Unlike the home case, the else branch tests no level: ModlistLogLevel 2 stores the
            // event in the more-function table and every other value, 0 included, posts it
            // immediately.
            case "mod_list":
                //保存到数据库
                if (AppSettings.getModlistLogLevel() == 2) {
                    MoreFunctionLogSaver moreFunctionLogSaver = new MoreFunctionLogSaver(status, isHit, pageTitle, urlName, errorMsg, urlID, pageNum, duration);
                    moreFunctionLogSaver.executeOnExecutor(SingleExecutor.getSingleThreadPool());
                } else {
                    ServerLogUploader httpLogRequester = new ServerLogUploader(status, isHit, pageTitle, urlName, errorMsg, urlID, pageNum, duration);
                    httpLogRequester.executeOnExecutor(SingleExecutor.getSingleThreadPool());
                }
                break;
            // Both download titles share one branch: CheckInfoLogLevel 2 stores in the
            // more-function table, 1 posts at once, and any other value drops the event.
            case "user_get_apk_download":
            case "user_get_apk_download_hpt": //获取下载信息
                if (AppSettings.getCheckInfoLogLevel() == 2) {
                    MoreFunctionLogSaver moreFunctionLogSaver = new MoreFunctionLogSaver(status, isHit, pageTitle, urlName, errorMsg, urlID, pageNum, duration);
                    moreFunctionLogSaver.executeOnExecutor(SingleExecutor.getSingleThreadPool());
                } else if (AppSettings.getCheckInfoLogLevel() == 1) {
                    ServerLogUploader httpLogRequester = new ServerLogUploader(status, isHit, pageTitle, urlName, errorMsg, urlID, pageNum, duration);
                    httpLogRequester.executeOnExecutor(SingleExecutor.getSingleThreadPool());
                }
                break;
            // SearchLogLevel 2 stores in the more-function table; any other value posts
            // immediately, as for mod_list.
            case "search_result":
                // 搜索
                if (AppSettings.getSearchLogLevel() == 2) {
                    MoreFunctionLogSaver moreFunctionLogSaver = new MoreFunctionLogSaver(status, isHit, pageTitle, urlName, errorMsg, urlID, pageNum, duration);
                    moreFunctionLogSaver.executeOnExecutor(SingleExecutor.getSingleThreadPool());
                } else {
                    ServerLogUploader httpLogRequester = new ServerLogUploader(status, isHit, pageTitle, urlName, errorMsg, urlID, pageNum, duration);
                    httpLogRequester.executeOnExecutor(SingleExecutor.getSingleThreadPool());
                }
                break;
            // These titles follow the home feature level and are stored in the home table, so a
            // later batch sends them to feature_statistics; when posted at once, ServerLogUploader
            // picks hot_game_index because their title is not feature_h5_game_list_v2.
            case "open_ad_url_title":
            case "first_download_hpt":
                if (AppSettings.getHomeFeatureLevel() == 2) {
                    HomeFeatureLogSaver homeFeatureLogSaver = new HomeFeatureLogSaver(status, isHit, pageTitle, urlName, errorMsg, urlID, pageNum, duration);
                    homeFeatureLogSaver.executeOnExecutor(SingleExecutor.getSingleThreadPool());
                } else if (AppSettings.getHomeFeatureLevel() == 1) {
                    ServerLogUploader httpLogRequester = new ServerLogUploader(status, isHit, pageTitle, urlName, errorMsg, urlID, pageNum, duration);
                    httpLogRequester.executeOnExecutor(SingleExecutor.getSingleThreadPool());
                }
                break;

        }
    }


    /**
     * 将首页功能日志的相关信息保存到数据库
     */
    private static class HomeFeatureLogSaver extends AsyncTask<String, Void, Void> {

        /**
         * The event values are captured as final fields by the constructor, because doInBackground
         * runs later on another thread and ignores its params.
         */
        private final String pageTitle;
        private final String urlName;
        private final String errorMsg;
        private final String urlID;
        private final int pageNum;
        private final int status;
        private final int isHit;
        private final long duration;

        HomeFeatureLogSaver(int status, int isHit, String pageTitle, String urlName, String errorMsg, String urlID, int pageNum, long duration) {
            super();
            this.pageTitle = pageTitle;
            this.urlName = urlName;
            this.errorMsg = errorMsg;
            this.urlID = urlID;
            this.pageNum = pageNum;
            this.status = status;
            this.isHit = isHit;
            this.duration = duration;
        }

        @Override
        protected Void doInBackground(String... params) {
            // Builds the row from the captured values plus device data read now, on the background
            // thread: system version, country code, manufacturer and model joined by a space, and
            // network type.
            try {
                HomeFeatureLog homeFeatureLog = new HomeFeatureLog();
                homeFeatureLog.setPage_title(pageTitle);
                homeFeatureLog.setUrl_name(urlName);
                homeFeatureLog.setStatus(status);
                homeFeatureLog.setError_msg(errorMsg);
                homeFeatureLog.setPage_num(pageNum);
                homeFeatureLog.setUrl_id(urlID);
                homeFeatureLog.setmIsHit(isHit);
                homeFeatureLog.setDuration(duration);
                homeFeatureLog.setOs_version(DeviceUtils.getSystemVersion());
                homeFeatureLog.setCountry(DeviceUtils.getCountryCode());
                homeFeatureLog.setDevice(DeviceUtils.getDeviceManufacturer() + " " + DeviceUtils.getDeviceModel());
                homeFeatureLog.setNetwork(DeviceUtils.getNetworkType2(HappyApplication.getContext()));
                // With no user record the username is stored as an empty string rather than null.
                User user = UserDatabase.getInstance().getUser();
                if (user != null) {
                    homeFeatureLog.setUsername(user.getUsername());
                } else {
                    homeFeatureLog.setUsername("");
                }
                // user_time is fixed at save time; the batch upload later sends this stored value
                // unchanged.
                homeFeatureLog.setUser_time(AdFetcher.getTimeOffsetSeconds());
                LogDatabase.getInstance().saveHomeFeatureLog(homeFeatureLog);
            } catch (Exception e) {
                // Any failure, including one inside LogDatabase, is printed and swallowed, so the
                // event is lost with no retry.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the main thread and does nothing beyond the AsyncTask default.
            super.onPostExecute(aVoid);
        }
    }


    /**
     * 直接将日志上传给服务器
     */
    private static class ServerLogUploader extends AsyncTask<String, Void, Void> {

        /**
         * Holds the same captured values as HomeFeatureLogSaver, but this task sends them at once
         * instead of storing them.
         */
        private final String pageTitle;
        private final String urlName;
        private final String errorMsg;
        private final String urlID;
        private final int pageNum;
        private final int status;
        private final int isHit;
        private final long duration;

        ServerLogUploader(
                         int status,
                         int isHit,
                         String pageTitle,
                         String urlName,
                         String errorMsg,
                         String urlID,
                         int pageNum,
                         long duration) {
            super();
            this.pageTitle = pageTitle;
            this.urlName = urlName;
            this.errorMsg = errorMsg;
            this.urlID = urlID;
            this.pageNum = pageNum;
            this.status = status;
            this.isHit = isHit;
            this.duration = duration;
        }

        @Override
        protected Void doInBackground(String... params) {
            //请求的URL
            String url;
            //根据不同的page_title有不同的url
            if ("feature_h5_game_list_v2".equals(pageTitle)) {
                // Only the home feature list title goes to feature_statistics; every other title,
                // including open_ad_url_title and first_download_hpt, goes to hot_game_index.
                url = ApiUrls.buildLogUrl("/api/v2/feature_statistics.php");
            } else {
                url = ApiUrls.buildLogUrl("/api/v2/hot_game_index.php");
            }
            try {
                // The payload has the same keys as a stored row except user_time, which is not
                // sent here.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("page_title", pageTitle);//页面名称
                jsonObject.put("url_name", urlName);//URL名称
                jsonObject.put("status", status);//状态
                jsonObject.put("error_msg", errorMsg);//错误信息
                jsonObject.put("page_num", pageNum);//页数
                jsonObject.put("url_id", urlID);//URL ID
                jsonObject.put("is_hit", isHit);//是否命中
                jsonObject.put("duration", duration);//耗时
                jsonObject.put("os_version", DeviceUtils.getSystemVersion());//系统版本
                jsonObject.put("country", DeviceUtils.getCountryCode());//国家代码
                jsonObject.put("device", DeviceUtils.getDeviceManufacturer() + " " + DeviceUtils.getDeviceModel());//设备型号
                jsonObject.put("network", DeviceUtils.getNetworkType2(HappyApplication.getContext()));//网络
                User user = UserDatabase.getInstance().getUser();
                if (user != null) {
                    jsonObject.put("username", user.getUsername());
                } else {
                    jsonObject.put("username", "");
                }
                // The single object is wrapped in an array, so the content field has the same
                // shape as in a batch upload.
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(jsonObject);
                // The request runs synchronously on this background thread; version, uid and stamp
                // come from DeviceUtils, and content is the array text passed through
                // StringCodec.encodeText.
                okhttp3.Response response = OkHttpUtils.post().url(url).addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext())).addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext())).addParams("stamp", DeviceUtils.getStamp()).addParams("content", StringCodec.encodeText(jsonArray.toString())).build().execute();
                // The reply is read and discarded: its status is not checked and nothing is
                // retried. ResponseBody.string() also closes the body.
                response.body().string();
            } catch (Exception e) {
                // A failed post is printed and dropped; no copy of the event is kept anywhere.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }


    /**
     * 将更多功能日志相关信息保存到数据库
     */
    private static class MoreFunctionLogSaver extends AsyncTask<String, Void, Void> {

        /**
         * Mirrors HomeFeatureLogSaver field for field, but the row goes to the more-function table
         * through saveMoreFunctionLog.
         */
        private final String pageTitle;
        private final String urlName;
        private final String errorMsg;
        private final String urlID;
        private final int pageNum;
        private final int status;
        private final int isHit;
        private final long duration;

        MoreFunctionLogSaver(int status, int isHit, String pageTitle, String urlName, String errorMsg, String urlID, int pageNum, long duration) {
            super();
            this.pageTitle = pageTitle;
            this.urlName = urlName;
            this.errorMsg = errorMsg;
            this.urlID = urlID;
            this.pageNum = pageNum;
            this.status = status;
            this.isHit = isHit;
            this.duration = duration;
        }

        @Override
        protected Void doInBackground(String... params) {
            // The row gets the same device data, username rule and user_time as a home row.
            try {
                MoreFunctionLog moreFunctionLog = new MoreFunctionLog();
                moreFunctionLog.setPage_title(pageTitle);
                moreFunctionLog.setUrl_name(urlName);
                moreFunctionLog.setStatus(status);
                moreFunctionLog.setError_msg(errorMsg);
                moreFunctionLog.setPage_num(pageNum);
                moreFunctionLog.setUrl_id(urlID);
                moreFunctionLog.setmIsHit(isHit);
                moreFunctionLog.setDuration(duration);
                moreFunctionLog.setOs_version(DeviceUtils.getSystemVersion());
                moreFunctionLog.setCountry(DeviceUtils.getCountryCode());
                moreFunctionLog.setDevice(DeviceUtils.getDeviceManufacturer() + " " + DeviceUtils.getDeviceModel());
                moreFunctionLog.setNetwork(DeviceUtils.getNetworkType2(HappyApplication.getContext()));
                User user = UserDatabase.getInstance().getUser();
                if (user != null) {
                    moreFunctionLog.setUsername(user.getUsername());
                } else {
                    moreFunctionLog.setUsername("");
                }
                moreFunctionLog.setUser_time(AdFetcher.getTimeOffsetSeconds());
                // Rows saved here are sent later only by MoreFunctionLogBatchUploader, to
                // hot_game_index.
                LogDatabase.getInstance().saveMoreFunctionLog(moreFunctionLog);
            } catch (Exception e) {
                // Exceptions are printed and swallowed, as in the home saver.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }


    /**
     * 从数据库查出首页功能日志数据批量上传到服务器
     */
    private static class HomeFeatureLogBatchUploader extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Reads the whole home table at once, then takes one of two paths: more rows than
                // maxNum are sent in chunks, otherwise all rows go in a single request.
                List<HomeFeatureLog> homeFeatureLogs = LogDatabase.getInstance().getHomeFeatureLogs();
                // maxNum is the chunk size. It is also the number of rows deleted after each
                // accepted full chunk.
                int maxNum = AppSettings.getUploadMaxNum();
                // A null or empty result sends nothing.
                if (homeFeatureLogs != null && homeFeatureLogs.size() > 0) {
                    // Chunked path, e.g. maxNum 3 and 7 rows: rows 0 to 2 are sent at i = 2, rows
                    // 3 to 5 at i = 5, and row 6 alone at i = 6 through the last-batch branch. A
                    // maxNum of 0 makes (i + 1) % maxNum throw ArithmeticException on the first
                    // row, so nothing is sent.
                    if (homeFeatureLogs.size() > maxNum) {
                        JSONArray jsonArray = null;
                        for (int i = 0; i < homeFeatureLogs.size(); i++) {
                            HomeFeatureLog homeFeatureLog = homeFeatureLogs.get(i);
                            // A new array starts at row 0 and at every multiple of maxNum, so each
                            // request carries only its own chunk.
                            if (i == 0) {
                                jsonArray = new JSONArray();
                            } else if (i % maxNum == 0) {
                                jsonArray = new JSONArray();
                            }
                            jsonArray.put(toHomeFeatureJson(homeFeatureLog));
                            // Sent after the last row of each full chunk. The reply is decoded
                            // with StringCodec.decodeText and must be JSON with an int "status".
                            // Status 1 deletes that chunk's rows. Any other value keeps them.
                            if ((i + 1) % maxNum == 0) {
                                okhttp3.Response response = OkHttpUtils
                                        .post()
                                        .url(ApiUrls.buildLogUrl("/api/v2/feature_statistics.php"))
                                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                                        .addParams("stamp", DeviceUtils.getStamp())
                                        .addParams("content", StringCodec.encodeText(jsonArray.toString()))
                                        .build()
                                        .execute();
                                String resultStr;
                                resultStr = response.body().string();
                                resultStr = StringCodec.decodeText(resultStr);
                                JSONObject jsonObject = new JSONObject(resultStr);
                                int status = jsonObject.getInt("status");
                                if (status == 1) {
                                    // The subList from i + 1 - maxNum to i + 1 is exactly this
                                    // chunk, e.g. 3 to 6 at i = 5 with maxNum 3. It is copied so
                                    // the delete call gets its own list rather than a view backed
                                    // by homeFeatureLogs, which the loop keeps reading.
                                    LogDatabase.getInstance().deleteHomeFeatureLogs(new ArrayList<>(homeFeatureLogs.subList(i + 1 - maxNum, i + 1)));
                                }
                            } else if (i + 1 == homeFeatureLogs.size()) { //最后一批
                                // Reached only for the final row when the total is not a multiple
                                // of maxNum; when it is, the full-chunk branch has already sent
                                // the last chunk, so no chunk goes twice.
                                okhttp3.Response response = OkHttpUtils.post()
                                        .url(ApiUrls.buildLogUrl("/api/v2/feature_statistics.php"))
                                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                                        .addParams("stamp", DeviceUtils.getStamp())
                                        .addParams("content", StringCodec.encodeText(jsonArray.toString())).build()
                                        .execute();
                                String resultStr;
                                resultStr = response.body().string();
                                resultStr = StringCodec.decodeText(resultStr);
                                JSONObject jsonObject = new JSONObject(resultStr);
                                int status = jsonObject.getInt("status");
                                if (status == 1) {
                                    // i - i % maxNum is the first row of the partial chunk: with
                                    // maxNum 3 and 7 rows, i = 6 gives 6 - 0 = 6, so only row 6 is
                                    // deleted; with 8 rows, i = 7 gives 7 - 1 = 6, so rows 6 and
                                    // 7.
                                    LogDatabase.getInstance().deleteHomeFeatureLogs(new ArrayList<>(homeFeatureLogs.subList(i - i % maxNum, i + 1)));
                                }
                            }
                        }
                    } else {
                        // At most maxNum rows, so one request carries them all.
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < homeFeatureLogs.size(); i++) {
                            HomeFeatureLog homeFeatureLog = homeFeatureLogs.get(i);
                            jsonArray.put(toHomeFeatureJson(homeFeatureLog));
                        }

                        okhttp3.Response response = OkHttpUtils
                                .post()
                                .url(ApiUrls.buildLogUrl("/api/v2/feature_statistics.php"))
                                .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                                .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                                .addParams("stamp", DeviceUtils.getStamp())
                                .addParams("content", StringCodec.encodeText(jsonArray.toString()))
                                .build()
                                .execute();
                        String resultStr;
                        resultStr = response.body().string();
                        resultStr = StringCodec.decodeText(resultStr);
                        JSONObject jsonObject = new JSONObject(resultStr);
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            // Status 1 deletes the list read at the start; rows inserted after
                            // that read are not in it and stay for the next run.
                            LogDatabase.getInstance().deleteHomeFeatureLogs(homeFeatureLogs);
                        }
                    }
                }
            } catch (Exception e) {
                // A network or parse failure stops the loop. Chunks not yet sent stay in the
                // database, and so do chunks sent but not yet deleted.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }


    /**
     * 从数据库查出更多功能日志数据批量上传到服务器
     */
    private static class MoreFunctionLogBatchUploader extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Same chunking as the home batch uploader, over the more-function table and
                // posted to hot_game_index.
                List<MoreFunctionLog> moreFunctionLogs = LogDatabase.getInstance().getMoreFunctionLogs();
                // Read on each run, so a changed upload size applies from the next call.
                int maxNum = AppSettings.getUploadMaxNum();
                if (moreFunctionLogs != null && moreFunctionLogs.size() > 0) {
                    if (moreFunctionLogs.size() > maxNum) {
                        JSONArray jsonArray = null;
                        for (int i = 0; i < moreFunctionLogs.size(); i++) {
                            MoreFunctionLog moreFunctionLog = moreFunctionLogs.get(i);
                            if (i == 0) {
                                jsonArray = new JSONArray();
                            } else if (i % maxNum == 0) {
                                jsonArray = new JSONArray();
                            }
                            jsonArray.put(toMoreFunctionJson(moreFunctionLog));
                            // Status 1 after a full chunk deletes that chunk's rows from the more
                            // function table.
                            if ((i + 1) % maxNum == 0) {
                                okhttp3.Response response = OkHttpUtils
                                        .post()
                                        .url(ApiUrls.buildLogUrl("/api/v2/hot_game_index.php"))
                                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                                        .addParams("stamp", DeviceUtils.getStamp())
                                        .addParams("content", StringCodec.encodeText(jsonArray.toString()))
                                        .build()
                                        .execute();
                                String resultStr;
                                resultStr = response.body().string();
                                resultStr = StringCodec.decodeText(resultStr);
                                JSONObject jsonObject = new JSONObject(resultStr);
                                int status = jsonObject.getInt("status");
                                if (status == 1) {
                                    // Deletes rows i + 1 - maxNum through i, the chunk just
                                    // accepted.
                                    LogDatabase.getInstance().deleteMoreFunctionLogs(new ArrayList<>(moreFunctionLogs.subList(i + 1 - maxNum, i + 1)));
                                }
                            } else if (i + 1 == moreFunctionLogs.size()) { //最后一批
                                // Final partial chunk only; a total divisible by maxNum ends in
                                // the branch above.
                                okhttp3.Response response = OkHttpUtils
                                        .post()
                                        .url(ApiUrls.buildLogUrl("/api/v2/hot_game_index.php"))
                                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                                        .addParams("stamp", DeviceUtils.getStamp())
                                        .addParams("content", StringCodec.encodeText(jsonArray.toString()))
                                        .build()
                                        .execute();
                                String resultStr;
                                resultStr = response.body().string();
                                resultStr = StringCodec.decodeText(resultStr);
                                JSONObject jsonObject = new JSONObject(resultStr);
                                int status = jsonObject.getInt("status");
                                if (status == 1) {
                                    // Starts at i - i % maxNum, the first index of the partial
                                    // chunk.
                                    LogDatabase.getInstance().deleteMoreFunctionLogs(new ArrayList<>(moreFunctionLogs.subList(i - i % maxNum, i + 1)));
                                }
                            }
                        }
                    } else {
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < moreFunctionLogs.size(); i++) {
                            MoreFunctionLog moreFunctionLog = moreFunctionLogs.get(i);
                            jsonArray.put(toMoreFunctionJson(moreFunctionLog));
                        }
                        okhttp3.Response response = OkHttpUtils
                                .post()
                                .url(ApiUrls.buildLogUrl("/api/v2/hot_game_index.php"))
                                .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                                .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                                .addParams("stamp", DeviceUtils.getStamp())
                                .addParams("content", StringCodec.encodeText(jsonArray.toString()))
                                .build()
                                .execute();
                        String resultStr;
                        resultStr = response.body().string();
                        resultStr = StringCodec.decodeText(resultStr);
                        JSONObject jsonObject = new JSONObject(resultStr);
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            // Status 1 removes every row read at the start of this run.
                            LogDatabase.getInstance().deleteMoreFunctionLogs(moreFunctionLogs);
                        }
                    }
                }
            } catch (Exception e) {
                // A network or parse failure stops the loop; rows whose chunk was not accepted
                // remain for the next uploadMoreFunctionLogs call.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

}
