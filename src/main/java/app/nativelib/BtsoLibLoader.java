/*
 * Downloads a native library archive, unpacks it into the app's private files directory and loads
 * it, then notifies the application on the main thread. downloadAndLoad decides between
 * downloading and loading directly by checking whether the .so file already exists. A completed
 * download, primary or fallback, goes to unzipAndReload, which extracts on a pooled thread and
 * then calls tryLoadLibrary. The static fields are read as switches: fallbackMode and fallbackUrl
 * control the second download attempt, reportMode gates StageReporter, and loadEnabled is cleared
 * when loading throws.
 */
package app.nativelib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.frostwire.jlibtorrent.swig.bloom_filter_256;
import com.evdabex.apk.HappyApplication;

import downloader.DownloadClient;
import downloader.DownloadListener;
import task.DownloadTask;

import app.stats.CachedExecutor;
import app.stats.FirebaseEventLogger;
import app.util3.DeviceUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class BtsoLibLoader {
    /**
     * Only the value 1 enables the retry from fallbackUrl after the primary download fails.
     */
    public static int fallbackMode=0;
    /**
     * StageReporter sends stage reports only when this equals 1.
     */
    public static int reportMode=0;
    /**
     * Read once at the start of each download, so it must be set before downloadAndLoad is called.
     */
    public static String downloadUrl;
    public static String fallbackUrl;
    /**
     * Set to false when installing or loading the library throws.
     */
    public static boolean loadEnabled = true;

    public static boolean isEnabled() {
        return false;
    }

    public static void downloadAndLoad(final Context context) {
        try {
            // The trailing slash lets file names be appended directly; later extraction creates
            // any missing parent directories with mkdirs.
            final String btsoDir = context.getFilesDir().getAbsolutePath() + "/libs/btso/";
            File file = new File(btsoDir);
            if (!file.exists()) {
                file.mkdir();
            }
            final String zipPath = btsoDir + "btso.zip";
            String soPath = btsoDir + "libjlibtorrent-1.2.15.2.so";
            try {
                File soFile = new File(soPath);
                // The existence of the extracted .so is the only check made, so a present file
                // skips the network entirely.
                if (!soFile.exists()) {
                    String downloadPath = downloadUrl;
                    FirebaseEventLogger.logEventNoParams("btso_download");
                    StageReporter.report("btso_download", downloadPath, "");
                    DownloadClient.getInstance().create(downloadPath).setPath(zipPath).
                            setListener(new DownloadListener() {
                                @Override
                                protected void onPending(DownloadTask task, int percent, int progress) {

                                }

                                @Override
                                protected void onCompleted(DownloadTask task) {
                                    FirebaseEventLogger.logEventNoParams("btso_download_ok");
                                    StageReporter.report("btso_download_ok", task.getUrl(), "");
                                    // Extraction and loading continue on a pooled thread inside
                                    // unzipAndReload, not in this callback.
                                    unzipAndReload(context, zipPath, btsoDir);
                                }

                                @Override
                                protected void onProgress(DownloadTask task, int offset, int length) {

                                }

                                @Override
                                protected void onError(DownloadTask task, Throwable cause) {
                                    String failMsg = cause.toString();
                                    FirebaseEventLogger.logEventWithValue("btso_download_fail", "failMsg", failMsg);
                                    StageReporter.report("btso_download_fail", task.getUrl(), failMsg);
                                    String backupUrl = fallbackUrl;
                                    // The fallback needs both the mode flag and a non-null URL; it
                                    // downloads to the same zip path, so both paths converge on
                                    // unzipAndReload.
                                    if (BtsoLibLoader.fallbackMode == 1 && backupUrl != null) {
                                        fallbackDownload(context, backupUrl, zipPath, btsoDir);
                                    }
                                }

                                @Override
                                protected void onPaused(DownloadTask task, int offset, int length) {
                                    // A paused task is reset and resumed at once, so a pause never
                                    // leaves the download stopped.
                                    task.reset();
                                    task.resume();
                                }

                                @Override
                                protected void onWarn(DownloadTask task) {

                                }
                            }).setAutoRetryTimes(8).setCallbackProgressTimes(1000).setCallbackProgressMinInterval(1000).start();

                } else {//文件已存在，直接加载
                    // Loading runs off the caller's thread, which is why tryLoadLibrary posts its
                    // notification back to the main looper.
                    CachedExecutor.getCachedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            tryLoadLibrary(context, false);
                        }
                    });

                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    private static void notifyLoaded() {
        FirebaseEventLogger.logEventNoParams("btso_load_ok");
        HappyApplication.getInstance().onBtsoLoaded();
    }

    /**
     * isUpdate is true only when called after extraction, adding an unzip-success event before the
     * load attempt.
     */
    private static void tryLoadLibrary(Context context, boolean isUpdate) {
        try {
            if (isUpdate) {
                FirebaseEventLogger.logEventNoParams("btso_unzip_ok");
            }
            FirebaseEventLogger.logEventNoParams("btso_load");
            String btsoDir = context.getFilesDir().getAbsolutePath() + "/libs/btso/";

            try {
                boolean isLoadOk = false;
                // The directory is registered with the class loader first; the file check and the
                // class instantiation only run if that registration reports success.
                if (SoLoader.installLibraryPath(context.getClassLoader(), btsoDir)) {
                    try {
                        if (isLibraryInstalled(context)) {
                            // a native-backed class throws UnsatisfiedLinkError if the library did not load
                            new bloom_filter_256();
                            isLoadOk = true;
                        }
                    } catch (UnsatisfiedLinkError e) {
                        String errorInfo = DeviceUtils.getSystemVersion() + "+" + DeviceUtils.getDeviceManufacturer() +
                                "+" + DeviceUtils.getDeviceModel();
                        FirebaseEventLogger.logEventWithValue("btso_load_fail", "failMsg", errorInfo);
                    }
                }

                if (isLoadOk) {
                    // On the main thread the same work as notifyLoaded runs inline; from any other
                    // thread it is posted, so the application callback always runs on the main
                    // thread.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        FirebaseEventLogger.logEventNoParams("btso_load_ok");
                        HappyApplication.getInstance().onBtsoLoaded();
                    } else {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            notifyLoaded();
                        });
                    }

                }
            }catch (Throwable e) {
                // Any Throwable here, including link errors not caught above, marks loading as
                // disabled.
                loadEnabled = false;
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Mirrors the primary download on another URL; failures here are only logged to the event
     * logger, with no stage report and no further attempt.
     */
    private static void fallbackDownload(final Context context, String urlString, final String zipPath, final String btsoDir) {
        DownloadClient.getInstance().create(urlString).setPath(zipPath)
                .setListener(new DownloadListener() {
                    @Override
                    protected void onPending(DownloadTask task, int percent, int progress) {

                    }

                    @Override
                    protected void onCompleted(DownloadTask task) {
                        FirebaseEventLogger.logEventNoParams("btso_download_ok_s");
                        StageReporter.report("btso_download_ok_s", task.getUrl(), "");
                        unzipAndReload(context, zipPath, btsoDir);
                    }

                    @Override
                    protected void onProgress(DownloadTask task, int offset, int length) {

                    }

                    @Override
                    protected void onError(DownloadTask task, Throwable cause) {
                        String failMsg = cause.toString();
                        FirebaseEventLogger.logEventWithValue("btso_download_fail_s", "failMsg", failMsg);
                    }

                    @Override
                    protected void onPaused(DownloadTask task, int offset, int length) {
                        task.reset();
                        task.resume();
                    }

                    @Override
                    protected void onWarn(DownloadTask task) {

                    }
                }).setAutoRetryTimes(8).setCallbackProgressTimes(1000).setCallbackProgressMinInterval(1000).start();
    }

    /**
     * Extraction runs on the cached thread pool; the zip is deleted only after every entry is
     * written, and loading is attempted last.
     */
    private static void unzipAndReload(final Context context, final String zipPath, final String targetDir) {
        CachedExecutor.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = new File(targetDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The trailing separator keeps a sibling such as ".../btso2/x" from passing a
                    // prefix check against ".../btso".
                    String canonicalDir = dir.getCanonicalPath() + File.separator;
                    ZipFile zipFile = new ZipFile(zipPath);
                    try {
                        Enumeration zipFileEntries = zipFile.entries();
                        // One 1 KB buffer is reused for every entry.
                        byte[] buffer = new byte[1024];
                        while (zipFileEntries.hasMoreElements()) {
                            ZipEntry zipEntry = (ZipEntry) zipFileEntries.nextElement();
                            if (!zipEntry.isDirectory()) {
                                // Backslashes are normalized the same way resolveZipEntryFile
                                // does, so the checked path matches the file that is written.
                                String entryPath = new File(dir, zipEntry.getName().replace("\\", "/")).getCanonicalPath();
                                // Entries whose canonical path escapes the target directory, for
                                // example "../x.so", are skipped instead of written.
                                if (!entryPath.startsWith(canonicalDir)) {
                                    continue;
                                }
                                File file = resolveZipEntryFile(targetDir, zipEntry.getName());
                                FileOutputStream outputStream = new FileOutputStream(file);
                                OutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);
                                InputStream bufferedInputStream = null;
                                try {
                                    bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                                    while (true) {
                                        int read = bufferedInputStream.read(buffer, 0, 1024);
                                        if (read == -1) {
                                            break;
                                        }
                                        bufferedOutputStream.write(buffer, 0, read);
                                    }
                                } finally {
                                    if (bufferedInputStream != null) {
                                        bufferedInputStream.close();
                                    }
                                    bufferedOutputStream.close();
                                }
                            }
                        }
                    } finally {
                        zipFile.close();
                    }
                    File file2 = new File(zipPath);
                    if (file2.exists()) {
                        file2.delete();
                    }
                    tryLoadLibrary(context, true);
                } catch (Exception e) {
                    // Removing the .so after any failure makes the next downloadAndLoad see it as
                    // missing and download again.
                    new File(targetDir, "libjlibtorrent-1.2.15.2.so").delete();
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Builds the output file by splitting the entry name on "/". For example, "a/b/lib.so" creates
     * base/a/b and returns base/a/b/lib.so, while a single-segment name returns base/name without
     * creating directories.
     */
    private static File resolveZipEntryFile(String baseDir, String entryName) {
        String replace = entryName.replace("\\", "/");
        String[] split = replace.split("/");
        File file = new File(baseDir);
        if (split.length <= 1) {
            return new File(file, replace);
        }
        for (int i = 0; i < split.length - 1; i++) {
            file = new File(file, split[i]);
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(file, split[split.length - 1]);
    }

    /**
     * Returns true only when the .so exists at the same path downloadAndLoad checks; any exception
     * yields false.
     */
    public static boolean isLibraryInstalled(Context context) {
        try {
            String btsoDir = context.getFilesDir().getAbsolutePath() + "/libs";
            File dir = new File(btsoDir);
            if (!dir.exists()) {
                // Creates only the parent "libs" directory; the btso subdirectory is not created
                // here.
                dir.mkdir();
            }
            String soPath = btsoDir + "/btso" + "/libjlibtorrent" + '-' + "1.2.15.2" + ".so";
            try {
                if (!new File(soPath).exists()) {
                    return false;
                }
            }catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
    }
}
