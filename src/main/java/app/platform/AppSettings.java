/*
 * Looks up a setting string by key and is reached through Platform and PlatformHolder.
 */
package app.platform;

public interface AppSettings {
    String getSetting(String key);
}
