/*
 * Handles the merge of a big file's pieces once they are all downloaded. Progress percentages are
 * posted to the main thread through ProgressRunnable. On success it deletes the piece files,
 * reports the combine for the file type and passes the task to handleDownloaded. A failed merge
 * does nothing here.
 */
package app.download4;

import android.os.Handler;
import android.os.Looper;

import app.bigfile.MergeListener;

import app.download.DownloadTasks;

import app.util3.ShareUtils;

import com.evdabex.apk.bean.DownloadInfo;

import task.DownloadTask;

class CheckCallback implements MergeListener {
    final DownloadInfo info;
    final DownloadTask task;
    final DownloadCallback downloadCallback;

    CheckCallback(DownloadCallback downloadCallback, DownloadInfo info, DownloadTask task) {
        this.downloadCallback = downloadCallback;
        this.info = info;
        this.task = task;
    }

    @Override
    public void onProgress(int percent) {
        new Handler(Looper.getMainLooper()).post(new ProgressRunnable(this, percent));
    }

    @Override
    public void onFinished(boolean success) {
        if (success) {
            DownloadTasks.deleteChildFiles(this.info);
            ShareUtils.reportCombineOk(this.info.getFile_type());
            this.downloadCallback.handleDownloaded(this.task, this.info);
        }
    }
}
