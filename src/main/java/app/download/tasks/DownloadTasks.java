/*
 * Holds three AsyncTasks, each with a static launcher, that run database and network work in the
 * background and report back on the main thread. SizeCheckTask estimates the space needed by
 * pending and paused downloads and compares it with free space less a reserve. ResolveBigFileTask
 * picks a child file URL for each big-file download and turns the list into URL entries.
 * ReviewUploadTask asks the community server whether a review can be uploaded and marks the record
 * as rated. When no package name is passed it also marks the download finished, and it always
 * broadcasts an update.
 */
package app.download.tasks;

import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import btdownload.model.ModTorrentUrlInfo;

import app.torrent.TorrentUrlStore;
import app.user.UserDatabase;
import app.util2.TorrentUrlManager;
import app.util3.DeviceUtils;
import app.stats.CachedExecutor;
import app.stats.ServerUrls;
import app.codec.StringCodec;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.ChildBf;
import com.evdabex.apk.bean.DownloadInfo;
import com.evdabex.apk.bean.User;
import com.zhy.http.okhttp.OkHttpUtils;

import downloadstore.DownloadDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import apkfile.ApkFetcher;

public class DownloadTasks {

    public static class SizeCheckTask extends AsyncTask<String, Void, Long> {

        private final ParseCallback listener;
        private final long freeSpace;
        /**
         * Space to keep free beyond the estimated download total, in the same unit as freeSpace.
         */
        private final long reservedSpace;

        SizeCheckTask(final long freeSpace, final long reservedSpace, final ParseCallback listener) {
            this.listener = listener;
            this.freeSpace = freeSpace;
            this.reservedSpace = reservedSpace;
        }

        @Override
        protected Long doInBackground(String... params) {
            List<DownloadInfo> downloadInfos = DownloadDatabase.getInstance().getPendingAndPausedList();
            long fullSize = 0;

            try {
                for (DownloadInfo downloadInfo : downloadInfos) {
                    if (".xapk".equals(downloadInfo.getFile_type()) || ".bapk".equals(downloadInfo.getFile_type())) {
                        // Split-package types are counted at 2.5 times their size, and the
                        // compound assignment truncates back to long: a size of 101 adds 252, not
                        // 252.5.
                        fullSize += downloadInfo.getFullsize() * 2.5;
                    } else {
                        fullSize += downloadInfo.getFullsize();
                    }
                }
            } catch (Exception e) {
                //出错时返回已累计的大小。
            }
            return fullSize;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // The comparison is strict: with free 1000, reserved 200 and a result of 800, 1000 >
            // 1000 is false, so the listener receives false.
            if (freeSpace > (reservedSpace + result)) {
                listener.onResponse(true);
            } else {
                listener.onResponse(false);
            }
        }
    }

