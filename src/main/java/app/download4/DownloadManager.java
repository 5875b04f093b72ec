/*
 * Single shared manager that starts, resumes, pauses and deletes downloads through DownloadClient,
 * giving each task it starts the same DownloadCallback as listener. That callback reports back
 * through the package-private notify methods, which fan events out to the registered
 * DownloadListeners, and through the one optional observer. Unzip messages reach the same
 * listeners via messageHandler as states 9470 to 9473. Stalled big-file pieces and failed
 * downloads go to tryAutoFix and handleFailure. These raise TotalFixNum in the database and resume
 * through TeldeViaController.
 */
package app.download4;

import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.download.tasks.DownloadTasks;
import app.download.tasks.ParseCallback;

import app.download2.DownloadPolicy;
import app.download2.FixReporter;

import app.teldevia.TeldeViaController;

import app.stats.FirebaseEventLogger;

import app.util3.ShareUtils;
import app.util3.FileUtils;

import com.evdabex.apk.bean.ChildBf;
import com.evdabex.apk.bean.DownloadInfo;

import listener.DownloadListener;

import downloader.DownloadClient;
import downloader.TaskRequest;

import downloadstore.DownloadDatabase;

import com.evdabex.apk.HappyApplication;
import downloadutil.TaskIdUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import notifier.BaseTaskListener;
import notifier.TaskQueue;

import observer.DownloadObserver;

import task.DownloadTask;

