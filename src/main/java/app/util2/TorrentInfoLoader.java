/*
 * Looks up stored torrent URL info for an id off the main thread and hands the result to a
 * callback once the task finishes.
 */
package app.util2;

import android.os.AsyncTask;

import btdownload.model.ModTorrentUrlInfo;

import app.torrent.TorrentUrlStore;

import download.torrent.UrlInfoCallback;

import app.stats.CachedExecutor;

public class TorrentInfoLoader {

    public static void fetchTorrentInfo(String modId, UrlInfoCallback listener) {
        InfoLoadTask task = new InfoLoadTask(modId, listener);
        // Runs on the shared cached pool, so lookups for several ids can proceed in parallel
        // instead of queuing on AsyncTask's serial executor.
        task.executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    private static class InfoLoadTask extends AsyncTask<String, Void, ModTorrentUrlInfo> {
        public String packageName;
        private final UrlInfoCallback listener;

        InfoLoadTask(String packageName, UrlInfoCallback listener) {
            this.packageName = packageName;
            this.listener = listener;
        }

        @Override
        protected ModTorrentUrlInfo doInBackground(String... voids) {
            ModTorrentUrlInfo info = TorrentUrlStore.getInstance().findByUrlId(packageName);
            return info;
        }

        @Override
        protected void onPostExecute(ModTorrentUrlInfo info) {
            super.onPostExecute(info);
            // When there is no match the listener is never called, so callers get no signal of a
            // miss.
            if (info != null) {
                listener.onUrlInfo(info);
            }
        }
    }

}
