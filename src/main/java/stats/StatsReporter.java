package stats;

import app.download.stats.DownloadReporter;

/**
 * Stage logs of torrent-sourced downloads, sent as DownloadReporter download-file stages.
 */
public class StatsReporter {

    /**
     * isSelf is 1 for the app's own package; stage is the action (e.g. "enter_downloader"); the
     * remaining counters are not part of a stage log.
     */
    public static void report(int isSelf, String fileType, String stage, String urlId, String url, long size,
                              long downloadedSize, long speed, int retry, String error, long time,
                              int a, int b, int c, Object extra1, Object extra2) {
        int bigFile = size >= 536870912L ? DownloadReporter.STAGE_ONE : DownloadReporter.STAGE_ZERO;
        DownloadReporter.reportStage(false, null, DownloadReporter.LOG_TYPE_DOWNLOAD_FILE, bigFile, "", url, stage, -1,
                urlId, urlId, "", "", size, -1L, -1);
    }
}
