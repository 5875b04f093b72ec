/*
 * Supports chunked downloads with static helpers in three groups. HEAD probes send the s, p,
 * optional r and v headers to a download link and read the CF-Cache-Status response header, and
 * two of them ask a server API to clear the link when the probe gets a 404. Download errors are
 * either posted at once on the cached pool, or saved to LogDatabase on the single-thread pool and
 * later uploaded in batches on that same pool, so an upload runs after saves queued before it.
 * Piece helpers derive per-piece URLs, file paths and byte ranges, and a background scan uses them
 * to add missing ChildBf rows.
 */
package app.stats;

import android.os.AsyncTask;

import btdownload.model.ModTorrentUrlInfo;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.ChildBf;
import com.evdabex.apk.bean.DownloadInfo;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.bean.hmlog.DownloadErrorLog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

import app.codec.StringCodec;
import app.download6.DownloadScheduler;
import app.storage.LogDatabase;
import app.storage.TimeControlDatabase;
import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.util3.FileUtils;
import downloadstore.DownloadDatabase;

public class DownloadHelper {

    // ==================== CDN 缓存检测 ====================

    /**
     * 使用 HEAD 请求检查 CDN 缓存状态，无 Range 头
     *
     * @param packageName 包名
     * @param downloadInfo 下载链接
     * @param headStamp HEAD 请求标记
     * @param headPath HEAD 请求路径
     * @return 缓存状态: "hit_hit", "real_miss", "real_Exception" 等
     */
    public static String getCacheStatus(String packageName, String downloadInfo, String headStamp, String headPath) {
        // The result stays real_Exception unless a 200 or 206 response carries a recognised cache
        // header, so any other status code also returns real_Exception, as does a 200 with some
        // other header value.
        String status = "real_Exception";
        try {
            // This is a blocking HEAD call, so on Android it has to run off the main thread.
            // headStamp, headPath and packageName go in the s, p and v headers, and no r header is
            // sent.
            okhttp3.Response response = OkHttpUtils.head().url(downloadInfo)
                    .addHeader("s", headStamp)
                    .addHeader("p", headPath)
                    .addHeader("v", packageName)
                    .build().execute();
            int code = response.code();
            if (code == 200 || code == 206) {
                String headTag = response.headers().get("CF-Cache-Status");
                // The test asks whether HIT ends with the header value, so an exact HIT matches.
                // MISS is checked the same way in the next branch.
                if (headTag != null && "HIT".endsWith(headTag)) {
                    status = "hit_hit";
                } else if (headTag != null && "MISS".endsWith(headTag)) {
                    status = "real_miss";
                }
            }
        } catch (Exception e) {
            status = "real_Exception";
        }
        return status;
    }


    /**
     * 检查已缓存的分块是否都已下载完成，且存在未缓存的分块
     *
     * @param onlyone 任务唯一标识
     * @return true=已缓存分块均下载完成且有未缓存分块, 否则 false
     */
    public static boolean isAllPiecesCached(String onlyone) {
        List<ChildBf> list;
        // result turns false when any cached piece is not at download status 1, and foundNotCached
        // records that at least one piece has no cache.
        boolean result = true;
        boolean foundNotCached = false;
        try {
            // Finds the task row by onlyone and loads its ChildBf pieces. If this throws,
            // foundNotCached stays false and the method returns false.
            list = DownloadDatabase.getInstance().findByOnlyone(onlyone).getChildBf(DownloadDatabase.getInstance().getDbManager());
            for (int i = 0; i < list.size(); i++) {
                ChildBf cb = list.get(i);
                if (cb.getHasCache()) {
                    if (cb.getDownloadStatus() != 1) {
                        result = false;
                    }
                } else {
                    foundNotCached = true;
                }
            }
        } catch (Exception e) {
        }
        // Example: pieces [cached and status 1, cached and status 0, uncached] give false, while
        // [cached and status 1, uncached] give true. An empty list, or one holding only cached
        // pieces, also gives false.
        return result && foundNotCached;
    }


