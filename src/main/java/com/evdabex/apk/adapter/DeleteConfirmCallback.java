/*
 * Runs when the delete dialog for an HTTP or big-file row is confirmed: it reports the task's
 * status, the adapter's last speed text and the shown size, then starts the delete through
 * DownloadTasks, whose DeleteResponseCallback later removes the row.
 */
package com.evdabex.apk.adapter;

import com.evdabex.apk.bean.DownloadInfo;
import com.evdabex.apk.dialog.DeleteConfirmDialog;

import app.download.DownloadTasks;
import app.download.stats.DownloadReporter;
import app.download4.DownloadManager;

class DeleteConfirmCallback implements DeleteConfirmDialog.OnConfirmListener {
    final DownloadingAdapter adapter;
    final int position;

    final DownloadInfo info;

    /**
     * Downloaded size the row showed when delete was tapped; it is only reported.
     */
    final long downloadedSize;

    DeleteConfirmCallback(DownloadingAdapter downloadingAdapter, int i, DownloadInfo downloadInfo, long j) {
        adapter = downloadingAdapter;
        position = i;
        info = downloadInfo;
        downloadedSize = j;
    }

    @Override
    public void onConfirm() {
        // The captured position may be past the end if rows were removed while the dialog was
        // open; then nothing is reported or deleted.
        if (adapter.list.size() > position) {
            Byte status = DownloadManager.getInstance().getTaskStatus(info.getDownload_url(), info.getFile_path());
            DownloadReporter.reportDownloadStatus(info, adapter.download_speed, status, info.isBigFile() ? 1 : 0, downloadedSize);
            DownloadTasks.runDownloadTask(info, info.getFile_path(), info.getDownload_url(), "DOWNLOAD_ING", new DeleteResponseCallback(this));
        }
    }
}
