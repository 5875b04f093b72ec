/*
 * Runs download cleanup off the main thread with AsyncTask on the shared thread pool.
 * runDownloadTask starts DownloadFinishTask, which either clears up after a finished download
 * (database rows, child and big files, and the downloaded flag on matching ads kept in
 * application-wide and activity-static lists) or tears down an in-progress one. It then reports a
 * Boolean to an optional DownloadCallback on the main thread. deleteChildFiles starts
 * DeleteChildFilesTask, which only deletes the child files of a big download and reports nothing.
 * Both tasks read shared database and application state through their singletons.
 */
package app.download;

import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.ChildBf;
import com.evdabex.apk.bean.DownloadInfo;
import com.evdabex.apk.hmmvp.hmsearch.SearchResultActivity;
import com.evdabex.apk.hmmvp.allfunction.home.ModListActivity;
import com.evdabex.apk.hmmvp.allfunction.appcontent.ModPdtActivity;
import com.evdabex.apk.hmmvp.pdt.OriginalActivity;
import com.evdabex.apk.hmmvp.allfunction.appcontent.APPMainActivity;

import app.download4.DownloadManager;
import app.stats.DownloadHelper;

import downloadstore.DownloadDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务
 */
public class DownloadTasks {


    /**
     * Gets true only when the finishing branch deleted its big file or APK, or when the
     * in-progress branch's deleteTask returned true; every other path, including swallowed
     * exceptions, gives false.
     */
    public interface DownloadCallback {
        public void onResponse(boolean isOk);
    }

    /**
     * 下载完成或下载中任务的清理处理
     */
    public static void runDownloadTask(final DownloadInfo downloadInfo, final String path, String url, String action, final DownloadCallback callback) {
        // THREAD_POOL_EXECUTOR lets several cleanups run in parallel instead of queueing on the
        // serial default executor. path, url and action are passed in this order and read back by
        // index in doInBackground, so the two places must stay in step.
        new DownloadFinishTask(downloadInfo, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path, url, action);
    }

