package notifier;

import android.app.NotificationManager;
import android.content.Context;

import com.evdabex.apk.HappyApplication;

/**
 * The system notification of one download task, updated from its events.
 */
public abstract class TaskNotification {
    private final int id;
    private final String title;

    public TaskNotification(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Shows the notification for the task's status byte and byte counts (total -1 when unknown).
     */
    public abstract void show(byte status, long soFarBytes, long totalBytes);

    public void cancel() {
        NotificationManager manager = (NotificationManager) HappyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
