/*
 * Starts torrent downloads and fetches .torrent files on AsyncTask worker threads, then reports
 * the result to a callback on the main thread. The start path stamps the info, stores it, hands
 * its torrent path to the session and sends a stats event. The fetch path downloads the bytes over
 * HTTP with three headers taken from the info, decodes them into a TorrentInfo, and writes them to
 * a randomly named file under the app's "torrents" directory. The retry path pings each candidate
 * domain in order, rewrites the info's URL to the first one that answers, then runs the same
 * fetch.
 */
package app.download7;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;

import btdownload.model.ModTorrentUrlInfo;

import app.platform.PlatformHolder;
import torrent.TorrentSession;
import app.torrent.TorrentUrlStore;
import app.util2.FileUtils;

import com.frostwire.jlibtorrent.TorrentInfo;
import com.evdabex.apk.HappyApplication;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

import stats.StatsReporter;

import okhttp3.ResponseBody;

public class TorrentDownloads {
    public static String actionDownloadModTorrent = "action_download_mod_torrent";

    public static void startDownload(ModTorrentUrlInfo info, DownloadListener listener) {
        // THREAD_POOL_EXECUTOR lets these tasks run in parallel rather than queue on AsyncTask's
        // default serial executor.
        new StartDownloadTask(info, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void fetchTorrent(
            ModTorrentUrlInfo info, TorrentFetchCallback callback) {
        new FetchTorrentTask(info, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void retryWithDomains(
            ModTorrentUrlInfo info, List<String> domains, RetryCallback callback) {
        new RetryDownloadTask(info, domains, callback)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // --- StartDownloadTask ---

    public static class StartDownloadTask extends AsyncTask<Void, Void, Boolean> {

        private final ModTorrentUrlInfo info;
        private final DownloadListener listener;

        private StartDownloadTask(ModTorrentUrlInfo info, DownloadListener listener) {
            this.listener = listener;
            this.info = info;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // The time is set before the info reaches insertIfNew, so the object passed to the
                // store already carries it.
                info.setstartDownloadTime(System.currentTimeMillis());
                TorrentUrlStore.getInstance().insertIfNew(info);
                TorrentSession.getInstance().startTorrent(
                        FileUtils.getFileUriFromPath(
                                HappyApplication.getContext(), info.getTorrentPath(), false).toString());
                // If any step throws, including this report, the catch returns false and the
                // listener gets onFailure, even when earlier steps such as startTorrent have
                // already run.
                StatsReporter.report(
                        info.getUrl_id().equals("com.evdabex.apk") ? 1 : 0,
                        info.getFileType(),
                        "enter_downloader",
                        info.getUrl_id(),
                        info.getUrl(),
                        info.getTotalSize(),
                        0L,
                        0L,
                        0,
                        "",
                        0L,
                        0,
                        0,
                        0,
                        null,
                        null);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ret) {
            super.onPostExecute(ret);
            // A null listener is allowed; the result is then dropped.
            if (listener == null) return;
            if (ret) listener.onSuccess();
            else listener.onFailure();
        }
    }

    public interface DownloadListener {
        void onSuccess();

        void onFailure();
    }

    // --- FetchTorrentTask ---

    public static class FetchTorrentTask extends AsyncTask<Void, Void, FetchStatus> {
        private final TorrentFetchCallback callback;
        /**
         * The info is held weakly, so the task does not keep it alive, and get() returns null once
         * it has been collected.
         */
        private final WeakReference<ModTorrentUrlInfo> infoRef;
        private TorrentInfo torrentInfo;
        private String filePath = null;

        private FetchTorrentTask(ModTorrentUrlInfo info, TorrentFetchCallback callback) {
            this.callback = callback;
            infoRef = new WeakReference<>(info);
        }

        @Override
        protected FetchStatus doInBackground(Void... voids) {
            try {
                // Only the name is chosen here; the file itself comes into existence through
                // Files.write.
                File tempFile = createTempTorrentFile(".torrent");
                ModTorrentUrlInfo info = infoRef.get();
                byte[] bytes = TorrentDownloads.fetchTorrentBytes(HappyApplication.getContext(), info);
                if (bytes == null) {
                    return FetchStatus.DOWNLOAD_FAILED;
                }

                // Decoding runs before the write, so bytes that fail to decode throw into the
                // catch and leave no file on disk.
                torrentInfo = TorrentInfo.bdecode(bytes);
                java.nio.file.Files.write(tempFile.toPath(), bytes);
                // A task cancelled during the write deletes its file. After cancel, AsyncTask
                // calls onCancelled instead of onPostExecute, so the callback receives nothing.
                if (!(tempFile.exists()) || isCancelled()) {
                    tempFile.delete();
                    return FetchStatus.DOWNLOAD_FAILED;
                }

                filePath = tempFile.getAbsolutePath();
                return FetchStatus.DOWNLOAD_SUCCESS;
            } catch (Exception e) {
                e.printStackTrace();
                return FetchStatus.DOWNLOAD_FAILED;
            }
        }

        @Override
        protected void onPostExecute(FetchStatus status) {
            super.onPostExecute(status);
            if (callback == null) return;
            switch (status) {
                case DOWNLOAD_FAILED:
                    callback.onFailure();
                    break;
                case DOWNLOAD_SUCCESS:
                    callback.onFetched(filePath, torrentInfo);
                    break;
            }
        }
    }

    public interface TorrentFetchCallback {
        void onFetched(String filePath, TorrentInfo torrentInfo);

        void onFailure();
    }

    // --- RetryDownloadTask ---

    public static class RetryDownloadTask extends AsyncTask<Void, Void, RetryStatus> {
        private final List<String> domains;
        private final RetryCallback callback;
        private final WeakReference<ModTorrentUrlInfo> infoRef;
        private TorrentInfo torrentInfo;
        /**
         * The domain stays null until a ping succeeds. It is the value passed to onDomainFailed.
         */
        private String domain = null;
        private String filePath = null;

        private RetryDownloadTask(
                ModTorrentUrlInfo info, List<String> domains, RetryCallback callback) {
            this.domains = domains;
            this.callback = callback;
            infoRef = new WeakReference<>(info);
        }

        @Override
        protected RetryStatus doInBackground(Void... voids) {
            try {
                if (infoRef == null || isCancelled()) return RetryStatus.RETRY_STATUS_TOTAL_FAILED;

                // Domains are tried in list order, and each ping can take up to about three
                // seconds. The first reachable domain wins.
                for (String str : domains) {
                    if (TorrentDownloads.pingDomain(str)) {
                        domain = str;
                        break;
                    }
                }

                // An empty list or no reachable domain gives TOTAL_FAILED. DOWNLOAD_FAILED instead
                // means a domain answered but its fetch gave no usable file.
                if (domain == null) return RetryStatus.RETRY_STATUS_TOTAL_FAILED;

                ModTorrentUrlInfo info = infoRef.get();
                File tempFile = createTempTorrentFile(".torrent");
                Uri uri = Uri.parse(info.getUrl());
                String current = uri.getScheme() + "://" + uri.getHost();
                String next = uri.getScheme() + "://" + domain;
                info.setUrl(info.getUrl().replace(current, next));

                byte[] bytes = TorrentDownloads.fetchTorrentBytes(HappyApplication.getContext(), info);
                if (bytes == null) return RetryStatus.RETRY_STATUS_DOWNLOAD_FAILED;

                torrentInfo = TorrentInfo.bdecode(bytes);
                java.nio.file.Files.write(tempFile.toPath(), bytes);
                if (!(tempFile.exists()) || isCancelled()) {
                    tempFile.delete();
                    return RetryStatus.RETRY_STATUS_DOWNLOAD_FAILED;
                }

                filePath = tempFile.getAbsolutePath();
                return RetryStatus.RETRY_STATUS_DOWNLOAD_SUCCESS;
            } catch (Exception e) {
                e.printStackTrace();
                return RetryStatus.RETRY_STATUS_TOTAL_FAILED;
            }
        }

        @Override
        protected void onPostExecute(RetryStatus status) {
            super.onPostExecute(status);
            if (callback == null) return;
            switch (status) {
                case RETRY_STATUS_TOTAL_FAILED:
                    callback.onTotalFailed();
                    break;
                case RETRY_STATUS_DOWNLOAD_FAILED:
                    callback.onDomainFailed(domain);
                    break;
                case RETRY_STATUS_DOWNLOAD_SUCCESS:
                    callback.onRetrySuccess(filePath, torrentInfo);
                    break;
            }
        }
    }

    public interface RetryCallback {
        void onRetrySuccess(String filePath, TorrentInfo torrentInfo);

        void onDomainFailed(String domain);

        void onTotalFailed();
    }

    // --- Helper methods ---

    public static byte[] fetchTorrentBytes(@NonNull Context context, @NonNull ModTorrentUrlInfo info) {
        ResponseBody body = null;
        try {
            okhttp3.Response response =
                    OkHttpUtils.get()
                            .url(info.getUrl())
                            .addHeader("s", info.getStamp())
                            .addHeader("p", info.getPath())
                            .addHeader("v", info.getVerify())
                            .build()
                            .execute();
            // The body is taken before the status check so the finally block also closes it when
            // the response is unsuccessful.
            body = response.body();
            if (!response.isSuccessful()) return null;
            return body != null ? body.bytes() : null;
        } catch (Throwable e) {
            Log.e("TorrentDownloads", "Error getting bytes from http body response: " + e.getMessage());
        } finally {
            if (body != null) body.close();
        }
        return null;
    }

    /**
     * The url is appended as given after the separator, so slashes in it produce nested paths. The
     * result of mkdirs is not checked.
     */
    public static String getBundlesPath(Context context, String url) {
        File bundlesDataDir = new File(context.getExternalFilesDir(null), "BundlesData");
        if (!bundlesDataDir.exists()) {
            bundlesDataDir.mkdirs();
        }
        return bundlesDataDir + File.separator + url;
    }

    /**
     * Returns a File object without creating the file. The random UUID name keeps concurrent
     * fetches from picking the same path.
     */
    @NonNull public static File createTempTorrentFile(@NonNull String ext) {
        File dir = new File(PlatformHolder.getPlatform().getSystemPaths().getFilesDir(), "torrents");
        if (!(dir.exists())) dir.mkdirs();
        return new File(dir, UUID.randomUUID().toString() + ext);
    }

    public static boolean pingDomain(String domain) {
        Process process = null;
        try {
            // The array form of exec passes the domain as a single argument with no shell parsing.
            // The flags "-c 2" and "-w 3" ask for two replies within three seconds, and exit
            // status 0 is taken as reachable.
            process = Runtime.getRuntime().exec(
                    new String[] {"ping", "-c", "2", "-w", "3", domain});
            if (process.waitFor() == 0) {
                return true;
            }
        } catch (Exception e) {
            Log.e("Downloader", "PingDomain: " + e.getLocalizedMessage());
        } finally {
            // destroy also runs when waitFor is interrupted or exec fails partway, so no ping
            // process is left running.
            if (process != null) process.destroy();
        }
        return false;
    }

    private enum FetchStatus {
        DOWNLOAD_FAILED,
        DOWNLOAD_SUCCESS
    }

    /**
     * TOTAL_FAILED covers no usable domain and any exception, DOWNLOAD_FAILED covers a failed
     * fetch from a reachable domain, and each maps to its own RetryCallback method.
     */
    private enum RetryStatus {
        RETRY_STATUS_TOTAL_FAILED,
        RETRY_STATUS_DOWNLOAD_FAILED,
        RETRY_STATUS_DOWNLOAD_SUCCESS
    }
}
