package a7;

import task.DownloadTask;

/**
 * One downloader event as the mod page reads it: the task (its DownloadInfo sits in tag 0) and
 * the message the downloader sent with it.
 */
public class DownloadTaskResult {
    private final DownloadTask task;
    private final String message;

    public DownloadTaskResult(DownloadTask task, String message) {
        this.task = task;
        this.message = message;
    }

    public Object getItem(int key) {
        return task.getTag(key);
    }

    public DownloadTask getTask() {
        return task;
    }

    public String getMessage() {
        return message;
    }
}
