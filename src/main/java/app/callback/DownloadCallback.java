package app.callback;

/**
 * End of a DownloadScheduler download task: true when its parts were queued.
 */
public interface DownloadCallback {
    void onComplete(boolean ok);
}
