/*
 * Handles OK in the HTTP delete dialog. While the bound position is still inside the list, it
 * calls DownloadTasks.runDownloadTask with the item, its file path, its download URL and the
 * "DOWNLOAD_COMPLETE" tag, and sends the outcome to a DeleteResultCallback.
 */
package com.evdabex.apk.adapter;

import android.content.DialogInterface;

import app.download.DownloadTasks;

/* Positive-button click handler: deletes the finished download */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteClickListener clickListener;

    DeleteConfirmListener(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (clickListener.finished.list.size() > clickListener.position) {
            DownloadTasks.runDownloadTask(clickListener.info, clickListener.info.getFile_path(), clickListener.info.getDownload_url(),
                    "DOWNLOAD_COMPLETE", new DeleteResultCallback(this));
        }
    }

}