    /**
     * 带 Range Header 的 CDN 缓存状态检测
     *
     * @param packageName   包名
     * @param downloadInfo  下载链接
     * @param headStamp     HEAD 请求标记
     * @param headPath      HEAD 请求路径
     * @param currentRange  当前请求的 Range 范围值
     * @return 缓存状态: "hit_hit", "start_wait", 出错时为 null
     */
    public static String getCacheStatusWithRange(String packageName, String downloadInfo, String headStamp, String headPath, String currentRange) {
        // Null is returned only when the request or the header read throws. Any completed response
        // yields hit_hit or start_wait, whatever its status code.
        String status = null;
        try {
            okhttp3.Response response;
            // The r header carrying the range is added only when currentRange is non-null. The
            // other three headers are the same either way.
            if (null == currentRange) {
                response = OkHttpUtils.head().url(downloadInfo)
                        .addHeader("s", headStamp)
                        .addHeader("p", headPath)
                        .addHeader("v", packageName)
                        .build().execute();
            } else {
                response = OkHttpUtils.head().url(downloadInfo)
                        .addHeader("s", headStamp)
                        .addHeader("p", headPath)
                        .addHeader("r", currentRange)
                        .addHeader("v", packageName)
                        .build().execute();
            }
            // A 404 triggers a blocking POST to the cache-clearing API before the header is read,
            // so this call can take two round trips. The 404 response then still falls through to
            // start_wait unless it carries a HIT header.
            if (404 == response.code()) {
                clearCdnCache(downloadInfo);
            }
            String headTag = response.headers().get("CF-Cache-Status");
            // This is the same suffix test as in getCacheStatus. A missing header or any
            // non-matching value gives start_wait.
            if (headTag != null && "HIT".endsWith(headTag)) {
                status = "hit_hit";
            } else {
                status = "start_wait";
            }
        } catch (Exception e) {
        }
        return status;
    }


    /**
     * 检测 CDN 缓存是否命中
     *
     * @param packageName   包名
     * @param downloadInfo  下载链接
     * @param headStamp     HEAD 请求标记
     * @param headPath      HEAD 请求路径
     * @param currentRange  当前请求的 Range 范围值
     * @return 是否命中缓存
     */
    public static boolean isCdnCacheHitChecked(String packageName, String downloadInfo, String headStamp, String headPath, String currentRange) {
        // Returns true only for a response whose CF-Cache-Status header passes the HIT suffix
        // test. A missing header, any other value or a thrown exception gives false, and unlike
        // the status methods this one never calls clearCdnCache.
        boolean status = false;
        try {
            okhttp3.Response response;
            if (null == currentRange) {
                response = OkHttpUtils.head().url(downloadInfo)
                        .addHeader("s", headStamp)
                        .addHeader("p", headPath)
                        .addHeader("v", packageName)
                        .build().execute();
            } else {
                response = OkHttpUtils.head().url(downloadInfo)
                        .addHeader("s", headStamp)
                        .addHeader("p", headPath)
                        .addHeader("r", currentRange)
                        .addHeader("v", packageName)
                        .build().execute();
            }
            Headers headers = response.headers();
            // Returns false early when the header is absent, which also keeps a null value away
            // from the endsWith call below.
            if (null == headers || null == headers.get("CF-Cache-Status")) {
                return false;
            }
            if ("HIT".endsWith(headers.get("CF-Cache-Status"))) {
                status = true;
            }
        } catch (Exception e) {
            status = false;
        }
        return status;
    }


