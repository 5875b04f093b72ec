/*
 * Posts and updates the system notification of one download task on a low-importance Downloads
 * channel. Each show call creates the channel if it is missing, maps the status byte to a text,
 * and reposts under the task id. Repeated calls therefore replace the same notification rather
 * than stacking new ones.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import notifier.TaskNotification;

/**
 * The system notification of one app download: title, percent and state. A piece of a big file
 * shows its part number in the title (see DownloadCallback).
 */
public class DownloadNotificationItem extends TaskNotification {
    private static final String CHANNEL = "com.evdabex.apk_download";
    private final Context context;

    public DownloadNotificationItem(Context context, int id, String title, String icon, boolean isBigFile, long fullSize, String packageName, long pieceSize) {
        super(id, title);
        this.context = context;
    }

    @Override
    public void show(byte status, long soFarBytes, long totalBytes) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Android 8 and later drop notifications posted to a channel that does not exist, so the
        // channel is created on first use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
        // Percent is 0 when the total is unknown (-1) or zero. For example, 3,000,000 of
        // 12,000,000 bytes gives 25.
        int percent = totalBytes > 0 ? (int) (soFarBytes * 100 / totalBytes) : 0;
        String text;
        switch (status) {
            case -3:
                text = "Completed";
                break;
            case -2:
                text = "Paused";
                break;
            case -1:
                text = "Failed";
                break;
            case 1:
                text = "Waiting";
                break;
            default:
                text = percent + "%";
                break;
        }
        // Only completed (-3), paused (-2) and failed (-1) count as finished: they get the done
        // icon, become dismissable and lose the bar. Waiting and every other status stay ongoing.
        boolean running = status != -3 && status != -2 && status != -1;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(running ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done)
                .setContentTitle(getTitle())
                .setContentText(text)
                .setOngoing(running)
                .setOnlyAlertOnce(true);
        if (running) {
            // An unknown or zero total shows an indeterminate bar instead of a bar stuck at 0%.
            builder.setProgress(100, percent, totalBytes <= 0);
        }
        manager.notify(getId(), builder.build());
    }
}
