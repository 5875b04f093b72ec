package com.evdabex.apk.hmmvp.allfunction.appcontent;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.customview.DownloadBT;
import com.evdabex.apk.dialog.ConfirmDialog;

import d4.DownloadManager;

/**
 * Answer to the download confirm dialog for one mod on the detail screen: start a download task,
 * or put the button back to idle.
 */
class DownloadClickListener implements ConfirmDialog.ConfirmCallback {
    final ModPdtActivity activity;
    final EvdaBex mod;
    final DownloadBT downloadBt;

    @Override
    public void onConfirm(boolean isStart) {
        if (isStart) {
            // The task joins the application-wide list only when createTask returns one. A null
            // task leaves nothing registered.
            DownloadManager.DownloadTask task = DownloadManager.createTask(false,false,false, mod, "mod",
                    new DownloadListener(this));
            if (task != null) {
                HappyApplication.getInstance().downloadTasks.add(task);
            }
        } else {
            if (mod != null) {
                if (downloadBt != null) {
                    // Declining resets the status to 0 and restores the idle label by file kind.
                    // obb is checked before data, so a mod flagged as both shows the obb label.
                    mod.setDownload_status(0);
                    if (mod.isIs_obb()) {
                        downloadBt.setButtonState(100, activity.getResources().getString(2131689508), activity.getResources().getDrawable(R.drawable.bt_normal_ss));
                    } else if (mod.isIs_data()) {
                        downloadBt.setButtonState(100, activity.getResources().getString(2131689503), activity.getResources().getDrawable(R.drawable.bt_normal_ss));

                    } else {
                        downloadBt.setButtonState(100, activity.getResources().getString(R.string.string_download_mod), activity.getResources().getDrawable(R.drawable.bt_normal_ss));
                    }

                }
            }
        }
    }

    DownloadClickListener(ModPdtActivity activity, EvdaBex mod, DownloadBT downloadBt) {
        this.activity = activity;
        this.mod = mod;
        this.downloadBt = downloadBt;
    }
}
