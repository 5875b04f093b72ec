/*
 * Receives the answer from a ConfirmDialog about downloading a mod. A yes requests the download
 * URL through DownloadHelper, with DownloadStateListener reporting back; a no resets the mod's
 * status to 0 and refreshes the list.
 */
package com.evdabex.apk.adapter;

import android.content.Context;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.EvdaBex;

import com.evdabex.apk.dialog.ConfirmDialog;

import app.download.DownloadHelper;

class DownloadConfirmListener implements ConfirmDialog.ConfirmCallback {
        final EvdaBex mod;
        final ModsListAdapter.ModViewHolder holder;
        final Context context;
        final ModsListAdapter adapter;

        DownloadConfirmListener(ModsListAdapter adapter, EvdaBex mod, ModsListAdapter.ModViewHolder holder, Context context) {
            this.adapter = adapter;
            this.mod = mod;
            this.holder = holder;
            this.context = context;
        }

        @Override
        public void onConfirm(boolean confirmed) {
            if (confirmed) {
                // The three false flags and the "mod" label are passed as they stand; every later
                // update for this download reaches DownloadStateListener, which reads mod, holder
                // and context from this object.
                DownloadHelper.GetDownloadUrlTask task = DownloadHelper.requestDownloadUrl(false, false, false, mod, "mod", new DownloadStateListener(this));
                if (task != null) {
                    // Only a returned task is added to the application-wide downloadTasks list, so
                    // a null result leaves nothing tracked.
                    HappyApplication.getInstance().downloadTasks.add(task);
                }
            } else {
                if (mod != null) {
                    mod.setDownload_status(0);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
