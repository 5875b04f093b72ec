package app.util3;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

/**
 * File checks, deletion and the hashed file names of downloads.
 */
public class FileUtils {

    /** True when the path names an existing file or folder; false for null or "". */
    public static boolean exists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }

    /** Deletes everything inside dir, keeping dir itself. */
    public static void clearDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
    }

    /** Deletes dir (or a plain file) with everything inside it. */
    public static void deleteDir(File dir) {
        if (dir.isDirectory()) {
            clearDir(dir);
        }
        dir.delete();
    }

    /** The file's size for display, e.g. "12 MB"; "0 B" when it is missing. */
    public static String getFileSize(Context context, String path) {
        long size = path == null ? 0 : new File(path).length();
        return Formatter.formatFileSize(context, size);
    }

    public static String formatSize(long size, boolean withDecimals) {
        return DeviceUtils.formatSize(size, withDecimals);
    }

    /** File name (without extension) of a download, from its package name and version. */
    public static String toFileName(String key) {
        return HashUtils.hash(key);
    }

    /** File name (without extension) of an update apk, from its package name. */
    public static String hashName(String key) {
        return HashUtils.hash(key);
    }
}
