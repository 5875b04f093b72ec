/*
 * Decides whether a download may start, resume or retry, and launches background tasks that
 * register either one whole-file job or one job per byte-range part with DownloadLauncher.
 * startDownload runs a DownloadTask on the cached pool and adds it to the application-wide
 * taskQueue, which isTaskRunning scans by url id. Each can* check reads limits from AppSettings
 * and refuses when getNetworkType returns -1, when fixCount is non-zero or when the download is
 * finished. After at least one part is registered, the task reports the stage and logs counter
 * events, then passes the outcome to the callback on the main thread.
 */
package app.download6;

import android.os.AsyncTask;

import btdownload.model.ModTorrentUrlInfo;

import com.evdabex.apk.HappyApplication;

import app.speedtest2.SpeedTestManager;

import java.util.ArrayList;
import java.util.List;

import app.stats.DownloadLauncher;
import app.stats.DownloadHelper;
import app.stats.CachedExecutor;
import app.stats.FirebaseEventLogger;

import app.download.stats.DownloadReporter;

import app.util3.AppSettings;
import app.util3.NetworkUtils;

import app.source.DownloadSource;

import app.config.DownloadSettings;

import app.callback.DownloadCallback;

public class DownloadScheduler {

    /**
     * Returns true when the queue holds a DownloadTask whose urlId, or a GetDownloadUrlTask whose
     * packageName, equals the argument. A null name or a null queue gives false, and any other
     * task type in the queue is skipped.
     */
    public static boolean isTaskRunning(String packageName) {
        boolean isRunning = false;
        if (packageName != null && HappyApplication.getInstance().taskQueue != null) {
            for (int i = 0; i < HappyApplication.getInstance().taskQueue.size(); i++) {
                AsyncTask task = HappyApplication.getInstance().taskQueue.get(i);
                if (task instanceof DownloadTask) {
                    if (packageName.equals(((DownloadTask) task).urlId)) {
                        isRunning = true;
                        break;
                    }
                } else if (task instanceof app.download.DownloadHelper.GetDownloadUrlTask) {
                    if (packageName.equals(((app.download.DownloadHelper.GetDownloadUrlTask) task).packageName)) {
                        isRunning = true;
                        break;
                    }
                }
            }
        }

        return isRunning;
    }

    /**
     * Every condition must hold: a non-zero fix level, a network type other than -1, fewer active
     * downloads than the count limit, bytesCount strictly above the since-duration setting, speed
     * strictly below the max-speed setting, no earlier fix, not finished, and no speed-test task
     * for this package. For example, with a limit of 3, a downloadingCount of 3 already refuses.
     */
    public static boolean canStartDownload(int downloadingCount, long bytesCount, long speed, int fixCount, boolean isFinished, String packageName) {

        int limitCount = AppSettings.getBtFixCountLimit();
        long durationSince = AppSettings.getBtFixSinceDuration();
        long limitMaxNetSpeed = AppSettings.getBtFixMaxSpeed();
        int downloadFixLevel = AppSettings.getFixDownloadLevel();

        return downloadFixLevel != 0 && NetworkUtils.getNetworkType(HappyApplication.getInstance()) != -1 && downloadingCount < limitCount
                && bytesCount > durationSince && speed < limitMaxNetSpeed && fixCount == 0
                && !isFinished && !SpeedTestManager.getInstance().hasTask(packageName);
    }

    /**
     * Stricter than canStartDownload: speed, currentBytes, fixCount and downloadingCount must all
     * be exactly 0, and bytesCount must reach, not just exceed, the auto-fix duration setting. The
     * BF variant of that setting is used when isBFRequest is true.
     */
    public static boolean canResumeDownload(int downloadingCount, long bytesCount, long speed, int fixCount, boolean isFinished,
                                             String packageName, long currentBytes, boolean isBFRequest) {

        long totalDurationTime = AppSettings.getBtAutoFixDuration();
        if (isBFRequest) {
            totalDurationTime = AppSettings.getBtBfAutoFixDuration();
        }

        int downloadFixLevel = AppSettings.getFixDownloadLevel();

        return speed == 0 && currentBytes == 0 && fixCount == 0 && downloadingCount == 0 && downloadFixLevel != 0
                && NetworkUtils.getNetworkType(HappyApplication.getInstance()) != -1
                && bytesCount >= totalDurationTime && !isFinished
                && !SpeedTestManager.getInstance().hasTask(packageName);
    }

