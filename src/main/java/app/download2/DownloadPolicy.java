/*
 * Decides whether a failed download may be repaired, and runs the repair that moves pieces to a
 * new cached location. canFetchPiece and needsRetry share one gate: a nonzero fix level, an idle
 * DownloadManager and a network type other than -1. Past that gate they compare fix counters with
 * limits from AppSettings. startCacheFill hands its arguments to CacheFillTask on the cached
 * thread pool. That task rewrites the stored header data and the piece URLs, saves each changed
 * piece and starts its download through app.download4.DownloadManager.
 */
package app.download2;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.ChildBf;
import com.evdabex.apk.bean.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import app.stats.CachedExecutor;
import app.stats.DownloadHelper;
import app.util3.AppSettings;
import app.util3.NetworkUtils;
import downloadstore.DownloadDatabase;

/**
 * Active download retry / cache checker policy.
 */
public class DownloadPolicy {

    /** Whether piece-level repair fetching is allowed. */
    public static boolean canFetchPiece(int cacheRetryCount) {
        int tryStage = AppSettings.getTotalFixLimit();

        // With a total limit of 5, a count of 4 passes and 5 fails, so the limit itself is never
        // reached; a network type of -1 fails whatever the count.
        if (AppSettings.getFixDownloadLevel() != 0
                && !DownloadManager.getInstance().busy && NetworkUtils.getNetworkType(HappyApplication.getContext()) != -1
                && cacheRetryCount < tryStage) {
            return true;
        } else {
            return false;
        }
    }

