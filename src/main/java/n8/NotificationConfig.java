/*
 * Holds the channel id, channel name, notification id and enabled flag of one notification, and
 * builds a low-priority NotificationCompat notification on that channel. The getters return the
 * stored values unchanged.
 */
package n8;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.evdabex.apk.R;

/**
 * The low-priority notification shown while the app updates itself in the foreground.
 */
public class NotificationConfig {
    private final String channelId;
    private final String channelName;
    private final int notificationId;
    private final boolean channelEnabled;

    public NotificationConfig(String channelId, String channelName, int notificationId, boolean channelEnabled) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.notificationId = notificationId;
        this.channelEnabled = channelEnabled;
    }

    public boolean isChannelEnabled() {
        return channelEnabled;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getNotificationId() {
        return notificationId;
    }

    /**
     * Uses the stored channel id, the system download icon and the app name as title, with no
     * text, progress or tap action. On Android 8 and later the channel must already exist for the
     * notification to be posted.
     */
    public Notification buildNotification(Context context) {
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(context.getString(R.string.app_name))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }
}