    /**
     * 删除大文件的子文件
     */
    public static void deleteChildFiles(final DownloadInfo downloadInfo) {
        // Runs with no parameters and no callback, so the caller cannot learn when or whether the
        // child files were removed.
        new DeleteChildFilesTask(downloadInfo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //下载完成或下载中任务的清理处理
    private static class DownloadFinishTask extends AsyncTask<String, String, Boolean> {
        /**
         * Read only in doInBackground on the worker thread, so its state is taken when the task
         * runs, not when it was queued.
         */
        private final DownloadInfo downloadInfo;
        /**
         * May be null; onPostExecute then skips the notification.
         */
        private final DownloadCallback callback;

        public DownloadFinishTask(DownloadInfo downloadInfo, DownloadCallback callback) {
            this.callback = callback;
            this.downloadInfo = downloadInfo;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // params must hold at least three entries, which runDownloadTask supplies; url is used
            // only by the in-progress branch. Any action other than the two checked below skips
            // all work and yields false.
            String path = params[0], url = params[1], action = params[2];
            if ("DOWNLOAD_COMPLETE".equals(action)) {//下载完成
                // For downloads not flagged by isFormHt, a local broadcast named "downloadokdel"
                // carries the package name under "p_name" to receivers inside this app.
                if (!downloadInfo.isFormHt()) {
                    Intent intent = new Intent("downloadokdel");
                    intent.putExtra("p_name", downloadInfo.getPackage_name());
                    LocalBroadcastManager.getInstance(HappyApplication.getInstance()).sendBroadcast(intent);
                }
                // Steps in order: remove the rows sharing this download's onlyone value, delete
                // each child part file that still exists, remove the rows keyed by the big file's
                // path, then delete the big file itself. Any exception ends the branch with false.
                if (downloadInfo.isBigFile()) {//如果是大文件，则需要删除数据
                    try {
                        //删除onlyone相等的数据
                        DownloadDatabase.getInstance().deleteByOnlyone(downloadInfo.getOnlyone());
                        //删除其子文件
                        List<ChildBf> tempChild = downloadInfo.getChildBf(DownloadDatabase.getInstance().getDbManager());
                        // The result of each child delete is ignored, so a child that cannot be
                        // deleted neither stops the loop nor changes the result.
                        for (int i = 0; i < tempChild.size(); i++) {
                            File cf = new File(tempChild.get(i).getBf_ChildPath());
                            if (cf.exists()) {
                                cf.delete();
                            }
                        }
                        //删除对应路径的任务数据
                        DownloadDatabase.getInstance().deleteByFilePath(downloadInfo.getBigFileFileParh());
                        //删除大文件
                        File bigFile = new File(downloadInfo.getBigFileFileParh());
                        if (bigFile.exists()) {
                            // The only place where the big-file branch can return true: the file
                            // existed and File.delete succeeded.
                            return bigFile.delete();
                        } else {
                            // With no big file on disk, the package's entries in currentPieceMap
                            // and downloadSizeMap are set to 0 (an int and a long), and control
                            // still falls through to return false.
                            HappyApplication.getInstance().currentPieceMap.put(downloadInfo.getPackage_name(), 0);
                            HappyApplication.getInstance().downloadSizeMap.put(downloadInfo.getPackage_name(), 0L);
                        }
                    } catch (Exception e) {
                    }
                    return false;
                } else {//如果不是大文件
                    //重置所有匹配此包名的广告的下载状态
                    boolean isShowFlash = false;
                    // These lists come from the application singleton and from static fields of
                    // activities and are changed here on a worker thread; a null or empty list is
                    // skipped.
                    ArrayList<AdInfo> adList = HappyApplication.getInstance().adList;
                    if (adList != null && adList.size() > 0) {
                        for (int i = 0; i < adList.size(); i++) {
                            if (!adList.get(i).isRmptyAd()) {
                                // A match only clears the ad's downloaded flag; the ad stays in
                                // the list and scanning goes on, so several ads with the same
                                // package name are all reset.
                                if (downloadInfo.getPackage_name().equals(adList.get(i).getUrlScheme())) {
                                    adList.get(i).setDwonloaded(false);
                                    isShowFlash = true;
                                }
                            }
                        }
                    }
                    ArrayList<AdInfo> adSearchList = SearchResultActivity.searchAD;
                    if (adSearchList != null && adSearchList.size() > 0) {
                        for (int i = 0; i < adSearchList.size(); i++) {
                            if (!adSearchList.get(i).isRmptyAd()) {
                                if (downloadInfo.getPackage_name().equals(adSearchList.get(i).getUrlScheme())) {
                                    adSearchList.get(i).setDwonloaded(false);
                                    isShowFlash = true;
                                }
                            }
                        }
                    }
                    ArrayList<AdInfo> adSortList = APPMainActivity.modlistAD;
                    if (adSortList != null && adSortList.size() > 0) {
                        for (int i = 0; i < adSortList.size(); i++) {
                            // Elements of this list are null-checked before use, so a null entry
                            // is passed over.
                            if (adSortList.get(i) != null && !adSortList.get(i).isRmptyAd()) {
                                if (downloadInfo.getPackage_name().equals(adSortList.get(i).getUrlScheme())) {
                                    adSortList.get(i).setDwonloaded(false);
                                    isShowFlash = true;
                                }
                            }
                        }
                    }
                    ArrayList<AdInfo> adOriginalList = OriginalActivity.originalAD;
                    if (adOriginalList != null && adOriginalList.size() > 0) {
                        for (int i = 0; i < adOriginalList.size(); i++) {
                            if (adOriginalList.get(i) != null && !adOriginalList.get(i).isRmptyAd()) {
                                if (downloadInfo.getPackage_name().equals(adOriginalList.get(i).getUrlScheme())) {
                                    adOriginalList.get(i).setDwonloaded(false);
                                    isShowFlash = true;
                                }
                            }
                        }
                    }
                    ArrayList<AdInfo> adModPdtList = ModPdtActivity.pdtAD;
                    if (adModPdtList != null && adModPdtList.size() > 0) {
                        for (int i = 0; i < adModPdtList.size(); i++) {
                            if (!adModPdtList.get(i).isRmptyAd()) {
                                if (downloadInfo.getPackage_name().equals(adModPdtList.get(i).getUrlScheme())) {
                                    adModPdtList.get(i).setDwonloaded(false);
                                    isShowFlash = true;
                                }
                            }
                        }
                    }
                    ArrayList<AdInfo> adRecommendList = HappyApplication.getInstance().recommendAdList;
                    if (adRecommendList != null && adRecommendList.size() > 0) {
                        for (int i = 0; i < adRecommendList.size(); i++) {
                            if (!adRecommendList.get(i).isRmptyAd()) {
                                if (downloadInfo.getPackage_name().equals(adRecommendList.get(i).getUrlScheme())) {
                                    adRecommendList.get(i).setDwonloaded(false);
                                    isShowFlash = true;
                                }
                            }
                        }
                    }
                    ArrayList<AdInfo> adOriginPageTitleTopList = HappyApplication.getInstance().originPageTitleTopAdList;
                    if (adOriginPageTitleTopList != null && adOriginPageTitleTopList.size() > 0) {
                        for (int i = 0; i < adOriginPageTitleTopList.size(); i++) {
                            if (!adOriginPageTitleTopList.get(i).isRmptyAd()) {
                                if (downloadInfo.getPackage_name().equals(adOriginPageTitleTopList.get(i).getUrlScheme())) {
                                    adOriginPageTitleTopList.get(i).setDwonloaded(false);
                                    isShowFlash = true;
                                }
                            }
                        }
                    }
                    ArrayList<AdInfo> adPdtTitleTopList = HappyApplication.getInstance().pdtTitleTopAdList;
                    if (adPdtTitleTopList != null && adPdtTitleTopList.size() > 0) {
                        for (int i = 0; i < adPdtTitleTopList.size(); i++) {
                            if (!adPdtTitleTopList.get(i).isRmptyAd()) {
                                if (downloadInfo.getPackage_name().equals(adPdtTitleTopList.get(i).getUrlScheme())) {
                                    adPdtTitleTopList.get(i).setDwonloaded(false);
                                    isShowFlash = true;
                                }
                            }
                        }
                    }
                    ArrayList<AdInfo> adModTitleTopList = HappyApplication.getInstance().modTitleTopAdList;
                    if (adModTitleTopList != null && adModTitleTopList.size() > 0) {
                        for (int i = 0; i < adModTitleTopList.size(); i++) {
                            if (!adModTitleTopList.get(i).isRmptyAd()) {
                                if (downloadInfo.getPackage_name().equals(adModTitleTopList.get(i).getUrlScheme())) {
                                    adModTitleTopList.get(i).setDwonloaded(false);
                                    isShowFlash = true;
                                }
                            }
                        }
                    }
                    ArrayList<AdInfo> adMiddlePageTitleTopList = HappyApplication.getInstance().middlePageTitleTopAdList;
                    if (adMiddlePageTitleTopList != null && adMiddlePageTitleTopList.size() > 0) {
                        for (int i = 0; i < adMiddlePageTitleTopList.size(); i++) {
                            if (!adMiddlePageTitleTopList.get(i).isRmptyAd()) {
                                if (downloadInfo.getPackage_name().equals(adMiddlePageTitleTopList.get(i).getUrlScheme())) {
                                    adMiddlePageTitleTopList.get(i).setDwonloaded(false);
                                    isShowFlash = true;
                                }
                            }
                        }
                    }
                    ArrayList<AdInfo> adSortNewList = HappyApplication.getInstance().sortNewAdList;
                    if (adSortNewList != null && adSortNewList.size() > 0) {
                        for (int i = 0; i < adSortNewList.size(); i++) {
                            if (!adSortNewList.get(i).isRmptyAd()) {
                                if (downloadInfo.getPackage_name().equals(adSortNewList.get(i).getUrlScheme())) {
                                    adSortNewList.get(i).setDwonloaded(false);
                                    isShowFlash = true;
                                }
                            }
                        }
                    }
                    ArrayList<AdInfo> adModRecommendList = ModListActivity.RecommentdAD;
                    if (adModRecommendList != null && adModRecommendList.size() > 0) {
                        for (int i = 0; i < adModRecommendList.size(); i++) {
                            if (!adModRecommendList.get(i).isRmptyAd()) {
                                if (downloadInfo.getPackage_name().equals(adModRecommendList.get(i).getUrlScheme())) {
                                    adModRecommendList.get(i).setDwonloaded(false);
                                    isShowFlash = true;
                                }
                            }
                        }
                    }
                    ArrayList<AdInfo> adSlnList = HappyApplication.getInstance().slnAdList;
                    if (adSlnList != null && adSlnList.size() > 0) {
                        for (int i = 0; i < adSlnList.size(); i++) {
                            if (!adSlnList.get(i).isRmptyAd()) {
                                if (downloadInfo.getPackage_name().equals(adSlnList.get(i).getUrlScheme())) {
                                    adSlnList.get(i).setDwonloaded(false);
                                    isShowFlash = true;
                                }
                            }
                        }
                    }
                    ArrayList<AdInfo> adAlist = HappyApplication.getInstance().noDetailAdList;
                    if (adAlist != null && adAlist.size() > 0) {
                        for (int i = 0; i < adAlist.size(); i++) {
                            if (!adAlist.get(i).isRmptyAd()) {
                                if (downloadInfo.getPackage_name().equals(adAlist.get(i).getUrlScheme())) {
                                    adAlist.get(i).setDwonloaded(false);
                                    isShowFlash = true;
                                }
                            }
                        }
                    }
                    //同一列表再处理一次
                    ArrayList<AdInfo> adAlist2 = HappyApplication.getInstance().noDetailAdList;
                    if (adAlist2 != null && adAlist2.size() > 0) {
                        for (int i = 0; i < adAlist2.size(); i++) {
                            if (!adAlist2.get(i).isRmptyAd()) {
                                if (downloadInfo.getPackage_name().equals(adAlist2.get(i).getUrlScheme())) {
                                    adAlist2.get(i).setDwonloaded(false);
                                    isShowFlash = true;
                                }
                            }
                        }
                    }

                    // Single ad slots on the application are checked one by one with the same
                    // match rule; a null slot is skipped.
                    AdInfo adOriginalSwap = HappyApplication.getInstance().originalSwapAd;
                    if (adOriginalSwap != null) {
                        if (!adOriginalSwap.isRmptyAd()) {
                            if (downloadInfo.getPackage_name().equals(adOriginalSwap.getUrlScheme())) {
                                adOriginalSwap.setDwonloaded(false);
                                isShowFlash = true;
                            }
                        }
                    }
                    AdInfo adOriginalList2 = HappyApplication.getInstance().originalListAd;
                    if (adOriginalList2 != null) {
                        if (!adOriginalList2.isRmptyAd()) {
                            if (downloadInfo.getPackage_name().equals(adOriginalList2.getUrlScheme())) {
                                adOriginalList2.setDwonloaded(false);
                                isShowFlash = true;
                            }
                        }
                    }
                    AdInfo adModSpecial = HappyApplication.getInstance().modSpecialAd;
                    if (adModSpecial != null) {
                        if (!adModSpecial.isRmptyAd()) {
                            if (downloadInfo.getPackage_name().equals(adModSpecial.getUrlScheme())) {
                                adModSpecial.setDwonloaded(false);
                                isShowFlash = true;
                            }
                        }
                    }
                    AdInfo adPdtSpecial = HappyApplication.getInstance().pdtSpecialAd;
                    if (adPdtSpecial != null) {
                        if (!adPdtSpecial.isRmptyAd()) {
                            if (downloadInfo.getPackage_name().equals(adPdtSpecial.getUrlScheme())) {
                                adPdtSpecial.setDwonloaded(false);
                                isShowFlash = true;
                            }
                        }
                    }
                    AdInfo adStock = HappyApplication.getInstance().stockAd;
                    if (adStock != null) {
                        if (!adStock.isRmptyAd()) {
                            if (downloadInfo.getPackage_name().equals(adStock.getUrlScheme())) {
                                adStock.setDwonloaded(false);
                                isShowFlash = true;
                            }
                        }
                    }

                    // Sent at most once, whatever the number of ads reset above.
                    if (isShowFlash) {
                        LocalBroadcastManager.getInstance(HappyApplication.getInstance()).sendBroadcast(new Intent("zhitou_downloadok_installok"));
                    }
                    //pdt
                    if (HappyApplication.getInstance().firstAdMod != null && downloadInfo.getPackage_name().equals(HappyApplication.getInstance().firstAdMod.getPackagename())) {
                        // Because of the else-if chain, at most one of firstAdMod, secondAdMod and
                        // thirdAdMod is cleared: the first, in that order, whose getPackagename
                        // equals the download's package name.
                        HappyApplication.getInstance().firstAdMod.setIsdownloaded(false);
                    } else if (HappyApplication.getInstance().secondAdMod != null && downloadInfo.getPackage_name().equals(HappyApplication.getInstance().secondAdMod.getPackagename())) {
                        HappyApplication.getInstance().secondAdMod.setIsdownloaded(false);
                    } else if (HappyApplication.getInstance().thirdAdMod != null && downloadInfo.getPackage_name().equals(HappyApplication.getInstance().thirdAdMod.getPackagename())) {
                        HappyApplication.getInstance().thirdAdMod.setIsdownloaded(false);
                    }
                    //删除对应路径的任务数据
                    DownloadDatabase.getInstance().deleteByFilePath(path);
                    // The task rows for path are removed whatever isFormHt says, but the APK at
                    // path is deleted only for downloads not flagged by it. The result is true
                    // only when that file existed and was deleted; otherwise control reaches the
                    // final return false.
                    if (!downloadInfo.isFormHt()) {
                        File apkFile = new File(path);
                        if (apkFile.exists())
                            return apkFile.delete();
                    }
                }
            } else if ("DOWNLOAD_ING".equals(action)) {//下载中
                // In-progress download that is not a big file: url and path go to
                // DownloadManager.deleteTask, and its boolean becomes the task result.
                if (!downloadInfo.isBigFile()) {
                    return DownloadManager.getInstance().deleteTask(url, path);
                } else {
                    // In-progress big file: rows sharing onlyone are removed, then each child
                    // part's download task is removed by its own URL and path. Exceptions are
                    // swallowed so the pause, removal and progress reset below still run.
                    try {
                        //要删除所有任务数据
                        //删除onlyone相等的数据
                        DownloadDatabase.getInstance().deleteByOnlyone(downloadInfo.getOnlyone());
                        //移除子文件的下载任务
                        List<ChildBf> tempChild = downloadInfo.getChildBf(DownloadDatabase.getInstance().getDbManager());
                        for (int i = 0; i < tempChild.size(); i++) {
                            String childurl = tempChild.get(i).getBf_ChildUrl();
                            String childpath = tempChild.get(i).getBf_ChildPath();
                            DownloadManager.getInstance().removeTask(childurl, childpath);
                        }
                    } catch (Exception e) {
                    }
                    // The package name is passed to both pauseTask and removeTaskByUrl. Pausing
                    // comes before removal, and then the package's progress entries are zeroed;
                    // this branch always ends with false.
                    DownloadHelper.pauseTask(downloadInfo.getPackage_name());
                    DownloadHelper.removeTaskByUrl(downloadInfo.getPackage_name());
                    HappyApplication.getInstance().currentPieceMap.put(downloadInfo.getPackage_name(), 0);
                    HappyApplication.getInstance().downloadSizeMap.put(downloadInfo.getPackage_name(), 0L);
                }
            }
            // Reached by any unrecognised action, by the finished non-big path when no APK was
            // deleted, and by the in-progress big-file path.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean o) {
            super.onPostExecute(o);
            // callback is optional and runs on the main thread with the value doInBackground
            // returned.
            if (callback != null)
                callback.onResponse(o);
        }
    }

    //删除大文件的所有子文件
    private static class DeleteChildFilesTask extends AsyncTask<String, String, Boolean> {
        /**
         * The child list is read from the database when the task runs, not when it is created.
         */
        private final DownloadInfo downloadInfo;

        public DeleteChildFilesTask(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Deletes each child part file that still exists and ignores per-file delete results;
            // any exception stops the loop early and is swallowed.
            try {
                //删除其子文件
                List<ChildBf> tempChild = downloadInfo.getChildBf(DownloadDatabase.getInstance().getDbManager());
                for (int i = 0; i < tempChild.size(); i++) {
                    File cf = new File(tempChild.get(i).getBf_ChildPath());
                    if (cf.exists()) {
                        cf.delete();
                    }
                }
            } catch (Exception e) {
            }
            // Always false, and nothing reads it, since onPostExecute below only calls super.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean o) {
            super.onPostExecute(o);

        }
    }
}
