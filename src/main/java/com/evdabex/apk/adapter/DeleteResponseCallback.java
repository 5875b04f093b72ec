/*
 * Finishes a confirmed delete of an HTTP or big-file row once DownloadTasks answers: it removes
 * the entry at the captured position and renotifies the list, and for a download whose stored
 * status is 2 it also logs an event and broadcasts the title locally under the downloadingdel
 * action.
 */
package com.evdabex.apk.adapter;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.stats.FirebaseEventLogger;

import com.evdabex.apk.HappyApplication;

import app.download.DownloadTasks;

class DeleteResponseCallback implements DownloadTasks.DownloadCallback {
    final DeleteConfirmCallback deleteConfirmCallback;

    DeleteResponseCallback(DeleteConfirmCallback deleteConfirmCallback2) {
        deleteConfirmCallback = deleteConfirmCallback2;
    }


    @Override
    public void onResponse(boolean success) {
        // The success flag is not read; the row at the captured position goes whenever that
        // position is still in range.
        if (deleteConfirmCallback.adapter.list.size() > deleteConfirmCallback.position) {
            deleteConfirmCallback.adapter.list.remove(deleteConfirmCallback.position);
            deleteConfirmCallback.adapter.notifyItemRemoved(deleteConfirmCallback.position);
            // Rebinds every remaining row so each gets a fresh DeleteClickListener carrying its
            // shifted position.
            deleteConfirmCallback.adapter.notifyItemRangeChanged(0, deleteConfirmCallback.adapter.list.size());
            if (deleteConfirmCallback.info.getDownload_status() == 2) {
                FirebaseEventLogger.logEventNoParams("delete_ondownloading");
                Intent intent = new Intent("downloadingdel");
                intent.putExtra("title", deleteConfirmCallback.info.getTitle());
                // LocalBroadcastManager delivers only to receivers registered inside this process.
                LocalBroadcastManager.getInstance(HappyApplication.getInstance()).sendBroadcast(intent);
            }
        }
    }
}
