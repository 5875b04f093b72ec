/*
 * Static holder for one Platform, with shortcut getters for its services and directories.
 * setPlatform must run before any getter is used, since each getter goes through getPlatform,
 * which throws IllegalStateException while nothing is set.
 */
package app.platform;

import java.io.File;

public final class PlatformHolder {
    /**
     * Each setPlatform call replaces this value, and once set it can never go back to null.
     */
    private static Platform platform;

    public static AppSettings getAppSettings() {
        return PlatformHolder.getPlatform().getAppSettings();
    }

    public static File getDataDir() {
        return PlatformHolder.getPlatform().getSystemPaths().data();
    }

    public static FileSystem getFileSystem() {
        return PlatformHolder.getPlatform().getFileSystem();
    }

    public static Platform getPlatform() {
        // Read once into a local so that the null check and the return use the same value.
        Platform tmpPlatform = PlatformHolder.platform;
        if (tmpPlatform == null)
            throw new IllegalStateException("Platform can't be null");
        return tmpPlatform;
    }

    public static void setPlatform(Platform platform) {
        if (platform == null)
            throw new IllegalArgumentException("Platform can't be set to null");
        PlatformHolder.platform = platform;
    }

    public static File getFilesDir() {
        return getPlatform().getSystemPaths().getFilesDir();
    }
}