    /**
     * Unlike the other two checks, this one ignores the fix level, the active count and speed-test
     * tasks. It allows a retry only while speed is under the max-speed setting and bytesCount is
     * below 30000.
     */
    public static boolean canRetryDownload(long bytesCount, long speed, int fixCount, boolean isFinished) {
        long limitMaxNetSpeed = AppSettings.getBtFixMaxSpeed();

        return speed < limitMaxNetSpeed && fixCount == 0 && NetworkUtils.getNetworkType(HappyApplication.getInstance()) != -1 && bytesCount < 30000 && !isFinished;
    }

    /**
     * The task is started on the shared cached thread pool before it is queued. The queue entry is
     * what lets isTaskRunning report it for its url id.
     */
    public static void startDownload(DownloadSource downloadSource, ModTorrentUrlInfo modInfo, DownloadSettings downloadSettings, DownloadCallback callback) {
        DownloadTask downloadTask = new DownloadTask(downloadSource, modInfo, downloadSettings, callback);
        AsyncTask asyncTask = downloadTask.executeOnExecutor(CachedExecutor.getCachedThreadPool());
        HappyApplication.getInstance().taskQueue.add(asyncTask);
    }

    /**
     * Background job that turns a source, file info and settings into DownloadLauncher
     * registrations. The Boolean result is true only if at least one registration succeeded and
     * reporting then finished without an exception.
     */
    public static class DownloadTask extends AsyncTask<String, Void, Boolean> {
        private final ModTorrentUrlInfo info;
        private final DownloadCallback callback;
        private final DownloadSource source;
        /**
         * Set when any addTorrentDownload call returns true. For lv6, a later part's failure does
         * not clear an earlier success.
         */
        private boolean isSucc;
        DownloadSettings settings;
        /**
         * Public so isTaskRunning can match queued tasks; it is captured from info at
         * construction.
         */
        public String urlId;
        /**
         * Not set by the constructor, so it stays false unless assigned before doInBackground
         * passes it to addTorrentDownload.
         */
        public boolean resumeEnabled;