public class DownloadManager {
    /**
     * Registered listeners, kept free of duplicates. The notify methods iterate a clone, so a
     * listener can add or remove listeners while being called without a
     * ConcurrentModificationException.
     */
    private final ArrayList<DownloadListener> listeners = new ArrayList();
    /**
     * Shared with DownloadCallback's base class; cancelNotification cancels ids here as well as in
     * the system notification manager.
     */
    private final TaskQueue taskQueue = new TaskQueue();
    /**
     * One callback for all tasks, also reattached to running tasks by resumeUnfinished.
     */
    private final BaseTaskListener taskCallback = new DownloadCallback(this, taskQueue);
    /**
     * Optional single observer, null until setObserver; each call site checks for null before
     * using it.
     */
    DownloadObserver observer;
    /**
     * Built with no Looper argument, so it uses the looper of the thread that first calls
     * getInstance, and that thread must have one. Message codes are 0 start, 1 percent, 2
     * completed and 3 error, sent to listeners as states 9470, 9471, 9473 and 9472.
     */
    final Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bundle bundleStart = msg.getData();
                    DownloadInfo info = (DownloadInfo) bundleStart.getSerializable("START");
                    notifyStatus(9470, 0, info);
                    FirebaseEventLogger.logEventNoParams("unzip_start");
                    break;
                case 1:
                    Bundle bundle = msg.getData();
                    int percent = bundle.getInt("PERCENT");
                    DownloadInfo starting = (DownloadInfo) bundle.getSerializable("PERCENT_DATA");
                    notifyStatus(9471, percent, starting);
                    break;
                // On completion, checkReviewUpload runs on the merged path for big files or the
                // file path otherwise, along with the info's modjson. Only on success do listeners
                // get onFinished and the observer onInstallReady.
                case 2:
                    FirebaseEventLogger.logEventNoParams("unzip_ok");
                    Bundle bundleO = msg.getData();
                    final DownloadInfo infoO = (DownloadInfo) bundleO.getSerializable("COMPLETED");
                    if (infoO != null) {
                        if (infoO.isBigFile()) {
                            FirebaseEventLogger.logEventNoParams("bf_unzip_ok");
                        }
                        notifyStatus(9473, 100, infoO);
                        String path = infoO.getFile_path();
                        DownloadTasks.checkReviewUpload(false, infoO.isBigFile() ? infoO.getBigFileFileParh() : path, infoO.getModjson(), new ParseCallback() {
                            @Override
                            public void onResponse(boolean success) {
                                if (success) {
                                    notifyCompleted(infoO);
                                    if (observer != null) {
                                        observer.onInstallReady(infoO);
                                    }
                                }
                            }
                        });
                    }
                    break;
                // The error info may be null. State 9472 still goes out, but the unzip failure
                // count is reported only when an info is present.
                case 3:
                    Bundle bundleNull = msg.getData();
                    String error = bundleNull.getString("ERROR");
                    DownloadInfo infoNull = (DownloadInfo) bundleNull.getSerializable("ERROR_DATA");
                    notifyStatus(9472, 0, infoNull);
                    FirebaseEventLogger.logEventNoParams("UnZipFail_error");
                    if (infoNull != null) {
                        ShareUtils.reportUnzipFailNum(infoNull.getPackage_name(), error);
                        FirebaseEventLogger.logEventNoParams("UnZipFail_num");
                        if (infoNull.isBigFile()) {
                        }
                    }
                    break;
                default:
                    FirebaseEventLogger.logEventNoParams("UnZipFail_default");
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too, which does nothing for
            // a plain Handler.
            return false;
        }
    });

    /**
     * Holder idiom: the instance, and with it messageHandler, is created on the first getInstance
     * call, and class initialization runs that only once even with concurrent first calls.
     */
    private static final class SingletonHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void addListener(DownloadListener l) {
        if (!this.listeners.contains(l)) {
            this.listeners.add(l);
        }
    }

    public boolean removeListener(DownloadListener l) {
        return this.listeners.remove(l);
    }

    public void setObserver(DownloadObserver l) {
        this.observer = l;
    }

    private void notifyStatus(int what, int amount, DownloadInfo newContent) {
        Iterator iterator = ((List) this.listeners.clone()).iterator();
        while (iterator.hasNext()) {
            DownloadListener listener = (DownloadListener) iterator.next();
            listener.onStateChanged(what, amount, newContent);
        }
    }

    /**
     * Receives DownloadCallback's byte codes: -4 warn, -2 paused, -1 error, 1 pending, 2
     * connected, 3 progress, 5 retry, 6 started.
     */
    final void notifyStateChanged(String msg, Byte what, DownloadTask task) {
        Iterator iterator = ((List) this.listeners.clone()).iterator();
        while (iterator.hasNext()) {
            DownloadListener listener = (DownloadListener) iterator.next();
            listener.onStatusChanged(msg, what, task);
        }
    }

    final void notifyCompleted(DownloadInfo info) {
        Iterator iterator = ((List) this.listeners.clone()).iterator();
        while (iterator.hasNext()) {
            DownloadListener listener = (DownloadListener) iterator.next();
            listener.onFinished(info);
        }
    }

    /**
     * Called on the main thread by ProgressRunnable with merge percentages.
     */
    final void notifyProgress(DownloadTask task, int percent) {
        Iterator iterator = ((List) this.listeners.clone()).iterator();
        while (iterator.hasNext()) {
            DownloadListener listener = (DownloadListener) iterator.next();
            listener.onRate(task, percent);
        }
    }

    /**
     * Called from onCompleted with the url of a failing piece. It does nothing without a task or
     * tag, or when DownloadPolicy.canFetchPiece refuses the current TotalFixNum. Otherwise
     * TotalFixNum, keyed by getOnlyone, is incremented and the stage reported before the resume.
     */
    final void tryAutoFix(DownloadTask task, String failedChildUrl) {
        DownloadInfo info;
        String parentPageUrl;
        String failedBfR;
        if (task == null) {
            return;
        }
        Object data = task.getTag(0);
        if (data != null && (info = (DownloadInfo) data) != null && DownloadPolicy.canFetchPiece(info.getTotalFixNum())) {
            DownloadDatabase.getInstance().incrementTotalFixNum(info.getOnlyone());
            int isAppOrGame = "app".equals(info.getType()) ? 0 : 1;
            FixReporter.reportFixStage(FixReporter.startFixRetryEvent, "piece_ok", "auto_fix", info.getDownload_url(), isAppOrGame, 1, "", -1, info.getFullsize(), -1, info.getPackage_name(), info.getPackage_name(), "", -1, -1);
            String s = null;
            String r = "";
            try {
                // r comes from the last row whose url matches. parentPageUrl becomes the given url
                // whenever the row list loads, and stays null if reading throws, which skips the
                // resume.
                List<ChildBf> bfList = info.getChildBf(DownloadDatabase.getInstance().getDbManager());
                if (bfList != null) {
                    String childUrl = failedChildUrl;
                    r = "";
                    for (int i = 0; i < bfList.size(); i++) {
                        if (bfList.get(i).getBf_ChildUrl().equals(childUrl)) {
                            r = bfList.get(i).getBf_ChildR();
                        }
                    }
                    s = childUrl;
                }
            } catch (Exception e) {
            }
            parentPageUrl = s;
            failedBfR = r;
            if (parentPageUrl != null && !"".equals(parentPageUrl)) {
                // Example: "a/b/p_1.zip" has last segment "p_1.zip", and replacing "/p_1.zip"
                // gives "a/b.swf".
                String[] str = parentPageUrl.split("/");
                String swfUrl = parentPageUrl.replace("/" + str[str.length - 1], ".swf");
                TeldeViaController mController = new TeldeViaController();
                mController.resume("download_page", "auto_fix", info, swfUrl, info.getPackage_name(), failedBfR, parentPageUrl, "lv6", info.getApkhappyPath(), info.getOnlyone(), task.getId());
            }
        }
    }

    final void notifyTaskQueued(DownloadTask task) {
        Iterator iterator = ((List) this.listeners.clone()).iterator();
        while (iterator.hasNext()) {
            DownloadListener listener = (DownloadListener) iterator.next();
            listener.onTaskUpdate(task);
        }
    }

    /**
     * Called from onError after state -1 is sent. DownloadPolicy.needsRetry decides from the info,
     * state, message and url; a yes increments TotalFixNum. Big files resume the failing piece as
     * tryAutoFix does, but use this task's own url and report "download_fail". Ordinary files
     * resume the whole download url at "lv5" with empty piece values.
     */
    final void handleFailure(String msg, Byte state, DownloadTask task) {
        DownloadInfo info;
        String parentPageUrl;
        String failedBfR;
        if (task == null) {
            return;
        }
        Object data = task.getTag(0);
        if (data != null && (info = (DownloadInfo) data) != null && DownloadPolicy.needsRetry(info, state, msg, task.getUrl())) {
            DownloadDatabase.getInstance().incrementTotalFixNum(info.getOnlyone());
            if (info.isBigFile()) {
                // 0 for type "app" and 1 for any other type, null included.
                int isAppOrGame = "app".equals(info.getType()) ? 0 : 1;
                FixReporter.reportFixStage(FixReporter.startFixRetryEvent, "download_fail", "auto_fix", info.getDownload_url(), isAppOrGame, 1, "", -1, info.getFullsize(), -1, info.getPackage_name(), info.getPackage_name(), "", -1, -1);
                String s = null;
                String r = "";
                try {
                    List<ChildBf> bfList = info.getChildBf(DownloadDatabase.getInstance().getDbManager());
                    if (bfList != null) {
                        String childUrl = task.getUrl();
                        r = "";
                        for (int i = 0; i < bfList.size(); i++) {
                            if (bfList.get(i).getBf_ChildUrl().equals(childUrl)) {
                                r = bfList.get(i).getBf_ChildR();
                            }
                        }
                        s = childUrl;
                    }
                } catch (Exception e) {
                }
                parentPageUrl = s;
                failedBfR = r;
                if (parentPageUrl != null && !"".equals(parentPageUrl)) {
                    String[] str = parentPageUrl.split("/");
                    String swfUrl = parentPageUrl.replace("/" + str[str.length - 1], ".swf");
                    TeldeViaController mController = new TeldeViaController();
                    mController.resume("download_page", "auto_fix", info, swfUrl, info.getPackage_name(), failedBfR, parentPageUrl, "lv6", info.getApkhappyPath(), info.getOnlyone(), task.getId());
                    return;
                }
                return;
            }
            int isApp = "app".equals(info.getType()) ? 0 : 1;
            FixReporter.reportFixStage(FixReporter.startFixRetryEvent, "download_page", "auto_fix", info.getDownload_url(), isApp, 0, "", -1, info.getFullsize(), -1, info.getPackage_name(), info.getPackage_name(), "", -1, -1);
            TeldeViaController mController2 = new TeldeViaController();
            mController2.resume("download_page", "auto_fix", info, info.getDownload_url(), info.getPackage_name(), "", "", "lv5", info.getApkhappyPath(), info.getOnlyone(), task.getId());
        }
    }

    /**
     * Deletes the file and its temp file, drops the notification and clears the client task, but
     * keeps the database record; deleteTask removes that record first. An exception returns false,
     * possibly after some steps have already run.
     */
    public boolean removeTask(String url, String targetPath) {
        try {
            FileUtils.delete(targetPath);
            FileUtils.delete(TaskIdUtil.getTempPath(targetPath));
            // Computed the same way as getTaskId, from url and path.
            int id = TaskIdUtil.generateId(url, targetPath);
            cancelNotification(id);
            DownloadClient.getInstance().clear(id, targetPath);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deleteTask(String url, String targetPath) {
        try {
            DownloadDatabase.getInstance().deleteByFilePath(targetPath);
            FileUtils.delete(targetPath);
            FileUtils.delete(TaskIdUtil.getTempPath(targetPath));
            int id = TaskIdUtil.generateId(url, targetPath);
            cancelNotification(id);
            DownloadClient.getInstance().clear(id, targetPath);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void cancelNotification(int id) {
        this.taskQueue.cancel(id);
        // "notification" is the NotificationManager service name; a null manager only skips the
        // system cancel.
        NotificationManager manager = (NotificationManager) HappyApplication.getContext().getSystemService("notification");
        if (manager != null) {
            manager.cancel(id);
        }
    }

    public int getTaskId(String url, String targetPath) {
        return TaskIdUtil.generateId(url, targetPath);
    }

    public Byte getTaskStatus(String url, String targetPath) {
        return DownloadClient.getInstance().getStatus(url, targetPath);
    }

    public long getTaskSize(int id) {
        return DownloadClient.getInstance().getTotal(id);
    }

    public long getLoadedBytes(int taskId) {
        return DownloadClient.getInstance().getSoFar(taskId);
    }

    /**
     * Pauses the client task; no file or record is removed here.
     */
    public void cancelTask(int id) {
        cancelNotification(id);
        DownloadClient.getInstance().pause(id);
    }

    /**
     * Runs on a new thread over the pending and paused records. Tasks the client reports at 3, 6,
     * 2, 1 or 5 (the codes DownloadCallback sends for progress, started, connected, pending and
     * retry) get taskCallback reattached. For -3, records with download status 5 are reattached
     * and the rest are marked ready by file path. Any other state is left alone.
     */
    public void resumeUnfinished() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String download_url;
                String filePath;
                ArrayList<DownloadInfo> infos = (ArrayList) DownloadDatabase.getInstance().getPendingAndPausedList();
                if (infos != null && infos.size() > 0) {
                    for (DownloadInfo info : infos) {
                        download_url = info.getDownload_url();
                        filePath = info.getFile_path();
                        if (DownloadClient.getInstance().getStatus(download_url, filePath) == 3 || DownloadClient.getInstance().getStatus(download_url, filePath) == 6 || DownloadClient.getInstance().getStatus(download_url, filePath) == 2 || DownloadClient.getInstance().getStatus(download_url, filePath) == 1 || DownloadClient.getInstance().getStatus(download_url, filePath) == 5) {
                            DownloadClient.getInstance().replaceListener(download_url, filePath, taskCallback);
                        } else if (DownloadClient.getInstance().getStatus(download_url, filePath) == -3) {
                            if (info.getDownload_status() == 5) {
                                DownloadClient.getInstance().replaceListener(download_url, filePath, taskCallback);
                            } else {
                                DownloadDatabase.getInstance().markReadyByFilePath(info.getFile_path());
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Starts one piece at its own url and path but tags it with the parent info, which is how the
     * callbacks find the piece rows. The piece's s, p and r values go in as headers, plus v when
     * verify is nonempty. Exceptions are printed and nothing is returned.
     */
    public void startChildDownload(DownloadInfo info, ChildBf childInfo) {
        try {
            if (info.getVerify() == null || "".equals(info.getVerify())) {
                DownloadClient.getInstance().create(childInfo.getBf_ChildUrl()).setPath(childInfo.getBf_ChildPath()).setTag(0, info).setAutoRetryTimes(3).setCallbackProgressTimes(1000).setCallbackProgressMinInterval(1000).setListener(this.taskCallback).addHeader("Connection", "close").addHeader("s", childInfo.getBf_ChildS()).addHeader("p", childInfo.getBf_ChildP()).addHeader("r", childInfo.getBf_ChildR()).start();
            } else {
                DownloadClient.getInstance().create(childInfo.getBf_ChildUrl()).setPath(childInfo.getBf_ChildPath()).setTag(0, info).setAutoRetryTimes(3).setCallbackProgressTimes(1000).setCallbackProgressMinInterval(1000).setListener(this.taskCallback).addHeader("Connection", "close").addHeader("s", childInfo.getBf_ChildS()).addHeader("p", childInfo.getBf_ChildP()).addHeader("r", childInfo.getBf_ChildR()).addHeader("v", info.getVerify()).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Headers depend on what the info holds: with no headstamp, only Connection; with a headstamp
     * but no verify, s and p; with both, s, p and v. Only that last case checks for a null file
     * path, returning 0; otherwise the value from start() is returned.
     */
    public int startDownload(DownloadInfo info) {
        if (info.getHeadstamp() == null || "".equals(info.getHeadstamp())) {
            return DownloadClient.getInstance().create(info.getDownload_url()).setPath(info.getFile_path()).setTag(0, info).setAutoRetryTimes(3).setCallbackProgressTimes(1000).setCallbackProgressMinInterval(1000).setListener(this.taskCallback).addHeader("Connection", "close").start();
        }
        if (info.getVerify() == null || "".equals(info.getVerify())) {
            return DownloadClient.getInstance().create(info.getDownload_url()).setPath(info.getFile_path()).setTag(0, info).setAutoRetryTimes(3).setCallbackProgressTimes(1000).setCallbackProgressMinInterval(1000).setListener(this.taskCallback).addHeader("Connection", "close").addHeader("s", info.getHeadstamp()).addHeader("p", info.getHeadpath()).start();
        }
        if (info.getFile_path() == null) {
            return 0;
        }
        return DownloadClient.getInstance().create(info.getDownload_url()).setPath(info.getFile_path()).setTag(0, info).setAutoRetryTimes(3).setCallbackProgressTimes(1000).setCallbackProgressMinInterval(1000).setListener(this.taskCallback).addHeader("Connection", "close").addHeader("s", info.getHeadstamp()).addHeader("p", info.getHeadpath()).addHeader("v", info.getVerify()).start();
    }

    public void removeRequest(TaskRequest request) {
        DownloadClient.getInstance().removeRequest(request);
    }

    /**
     * Binds the client service first when it is not connected, then adds the request.
     */
    public void startQueue(TaskRequest request) {
        if (!DownloadClient.getInstance().isServiceConnected()) {
            DownloadClient.getInstance().bindService();
        }
        enqueue(request);
    }

    private void enqueue(TaskRequest request) {
        DownloadClient.getInstance().addRequest(request);
    }
}
