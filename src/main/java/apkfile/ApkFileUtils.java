/*
 * Unpacks downloaded zips on a background thread and reports progress to an Android Handler. It
 * also works out, from a manifest's JSON, where expansion files go on external storage. unzip
 * streams each entry to disk and goes through send for its messages: START, then PERCENT as the
 * share of entries grows, then COMPLETED or ERROR. The remaining helpers read manifest.json and
 * icon.png directly from an archive without unpacking it.
 */
package apkfile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Unpacks downloaded zips and maps a manifest's expansion entries to folders on external storage.
 */
public class ApkFileUtils {

    /**
     * Same as the full form with no payload, so the data key of every message holds null.
     */
    public static void unzip(File zipFile, String destDir, String password, String charset, Handler handler, boolean deleteSrc) throws ZipException {
        unzip(zipFile, destDir, password, charset, handler, deleteSrc, null);
    }

    /**
     * Unpacks zipFile into destDir on a new thread and posts to handler: what 0 (START: data),
     * 1 (PERCENT, PERCENT_DATA), 2 (COMPLETED: data), 3 (ERROR, ERROR_DATA). The zip is deleted
     * after success when deleteSrc is set. Entries that would land outside destDir fail the unzip.
     * Encrypted zips are not supported; password must be null.
     */
    public static void unzip(final File zipFile, final String destDir, String password, final String charset, final Handler handler, final boolean deleteSrc, final Serializable data) throws ZipException {
        // Checked on the caller's thread, so a missing file throws at once instead of arriving
        // later as an ERROR message.
        if (!zipFile.isFile()) {
            throw new ZipException("zip file not found: " + zipFile);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(handler, 0, "START", data, null, 0);
                // The charset decodes entry names. An unknown or null charset name throws inside
                // the resource declaration, so it is caught below and reported as ERROR.
                try (ZipFile zip = new ZipFile(zipFile, Charset.forName(charset))) {
                    File dest = new File(destDir);
                    // The trailing separator stops the prefix test from matching a sibling folder,
                    // e.g. /x/out2 would otherwise pass as inside /x/out.
                    String destPath = dest.getCanonicalPath() + File.separator;
                    // Directory entries count toward the total as well. An empty zip never enters
                    // the loop, so the division below never sees zero.
                    int total = zip.size();
                    int done = 0;
                    int lastPercent = -1;
                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    byte[] buffer = new byte[8192];
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        File out = new File(dest, entry.getName());
                        // Canonical paths resolve ".." and links, so an entry such as ../a.txt
                        // ends up outside destPath and aborts the whole unzip. Files already
                        // written stay on disk.
                        if (!out.getCanonicalPath().startsWith(destPath)) {
                            throw new ZipException("entry outside target: " + entry.getName());
                        }
                        if (entry.isDirectory()) {
                            out.mkdirs();
                        } else {
                            // Parents are created here because a file entry may come before, or
                            // without, an entry for its folder.
                            out.getParentFile().mkdirs();
                            try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                                int n;
                                while ((n = in.read(buffer)) != -1) {
                                    os.write(buffer, 0, n);
                                }
                            }
                        }
                        done++;
                        // Integer percent of entries done, e.g. 3 of 7 gives 42. A message goes
                        // out only when the value changes, so at most 101 PERCENT messages are
                        // sent.
                        int percent = done * 100 / total;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            send(handler, 1, "PERCENT_DATA", data, null, percent);
                        }
                    }
                } catch (Exception e) {
                    // An exception with no message yields the text "null". After an error the
                    // source zip is kept and COMPLETED is never sent.
                    send(handler, 3, "ERROR_DATA", data, String.valueOf(e.getMessage()), 0);
                    return;
                }
                // Runs only after the try block has closed the ZipFile, and only when every entry
                // was written.
                if (deleteSrc) {
                    zipFile.delete();
                }
                send(handler, 2, "COMPLETED", data, null, 100);
            }
        }).start();
    }

    /**
     * With no handler the unzip still runs but reports nothing. Every message carries the payload
     * under its own key, plus PERCENT and ERROR; START sends percent 0 and COMPLETED sends 100.
     */
    private static void send(Handler handler, int what, String dataKey, Serializable data, String error, int percent) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(what);
        Bundle bundle = new Bundle();
        bundle.putSerializable(dataKey, data);
        bundle.putInt("PERCENT", percent);
        bundle.putString("ERROR", error);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * The folder part of an expansion entry, e.g. "/Android/obb/p/main.obb" gives "/Android/obb/p/".
     */
    public static String toDirectory(String expansion) {
        // Keeps everything up to and including the last '/'. A path with no '/' yields an empty
        // string.
        return expansion.substring(0, expansion.lastIndexOf('/') + 1);
    }

    /**
     * Where a manifest's files are unpacked: external storage plus its first expansion folder.
     */
    public static String getUnzipDirectory(String modjson) throws Exception {
        // Only the first expansion counts; a missing or empty expansions array throws
        // JSONException to the caller.
        String expansion = new JSONObject(modjson).getJSONArray("expansions").getString(0);
        String base = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Paths under Android/data/ are kept whole, file name included, while others are cut to
        // their folder. The storage root has no trailing slash, so the expansion must start with
        // '/', e.g. root + "/Android/obb/p/".
        return base + (expansion.contains("Android/data/") ? expansion : toDirectory(expansion));
    }

    /**
     * The archive's manifest.json text.
     */
    public static String readText(String zipPath) throws java.io.IOException {
        try (ZipFile zip = new ZipFile(zipPath)) {
            ZipEntry entry = zip.getEntry("manifest.json");
            if (entry == null) {
                // Unlike ApkFetcher.fetchInfo, a missing manifest here throws instead of reporting
                // "no_manifest".
                throw new ZipException("no manifest.json in " + zipPath);
            }
            // readAll closes the entry stream, and the outer try closes the zip.
            return ApkFetcher.readAll(zip.getInputStream(entry));
        }
    }

    /**
     * The archive's icon.png, or null when it has none.
     */
    public static Bitmap loadIcon(String zipPath) {
        try (ZipFile zip = new ZipFile(zipPath)) {
            ZipEntry entry = zip.getEntry("icon.png");
            if (entry == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(entry)) {
                // decodeStream returns null for data it cannot decode, so null also means an
                // unreadable icon.
                return BitmapFactory.decodeStream(in);
            }
        } catch (java.io.IOException e) {
            // An I/O failure, including a zip that cannot be opened, gives null just like a
            // missing icon.
            return null;
        }
    }
}
