package apkfile;

import android.os.Handler;
import android.os.Looper;

import com.evdabex.apk.HappyApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.util3.DeviceUtils;

/**
 * Reads the manifest of a downloaded .xapk-style zip and installs the APK it unpacks to.
 */
public class ApkFetcher {

    /**
     * Reads manifest.json from the zip off the main thread and reports it on the main thread.
     * Errors: "no_size" when total_size exceeds free internal space, "no_manifest", or the
     * exception's message.
     */
    public static void fetchInfo(final String zipPath, final String packageName, final ApkInfoListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error;
                try (ZipFile zip = new ZipFile(zipPath)) {
                    ZipEntry entry = zip.getEntry("manifest.json");
                    if (entry == null) {
                        error = "no_manifest";
                    } else {
                        String json = readAll(zip.getInputStream(entry));
                        long totalSize = new JSONObject(json).optLong("total_size", 0);
                        if (totalSize > DeviceUtils.getInternalAvailableBytes()) {
                            error = "no_size";
                        } else {
                            result = json;
                            error = null;
                        }
                    }
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                final String json = result;
                final String err = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (json != null) {
                            listener.onResult(json);
                        } else {
                            listener.onError(err);
                        }
                    }
                });
            }
        }).start();
    }

    static String readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Called once an unpacked archive is recorded: installs the APK that its manifest names.
     */
    public static void onDownloaded(String modjson) {
        handleApkFile(new File(DeviceUtils.getExpansionApkPath(modjson)));
    }

    /**
     * Opens the system installer for the APK when it exists.
     */
    public static void handleApkFile(File apk) {
        if (apk.isFile()) {
            DeviceUtils.installApkMaybeDelayed(HappyApplication.getInstance(), apk.getAbsolutePath(), false);
        }
    }
}
