package listener;

import com.evdabex.apk.bean.DownloadInfo;

import task.DownloadTask;

/**
 * Listener of app.download4.DownloadManager (addListener/removeListener). It hears every
 * download, so implementations filter by the DownloadInfo in task tag 0.
 */
public interface DownloadListener {
    /**
     * The file passed its checks and is ready to install.
     */
    void onFinished(DownloadInfo downloadInfo);

    /**
     * A piece of a big file finished while a repair is still possible.
     */
    void onTaskUpdate(DownloadTask task);

    /**
     * status: 1 pending, 6 started, 2 connected, 3 progress, 5 retry, -2 paused, -1 error
     * (msg holds the error), -4 the same file is already downloading.
     */
    void onStatusChanged(String msg, Byte status, DownloadTask task);

    /**
     * Merge progress of a big file, 1..100.
     */
    void onRate(DownloadTask task, int rate);

    /**
     * Unzip state: 9470 start, 9471 progress (percent), 9473 done, 9472 failed.
     */
    void onStateChanged(int state, int percent, DownloadInfo downloadInfo);
}