        DownloadTask(DownloadSource source, ModTorrentUrlInfo info, DownloadSettings settings, DownloadCallback callback) {
            this.info = info;
            this.callback = callback;
            this.source = source;
            this.settings = settings;
            this.urlId = info.getUrl_id();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String urlId = info.getUrl_id();
                String baseUrl = source.getDownloadUrl();
                String sourceId = source.getHeadStamp();
                String placementId = source.getHeadPath();
                // The settings value is narrowed to int by the cast.
                int downloadMode = (int) settings.getCacheTime();
                boolean isBapk = info.getFileType().contains("bapk");
                String adsProvider = source.getVerify();
                boolean canSkipValidation = source.getTypeService().equals("normal_apk_server_list");
                long totalSize = info.getTotalSize();
                String supportType = settings.getWhatLevel();
                long downloadSegmentSize = settings.getPieceSize();
                int downloadPreviewInterval = (int) settings.getPatchTime();
                String abName = settings.getApkPath();
                // xapk is tested before bapk, so a file type containing both picks .xapk. Anything
                // else falls back to .apk.
                String fileExtension = ".apk";
                if (info.getFileType().contains("xapk")) {
                    fileExtension = ".xapk";
                } else if (info.getFileType().contains("bapk")) {
                    fileExtension = ".bapk";
                }

                int stage = DownloadReporter.STAGE_ZERO;
                // Files of at least 536870912 bytes (512 MiB) are reported under STAGE_ONE, and
                // smaller ones under STAGE_ZERO.
                if (totalSize >= 536870912L) {
                    stage = DownloadReporter.STAGE_ONE;
                }
                // This query string is appended to baseUrl only in the stage report below.
                String urlOptions = "?s=" + sourceId + "&p=" + placementId + "&v=" + adsProvider;

                String contentType = "app";
                // Content counts as mod only when an original package name is present and differs
                // from the url id. An empty original name keeps it as app.
                if (!info.getOrginalPackageName().equals("")) {
                    if (!info.getUrl_id().equals(info.getOrginalPackageName())) {
                        contentType = "mod";
                    }
                }

                //如果是Lv5，直接添加整个文件的下载
                if ("lv5".equals(supportType)) {
                    // Whole-file registration: flagged as the last and only piece, with no part
                    // lists, part index 0, part size 0, part count 0, and the full totalSize.
                    isSucc = DownloadLauncher.addTorrentDownload(
                            isBapk,
                            urlId,
                            true,
                            downloadMode,
                            canSkipValidation,
                            false,
                            true,
                            abName,
                            info,
                            contentType,
                            baseUrl,
                            fileExtension,
                            sourceId,
                            placementId,
                            false,
                            null,
                            null,
                            null,
                            0,
                            totalSize,
                            0,
                            0,
                            false,
                            resumeEnabled,
                            1,
                            adsProvider,
                            null,
                            null,
                            null
                    );
                } else if ("lv6".equals(supportType)) {
                    AppSettings.getHeadRequestMode();
                    List<String> listOTherPartUrls = new ArrayList<>();
                    List<String> listOtherPartFileNames = new ArrayList<>();
                    List listOtherPartRangeHeaders = new ArrayList();
                    List<String> backupServiceUrls = new ArrayList<>();
                    long segmentSize = downloadSegmentSize;
                    // A piece size of 0 falls back to 289923200 bytes, which also keeps the
                    // division below from dividing by zero.
                    if (downloadSegmentSize == 0) {
                        segmentSize = 289923200L;
                    }
                    // Parts are the floor, plus one for any remainder. For example, 600000000 bytes
                    // with 289923200-byte segments gives 2 + 1 = 3 parts.
                    int totalParts = (int) (totalSize / segmentSize); //如果segmentSize不为0的情况下,至少是1个part
                    if (totalSize % segmentSize != 0) {
                        totalParts += 1;
                    }
                    // Only a split into two or more parts fills the lists. One part (totalSize at
                    // most segmentSize) or zero parts (totalSize 0) leaves them empty, so the loop
                    // below registers nothing and the task returns false.
                    if (totalParts > 1) {
                        // 构建每个分片的信息
                        for (int i = 0; i < totalParts; i++) {
                            // Piece URLs carry the segment size in whole MiB. The fallback of
                            // 289923200 gives 289923200 / 1024 / 1024 = 276.
                            listOTherPartUrls.add(DownloadHelper.buildPieceUrl(baseUrl, i, segmentSize / 1024 / 1024));
                            listOtherPartFileNames.add(DownloadHelper.getTorrentPieceFile(info, i));
                            // Ranges are inclusive. With 289923200-byte segments and three parts,
                            // part 0 gets bytes=0-289923199, part 1 gets
                            // bytes=289923200-579846399, and the last part gets the open-ended
                            // bytes=579846400-. The int index times the long segment size is
                            // computed in long arithmetic.
                            if (i == totalParts - 1) {
                                // 最后一个分片 格式  Range: bytes=269-
                                listOtherPartRangeHeaders.add("bytes=" + i * segmentSize + "-");
                            } else {
                                //Range: bytes=0-1033
                                listOtherPartRangeHeaders.add("bytes=" + i * segmentSize + "-" + ((i + 1) * segmentSize - 1));
                            }
                        }
                    }

                    boolean vipAccelerated = false;
                    // Carries over between iterations: a part whose status is neither start_wait
                    // nor hit_hit reuses the previous part's value.
                    boolean vipDownloadLimitReached = false;
                    for (int i = 0; i < listOTherPartUrls.size(); i++) {
                        String status = "hit_hit";
                        // The cache status is queried only for parts after the first, and only
                        // when validation may be skipped. Part 0, and every part otherwise, is
                        // treated as hit_hit.
                        if (canSkipValidation && i != 0)
                            status = DownloadHelper.getCacheStatusWithRange(adsProvider, listOTherPartUrls.get(i), sourceId, placementId, (String) listOtherPartRangeHeaders.get(i));
                        // On start_wait the task blocks its pool thread for
                        // downloadPreviewInterval seconds. It then asks whether the CDN cache now
                        // hits this range and passes that answer on as this part's flag.
                        if ("start_wait".equals(status)) {
                            try {
                                Thread.sleep(downloadPreviewInterval * 1000L);
                            } catch (Exception exception) {
                            }

                            vipDownloadLimitReached = DownloadHelper.isCdnCacheHit(adsProvider, listOTherPartUrls.get(i), sourceId, placementId, (String) listOtherPartRangeHeaders.get(i));
                            if (vipDownloadLimitReached && !vipAccelerated) {
                                vipAccelerated = true;
                            }
                        } else if ("hit_hit".equals(status)) {
                            if (!vipAccelerated) {
                                vipAccelerated = true;
                            }
                            try {
                                // A hit waits a fixed 2.5 seconds before the part is registered
                                // with the flag set.
                                Thread.sleep(2500L);
                            } catch (Exception exception1) {
                            }
                            vipDownloadLimitReached = true;
                        }

                        // Each part is registered separately, with the same shared lists and its
                        // own index. Only the final index is flagged as last, and -1 is passed
                        // where the whole-file path passes 1.
                        boolean addSuccess = DownloadLauncher.addTorrentDownload(
                                isBapk,
                                urlId,
                                i == listOTherPartUrls.size() - 1,
                                downloadMode,
                                canSkipValidation,
                                false,
                                true,
                                abName,
                                info,
                                contentType,
                                baseUrl,
                                fileExtension,
                                sourceId,
                                placementId,
                                true,
                                listOTherPartUrls,
                                listOtherPartFileNames,
                                listOtherPartRangeHeaders,
                                i,
                                totalSize,
                                segmentSize,
                                totalParts,
                                vipDownloadLimitReached,
                                resumeEnabled,
                                -1,
                                adsProvider,
                                null,
                                null,
                                null
                        );

                        // One successful part is enough for the whole task to count as succeeded.
                        if (addSuccess) isSucc = true;
                    }
                }

                if (isSucc) {
                    // The report receives the full URL, including the source, placement and verify
                    // query.
                    DownloadReporter.reportStage(isBapk, null, DownloadReporter.LOG_TYPE_STAGE_NINE, stage, "", baseUrl + urlOptions, DownloadReporter.ENTER_DOWNLOADER_ACTION, -1, info.getOrginalPackageName(), info.getUrl_id(), "", "", totalSize, -1L, 1);


                    FirebaseEventLogger.logEventNoParams("download_num");
                    // Every non-xapk download, including .bapk, is counted under download_apk_num.
                    if (fileExtension.contains("xapk")) {
                        FirebaseEventLogger.logEventNoParams("download_xapk_num");
                    } else {
                        FirebaseEventLogger.logEventNoParams("download_apk_num");
                    }
                    if (("app").equals(contentType)) {
                        FirebaseEventLogger.logEventNoParams("app_download_count");
                    } else if (("mod").equals(contentType)) {
                        FirebaseEventLogger.logEventNoParams("mod_download_count");
                    }

                    return true;
                }
            } catch (Exception exception2) {
                // Any exception leads to false, even one thrown after parts were already
                // registered.
                exception2.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread; a null callback simply skips notification.
            super.onPostExecute(result);
            if (callback != null) {
                callback.onComplete(result);
            }
        }
    }
}
