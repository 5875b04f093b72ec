package com.evdabex.apk.adapter;

import com.evdabex.apk.bean.DownloadInfo;
import com.evdabex.apk.dialog.DeleteConfirmDialog;

import downloadaction.DownloadDeleter;
import downloadmanager.DownloadManager;
import report.AnalyticsReporter;

/**
 * Runs when the user confirms deletion. The size check skips the delete if the list has shrunk
 * below the captured position since the dialog opened. Analytics uses the status read now and the
 * size captured when delete was tapped.
 */
class DeleteConfirmCallback implements DeleteConfirmDialog.OnConfirmListener {
    final DownloadingAdapter adapter;
    final int position;

    final DownloadInfo info;

    final long downloadedSize;

    DeleteConfirmCallback(DownloadingAdapter downloadingAdapter, int i, DownloadInfo downloadInfo, long j) {
        adapter = downloadingAdapter;
        position = i;
        info = downloadInfo;
        downloadedSize = j;
    }

    @Override
    public void onConfirm() {
        if (adapter.list.size() > position) {
            Byte status = DownloadManager.getInstance().getStatus(info.getDownload_url(), info.getFile_path());
            AnalyticsReporter.reportDelete(info.getBoundle(), info.getovDownloadHm(), adapter.download_speed, info.getDownload_url(), status, info.isBigFile() ? 1 : 0, info.getPackage_name(), info.getFullsize(), downloadedSize, info.getIs_hit(), info.getPublisher());
            DownloadDeleter.delete(info, info.getFile_path(), info.getDownload_url(), "DOWNLOAD_ING", new DeleteResponseCallback(this));
        }
    }
}
