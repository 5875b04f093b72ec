/*
 * Turns download-engine events for tasks that DownloadManager starts or resumes into listener
 * state codes, observer calls, per-piece status rows and follow-up work. Each task carries its
 * DownloadInfo as tag 0. With no tag, or for an ordinary file, events mostly pass straight
 * through. For a big file, the ChildBf row whose url equals the task url is updated, and
 * completion waits until the piece count matches. A finished file is routed by subclass in
 * handleDownloaded: zips are unzipped with messages sent to the manager's messageHandler, and apks
 * go through checkReviewUpload.
 */
package app.download4;

import android.widget.Toast;

import androidx.annotation.Nullable;

import apkfile.ApkFetcher;
import apkfile.ApkFileUtils;

import app.bigfile.BigFileMerger;

import app.download.tasks.DownloadTasks;

import app.download2.FixReporter;

import app.stats.ApkInstallLauncher;
import app.stats.DownloadHelper;
import app.stats.FirebaseEventLogger;

import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.util3.ShareUtils;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.ChildBf;
import com.evdabex.apk.bean.DownloadInfo;

import task.DownloadTask;

import downloadstore.DownloadDatabase;

import java.io.File;
import java.util.List;

import notification.DownloadNotificationItem;

import notifier.BaseTaskListener;
import notifier.TaskNotification;
import notifier.TaskQueue;

/**
 * One instance serves every task the manager starts. manager gives access to its listeners,
 * observer, messageHandler and recovery methods. The queue passed to the base class is the same
 * one cancelNotification cancels ids in.
 */
class DownloadCallback extends BaseTaskListener {
    final DownloadManager manager;

    DownloadCallback(DownloadManager manager, TaskQueue queue) {
        super(queue);
        this.manager = manager;
    }

    @Override
    public void addNotificationItem(DownloadTask task) {
        super.addNotificationItem(task);
    }

    @Override
    public void destroyNotification(DownloadTask task) {
        super.destroyNotification(task);
    }

    @Override
    protected boolean disableNotification(DownloadTask task) {
        return super.disableNotification(task);
    }

    @Override
    protected boolean interceptCancel(DownloadTask task, TaskNotification notification) {
        return true;
    }

    /**
     * Returns null when the task has no DownloadInfo tag. Big-file pieces get their part number in
     * front of the title, and other files use the plain title.
     */
    @Override
    @Nullable
    protected TaskNotification createNotificationItem(DownloadTask task) {
        DownloadInfo info = (DownloadInfo) task.getTag(0);
        if (info == null) {
            return null;
        }
        if (info.isBigFile()) {
            int num = 0;
            String downUrl = task.getUrl();
            // Example: a url ending in "_2.zip" yields "2", so the title becomes "(Part 3)" plus
            // the title. If parsing throws, num stays 0 and the title says Part 1.
            try {
                // piece urls end with "_<index>" followed by a four-character extension
                num = Integer.parseInt(downUrl.substring(downUrl.lastIndexOf("_") + 1, downUrl.length() - 4));
            } catch (Exception e) {
            }
            return new DownloadNotificationItem(HappyApplication.getInstance(), task.getId(), "(Part " + (num + 1) + ")" + info.getTitle(), info.getIcon(), info.isBigFile(), info.getFullsize(), info.getPackage_name(), info.getPiece_size());
        }
        return new DownloadNotificationItem(HappyApplication.getInstance(), task.getId(), info.getTitle(), info.getIcon(), info.isBigFile(), info.getFullsize(), info.getPackage_name(), info.getPiece_size());
    }

    @Override
    protected void onWarn(DownloadTask task) {
        // Sends state -4 to listeners and then tells the observer. Unlike most handlers here, it
        // does not call the base class first.
        this.manager.notifyStateChanged(null, (byte) -4, task);
        if (this.manager.observer != null) {
            this.manager.observer.onWarn(task);
        }
    }

    @Override
    protected void onPaused(DownloadTask task, int bytePerSecond, int bytesPerMins) {
        super.onPaused(task, bytePerSecond, bytesPerMins);
        this.manager.notifyStateChanged(null, (byte) -2, task);
        if (this.manager.observer != null) {
            this.manager.observer.onPaused(task, bytePerSecond, bytesPerMins);
        }
    }

