/*
 * Runs on the main thread after DownloadStateListener.onProgress posts it. It resets the mod to
 * status 0, restores the button to its download label with the progress drawable, and then shows a
 * loading dialog carrying the error code while the activity is alive.
 */
package com.evdabex.apk.adapter;

import android.app.Activity;

import app.util3.DeviceUtils;

import com.evdabex.apk.R;
import com.evdabex.apk.dialog.LoadingDialog;

class ShowDownloadErrorRunnable implements Runnable {
        final int errorCode;
        final DownloadStateListener stateListener;

        ShowDownloadErrorRunnable(DownloadStateListener stateListener, int errorCode) {
            this.stateListener = stateListener;
            this.errorCode = errorCode;
        }

        @Override
        public void run() {
            stateListener.confirmListener.mod.setDownload_status(0);
            // The label is picked in order: OBB first, then data, otherwise the plain download
            // text; a mod flagged as both OBB and data gets the OBB label.
            if (stateListener.confirmListener.mod.isIs_obb()) {
                stateListener.confirmListener.holder.downloadButton.setButtonState(100, stateListener.confirmListener.context.getResources().getString(R.string.down_plus_obb_str), stateListener.confirmListener.context.getResources().getDrawable(R.drawable.mod_download_pb_drawable));
            } else if (stateListener.confirmListener.mod.isIs_data()) {
                stateListener.confirmListener.holder.downloadButton.setButtonState(100, stateListener.confirmListener.context.getResources().getString(R.string.down_plus_data_str), stateListener.confirmListener.context.getResources().getDrawable(R.drawable.mod_download_pb_drawable));
            } else {
                stateListener.confirmListener.holder.downloadButton.setButtonState(100, stateListener.confirmListener.context.getResources().getString(R.string.download_mod_str), stateListener.confirmListener.context.getResources().getDrawable(R.drawable.mod_download_pb_drawable));
            }
            // The dialog is built before the liveness check, and the context is cast to Activity,
            // which requires the listener's context to be one.
            LoadingDialog loadingDialog = new LoadingDialog(stateListener.confirmListener.context);
            if (DeviceUtils.isActivityAlive((Activity) stateListener.confirmListener.context)) {
                loadingDialog.show();
                loadingDialog.setProgress(errorCode);
            }
        }
    }
