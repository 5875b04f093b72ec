/*
 * Builds the app's platform from a Context. BasePlatform receives three parts: a file system that
 * calls java.io.File directly, directory paths taken from the Context, and a settings reader over
 * the app's default shared preferences file. The platform reports itself ready as soon as it is
 * constructed.
 */
package app.platform;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The app's Platform, handed to PlatformHolder when the application starts: the application's own
 * directories, plain files, and settings from its default shared preferences.
 */
public class AndroidPlatform extends BasePlatform {

    public AndroidPlatform(final Context context) {
        // The anonymous paths and settings objects keep the given Context for as long as the
        // platform lives.
        super(new PlainFileSystem(), new SystemPaths() {
            @Override
            public File getCacheDir() {
                return context.getCacheDir();
            }

            @Override
            public File getFilesDir() {
                return context.getFilesDir();
            }

            @Override
            public File getTempDir() {
                // The temp directory is the same folder as the cache directory, so the two cannot
                // be told apart by path.
                return context.getCacheDir();
            }

            @Override
            public File data() {
                // A new File is built from ApplicationInfo.dataDir on each call.
                return new File(context.getApplicationInfo().dataDir);
            }
        }, new AppSettings() {
            @Override
            public String getSetting(String key) {
                // Reads the file named after the package plus "_preferences". getString returns
                // null for a missing key and throws ClassCastException when the key holds a
                // non-string value.
                return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).getString(key, null);
            }
        });
    }

    @Override
    public boolean isReady() {
        return true;
    }

    private static class PlainFileSystem implements FileSystem {
        @Override
        public boolean isDirectory(File file) {
            return file.isDirectory();
        }

        @Override
        public boolean writeBytes(File file, byte[] data) {
            // Overwrites any existing file. Any exception gives false, and a partly written file
            // may remain.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public boolean rename(File source, File target) {
            // renameTo returns false on failure instead of throwing.
            return source.renameTo(target);
        }

        @Override
        public void mkdirs(File dir) {
            // The result of mkdirs is dropped; callers that need the folder must check it
            // themselves, e.g. with isDirectory.
            dir.mkdirs();
        }

        @Override
        public boolean delete(File file) {
            return file.delete();
        }

        @Override
        public File[] listFiles(File dir, FileMatcher matcher) {
            // A null matcher accepts every entry. When listFiles returns null, for a missing or
            // unreadable folder, the result is an empty array rather than null.
            ArrayList<File> matched = new ArrayList<>();
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (matcher == null || matcher.accept(file)) {
                        matched.add(file);
                    }
                }
            }
            return matched.toArray(new File[0]);
        }

        @Override
        public boolean exists(File file) {
            return file.exists();
        }

        @Override
        public boolean isFile(File file) {
            return file.isFile();
        }

        @Override
        public boolean canRead(File file) {
            return file.canRead();
        }
    }
}
