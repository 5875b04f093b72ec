package observer;

import com.evdabex.apk.bean.DownloadInfo;

import task.DownloadTask;

/**
 * The single optional observer of app.download4.DownloadManager: the raw task events, the end of
 * a download and the moment a file is ready to install.
 */
public interface DownloadObserver {
    void onPending(DownloadTask task, int soFarBytes, int totalBytes);

    void onStarted(DownloadTask task);

    void onConnected(DownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes);

    void onProgress(DownloadTask task, int soFarBytes, int totalBytes);

    void onBlockComplete(DownloadTask task);

    void onPaused(DownloadTask task, int soFarBytes, int totalBytes);

    void onError(DownloadTask task, Throwable e);

    void onWarn(DownloadTask task);

    void onTaskCompleted(DownloadTask task);

    void onInstallReady(DownloadInfo info);
}
