package a7;

import task.DownloadTask;

/**
 * One downloader event as the mod page reads it: the task (its DownloadInfo sits in tag 0).
 */
public class DownloadTaskResult {
    private final DownloadTask task;

    public DownloadTaskResult(DownloadTask task) {
        this.task = task;
    }

    public Object getItem(int key) {
        return task.getTag(key);
    }

    public DownloadTask getTask() {
        return task;
    }
}