    /** Whether a failed download should be retried (using cloud cache). */
    public static boolean needsRetry(DownloadInfo info, byte status, String errorMsg, String url) {
        boolean allow = false;
        // A message containing any of these substrings never retries, whatever the counters say; a
        // null message skips this filter.
        if (errorMsg != null && (errorMsg.contains("No space left on device")
                || errorMsg.contains("sofar")
                || errorMsg.contains("software caused connection abort")
                || errorMsg.contains("Permission denied")
                || errorMsg.contains("Create parent directory failed")
                || errorMsg.contains("The file is too large to store"))) {
            allow = false;
        } else {
            // Only a status of -1 is retried, and only when repair is enabled, the manager is not
            // busy and a network is present.
            if (AppSettings.getFixDownloadLevel() != 0
                    && !DownloadManager.getInstance().busy && status == -1 && NetworkUtils.getNetworkType(HappyApplication.getContext()) != -1) {
                int tryStage = AppSettings.getTotalFixLimit();
                int perRepairTryStage = AppSettings.getPieceFixLimit();

                // Large downloads are split into pieces, so two limits apply: the total fix count
                // against the total limit, and the failing piece's own fix count against the
                // per-piece limit.
                if (info.isBigFile()) {
                    if (info.getTotalFixNum() < tryStage) {
                        // If no piece has this URL or the lookup throws, repairNum keeps 1000, so
                        // the retry passes only when the per-piece limit exceeds 1000. Example
                        // with limits 5 and 3 and a total count of 2: a piece count of 1 gives
                        // true, 3 gives false.
                        int repairNum = 1000;
                        try {
                            List<ChildBf> childBfList = info.getChildBf(DownloadDatabase.getInstance().getDbManager());
                            if (childBfList != null) {
                                for (int i = 0; i < childBfList.size(); i++) {
                                    ChildBf temp = childBfList.get(i);
                                    if (temp.getBf_ChildUrl().equals(url)) {
                                        repairNum = temp.getPieceFixNum();
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }

                        if (repairNum < perRepairTryStage) {
                            allow = true;
                        } else {
                            allow = false;
                        }
                    } else {
                        allow = false;
                    }
                } else {
                    // A download that is not large compares its total fix count with the per-piece
                    // limit, not the total limit; with a per-piece limit of 3, counts 0 to 2
                    // retry.
                    if (info.getTotalFixNum() < perRepairTryStage) {
                        allow = true;
                    } else {
                        allow = false;
                    }
                }
            } else {
                allow = false;
            }
        }

        return allow;
    }

    /** Start an async cache fill task. */
    public static void startCacheFill(boolean isCndCacheHit, DownloadInfo info, String url, String newUrl,
                                      String newlocalpath, String stamp, String sign, String httpHead, CacheCallback callback) {
        // executeOnExecutor puts the task on the shared cached pool instead of AsyncTask's default
        // serial executor, so several repairs can run at once.
        new CacheFillTask(isCndCacheHit, info, url, newUrl, newlocalpath, stamp, sign, httpHead, callback)
                .executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    /** Asynchronous cache fill task. */
    public static class CacheFillTask extends AsyncTask<String, Void, ArrayList<DownloadInfo>> {
        private final DownloadInfo info;
        private final String url;
        private final String newUrl;
        private final String newlocalpath;
        private final String stamp;
        private final String sign;
        private final String httpHead;
        private final boolean isCndCacheHit;
        private final CacheCallback callback;

        CacheFillTask(boolean isCndCacheHit, DownloadInfo info, String url, String newUrl,
                      String newlocalpath, String stamp, String sign, String httpHead, CacheCallback callback) {
            this.info = info;
            this.url = url;
            this.newUrl = newUrl;
            this.newlocalpath = newlocalpath;
            this.stamp = stamp;
            this.sign = sign;
            this.httpHead = httpHead;
            this.isCndCacheHit = isCndCacheHit;
            this.callback = callback;
        }

        @Override
        protected ArrayList<DownloadInfo> doInBackground(String... params) {
            // Reassigned for each qualifying piece only while isCndCacheHit is true; otherwise it
            // stays false and the download decision rests on the other conditions.
            boolean hasCache = false;
            try {
                // The new stamp, sign and header go to the database first. They are then copied
                // onto the in-memory info, which is also marked with setUserTc(true), before any
                // piece is touched.
                DownloadDatabase.getInstance().updateHeadInfo(info.getOnlyone(), stamp, sign, httpHead,
                        info.getTypeService(), info.getBc_position(), info.getBc_sence());
                info.setHeadstamp(stamp);
                info.setHeadpath(sign);
                info.setVerify(httpHead);
                info.setUserTc(true);

                List<ChildBf> childBfList = info.getChildBf(DownloadDatabase.getInstance().getDbManager());

                // info1 is the stored record for the same onlyone key. Its id links each saved
                // piece, and its isCnd flag and cache time steer the loop below.
                DownloadInfo info1 = DownloadDatabase.getInstance().findOnlyoneInfo(info.getOnlyone());
                // The flag is set before the loop when the matching piece has failed, so every
                // other piece is checked with the same value whatever the list order.
                boolean isPauseSiblings = false;
                for (int i = 0; i < childBfList.size(); i++) {
                    ChildBf cb = childBfList.get(i);
                    if (url.equals(cb.getBf_ChildUrl()) && 3 == cb.getDownloadStatus()) {
                        isPauseSiblings = true;
                    }
                }
                for (int i = 0; i < childBfList.size(); i++) {
                    ChildBf cb = childBfList.get(i);
                    // The piece whose URL equals the failed url gets newUrl directly and is marked
                    // as cached. Its fix count rises by one and it is saved before its download
                    // starts with the in-memory info.
                    if (url.equals(cb.getBf_ChildUrl())) {
                        if (3 == cb.getDownloadStatus()) {
                            isPauseSiblings = true;
                        }
                        cb.setHasCache(true);
                        cb.setBf_ChildS(stamp);
                        cb.setBf_ChildP(sign);
                        cb.setBf_ChildUrl(newUrl);

                        cb.setDownloadinfoId(info1.getId());
                        cb.setPieceFixNum(cb.getPieceFixNum() + 1);
                        DownloadDatabase.getInstance().getDbManager().saveOrUpdate(cb);
                        callback.onResult(true);
                        app.download4.DownloadManager.getInstance().startChildDownload(info, cb);
                    } else {
                        // Other pieces are moved to the new path when failed, not cached yet,
                        // or (without CDN) still pending when the matching piece has failed.
                        if (3 == cb.getDownloadStatus() || !cb.getHasCache()
                                || !info1.isCnd() && isPauseSiblings && 1 != cb.getDownloadStatus()) {
                            cb.setBf_ChildS(stamp);
                            cb.setBf_ChildP(sign);

                            String urlarr[] = cb.getBf_ChildUrl().split("/");
                            String name = urlarr[urlarr.length - 1];
                            String resultUrl = newlocalpath.replace(".swf", "/" + name);
                            cb.setBf_ChildUrl(resultUrl);

                            // When isCdnCacheHit reports a miss, it is asked again after waiting
                            // the record's cache time in seconds, 10 when that is 0. The wait
                            // happens per piece, so three missing pieces at the default add 30
                            // seconds.
                            if (isCndCacheHit) {
                                hasCache = DownloadHelper.isCdnCacheHit(httpHead, resultUrl, stamp, sign, cb.getBf_ChildR());
                                if (!hasCache) {
                                    try {
                                        int cacheTime = info1.getCacheTime();
                                        if (cacheTime == 0) cacheTime = 10;
                                        Thread.sleep(cacheTime * 1000);
                                    } catch (Exception e) {

                                    }
                                    hasCache = DownloadHelper.isCdnCacheHit(httpHead, resultUrl, stamp, sign, cb.getBf_ChildR());
                                }
                            }

                            int headRequest = AppSettings.getHeadRequestMode();
                            boolean isDownload = false;
                            // A piece is skipped only when isCndCacheHit is true, both cache
                            // checks missed and the head request mode is not 1; every other
                            // combination downloads it.
                            if (hasCache || headRequest == 1) {
                                isDownload = true;
                            } else {
                                if (isCndCacheHit) {
                                    isDownload = false;
                                } else {
                                    isDownload = true;
                                }
                            }

                            if (isDownload) {
                                // Skipped pieces keep their rewritten URL, stamp and sign only in
                                // memory, since saveOrUpdate runs on this branch alone.
                                cb.setDownloadinfoId(info1.getId());
                                cb.setPieceFixNum(cb.getPieceFixNum() + 1);
                                DownloadDatabase.getInstance().getDbManager().saveOrUpdate(cb);
                                app.download4.DownloadManager.getInstance().startChildDownload(info1, cb);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Runs whether or not the piece loop finished: an exception inside the loop ends it
            // early without notice, and the package's task is paused and removed in either case.
            try {
                DownloadHelper.pauseTask(info.getPackage_name());
                DownloadHelper.removeTaskByUrl(info.getPackage_name());
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<DownloadInfo> downloadInfos) {
            super.onPostExecute(downloadInfos);
            if (downloadInfos != null) downloadInfos.size();
        }
    }
}
