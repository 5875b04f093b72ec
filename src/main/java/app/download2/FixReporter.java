/*
 * Reports stages of a download flow to the download_fix_stage log endpoint, gated by values read
 * from AppSettings. reportFixStage acts only when the upload log level is 10 and the fix level is
 * 2 or 3. When getFixDownloadTwo returns 2, SaveFixLogTask writes the record to LogDatabase;
 * otherwise UploadFixLogTask posts it at once. Stored rows wait until uploadLogsIfNeeded starts
 * UploadPendingLogsTask, which sends them in batches and deletes each batch the server accepts.
 * Every path builds the same keys, encodes the JSON array with StringCodec and posts version, uid,
 * stamp and content parameters.
 */
package app.download2;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.User;
import com.evdabex.apk.bean.hmlog.FixDownloadLog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import app.ads3.AdFetcher;
import app.codec.StringCodec;
import app.stats.ApiUrls;
import app.stats.CachedExecutor;
import app.stats.SingleExecutor;
import app.storage.LogDatabase;
import app.user.UserDatabase;
import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.util3.NetworkUtils;
import downloadstore.DownloadDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

public class FixReporter {

    //事件名称
    //测速事件
    public static String testSpeedEvent = "test_speed";
    //询问是否补救分发事件
    public static String askFixEvent = "ask_fix";
    //开始分发补救文件事件
    public static String startFixEvent = "start_fix";
    //获取补救文件测试url事件
    public static String getTestUrlsEvent = "get_test_urls";
    //补救测试结束事件
    public static String testFinishEvent = "test_finish";
    //补救全部失败事件
    public static String testAllFailedEvent = "test_all_failed";
    //获取真实地址事件
    public static String getRealUrlsEvent = "get_real_urls";
    public static String headTwiceFailedEvent = "head_twice_failed";
    //获取url事件
    public static String getUrlEvent = "get_url";
    //点击下载事件
    public static String clickDownloadEvent = "click_download";
    //下载成功事件
    public static String downloadSuccessEvent = "download_success";
    //下载失败事件
    public static String downloadFailedEvent = "download_failed";
    //开始补救下载事件
    public static String startFixRetryEvent = "start_fix";

    /**
     * Starts a background upload of stored records only when the fix level is 2 or 3 and
     * getFixDownloadTwo returns 2, the same condition under which reportFixStage stores instead of
     * posting. Unlike reportFixStage, it does not check the upload log level. The task runs on
     * SingleExecutor's pool, the same one SaveFixLogTask uses.
     */
    public static void uploadLogsIfNeeded() {
        int fixDownloadLevel = AppSettings.getFixDownloadLevel();
        // Levels 2 and 3 do the same thing here; they differ only in reportFixStage, where level 2
        // drops speed-test stages.
        if (fixDownloadLevel == 2) {
            //本地暂存的补救日志批量上传
            if (AppSettings.getFixDownloadTwo() == 2) {
                new UploadPendingLogsTask().executeOnExecutor(SingleExecutor.getSingleThreadPool());
            }
        } else if (fixDownloadLevel == 3) {
            if (AppSettings.getFixDownloadTwo() == 2) {
                new UploadPendingLogsTask().executeOnExecutor(SingleExecutor.getSingleThreadPool());
            }
        }
    }

