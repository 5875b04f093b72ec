package i4;

import com.evdabex.apk.bean.DownloadInfo;

import java.util.HashMap;
import java.util.Map;

import a7.DownloadTaskResult;
import listener.DownloadListener;
import task.DownloadTask;

/**
 * A listener of app.download4.DownloadManager that hands its events to a page in the page's own
 * terms: every status change, plus paused (-2) as stopped, progress (3) as percent and speed in
 * bytes per second, and pending (1) as waiting.
 */
public abstract class DownloadStatusListener implements DownloadListener {
    private final Map<Integer, long[]> lastBytes = new HashMap<>();

    public abstract void onStatusChanged(String message, Byte status, DownloadTaskResult result);

    public abstract void onStopped(DownloadTaskResult result);

    public abstract void onProgress(int progress, int speed, DownloadInfo info);

    public abstract void onWaiting(DownloadTaskResult result, int status);

    @Override
    public void onStatusChanged(String msg, Byte status, DownloadTask task) {
        DownloadTaskResult result = new DownloadTaskResult(task);
        if (status == -2) {
            onStopped(result);
        } else if (status == 3) {
            long total = task.getTotalBytes();
            int percent = total > 0 ? (int) (task.getSoFarBytes() * 100 / total) : 0;
            onProgress(percent, speed(task), (DownloadInfo) task.getTag(0));
        } else if (status == 1) {
            onWaiting(result, status);
        }
        onStatusChanged(msg, status, result);
    }

    /** Bytes per second since this task's previous progress event (0 for the first one). */
    private int speed(DownloadTask task) {
        long now = System.currentTimeMillis();
        long[] last = lastBytes.put(task.getId(), new long[]{task.getSoFarBytes(), now});
        if (last == null || now <= last[1]) {
            return 0;
        }
        return (int) ((task.getSoFarBytes() - last[0]) * 1000 / (now - last[1]));
    }

    @Override
    public void onTaskUpdate(DownloadTask task) {
    }

    @Override
    public void onRate(DownloadTask task, int rate) {
    }

    @Override
    public void onStateChanged(int state, int percent, DownloadInfo downloadInfo) {
    }
}
