package com.evdabex.apk.adapter;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import analytics.EventLogger;

import com.evdabex.apk.HappyApplication;

import downloadaction.DownloadDeleter;

/**
 * Removes the row whether or not the delete succeeded, then rebinds all rows so captured positions
 * are refreshed. Status 2 items also send the "downloadingdel" broadcast with the title.
 */
class DeleteResponseCallback implements DownloadDeleter.DeleteCallback {
    final DeleteConfirmCallback deleteConfirmCallback;

    DeleteResponseCallback(DeleteConfirmCallback deleteConfirmCallback2) {
        deleteConfirmCallback = deleteConfirmCallback2;
    }


    @Override
    public void onResponse(boolean success) {
        if (deleteConfirmCallback.adapter.list.size() > deleteConfirmCallback.position) {
            deleteConfirmCallback.adapter.list.remove(deleteConfirmCallback.position);
            deleteConfirmCallback.adapter.notifyItemRemoved(deleteConfirmCallback.position);
            deleteConfirmCallback.adapter.notifyItemRangeChanged(0, deleteConfirmCallback.adapter.list.size());
            if (deleteConfirmCallback.info.getDownload_status() == 2) {
                EventLogger.logEvent("delete_ondownloading");
                Intent intent = new Intent("downloadingdel");
                intent.putExtra("title", deleteConfirmCallback.info.getTitle());
                LocalBroadcastManager.getInstance(HappyApplication.getInstance()).sendBroadcast(intent);
            }
        }
    }
}
