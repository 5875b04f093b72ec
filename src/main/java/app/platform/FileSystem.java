/*
 * Storage operations that callers reach through the Platform. Most of them report success as a
 * boolean, mkdirs returns nothing, and listFiles returns an array filtered by a FileMatcher.
 */
package app.platform;

import java.io.File;

public interface FileSystem {
    boolean isDirectory(File file);

    boolean writeBytes(File file, byte[] data);

    boolean rename(File source, File target);

    void mkdirs(File dir);

    boolean delete(File file);

    File[] listFiles(File dir, FileMatcher matcher);

    boolean exists(File file);

    boolean isFile(File file);

    boolean canRead(File file);
}
