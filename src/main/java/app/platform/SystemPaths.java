/*
 * Supplies the cache, files, temp and data directories, and PlatformHolder exposes the files and
 * data ones directly.
 */
package app.platform;

import java.io.File;

public interface SystemPaths {
    File getCacheDir();

    File getFilesDir();

    File getTempDir();

    File data();
}
