package torrent;

import android.os.AsyncTask;

import java.io.File;

import app.stats.CachedExecutor;
import app.torrent.TorrentUrlStore;
import btdownload.model.ModTorrentUrlInfo;

/**
 * Deletes a torrent download: it leaves the session with its data, its downloaded file and
 * .torrent file are removed, and its record goes from TorrentUrlStore. The result reaches the
 * callback on the main thread.
 */
public class TorrentDeleter {

    public interface Callback {
        void onResponse(boolean success);
    }

    public static void delete(final ModTorrentUrlInfo info, final Callback callback) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    info.getBittorrentDownload().remove();
                    for (String path : new String[]{info.getFilePath(), info.getTorrentPath()}) {
                        if (path != null) {
                            new File(path).delete();
                        }
                    }
                    TorrentUrlStore.getInstance().deleteByHash(info.getInfoHash());
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (callback != null) {
                    callback.onResponse(success);
                }
            }
        }.executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }
}
