package downloader;

import task.DownloadTask;

/**
 * Events of one download task, delivered on the main thread. Sizes are in bytes.
 */
public abstract class DownloadListener {

    protected abstract void onPending(DownloadTask task, int soFarBytes, int totalBytes);

    protected void onStarted(DownloadTask task) {
    }

    protected void onConnected(DownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
    }

    protected abstract void onProgress(DownloadTask task, int soFarBytes, int totalBytes);

    protected void onBlockComplete(DownloadTask task) {
    }

    protected void onRetry(DownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
    }

    protected abstract void onCompleted(DownloadTask task);

    protected abstract void onPaused(DownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void onError(DownloadTask task, Throwable e);

    /**
     * The same target is already being downloaded by another task.
     */
    protected abstract void onWarn(DownloadTask task);
}
