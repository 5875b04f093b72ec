package com.evdabex.apk.hmmvp.allfunction.appcontent;

import c6.ActivityUtils;

import com.evdabex.apk.R;
import com.evdabex.apk.dialog.LoadingDialog;

/**
 * Runs on the main thread after a download error. It resets the mod to idle, restores the idle
 * button label by file kind, then shows the error dialog.
 */
class DownloadErrorRunnable implements Runnable {
    final DownloadListener listener;
    final int code;

    @Override
    public void run() {
        listener.clickListener.mod.setDownload_status(0);
        if (listener.clickListener.mod.isIs_obb()) {
            listener.clickListener.downloadBt.setButtonState(100, listener.clickListener.activity.getResources().getString(2131689508), listener.clickListener.activity.getResources().getDrawable(R.drawable.bt_normal_ss));
        } else if (listener.clickListener.mod.isIs_data()) {
            listener.clickListener.downloadBt.setButtonState(100, listener.clickListener.activity.getResources().getString(2131689503), listener.clickListener.activity.getResources().getDrawable(R.drawable.bt_normal_ss));
        } else {
            listener.clickListener.downloadBt.setButtonState(100, listener.clickListener.activity.getResources().getString(R.string.string_download_mod), listener.clickListener.activity.getResources().getDrawable(R.drawable.bt_normal_ss));
        }
        // The dialog is built even if the activity is gone, but it is shown only while the
        // activity is alive. The code is set after show.
        LoadingDialog loadingDialog = new LoadingDialog(listener.clickListener.activity);
        if (ActivityUtils.isActivityAlive(listener.clickListener.activity)) {
            loadingDialog.show();
            loadingDialog.setProgress(code);
        }
    }

    DownloadErrorRunnable(DownloadListener listener, int code) {
        this.listener = listener;
        this.code = code;
    }
}