    @Override
    protected void onPending(DownloadTask task, int downByte, int total) {
        super.onPending(task, downByte, total);
        DownloadInfo info = (DownloadInfo) task.getTag(0);
        // For big files, state 1 is sent only while the info's waiting-queue size is zero, and the
        // stored count for the package is then incremented. The row for this piece url is marked
        // status 4. Ordinary files always send state 1.
        if (info != null && info.isBigFile()) {
            if (info.getWaitinqueen_size() == 0) {
                this.manager.notifyStateChanged(null, (byte) 1, task);
            }
            DownloadDatabase.getInstance().incrementWaitingQueueSize(info.getPackage_name());
            try {
                List<ChildBf> bfList = info.getChildBf(DownloadDatabase.getInstance().getDbManager());
                String downUrl = task.getUrl();
                for (int i = 0; i < bfList.size(); i++) {
                    ChildBf bfInfo = bfList.get(i);
                    if (bfInfo.getBf_ChildUrl().equals(downUrl)) {
                        bfInfo.setDownloadStatus(4);
                        DownloadDatabase.getInstance().getDbManager().saveOrUpdate(bfInfo);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.manager.notifyStateChanged(null, (byte) 1, task);
        }
        if (this.manager.observer != null) {
            this.manager.observer.onPending(task, downByte, total);
        }
    }

    @Override
    protected void onBlockComplete(DownloadTask task) {
        super.onBlockComplete(task);
        DownloadInfo info = (DownloadInfo) task.getTag(0);
        // Ordinary or untagged files go straight to the observer. For a piece, the downloaded
        // length (0 if the file is gone) is recorded for the package and the row is set to status
        // 1. The observer hears of it only when all_piece equals the package's count in
        // currentPieceMap, e.g. 4 of 4 but not 3 of 4.
        if (info == null || !info.isBigFile()) {
            if (this.manager.observer != null) {
                this.manager.observer.onBlockComplete(task);
            }
            return;
        }
        File file = new File(task.getPath());
        if (file.exists()) {
            DownloadDatabase.getInstance().recordPieceProgress(info.getPackage_name(), file.length());
        } else {
            DownloadDatabase.getInstance().recordPieceProgress(info.getPackage_name(), 0);
        }
        try {
            List<ChildBf> bfList = info.getChildBf(DownloadDatabase.getInstance().getDbManager());
            String downUrl = task.getUrl();
            for (int i = 0; i < bfList.size(); i++) {
                ChildBf bfInfo = bfList.get(i);
                if (bfInfo.getBf_ChildUrl().equals(downUrl)) {
                    bfInfo.setDownloadStatus(1);
                    DownloadDatabase.getInstance().getDbManager().saveOrUpdate(bfInfo);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info.getAll_piece() == HappyApplication.getInstance().currentPieceMap.get(info.getPackage_name()).intValue() && this.manager.observer != null) {
            this.manager.observer.onBlockComplete(task);
        }
    }

    @Override
    protected void onCompleted(DownloadTask task) {
        super.onCompleted(task);
        // Without a tag, only the observer hears. Ordinary files go to handleDownloaded. Every
        // big-file branch returns early, so a big file reaches handleDownloaded only through
        // CheckCallback after a successful merge.
        DownloadInfo info = (DownloadInfo) task.getTag(0);
        if (info == null) {
            if (this.manager.observer != null) {
                this.manager.observer.onTaskCompleted(task);
            }
            return;
        }
        if (info.isBigFile()) {
            // When TotalFixNum is below the configured limit and every piece is cached, listeners
            // get onTaskUpdate through notifyTaskQueued.
            if (info.getTotalFixNum() < AppSettings.getTotalFixLimit() && DownloadHelper.isAllPiecesCached(info.getOnlyone())) {
                this.manager.notifyTaskQueued(task);
            }
            // All pieces counted: report the download, then start the merge, which CheckCallback
            // continues.
            if (info.getAll_piece() == HappyApplication.getInstance().currentPieceMap.get(info.getPackage_name()).intValue()) {
                ShareUtils.reportDownloadOk(info.getFile_type());
                BigFileMerger.merge(info, new CheckCallback(this, info, task));
                return;
            } else if (info.getHeadFinish()) {
                String childUrlErr = "";
                boolean downloading = false;
                int i = 0;
                try {
                    List<ChildBf> bfList = info.getChildBf(DownloadDatabase.getInstance().getDbManager());
                    if (bfList == null || bfList.size() <= 0) {
                        childUrlErr = "";
                    } else {
                        String downUrl = task.getUrl();
                        // Checks each other piece not yet at status 1. A piece counts as still
                        // downloading if it is not at status 3 and either has a cache or the head
                        // request mode is nonzero. Otherwise, the first such url is kept as the
                        // failing one.
                        while (i < bfList.size()) {
                            ChildBf bfInfo = bfList.get(i);
                            if (!bfInfo.getBf_ChildUrl().equals(downUrl) && bfInfo.getDownloadStatus() != 1) {
                                int cacheMode = AppSettings.getHeadRequestMode();
                                if (bfInfo.getDownloadStatus() != 3 && (bfInfo.getHasCache() || cacheMode != 0)) {
                                    downloading = true;
                                } else if (childUrlErr == null || childUrlErr.equals("")) {
                                    childUrlErr = bfInfo.getBf_ChildUrl();
                                }
                            }
                            i++;
                        }
                    }
                    // tryAutoFix runs only when no other piece is still downloading and a failing
                    // url was found. For example, rows at status 1 and 3 plus a cached row at 2
                    // leave it waiting.
                    if (!downloading && childUrlErr != null && !"".equals(childUrlErr)) {
                        this.manager.tryAutoFix(task, childUrlErr);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            } else {
                return;
            }
        }
        handleDownloaded(task, info);
    }

    @Override
    protected void onConnected(DownloadTask task, String msg, boolean isContinue, int minOrder, int number) {
        super.onConnected(task, msg, isContinue, minOrder, number);
        DownloadInfo info = (DownloadInfo) task.getTag(0);
        // State 2 goes out for ordinary files, and for big files only while the waiting-queue size
        // is zero, matching onPending and onStarted.
        if (info == null || !info.isBigFile()) {
            this.manager.notifyStateChanged(null, (byte) 2, task);
        } else if (info.getWaitinqueen_size() == 0) {
            this.manager.notifyStateChanged(null, (byte) 2, task);
        }
        if (this.manager.observer != null) {
            this.manager.observer.onConnected(task, msg, isContinue, minOrder, number);
        }
    }

    @Override
    protected void onError(DownloadTask task, Throwable e) {
        super.onError(task, e);
        DownloadInfo info = (DownloadInfo) task.getTag(0);
        // Only infos with isUserTc set are reported as a download-failed stage. The report carries
        // 1 or 0 for big file and an empty service when none is set.
        if (info != null && info.isUserTc()) {
            int bigFile = info.isBigFile() ? 1 : 0;
            String typeService = info.getTypeService();
            String service = typeService == null ? "" : typeService;
            FixReporter.reportFixStage(FixReporter.downloadFailedEvent, info.getBc_position(), info.getBc_sence(), info.getDownload_url(), -1, bigFile, e.getMessage(), -1, info.getFullsize(), -1, info.getPackage_name(), info.getPackage_name(), service, -1, -1);
        }
        boolean noSpace = false;
        // Marks every row whose url matches as status 3, with no break, unlike the other handlers.
        // Exceptions while reading rows are dropped.
        if (info != null && info.isBigFile()) {
            try {
                List<ChildBf> bfList = info.getChildBf(DownloadDatabase.getInstance().getDbManager());
                String downUrl = task.getUrl();
                for (int i = 0; i < bfList.size(); i++) {
                    ChildBf bfInfo = bfList.get(i);
                    if (bfInfo.getBf_ChildUrl().equals(downUrl)) {
                        bfInfo.setDownloadStatus(3);
                        DownloadDatabase.getInstance().getDbManager().saveOrUpdate(bfInfo);
                    }
                }
            } catch (Exception e1) {
            }
        }
        // Order: report the error, send state -1, let handleFailure decide on recovery, then tell
        // the observer.
        DownloadHelper.reportDownloadError((DownloadInfo) task.getTag(0), task.getFilename(), e.getMessage(), task.getUrl());
        this.manager.notifyStateChanged(e.getMessage(), (byte) -1, task);
        this.manager.handleFailure(e.getMessage(), (byte) -1, task);
        if (this.manager.observer != null) {
            this.manager.observer.onError(task, e);
        }
        // The toast appears only for the two out-of-space messages; a null message skips the
        // check.
        if (e.getMessage() != null) {
            if (e.getMessage().contains("No space left on device") || e.getMessage().contains("The file is too large to store")) {
                noSpace = true;
            }
            if (noSpace) {
                Toast.makeText(HappyApplication.getInstance(), "No space left on device", 0).show();
            }
        }
    }

    @Override
    protected void onRetry(DownloadTask task, Throwable e, int fileSize, int current) {
        super.onRetry(task, e, fileSize, current);
        // Retries reach listeners only as state 5; the observer is not called.
        this.manager.notifyStateChanged(null, (byte) 5, task);
    }

    @Override
    protected void onProgress(DownloadTask task, int downByte, int total) {
        super.onProgress(task, downByte, total);
        this.manager.notifyStateChanged(null, (byte) 3, task);
        if (this.manager.observer != null) {
            this.manager.observer.onProgress(task, downByte, total);
        }
    }

    @Override
    protected void onStarted(DownloadTask task) {
        super.onStarted(task);
        // Big-file pieces have their row set to status 2 and send state 6 only while the
        // waiting-queue size is zero. Ordinary files always send state 6.
        DownloadInfo info = (DownloadInfo) task.getTag(0);
        if (info != null && info.isBigFile()) {
            try {
                List<ChildBf> bfList = info.getChildBf(DownloadDatabase.getInstance().getDbManager());
                String downUrl = task.getUrl();
                for (int i = 0; i < bfList.size(); i++) {
                    ChildBf bfInfo = bfList.get(i);
                    if (bfInfo.getBf_ChildUrl().equals(downUrl)) {
                        bfInfo.setDownloadStatus(2);
                        DownloadDatabase.getInstance().getDbManager().saveOrUpdate(bfInfo);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (info.getWaitinqueen_size() == 0) {
                this.manager.notifyStateChanged(null, (byte) 6, task);
            }
        } else {
            this.manager.notifyStateChanged(null, (byte) 6, task);
        }
        if (this.manager.observer != null) {
            this.manager.observer.onStarted(task);
        }
    }

    /**
     * Reached from onCompleted for ordinary files or from CheckCallback for merged big files. The
     * path is the merged file for big files and the download path otherwise. Zip and apk
     * subclasses start follow-up work through callbacks. The observer's onTaskCompleted is called
     * at the end whatever the subclass.
     */
    final void handleDownloaded(DownloadTask task, DownloadInfo downRes) {
        String filePath;
        if (downRes.isBigFile()) {
            filePath = downRes.getBigFileFileParh();
        } else {
            filePath = downRes.getFile_path();
        }
        String subclass = downRes.getSubclass();
        if ("zip".equals(subclass)) {
            FirebaseEventLogger.logEventNoParams("unzip_num");
            if (downRes.isBigFile()) {
                FirebaseEventLogger.logEventNoParams("bf_unzip_num");
            }
            // Bundles unzip straight into their bundle directory, which is recreated first, but
            // only when fullsize fits in free internal storage. Otherwise a toast and an event are
            // the only result.
            if (downRes.getBoundle()) {
                FirebaseEventLogger.logEventNoParams("boundle_unzip_num");
                try {
                    long fileSize = downRes.getFullsize();
                    if (fileSize > DeviceUtils.getInternalAvailableBytes()) {
                        Toast.makeText(HappyApplication.getInstance(), "No space left on device", 0).show();
                        FirebaseEventLogger.logEventNoParams("boundle_unzip_nospace");
                    } else {
                        String targetPath = downRes.getBoundleDirectory();
                        ApkInstallLauncher.recreateDirectory(targetPath);
                        DownloadInfo downloadInfo = downRes;
                        // messageHandler is handed to the unzip so its start, progress, completion
                        // and error messages reach the manager's listeners.
                        ApkFileUtils.unzip(new File(filePath), targetPath, null, "UTF-8", this.manager.messageHandler, false, downloadInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Other zips first have their info read; UnzipCallback then unzips into a
                // directory derived from that result.
                ApkFetcher.fetchInfo(filePath, downRes.getPackage_name(), new UnzipCallback(this, downRes, filePath));
            }
        } else if ("apk".equals(subclass)) {
            // Apks go straight to checkReviewUpload; InstallCallback reports completion when it
            // succeeds.
            DownloadTasks.checkReviewUpload(false, filePath, null, new InstallCallback(this, downRes));
        }
        if (this.manager.observer != null) {
            this.manager.observer.onTaskCompleted(task);
        }
    }
}
