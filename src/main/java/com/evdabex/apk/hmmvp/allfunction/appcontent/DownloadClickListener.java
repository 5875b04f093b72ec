/*
 * Handles the yes or no answer of a ConfirmDialog for one mod's download button. A yes asks
 * DownloadHelper for the download URL and passes a new DownloadListener that wraps this object. A
 * no puts the mod and the button back to their ready state. The activity, mod and button kept here
 * are the state that DownloadListener, and each runnable and callback it creates, reads through
 * clickListener.
 */
package com.evdabex.apk.hmmvp.allfunction.appcontent;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.customview.DownloadBT;
import com.evdabex.apk.dialog.ConfirmDialog;

import app.download.DownloadHelper;

class DownloadClickListener implements ConfirmDialog.ConfirmCallback {
    final ModPdtActivity activity;
    final EvdaBex mod;
    final DownloadBT downloadBt;

    @Override
    public void onConfirm(boolean isStart) {
        if (isStart) {
            // A non-null task is kept in the application's downloadTasks list; a null return
            // stores nothing.
            DownloadHelper.GetDownloadUrlTask task = DownloadHelper.requestDownloadUrl(false,false,false, mod, "mod",
                    new DownloadListener(this));
            if (task != null) {
                HappyApplication.getInstance().downloadTasks.add(task);
            }
        } else {
            if (mod != null) {
                if (downloadBt != null) {
                    // Reached only when both mod and button are non-null. The ready state is
                    // status 0, progress 100 and a label chosen in the order obb, data, plain. The
                    // runnables restore this same state after progress codes and validation.
                    mod.setDownload_status(0);
                    if (mod.isIs_obb()) {
                        downloadBt.setButtonState(100, activity.getResources().getString(R.string.down_plus_obb_str), activity.getResources().getDrawable(R.drawable.mod_download_pb_drawable));
                    } else if (mod.isIs_data()) {
                        downloadBt.setButtonState(100, activity.getResources().getString(R.string.down_plus_data_str), activity.getResources().getDrawable(R.drawable.mod_download_pb_drawable));

                    } else {
                        downloadBt.setButtonState(100, activity.getResources().getString(R.string.download_mod_str), activity.getResources().getDrawable(R.drawable.mod_download_pb_drawable));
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
