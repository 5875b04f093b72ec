package app.download3;

import app.source.DownloadSource;

/**
 * Listener of app.download2.DownloadManager's fix-source runs (addListener): progress 0.1..1.0,
 * then the chosen mirror or a failure, each with the run's task id.
 */
public interface DownloadListener {
    void onProgress(int downloadType, String taskId, double progress);

    void onSuccess(String taskId, DownloadSource source);

    void onFailed(int downloadType, String taskId);
}
