/*
 * Runs on the main looper, posted by DownloadListener.onValidation. It resets the mod to status 0
 * and the button to its ready label, chosen in the order obb, data, plain. It then builds a
 * ValidationDialog that has a ValidationCallback over this runnable, gets both flags as given and
 * gets the activity in two arguments. The dialog is shown only while DeviceUtils reports the
 * activity alive.
 */
package com.evdabex.apk.hmmvp.allfunction.appcontent;

import app.util3.DeviceUtils;

import com.evdabex.apk.R;
import com.evdabex.apk.dialog.ValidationDialog;

class ValidationDialogRunnable implements Runnable {
    final DownloadListener listener;
    /**
     * Filled from onValidation's isSmallFile argument and passed to the dialog as its first
     * argument.
     */
    final boolean forceDialog;
    /**
     * Filled from showValidationSurface. When it is true, ValidationCallback ignores the dialog's
     * answer.
     */
    final boolean alreadyValidated;

    @Override
    public void run() {
        // The button is reset before the dialog opens, so it is ready whatever the user answers.
        listener.clickListener.mod.setDownload_status(0);
        if (listener.clickListener.mod.isIs_obb()) {
            listener.clickListener.downloadBt.setButtonState(100, listener.clickListener.activity.getResources().getString(R.string.down_plus_obb_str), listener.clickListener.activity.getResources().getDrawable(R.drawable.mod_download_pb_drawable));
        } else if (listener.clickListener.mod.isIs_data()) {
            listener.clickListener.downloadBt.setButtonState(100, listener.clickListener.activity.getResources().getString(R.string.down_plus_data_str), listener.clickListener.activity.getResources().getDrawable(R.drawable.mod_download_pb_drawable));

        } else {
            listener.clickListener.downloadBt.setButtonState(100, listener.clickListener.activity.getResources().getString(R.string.download_mod_str), listener.clickListener.activity.getResources().getDrawable(R.drawable.mod_download_pb_drawable));
        }

        ValidationDialog validationDialog = new ValidationDialog(forceDialog, alreadyValidated, listener.clickListener.activity, listener.clickListener.activity, new ValidationCallback(this));
        if (DeviceUtils.isActivityAlive(listener.clickListener.activity)) {
            validationDialog.show();
        }
    }

    ValidationDialogRunnable(DownloadListener listener, boolean forceDialog, boolean alreadyValidated) {
        this.listener = listener;
        this.forceDialog = forceDialog;
        this.alreadyValidated = alreadyValidated;
    }
}
