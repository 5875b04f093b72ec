package e4;

import android.os.AsyncTask;

import java.io.File;

import app.stats.CachedExecutor;
import app.util3.AppSettings;

/**
 * Checks, off the main thread, that the download folder can be written (a probe file is created
 * and removed) and that the needed bytes fit the free bytes; the answer comes on the main thread.
 */
public class StorageChecker {
    public static void checkStorage(final long freeBytes, final long neededBytes, final StorageCheckCallback callback) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                if (neededBytes > freeBytes) {
                    return false;
                }
                try {
                    File dir = new File(AppSettings.getDownloadPath());
                    if (!dir.exists() && !dir.mkdirs()) {
                        return false;
                    }
                    File probe = new File(dir, ".write_probe");
                    boolean written = probe.createNewFile() || probe.exists();
                    probe.delete();
                    return written;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                callback.onResponse(ok);
            }
        }.executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }
}
