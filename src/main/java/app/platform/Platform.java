/*
 * Bundles settings, file operations and system paths with a readiness check, and PlatformHolder
 * stores one instance of it statically.
 */
package app.platform;

public interface Platform {
    boolean isReady();

    AppSettings getAppSettings();

    FileSystem getFileSystem();

    SystemPaths getSystemPaths();
}