    /**
     * 将FixDownloadLog转换为上传用的JSON对象
     *
     * @return 出错时返回null
     */
    private static JSONObject toJson(FixDownloadLog log) {
        try {
            JSONObject item = new JSONObject();
            item.put("stage", log.getStage());
            item.put("file_type", log.getFile_type());
            item.put("origin_app_url_id", log.getOrigin_app_url_id());
            item.put("mod_app_url_id", log.getMod_app_url_id());
            item.put("position", log.getPosition());
            item.put("is_big_file", log.getIsBigFile());
            item.put("country", log.getCountry());
            item.put("device", log.getDevice());
            item.put("size", log.getSize());
            item.put("deleted_size", log.getDeleted_size());
            item.put("is_hit", log.getIs_hit());
            item.put("network_type", log.getNetwork_type());
            item.put("test_download_is_connected", log.getIs_connected());
            item.put("test_download_time", log.getDownload_time());
            item.put("server_type", log.getServer_type());
            item.put("error", log.getError());
            item.put("scene", log.getScene());
            item.put("url", log.getDownload_url());
            item.put("username", log.getUsername());
            item.put("is_login", log.getIs_login());
            item.put("user_time", log.getUser_time());
            return item;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Entry point for every stage report; it returns at once and all work happens on an executor.
     * Arguments are passed on unchanged but reordered to match the task constructors, with
     * timeCost becoming downloadTime. An isHit of -998 is not resolved here but inside the task.
     */
    public static void reportFixStage(String stage, String position, String scene, String downloadUrl, int fileType, int isBigFile,
                                      String error, int isHit, long size, long deletedSize,
                                      String originAppUrlId, String modAppUrlId, String serverType, int isConnected, long timeCost) {
        if (AppSettings.getUploadLogLevel() == 10) {
            int uploadLevel = AppSettings.getFixDownloadLevel();
            // Level 2 filters out test_speed stages, while level 3 reports every stage.
            if (uploadLevel == 2) {
                //此级别不统计测速事件
                if (!testSpeedEvent.equals(stage)) {
                    // A value of 2 defers the record to the local store; any other value posts it
                    // immediately on the cached pool instead of the single pool.
                    if (AppSettings.getFixDownloadTwo() == 2) {
                        //先存入本地数据库,稍后批量上传
                        new SaveFixLogTask(stage, position,isBigFile, downloadUrl, fileType, originAppUrlId, modAppUrlId,
                                size, deletedSize, isHit, scene, isConnected, timeCost, error, serverType).executeOnExecutor(SingleExecutor.getSingleThreadPool());
                    } else {
                        //直接上传到服务器
                        new UploadFixLogTask(stage, position,isBigFile, downloadUrl, fileType, originAppUrlId, modAppUrlId, size,
                                deletedSize, isHit, scene, isConnected, timeCost, error, serverType).executeOnExecutor(CachedExecutor.getCachedThreadPool());
                    }
                }
            } else if (uploadLevel == 3) {
                if (AppSettings.getFixDownloadTwo() == 2) {
                    new SaveFixLogTask(stage, position,isBigFile, downloadUrl, fileType, originAppUrlId, modAppUrlId, size,
                            deletedSize, isHit, scene, isConnected, timeCost, error, serverType).executeOnExecutor(SingleExecutor.getSingleThreadPool());
                } else {
                    new UploadFixLogTask(stage, position,isBigFile, downloadUrl, fileType, originAppUrlId, modAppUrlId, size, deletedSize,
                            isHit, scene, isConnected, timeCost, error, serverType).executeOnExecutor(CachedExecutor.getCachedThreadPool());
                }
            }
        }
    }

    /**
     * Reads all stored fix records and posts them, deleting rows only for batches answered with
     * status 1. Any exception, such as a network failure or a decoded response that is not valid
     * JSON, ends the whole run. Batches already accepted stay deleted, and the remaining rows stay
     * stored for a later call.
     */
    private static class UploadPendingLogsTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            try {
                List<FixDownloadLog> logBeanList = LogDatabase.getInstance().getFixDownloadLogs();
                //每次上传的最大条数
                int UPLOAD_MAX_NUM = AppSettings.getUploadMaxNum();
                //如果没有需要上传的日志,则直接返回
                if (logBeanList != null && logBeanList.size() > 0) {
                    //依次遍历上传日志数据库记录,如果大于规定的数目,则分多次上传
                    int listSize = logBeanList.size();
                    // With more rows than the limit, the rows are split into batches. For example,
                    // with a limit of 3 and 7 rows, rows 0-2 are sent at i=2, rows 3-5 at i=5, and
                    // row 6 goes out as the tail at i=6, where i+1 equals the list size.
                    if (listSize > UPLOAD_MAX_NUM) {
                        JSONArray jsonArray = null;
                        for (int i = 0; i < listSize; i++) {
                            FixDownloadLog logBean = logBeanList.get(i);
                            // A fresh array starts at index 0 and at every multiple of the limit,
                            // so each batch holds only its own rows.
                            if (i == 0) {
                                jsonArray = new JSONArray();
                            } else if (i % UPLOAD_MAX_NUM == 0) {
                                jsonArray = new JSONArray();
                            }
                            jsonArray.put(toJson(logBean));
                            // When i+1 is a multiple of the limit, row i is the last row of a full
                            // batch.
                            if ((i + 1) % UPLOAD_MAX_NUM == 0) {
                                // The full batch is sent; the response is decoded with StringCodec
                                // and parsed as JSON, and its status decides whether rows
                                // i+1-limit through i are deleted, for example rows 3 to 5 when i
                                // is 5 and the limit is 3.
                                String jsonUrl = StringCodec.encodeText(jsonArray.toString());
                                String result = OkHttpUtils.post().url(ApiUrls.buildLogUrl("/api/v2/download_fix_stage.php"))
                                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                                        .addParams("stamp", DeviceUtils.getStamp())
                                        .addParams("content", jsonUrl)
                                        .build()
                                        .execute()
                                        .body()
                                        .string();
                                result = StringCodec.decodeText(result);
                                JSONObject jsonObject = new JSONObject(result);
                                int status = jsonObject.getInt("status");
                                // A full batch that succeeds deletes its own records. Any other
                                // status leaves its rows in place.
                                if (status == 1) {
                                    //上传成功,删除数据库记录
                                    LogDatabase.getInstance().deleteFixDownloadLogs(logBeanList.subList(i + 1 - UPLOAD_MAX_NUM, i + 1));
                                }
                            } else if ((i + 1) == listSize) {
                                // The tail branch is reached only when the row count is not a
                                // multiple of the limit, because otherwise the last row passes the
                                // full-batch test first. The tail starts at i - i % limit, for
                                // example 6 - 6 % 3 = 6 for 7 rows, so only row 6 is deleted on
                                // success.
                                String jsonUrl = StringCodec.encodeText(jsonArray.toString());
                                String result = OkHttpUtils.post().url(ApiUrls.buildLogUrl("/api/v2/download_fix_stage.php"))
                                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                                        .addParams("stamp", DeviceUtils.getStamp())
                                        .addParams("content", jsonUrl)
                                        .build()
                                        .execute()
                                        .body()
                                        .string();
                                result = StringCodec.decodeText(result);
                                JSONObject jsonObject = new JSONObject(result);
                                int status = jsonObject.getInt("status");
                                // The tail's success passes only the tail records to
                                // deleteFixDownloadLogs.
                                if (status == 1) {
                                    //上传成功,删除数据库记录
                                    LogDatabase.getInstance().deleteFixDownloadLogs(logBeanList.subList(i - i % UPLOAD_MAX_NUM, listSize));
                                }
                            }
                        }
                    } else {
                        // A row count equal to or below the limit fits in one request, and status
                        // 1 deletes the whole list.
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < logBeanList.size(); i++) {
                            FixDownloadLog logBean = logBeanList.get(i);
                            jsonArray.put(toJson(logBean));
                        }
                        String jsonUrl = StringCodec.encodeText(jsonArray.toString());
                        String result = OkHttpUtils.post().url(ApiUrls.buildLogUrl("/api/v2/download_fix_stage.php"))
                                .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                                .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                                .addParams("stamp", DeviceUtils.getStamp())
                                .addParams("content", jsonUrl)
                                .build()
                                .execute()
                                .body()
                                .string();
                        result = StringCodec.decodeText(result);
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            //上传成功,删除数据库记录
                            LogDatabase.getInstance().deleteFixDownloadLogs(logBeanList);
                        }
                    }
                }

            } catch (Exception e) {
                // Printing the stack trace is the only handling; no retry is scheduled, so
                // leftover rows wait for the next uploadLogsIfNeeded call.
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    //补救日志数据异步存入本地数据库
    private static class SaveFixLogTask extends AsyncTask<String, Void, Void> {
        private final String stage;
        private final int fileType;
        private final String scene;
        private final String position;
        private final String originAppUrlId;
        private final String modAppUrlId;
        private final String downloadUrl;
        private final String error;
        private final String serverType;
        private final long size;
        private final long deletedSize;
        private final long downloadTime;
        /**
         * isHit is not final because doInBackground may replace the -998 placeholder with the
         * value from the download record.
         */
        private int isHit, isBigFile;
        private final int isConnected;

        /**
         * The parameter order differs from the field order and must match the two calls per task
         * in reportFixStage, so adding a field means updating all four calls.
         */
        SaveFixLogTask(String stage, String position,int isBigFile, String downloadUrl, int fileType, String originAppUrlId, String modAppUrlId,
                       long size, long deletedSize, int isHit, String scene, int isConnected, long downloadTime, String error, String serverType) {
            this.isBigFile=isBigFile;
            this.downloadUrl = downloadUrl;
            this.stage = stage;
            this.fileType = fileType;
            this.originAppUrlId = originAppUrlId;
            this.modAppUrlId = modAppUrlId;
            this.position = position;
            this.size = size;
            this.deletedSize = deletedSize;
            this.isHit = isHit;
            this.error = error;
            this.isConnected = isConnected;
            this.scene = scene;
            this.downloadTime = downloadTime;
            this.serverType = serverType;
        }

        @Override
        protected Void doInBackground(String... strings) {
            // Builds a FixDownloadLog from the captured arguments plus device country,
            // manufacturer and model, the current network type, the login state and AdFetcher's
            // time offset, then saves it; any exception drops the record without a retry.
            try {
                //-998表示需要从下载记录中读取
                if (isHit == -998) {
                    // -998 is a placeholder: the hit flag is taken from the download record found
                    // by modAppUrlId used as a package name, and if that lookup fails the catch
                    // discards the whole record.
                    isHit = DownloadDatabase.getInstance().findByPackageNameOnly(modAppUrlId).getIs_hit();
                }
                int netWorkStatus = NetworkUtils.getNetworkType(HappyApplication.getContext());
                String network = "";
                // The network codes map -1 to no_network, 1 to wifi, 2 to wap and 3 to net; any
                // other code leaves an empty string.
                switch (netWorkStatus) {
                    case -1:
                        network = "no_network";
                        break;
                    case 1:
                        network = "wifi";
                        break;
                    case 2:
                        network = "wap";
                        break;
                    case 3:
                        network = "net";
                        break;
                    default:
                        break;
                }
                FixDownloadLog logBean = new FixDownloadLog();
                logBean.setStage(stage);
                logBean.setFile_type(fileType);
                logBean.setOrigin_app_url_id(originAppUrlId);
                logBean.setMod_app_url_id(modAppUrlId);
                logBean.setPosition(position);
                logBean.setIsBigFile(isBigFile);
                logBean.setCountry(DeviceUtils.getCountryCode());
                logBean.setDevice(DeviceUtils.getDeviceManufacturer() + " " + DeviceUtils.getDeviceModel());
                logBean.setSize(size);
                logBean.setDeleted_size(deletedSize);
                logBean.setIs_hit(isHit);
                logBean.setNetwork_type(network);
                logBean.setIs_connected(isConnected);
                logBean.setDownload_time(downloadTime);
                logBean.setServer_type(serverType);
                logBean.setError(error);
                logBean.setScene(scene);
                logBean.setDownload_url(downloadUrl);
                // With no stored user, the username is empty and is_login is "0"; otherwise the
                // user's name is used with "1".
                User mUser = UserDatabase.getInstance().getUser();
                if (mUser == null) {
                    logBean.setUsername("");
                    logBean.setIs_login("0");
                } else {
                    logBean.setUsername(mUser.getUsername());
                    logBean.setIs_login("1");
                }
                // user_time is set only on stored records; the direct upload path never sends it.
                logBean.setUser_time(AdFetcher.getTimeOffsetSeconds());
                LogDatabase.getInstance().saveFixDownloadLog(logBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    //补救日志数据异步直接上传到服务器
    private static class UploadFixLogTask extends AsyncTask<String, Void, Void> {
        private final String stage;
        private final int fileType;
        private final String scene;
        private final String position;
        private final String originAppUrlId;
        private final String modAppUrlId;
        private final String downloadUrl;
        private final String error;
        private final String serverType;
        private final long size;
        private final long deletedSize;
        private final long downloadTime;
        private int isHit, isBigFile;
        private final int isConnected;

        UploadFixLogTask(String stage, String position,int isBigFile, String downloadUrl, int fileType, String originAppUrlId, String modAppUrlId,
                         long size, long deletedSize, int isHit, String scene, int isConnected, long downloadTime, String error, String serverType) {
            this.isBigFile=isBigFile;
            this.downloadUrl = downloadUrl;
            this.stage = stage;
            this.fileType = fileType;
            this.originAppUrlId = originAppUrlId;
            this.modAppUrlId = modAppUrlId;
            this.position = position;
            this.size = size;
            this.deletedSize = deletedSize;
            this.isHit = isHit;
            this.error = error;
            this.isConnected = isConnected;
            this.scene = scene;
            this.downloadTime = downloadTime;
            this.serverType = serverType;
        }

        @Override
        protected Void doInBackground(String... strings) {
            // Builds the same keys as SaveFixLogTask except user_time, and resolves a -998 isHit
            // the same way, so a failed lookup here also drops the post.
            try {
                //-998表示需要从下载记录中读取
                if (isHit == -998) {
                    isHit = DownloadDatabase.getInstance().findByPackageNameOnly(modAppUrlId).getIs_hit();
                }
                int netWorkStatus = NetworkUtils.getNetworkType(HappyApplication.getContext());
                String network = "";
                switch (netWorkStatus) {
                    case -1:
                        network = "no_network";
                        break;
                    case 1:
                        network = "wifi";
                        break;
                    case 2:
                        network = "wap";
                        break;
                    case 3:
                        network = "net";
                        break;
                    default:
                        break;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("stage", stage);
                jsonObject.put("file_type", fileType);
                jsonObject.put("origin_app_url_id", originAppUrlId);
                jsonObject.put("mod_app_url_id", modAppUrlId);
                jsonObject.put("position", position);
                jsonObject.put("is_big_file", isBigFile);
                jsonObject.put("country", DeviceUtils.getCountryCode());
                jsonObject.put("device", DeviceUtils.getDeviceManufacturer() + " " + DeviceUtils.getDeviceModel());
                jsonObject.put("size", size);
                jsonObject.put("deleted_size", deletedSize);
                jsonObject.put("is_hit", isHit);
                jsonObject.put("network_type", network);
                jsonObject.put("test_download_is_connected", isConnected);
                jsonObject.put("test_download_time", downloadTime);
                jsonObject.put("server_type", serverType);
                jsonObject.put("error", error);
                jsonObject.put("scene", scene);
                jsonObject.put("url", downloadUrl);
                User mUser = UserDatabase.getInstance().getUser();
                if (mUser == null) {
                    jsonObject.put("username", "");
                    jsonObject.put("is_login", "0");
                } else {
                    jsonObject.put("username", mUser.getUsername());
                    jsonObject.put("is_login", "1");
                }
                // The single object is wrapped in an array so the server receives the same shape
                // as a batch from UploadPendingLogsTask.
                JSONArray logArray = new JSONArray();
                logArray.put(jsonObject);
                String jsonUrl = StringCodec.encodeText(logArray.toString());
                // The response body is read and discarded, with no status check and no fallback to
                // the local store, so a rejected post is lost.
                OkHttpUtils.post().url(ApiUrls.buildLogUrl("/api/v2/download_fix_stage.php"))
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("content", jsonUrl)
                        .build()
                        .execute()
                        .body()
                        .string();
            } catch (Exception e) {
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
