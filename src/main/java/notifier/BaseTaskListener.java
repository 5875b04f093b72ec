/*
 * Ties a task's download events to a notification kept in the shared TaskQueue. Pending creates
 * the item, unless disableNotification or a null from createNotificationItem prevents it. Every
 * later event except block-complete and warn redraws it. Completion or error draws it once more
 * and then removes it from the queue. Events for a task with no queued item do nothing.
 */
package notifier;

import downloader.DownloadListener;
import task.DownloadTask;

/**
 * A DownloadListener that keeps one notification per task in a TaskQueue: created when the task
 * is pending, updated on progress and pause, and taken down on completion or error unless
 * interceptCancel keeps it.
 */
public abstract class BaseTaskListener extends DownloadListener {
    private final TaskQueue queue;

    public BaseTaskListener(TaskQueue queue) {
        this.queue = queue;
    }

    /**
     * Null means the task gets no notification.
     */
    protected abstract TaskNotification createNotificationItem(DownloadTask task);

    /**
     * The queue keys an item by its own id while lookups use task.getId(), so the item must carry
     * the task's id.
     */
    public void addNotificationItem(DownloadTask task) {
        if (disableNotification(task)) {
            return;
        }
        TaskNotification item = createNotificationItem(task);
        if (item != null) {
            queue.add(item);
        }
    }

    public void destroyNotification(DownloadTask task) {
        // The item is removed first, so a kept notification (interceptCancel true) is no longer
        // updated by later events. It is cancelled only when the subclass does not keep it.
        TaskNotification item = queue.remove(task.getId());
        if (item != null && !interceptCancel(task, item)) {
            item.cancel();
        }
    }

    protected boolean disableNotification(DownloadTask task) {
        return false;
    }

    /**
     * True keeps the notification up after the task ends.
     */
    protected boolean interceptCancel(DownloadTask task, TaskNotification notification) {
        return false;
    }

    private void show(DownloadTask task) {
        TaskNotification item = queue.get(task.getId());
        if (item != null) {
            // Status and counts come from the task, not from the event arguments.
            item.show(task.getStatus(), task.getSoFarBytes(), task.getTotalBytes());
        }
    }

    @Override
    protected void onPending(DownloadTask task, int soFarBytes, int totalBytes) {
        addNotificationItem(task);
        show(task);
    }

    @Override
    protected void onStarted(DownloadTask task) {
        show(task);
    }

    @Override
    protected void onConnected(DownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        show(task);
    }

    @Override
    protected void onProgress(DownloadTask task, int soFarBytes, int totalBytes) {
        show(task);
    }

    @Override
    protected void onBlockComplete(DownloadTask task) {
    }

    @Override
    protected void onRetry(DownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
        show(task);
    }

    @Override
    protected void onCompleted(DownloadTask task) {
        // The final state is drawn before removal, so a kept notification shows Completed or
        // Failed instead of the last progress.
        show(task);
        destroyNotification(task);
    }

    @Override
    protected void onPaused(DownloadTask task, int soFarBytes, int totalBytes) {
        show(task);
    }

    @Override
    protected void onError(DownloadTask task, Throwable e) {
        show(task);
        destroyNotification(task);
    }

    @Override
    protected void onWarn(DownloadTask task) {
    }
}
