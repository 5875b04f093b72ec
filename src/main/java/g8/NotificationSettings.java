/*
 * Lazily creates one shared instance whose fixed config names the app_update channel, notification
 * id 1001 and an enabled channel.
 */
package g8;

import n8.NotificationConfig;

/**
 * Holds the app's notification settings.
 */
public class NotificationSettings {
    private static NotificationSettings instance;
    private final NotificationConfig config = new NotificationConfig("app_update", "App update", 1001, true);

    /**
     * Synchronized so two first callers cannot each create an instance.
     */
    public static synchronized NotificationSettings getInstance() {
        if (instance == null) {
            instance = new NotificationSettings();
        }
        return instance;
    }

    public NotificationConfig getConfig() {
        return config;
    }
}