    /**
     * 检测 CDN 缓存命中状态及错误处理
     *
     * @param packageName   包名
     * @param downloadInfo  下载链接
     * @param headStamp     HEAD 请求标记
     * @param headPath      HEAD 请求路径
     * @param currentRange  当前请求的 Range 范围值
     * @return 是否命中缓存
     */
    public static boolean isCdnCacheHit(String packageName, String downloadInfo, String headStamp, String headPath, String currentRange) {
        // Gives the same outcome as isCdnCacheHitChecked but returns straight from each branch
        // instead of through a flag. It is true only for a passing CF-Cache-Status header, and
        // false for a missing header, another value or an exception.
        try {
            okhttp3.Response response;
            if (null == currentRange) {
                response = OkHttpUtils.head().url(downloadInfo)
                        .addHeader("s", headStamp)
                        .addHeader("p", headPath)
                        .addHeader("v", packageName)
                        .build().execute();
            } else {
                response = OkHttpUtils.head().url(downloadInfo)
                        .addHeader("s", headStamp)
                        .addHeader("p", headPath)
                        .addHeader("r", currentRange)
                        .addHeader("v", packageName)
                        .build().execute();
            }
            Headers headers = response.headers();
            if (null == headers || null == headers.get("CF-Cache-Status")) {
                return false;
            }
            if ("HIT".endsWith(headers.get("CF-Cache-Status"))) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }


    /**
     * 获取带 HEAD 头信息的缓存状态
     *
     * @param packageName   包名
     * @param downloadInfo  下载链接
     * @param headStamp     HEAD 请求标记
     * @param headPath      HEAD 请求路径
     * @param range         Range 范围值
     * @return 缓存状态: "hit_hit", "start_wait", null
     */
    public static String getCacheStatusWithHeaders(String packageName, String downloadInfo, String headStamp, String headPath, String range) {
        // Null is returned only if the request throws before the status is set below. Once a
        // response is in, the result is start_wait unless the header passes the HIT test.
        String status = null;
        try {
            okhttp3.Response response;
            if (null == range) {
                response = OkHttpUtils.head().url(downloadInfo)
                        .addHeader("s", headStamp)
                        .addHeader("p", headPath)
                        .addHeader("v", packageName)
                        .build().execute();
            } else {
                response = OkHttpUtils.head().url(downloadInfo)
                        .addHeader("s", headStamp)
                        .addHeader("p", headPath)
                        .addHeader("r", range)
                        .addHeader("v", packageName)
                        .build().execute();
            }
            // Same 404 handling as getCacheStatusWithRange, and it also runs before the headers
            // are read.
            if (404 == response.code()) {
                clearCdnCache(downloadInfo);
            }
            Headers headers = response.headers();
            // Set before the header check so that a missing CF-Cache-Status header returns
            // start_wait rather than null.
            status = "start_wait";
            if (null == headers || null == headers.get("CF-Cache-Status")) {
                return status;
            }
            if ("HIT".endsWith(headers.get("CF-Cache-Status"))) {
                status = "hit_hit";
            }
        } catch (Exception e) {
        }
        return status;
    }


    // ==================== CDN 缓存清理 ====================

    /**
     * 调用 CDN API 清理指定下载链接的缓存
     *
     * @param downloadUrl 下载链接
     */
    public static void clearCdnCache(String downloadUrl) {
        // Makes a blocking POST of the version, device uid, stamp and the link to clear. The reply
        // body is read in full and ignored, and any failure is swallowed, so callers get no sign
        // of whether the clear worked.
        try {
            String apiUrl = "https://app." + AppSettings.getNoCdnDomain() + "/202010/api/clear_cdn_download_cacahe.php";
            OkHttpUtils.post().url(apiUrl)
                    .addParams("version", DeviceUtils.getVersionName(HappyApplication.getInstance()))
                    .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getInstance()))
                    .addParams("stamp", DeviceUtils.getStamp())
                    .addParams("download_link", downloadUrl)
                    .build().execute().body().string();
        } catch (Exception e) {
        }
    }


    // ==================== 下载错误上报 ====================

    /**
     * 上报下载错误到日志系统
     *
     * @param downloadInfo 下载信息
     * @param urlId        URL ID
     * @param failMessage  错误信息
     * @param downloadUrl  下载链接
     */
    public static void reportDownloadError(DownloadInfo downloadInfo, String urlId, String failMessage, String downloadUrl) {
        // Errors are reported only at upload log level 10, and any other level drops them.
        int logLevel = AppSettings.getUploadLogLevel();
        if (logLevel == 10) {
            // A setting of 2 stores the error locally on the single-thread pool for a later
            // batched upload through uploadPendingErrorLogs. Any other value posts it at once on
            // the cached pool. The three varargs are read back by position as urlId, failMessage
            // and downloadUrl, so their order must stay the same.
            if (AppSettings.getDownloadErrorTwo() == 2) {
                new ErrorLogTask(downloadInfo).executeOnExecutor(SingleExecutor.getSingleThreadPool(), urlId, failMessage, downloadUrl);
            } else {
                new ErrorReportTask(downloadInfo).executeOnExecutor(CachedExecutor.getCachedThreadPool(), urlId, failMessage, downloadUrl);
            }
        }
    }


    /**
     * 错误日志上报任务
     */
    private static class ErrorReportTask extends AsyncTask<String, Void, EvdaBex> {
        /**
         * Used for the head path and stamp suffix and for the is_big_file flag. It may be null, in
         * which case the suffix is skipped and is_big_file is 0.
         */
        private final DownloadInfo downloadInfo;

        ErrorReportTask(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        @Override
        protected EvdaBex doInBackground(String... strings) {
            // The argument order matches reportDownloadError: url_id, failMessage, downloadUrl.
            String url_id = strings[0];
            String failMessage = strings[1];
            String downloadUrl = strings[2];

            if (downloadInfo != null) {
                String headpath = downloadInfo.getHeadpath();
                String headstamp = downloadInfo.getHeadstamp();
                // Appends the head path and stamp only when both are non-null and non-empty. For
                // example, path P and stamp S turn U into U&headpath: P&headstamp: S.
                if (headpath != null && headstamp != null) {
                    if (!"".equals(headstamp) && !"".equals(headpath)) {
                        downloadUrl = downloadUrl + "&headpath: " + headpath + "&headstamp: " + headstamp;
                    }
                }
            }

            try {
                // Builds the same six fields that toJson writes for stored logs, wrapped in a
                // one-element array so the server gets the same shape as a batched upload.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("country", DeviceUtils.getCountryCode());
                jsonObject.put("device", DeviceUtils.getDeviceManufacturer() + " "
                        + DeviceUtils.getDeviceModel() + " " + DeviceUtils.getSystemVersion());
                jsonObject.put("url_id", url_id);
                jsonObject.put("url", downloadUrl);
                jsonObject.put("failMessage", failMessage);
                jsonObject.put("is_big_file", downloadInfo != null && downloadInfo.isBigFile() ? 1 : 0);

                JSONArray jsonArray = new JSONArray();
                jsonArray.put(jsonObject);

                // Makes a blocking POST on the pool thread, with the JSON text encoded by
                // StringCodec.encodeText. The server reply is read but not checked, so a rejected
                // report is neither retried nor stored.
                OkHttpUtils.post().url(ApiUrls.buildLogUrl("/api/v2/download_error.php"))
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getInstance()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getInstance()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("content", StringCodec.encodeText(jsonArray.toString()))
                        .build().execute().body().string();

            } catch (Exception e) {
                // A failure only prints the stack trace, and this report is lost.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(EvdaBex s) {
            super.onPostExecute(s);
        }
    }


    /**
     * 错误日志本地存储任务
     */
    private static class ErrorLogTask extends AsyncTask<String, Void, Void> {
        private final DownloadInfo downloadInfo;

        ErrorLogTask(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                // Builds a DownloadErrorLog with the same fields and suffix rule as
                // ErrorReportTask, but stores it in LogDatabase instead of sending it.
                DownloadErrorLog downloadErrorLog = new DownloadErrorLog();
                String url_id = strings[0];
                String failMessage = strings[1];
                String downloadUrl = strings[2];

                if (downloadInfo != null) {
                    String headpath = downloadInfo.getHeadpath();
                    String headstamp = downloadInfo.getHeadstamp();
                    if (headpath != null && headstamp != null) {
                        if (!"".equals(headstamp) && !"".equals(headpath)) {
                            downloadUrl = downloadUrl + "&headpath: " + headpath + "&headstamp: " + headstamp;
                        }
                    }
                }

                downloadErrorLog.setCountry(DeviceUtils.getCountryCode());
                downloadErrorLog.setDevice(DeviceUtils.getDeviceManufacturer() + " "
                        + DeviceUtils.getDeviceModel() + " " + DeviceUtils.getSystemVersion());
                downloadErrorLog.setUrl_id(url_id);
                downloadErrorLog.setUrl(downloadUrl);
                downloadErrorLog.setFailMessage(failMessage);
                downloadErrorLog.setIs_big_file(downloadInfo != null && downloadInfo.isBigFile() ? 1 : 0);

                // This runs on the single-thread pool, so saves and later ErrorLogUploadTask runs
                // on that pool never overlap and run in the order they were submitted.
                LogDatabase.getInstance().saveDownloadErrorLog(downloadErrorLog);
            } catch (Exception e) {
                // A failed save is only printed, and that error is not kept anywhere.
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
     * 上传本地错误日志
     */
    public static void uploadPendingErrorLogs() {
        // Uploads only in local-storage mode 2. It uses the same single-thread pool as the saves,
        // so it runs after any saves already queued.
        if (AppSettings.getDownloadErrorTwo() == 2) {
            new ErrorLogUploadTask().executeOnExecutor(SingleExecutor.getSingleThreadPool());
        }
    }


    /**
     * 上传本地错误日志的异步任务
     */
    private static class ErrorLogUploadTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            try {
                // Reads every stored log at once. uploadMaxNum is the batch size, and a list no
                // longer than it goes in a single request.
                List<DownloadErrorLog> errorLogList = LogDatabase.getInstance().getDownloadErrorLogs();
                int uploadMaxNum = AppSettings.getUploadMaxNum();

                if (errorLogList != null && errorLogList.size() > 0) {
                    // Batched path. Example with 7 logs and uploadMaxNum 3: i=2 sends logs 0 to 2
                    // and deletes subList(0,3), i=5 sends 3 to 5 and deletes subList(3,6), and i=6
                    // is the last index with 7 % 3 not 0, so it sends log 6 alone. uploadMaxNum
                    // must be positive, because a zero makes the modulo throw and the outer catch
                    // ends the run.
                    if (errorLogList.size() > uploadMaxNum) {
                        JSONArray jsonArray = null;
                        for (int i = 0; i < errorLogList.size(); i++) {
                            DownloadErrorLog downloadErrorLog = errorLogList.get(i);
                            // A new array starts at index 0 and at each multiple of uploadMaxNum,
                            // so each array holds exactly one batch.
                            if (i == 0) {
                                jsonArray = new JSONArray();
                            } else if (i % uploadMaxNum == 0) {
                                jsonArray = new JSONArray();
                            }

                            jsonArray.put(toJson(downloadErrorLog));

                            // A full batch that succeeds deletes its own stored entries. A
                            // later failure keeps the entries that have not been sent yet.
                            if ((i + 1) % uploadMaxNum == 0) {
                                String t = OkHttpUtils.post().url(ApiUrls.buildLogUrl("/api/v2/download_error.php"))
                                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getInstance()))
                                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getInstance()))
                                        .addParams("stamp", DeviceUtils.getStamp())
                                        .addParams("content", StringCodec.encodeText(jsonArray.toString()))
                                        .build().execute().body().string();
                                // The reply is decoded with StringCodec.decodeText and parsed as
                                // JSON, and only status 1 deletes the batch. A missing status key
                                // or bad JSON throws, which ends the whole run at the outer catch.
                                String content = StringCodec.decodeText(t);
                                JSONObject jsonObject = new JSONObject(content);
                                int status = jsonObject.getInt("status");
                                if (status == 1) {
                                    // A full batch ending at i covers indices i+1-uploadMaxNum
                                    // through i. For example, i=5 with a batch size of 3 gives
                                    // subList(3,6).
                                    LogDatabase.getInstance().deleteDownloadErrorLogs(errorLogList.subList(i + 1 - uploadMaxNum, i + 1));
                                }
                            } else if ((i + 1) == errorLogList.size()) {
                                // The tail batch is reached only when the list size is not a
                                // multiple of uploadMaxNum, since otherwise the last index takes
                                // the full-batch branch.
                                String t = OkHttpUtils.post().url(ApiUrls.buildLogUrl("/api/v2/download_error.php"))
                                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getInstance()))
                                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getInstance()))
                                        .addParams("stamp", DeviceUtils.getStamp())
                                        .addParams("content", StringCodec.encodeText(jsonArray.toString()))
                                        .build().execute().body().string();
                                String content = StringCodec.decodeText(t);
                                JSONObject jsonObject = new JSONObject(content);
                                int status = jsonObject.getInt("status");
                                if (status == 1) {
                                    // i - i % uploadMaxNum is the first index of the tail. For
                                    // example, i=6 with a batch size of 3 gives 6, so
                                    // subList(6,7).
                                    LogDatabase.getInstance().deleteDownloadErrorLogs(errorLogList.subList(i - i % uploadMaxNum, i + 1));
                                }
                            }
                        }
                    } else {
                        // The list holds at most uploadMaxNum logs here, so it goes in one request
                        // and is deleted together on status 1.
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < errorLogList.size(); i++) {
                            jsonArray.put(toJson(errorLogList.get(i)));
                        }
                        String t = OkHttpUtils.post().url(ApiUrls.buildLogUrl("/api/v2/download_error.php"))
                                .addParams("version", DeviceUtils.getVersionName(HappyApplication.getInstance()))
                                .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getInstance()))
                                .addParams("stamp", DeviceUtils.getStamp())
                                .addParams("content", StringCodec.encodeText(jsonArray.toString()))
                                .build().execute().body().string();
                        String content = StringCodec.decodeText(t);
                        JSONObject jsonObject = new JSONObject(content);
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            LogDatabase.getInstance().deleteDownloadErrorLogs(errorLogList);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure stops the remaining batches, and logs not yet deleted stay stored
                // for the next call.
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
     * DownloadErrorLog 转 JSON
     */
    private static JSONObject toJson(DownloadErrorLog downloadErrorLog) {
        // Returns null only if a put throws. Its keys match the ones ErrorReportTask sends, so
        // stored and immediate reports share one format.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("country", downloadErrorLog.getCountry());
            jsonObject.put("device", downloadErrorLog.getDevice());
            jsonObject.put("url_id", downloadErrorLog.getUrl_id());
            jsonObject.put("url", downloadErrorLog.getUrl());
            jsonObject.put("failMessage", downloadErrorLog.getFailMessage());
            jsonObject.put("is_big_file", downloadErrorLog.getIs_big_file());
        } catch (Exception e) {
            return null;
        }
        return jsonObject;
    }


    // ==================== 分块下载 ====================

    /**
     * 计算缺失的分块索引
     *
     * @param allPiece 总分块数
     * @param list1    已有分块列表
     * @return 缺失的分块索引列表
     */
    private static List<Integer> missingPieceIndices(int allPiece, List<Integer> list1) {
        // Returns, in ascending order, each index in 0 to allPiece-1 that is not in list1. For
        // example, allPiece 4 with list1 [2, 0] gives [1, 3]. Duplicates in list1 change nothing,
        // and allPiece 0 or below gives an empty list.
        List<Integer> array = new ArrayList<>();
        for (int i = 0; i < allPiece; i++) {
            if (!list1.contains(i)) {
                array.add(i);
            }
        }
        return array;
    }


    /**
     * 保存分块到数据库
     */
    private static void saveChildPiece(DownloadInfo downloadInfo, String bfChildUrl, String pieceFile, String range) {
        try {
            // Makes one ChildBf row for a piece, copies the task's head stamp and head path, and
            // binds the row to the task by its downloadinfo id.
            ChildBf childBf = new ChildBf();
            childBf.setBf_ChildUrl(bfChildUrl);
            childBf.setBf_ChildPath(pieceFile);
            childBf.setBf_ChildS(downloadInfo.getHeadstamp());
            childBf.setBf_ChildP(downloadInfo.getHeadpath());
            // Verify is copied only when it is non-null and non-empty; otherwise it is not set
            // here.
            if (downloadInfo.getVerify() != null && !"".equals(downloadInfo.getVerify())) {
                childBf.setBf_verify(downloadInfo.getVerify());
            }
            childBf.setBf_ChildR(range);
            // New rows start as not cached, which is the state isAllPiecesCached counts through
            // foundNotCached.
            childBf.setHasCache(false);
            childBf.setDownloadinfoId(downloadInfo.getId());
            // Save errors are swallowed, so a piece that fails to save stays absent until a later
            // scan finds it missing again.
            DownloadDatabase.getInstance().getDbManager().saveBindingId(childBf);
        } catch (Exception e) {

        }
    }


    /**
     * 从 taskQueue 中移除指定 URL 的下载任务
     *
     * @param url_id 下载任务的唯一标识符
     */
    public static void removeTaskByUrl(String url_id) {
        // Scans the shared application taskQueue and removes only the first match: a DownloadTask
        // whose urlId equals url_id, or a GetDownloadUrlTask whose packageName equals it. url_id
        // must be non-null, because equals is called on it.
        if (HappyApplication.getInstance().taskQueue.size() > 0) {
            for (int i = 0; i < HappyApplication.getInstance().taskQueue.size(); i++) {
                if (HappyApplication.getInstance().taskQueue.get(i) instanceof DownloadScheduler.DownloadTask) {
                    DownloadScheduler.DownloadTask task = (DownloadScheduler.DownloadTask) HappyApplication.getInstance().taskQueue.get(i);
                    if (url_id.equals(task.urlId)) {
                        // Removes by object and breaks right after, so the loop never reads the
                        // shifted indices.
                        HappyApplication.getInstance().taskQueue.remove(HappyApplication.getInstance().taskQueue.get(i));
                        break;
                    }
                } else {
                    if (HappyApplication.getInstance().taskQueue.get(i) instanceof app.download.DownloadHelper.GetDownloadUrlTask) {
                        app.download.DownloadHelper.GetDownloadUrlTask task = (app.download.DownloadHelper.GetDownloadUrlTask) HappyApplication.getInstance().taskQueue.get(i);
                        if (url_id.equals(task.packageName)) {
                            HappyApplication.getInstance().taskQueue.remove(HappyApplication.getInstance().taskQueue.get(i));
                            break;
                        }
                    }
                }
            }
        }

    }


    /**
     * 获取种子碎片文件路径
     *
     * @param modTorrentUrlInfo 种子信息
     * @param i                  分块索引
     * @return 碎片文件绝对路径
     */
    public static String getTorrentPieceFile(ModTorrentUrlInfo modTorrentUrlInfo, int i) {
        // The file name is FileUtils.toFileName of the url id plus version, followed by the piece
        // index and .apk, inside the download directory. For example, index 3 gives the name plus
        // 3.apk.
        String fileName = FileUtils.toFileName(modTorrentUrlInfo.getUrl_id() + modTorrentUrlInfo.getVersion());
        fileName = fileName + i + ".apk";
        File fullPath = new File(AppSettings.getDownloadPath(), fileName);
        return fullPath.getAbsolutePath();
    }


    /**
     * 获取 Mod 碎片文件路径
     *
     * @param evdaBex Mod 信息
     * @param i         分块索引
     * @return 碎片文件绝对路径
     */
    public static String getModPieceFile(EvdaBex evdaBex, int i) {
        // Uses the same layout as getTorrentPieceFile but keys on package name plus version.
        // PiecePrefetchTask calls it to rebuild piece paths from a DownloadInfo.
        String fileName = FileUtils.toFileName(evdaBex.getPackagename() + evdaBex.getVersion());
        fileName = fileName + i + ".apk";
        File fullPath = new File(AppSettings.getDownloadPath(), fileName);
        return fullPath.getAbsolutePath();
    }


    /**
     * 构建分块下载 URL
     *
     * @param downloadUrl 原始下载链接
     * @param i           分块索引
     * @param oncesize    每块大小
     * @return 分块下载 URL
     */
    public static String buildPieceUrl(String downloadUrl, int i, long oncesize) {
        // Replaces every .swf in the link with /size_index.swf, so dir/game.swf with size 5 and
        // index 2 becomes dir/game/5_2.swf. PiecePrefetchTask reads the index back from the text
        // between the last underscore and the final four characters, so this format and that parse
        // must change together. A link without .swf comes back unchanged.
        String bfChildUrl = downloadUrl.replace(".swf", "/" + oncesize + "_" + i + ".swf");
        return bfChildUrl;
    }


    /**
     * 暂停指定 URL 的下载任务
     *
     * @param url_id 下载任务的唯一标识符
     */
    public static void pauseTask(String url_id) {

        // Removes nothing. It finds the first matching task in taskQueue, by urlId for a
        // DownloadTask or by packageName for a GetDownloadUrlTask, and sets resumeEnabled or
        // forceNew to true on it. Exceptions, including one from a null url_id, are ignored.
        try {
            for (int i = 0; i < HappyApplication.getInstance().taskQueue.size(); i++) {
                if (HappyApplication.getInstance().taskQueue.get(i) instanceof DownloadScheduler.DownloadTask) {
                    DownloadScheduler.DownloadTask task = (DownloadScheduler.DownloadTask) HappyApplication.getInstance().taskQueue.get(i);
                    if (url_id.equals(task.urlId)) {
                        task.resumeEnabled = true;
                        break;
                    }
                } else {
                    if (HappyApplication.getInstance().taskQueue.get(i) instanceof app.download.DownloadHelper.GetDownloadUrlTask) {
                        app.download.DownloadHelper.GetDownloadUrlTask task = (app.download.DownloadHelper.GetDownloadUrlTask) HappyApplication.getInstance().taskQueue.get(i);
                        if (url_id.equals(task.packageName)) {
                            task.forceNew = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Ignore
        }
    }


    /**
     * 启动分块扫描任务
     */
    public static void startPieceScan() {
        // Runs the scan on the shared cached pool, so it can overlap other work on that pool.
        new PiecePrefetchTask().executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }


    /**
     * 碎片预取异步任务
     * 扫描待下载和暂停状态的大文件任务，同步缺失的分块到数据库
     */
    public static class PiecePrefetchTask extends AsyncTask<String, Void, EvdaBex> {

        @Override
        protected EvdaBex doInBackground(String... params) {
            try {
                // Deletes every time-control row first, before the download list is read, even
                // when no download is processed afterwards.
                TimeControlDatabase.getInstance().deleteAllTimeControls();
                List<DownloadInfo> downloadingList = DownloadDatabase.getInstance().getPendingAndPausedList();
                for (int i = 0; i < downloadingList.size(); i++) {
                    DownloadInfo downloadInfo = downloadingList.get(i);
                    // Skips tasks that are not big files and tasks whose current piece already
                    // equals the total piece count.
                    if (!downloadInfo.isBigFile() || downloadInfo.getCurrent_piece() == downloadInfo.getAll_piece()) {
                        continue;
                    }
                    // Seeds the shared application maps, keyed by package name, with the stored
                    // current piece and staged size. This happens before the piece rows are
                    // checked, so the maps are filled even for tasks that are skipped below.
                    HappyApplication.getInstance().currentPieceMap.put(downloadInfo.getPackage_name(), downloadInfo.getCurrent_piece());
                    HappyApplication.getInstance().downloadSizeMap.put(downloadInfo.getPackage_name(), downloadInfo.getStagedDownloadSize());
                    // A failure in this block, such as an index parse or a lookup error, skips
                    // only this task. The outer try covers the list read and the loop.
                    try {
                        int all_piece = downloadInfo.getAll_piece();
                        List<ChildBf> list = downloadInfo.getChildBf(DownloadDatabase.getInstance().getDbManager());

                        // There is nothing to add when the task has no piece list or already has
                        // one row per piece. A row count equal to all_piece is treated as complete
                        // without checking which indices the rows hold.
                        if (list == null || list.size() == all_piece) {
                            continue;
                        }
                        List<Integer> list1 = new ArrayList<>();
                        for (int k = 0; k < list.size(); k++) {
                            String u = list.get(k).getBf_ChildUrl();
                            // Recovers the piece index from a child URL built by buildPieceUrl.
                            // For dir/game/5_2.swf, the text after the last underscore minus the
                            // four-character .swf is 2. A URL not in that form throws, and the
                            // inner catch skips the task.
                            int num = Integer.parseInt(u.substring(u.lastIndexOf("_") + 1, u.length() - 4));
                            list1.add(num);
                        }
                        List<Integer> missingIndices = missingPieceIndices(all_piece, list1);
                        List<String> pieceUrls = new ArrayList<>();
                        List<String> pieceFiles = new ArrayList<>();
                        List<String> ranges = new ArrayList<>();

                        // piece_size is in bytes, and the URL segment uses it divided by 1024
                        // twice. For example, 2097152 bytes gives 2, and integer division drops
                        // any remainder.
                        long onceSize = downloadInfo.getPiece_size();
                        String downloadInfoUrl = downloadInfo.getDownload_url();
                        String packageName = downloadInfo.getPackage_name();
                        String version = downloadInfo.getVersion();
                        EvdaBex mod = new EvdaBex();
                        mod.setPackagename(packageName);
                        mod.setVersion(version);
                        // The three lists are indexed by piece number and filled for every piece,
                        // so missing indices can be looked up directly below. They are filled only
                        // when there is more than one piece.
                        if (all_piece > 1) {
                            for (int i1 = 0; i1 < all_piece; i1++) {
                                String newUrl = buildPieceUrl(downloadInfoUrl, i1, onceSize / 1024 / 1024);
                                pieceUrls.add(newUrl);
                                pieceFiles.add(getModPieceFile(mod, i1));
                                // The ranges are inclusive and contiguous, and the last one is
                                // open-ended so it covers whatever remains. Example with onceSize
                                // 2097152 and 3 pieces: bytes=0-2097151, bytes=2097152-4194303,
                                // bytes=4194304-. i1 * onceSize is computed as a long, so large
                                // files do not overflow it.
                                if (i1 == (all_piece - 1)) {
                                    ranges.add("bytes=" + (i1 * onceSize) + "-");
                                } else {
                                    ranges.add("bytes=" + (i1 * onceSize) + "-" + ((i1 + 1) * onceSize - 1));
                                }
                            }
                        }
                        // Only the missing indices get new rows, each saved with its URL, path and
                        // range.
                        for (int k = 0; missingIndices != null && k < missingIndices.size(); k++) {
                            saveChildPiece(downloadInfo, pieceUrls.get(missingIndices.get(k)),
                                    pieceFiles.get(missingIndices.get(k)), ranges.get(missingIndices.get(k)));
                        }

                    } catch (Exception exception) {
                    }
                }
            } catch (Exception e) {
            }
            // Returns null, because the work is done through the database writes and the map
            // updates.
            return null;
        }

        @Override
        protected void onPostExecute(EvdaBex evdaBex) {
            super.onPostExecute(evdaBex);
        }
    }
}
