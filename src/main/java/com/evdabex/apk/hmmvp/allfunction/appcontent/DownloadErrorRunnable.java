/*
 * Runs on the main looper, posted by DownloadListener.onProgress with the code that call received.
 * It resets the mod to status 0 and the button to its ready label, chosen in the order obb, data,
 * plain. It then shows that code as the progress of a LoadingDialog.
 */
package com.evdabex.apk.hmmvp.allfunction.appcontent;

import app.util3.DeviceUtils;

import com.evdabex.apk.R;
import com.evdabex.apk.dialog.LoadingDialog;

class DownloadErrorRunnable implements Runnable {
    final DownloadListener listener;
    final int code;

    @Override
    public void run() {
        listener.clickListener.mod.setDownload_status(0);
        if (listener.clickListener.mod.isIs_obb()) {
            listener.clickListener.downloadBt.setButtonState(100, listener.clickListener.activity.getResources().getString(R.string.down_plus_obb_str), listener.clickListener.activity.getResources().getDrawable(R.drawable.mod_download_pb_drawable));
        } else if (listener.clickListener.mod.isIs_data()) {
            listener.clickListener.downloadBt.setButtonState(100, listener.clickListener.activity.getResources().getString(R.string.down_plus_data_str), listener.clickListener.activity.getResources().getDrawable(R.drawable.mod_download_pb_drawable));
        } else {
            listener.clickListener.downloadBt.setButtonState(100, listener.clickListener.activity.getResources().getString(R.string.download_mod_str), listener.clickListener.activity.getResources().getDrawable(R.drawable.mod_download_pb_drawable));
        }
        // The dialog is always built, but it is shown and given the code only while DeviceUtils
        // reports the activity alive.
        LoadingDialog loadingDialog = new LoadingDialog(listener.clickListener.activity);
        if (DeviceUtils.isActivityAlive(listener.clickListener.activity)) {
            loadingDialog.show();
            loadingDialog.setProgress(code);
        }
    }

    DownloadErrorRunnable(DownloadListener listener, int code) {
        this.listener = listener;
        this.code = code;
    }
}