    public static void checkStorageSpace(long freeSpace, long reservedSpace, ParseCallback callback) {
        SizeCheckTask sizeCheckTask = new SizeCheckTask(freeSpace, reservedSpace, callback);
        // Runs on the shared cached pool rather than the default serial AsyncTask executor.
        sizeCheckTask.executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    public static class ResolveBigFileTask extends AsyncTask<String, Void, ArrayList<Object>> {

        private final DownloadTaskCallback callback;

        ResolveBigFileTask(DownloadTaskCallback callback) {
            this.callback = callback;
        }

        @Override
        protected ArrayList<Object> doInBackground(String... params) {
            ArrayList<DownloadInfo> downloadInfoList;
            ArrayList<Object> urlList = new ArrayList<>();
            // The cast assumes the database returns an ArrayList; any other List type throws here,
            // outside the try.
            downloadInfoList = (ArrayList<DownloadInfo>) DownloadDatabase.getInstance().getPendingAndPausedList();
            try {
                for (DownloadInfo downloadInfo : downloadInfoList) {
                    if (downloadInfo.isBigFile()) {
                        //依次优先选择状态为2、4、3的子文件作为下载地址
                        List<ChildBf> childBfs = downloadInfo.getChildBf(DownloadDatabase.getInstance().getDbManager());
                        // URL and path are cleared first, so a null URL after the loops means no
                        // child qualified. A status-2 child wins immediately, and otherwise the
                        // first status-4 child is kept. Example: statuses [4a, 4b, 2c] give c, and
                        // [4a, 4b] give a.
                        downloadInfo.setDownload_url(null);
                        downloadInfo.setFile_path(null);
                        for (ChildBf childBf : childBfs) {
                            if (childBf.getDownloadStatus() == 2) {
                                downloadInfo.setDownload_url(childBf.getBf_ChildUrl());
                                downloadInfo.setFile_path(childBf.getBf_ChildPath());
                                break;
                            }
                            if (childBf.getDownloadStatus() == 4 && downloadInfo.getDownload_url() == null) {
                                downloadInfo.setDownload_url(childBf.getBf_ChildUrl());
                                downloadInfo.setFile_path(childBf.getBf_ChildPath());
                            }
                        }
                        // Status 3 is considered only when neither status 2 nor status 4 matched,
                        // and the first such child is taken.
                        if (downloadInfo.getDownload_url() == null) {
                            for (ChildBf childBf : childBfs) {
                                if (childBf.getDownloadStatus() == 3) {
                                    downloadInfo.setDownload_url(childBf.getBf_ChildUrl());
                                    downloadInfo.setFile_path(childBf.getBf_ChildPath());
                                    break;
                                }
                            }
                        }
                        if (downloadInfo.getDownload_url() == null) {
                            // A null URL remains on the record, and the retry flag is the only
                            // signal of this.
                            downloadInfo.setisRetry(true);
                        }
                    }
                }
                // If anything throws before this assignment, urlList stays the empty list from
                // above, so onPostExecute reports failure. Records already changed in the loop
                // keep their changes.
                urlList = TorrentUrlManager.buildUrlList(downloadInfoList);

            } catch (Exception e) {

            }
            return urlList;
        }

        @Override
        protected void onPostExecute(ArrayList<Object> result) {
            super.onPostExecute(result);
            // Both a null and an empty result are reported through onLoadFailed.
            if (result != null && result.size() > 0) {
                callback.onListLoaded(result);
            } else {
                callback.onLoadFailed();
            }
        }
    }

    public static void resolveDownloadUrls(DownloadTaskCallback callback) {
        ResolveBigFileTask task = new ResolveBigFileTask(callback);
        task.executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    public static class ReviewUploadTask extends AsyncTask<String, Void, Boolean> {

        private final ParseCallback listener;

        private final boolean fromCommunity;
        /**
         * Written in doInBackground and read in onPostExecute to decide whether ApkFetcher is
         * notified.
         */
        private String packageName;

        public ReviewUploadTask(boolean fromCommunity,ParseCallback listener)
        {
            this.listener = listener;
            this.fromCommunity = fromCommunity;
        }
        @Override
        protected Boolean doInBackground(String... params) {
            // Parameters come positionally from checkReviewUpload: the file path first, then a
            // package name that may be null.
            String filePath = params[0];
            String packageName = params[1];
            this.packageName = packageName;

            // The community branch always returns false, whatever the server answers. It never
            // marks the download record, although onPostExecute still broadcasts and may notify
            // ApkFetcher.
            if (fromCommunity) {
                try {
                    final User user = UserDatabase.getInstance().getUser();
                    if (user != null) {
                        final ModTorrentUrlInfo torrentInfo = TorrentUrlStore.getInstance().findByFilePath(filePath);
                        // "0" means not a mod: either the URL id equals the original package name
                        // or the original name is empty. Example: a URL id "x" with original "y"
                        // gives "1".
                        final String isMod = (torrentInfo.getUrl_id().equals(torrentInfo.getOrginalPackageName())
                                || torrentInfo.getOrginalPackageName().equals("")) ? "0" : "1";
                        final String url = ServerUrls.buildSubdomainUrl("community") + "/api/reviewsUploadCheck";
                        // The response body is decoded by StringCodec before JSON parsing. Only
                        // status 1 marks the URL id as rated.
                        String str = StringCodec.decodeText(OkHttpUtils.get()
                                .url(url)
                                .addParams("version", DeviceUtils.getVersionName(HappyApplication.f()))
                                .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.f()))
                                .addParams("stamp", DeviceUtils.getStamp())
                                .addParams("token", user.getToken())
                                .addParams("username", user.getUsername())
                                .addParams("check_url_id", torrentInfo.getUrl_id())
                                .addParams("is_mod", isMod)
                                .build()
                                .execute()
                                .body()
                                .string());
                        JSONObject jsonObject = new JSONObject(str);
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            TorrentUrlStore.getInstance().markRated(torrentInfo.getUrl_id());
                        }
                    }
                } catch (Exception ignored) {
                }
                return Boolean.FALSE;
            }

            try {
                final User user = UserDatabase.getInstance().getUser();
                if (user != null) {
                    final DownloadInfo downloadInfo = DownloadDatabase.getInstance().findByFilePath(filePath);
                    // Only a record type of exactly "mod" sends "1".
                    final String isMod = ("mod".equals(downloadInfo.getType()) ? "1" : "0");
                    final String url = ServerUrls.buildSubdomainUrl("community") + "/api/reviewsUploadCheck";
                    String str = StringCodec.decodeText(OkHttpUtils.get()
                            .url(url)
                            .addParams("version", DeviceUtils.getVersionName(HappyApplication.f()))
                            .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.f()))
                            .addParams("stamp", DeviceUtils.getStamp())
                            .addParams("token", user.getToken())
                            .addParams("username", user.getUsername())
                            .addParams("check_url_id", downloadInfo.getPackage_name())
                            .addParams("is_mod", isMod)
                            .build()
                            .execute()
                            .body()
                            .string());
                    JSONObject jsonObject = new JSONObject(str);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        DownloadDatabase.getInstance().markRated(downloadInfo.getPackage_name());
                    }
                }
            } catch (Exception ignored) {
            }

            // The return value comes only from this database update. With no package name the
            // record is marked ready; otherwise it is marked downloaded together with that package
            // name.
            if (packageName == null) {
                return DownloadDatabase.getInstance().markReadyByFilePath(filePath);
            } else {
                return DownloadDatabase.getInstance().markDownloadedWithModJson(filePath, packageName);
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The listener is optional, but the broadcast below is sent on every completion.
            if (listener!=null)
            {
                listener.onResponse(aBoolean);
            }
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(HappyApplication.f());
            Intent intent = new Intent("com.evdabex.apk.DOWNLOADED_UPDATE_BROADCAST");
            broadcastManager.sendBroadcast(intent);
            if (packageName!=null)
            {
                // A plain thread waits about one second before notifying ApkFetcher; an
                // interrupted sleep is printed and the notification still happens.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ApkFetcher.onDownloaded(packageName);

                    }
                }).start();
            }
        }
    }

    public static void checkReviewUpload(boolean fromCommunity,String filePath, String packageName, ParseCallback listener) {
        ReviewUploadTask reviewUploadTask = new ReviewUploadTask(fromCommunity,listener);
        // Uses AsyncTask's shared thread pool, unlike the other launchers. The argument order must
        // match the params indices read in doInBackground.
        reviewUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filePath, packageName);
    }

}
