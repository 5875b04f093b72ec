/*
 * Runs when the delete dialog for a torrent row is confirmed: while the captured position is still
 * in the list it asks TorrentDeleter to delete, with TorrentDeleteResponseCallback removing the
 * row, and it logs a delete_ondownloading event if the torrent is still downloading.
 */
package com.evdabex.apk.adapter;

import btdownload.model.ModTorrentUrlInfo;

import com.evdabex.apk.dialog.DeleteConfirmDialog;

import app.stats.FirebaseEventLogger;
import torrent.TorrentDeleter;

class TorrentDeleteConfirmCallback implements DeleteConfirmDialog.OnConfirmListener {
    final DownloadingAdapter adapter;
    final int position;
    final ModTorrentUrlInfo info;

    TorrentDeleteConfirmCallback(DownloadingAdapter downloadingAdapter, int i, ModTorrentUrlInfo torrentUrlInfo) {
        adapter = downloadingAdapter;
        position = i;
        info = torrentUrlInfo;
    }

    @Override
    public void onConfirm() {
        if (adapter.list.size() > position) {
            TorrentDeleter.delete(info, new TorrentDeleteResponseCallback(this));
        }
        // Checked even when the position is out of range, so the event can be logged with no
        // delete requested.
        if (info.getBittorrentDownload().isDownloading()) {
            FirebaseEventLogger.logEventNoParams("delete_ondownloading");
        }
    }
}
