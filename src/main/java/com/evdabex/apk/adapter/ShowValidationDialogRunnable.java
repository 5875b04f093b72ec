/*
 * Runs on the main thread after DownloadStateListener.onValidationNeeded posts it. It resets the
 * mod and its button the same way the error path does, then shows a ValidationDialog built from
 * the two flags. RetryValidationCallback reads the validated flag from this object.
 */
package com.evdabex.apk.adapter;

import android.app.Activity;
import android.app.AlertDialog;

import app.util3.DeviceUtils;

import com.evdabex.apk.R;
import com.evdabex.apk.dialog.ValidationDialog;

class ShowValidationDialogRunnable implements Runnable {
        final boolean needsValidation;
        final boolean validated;
        final DownloadStateListener stateListener;

        ShowValidationDialogRunnable(DownloadStateListener stateListener, boolean needsValidation, boolean validated) {
            this.stateListener = stateListener;
            this.needsValidation = needsValidation;
            this.validated = validated;
        }

        @Override
        public void run() {
            stateListener.confirmListener.mod.setDownload_status(0);
            // Labels are checked in the order OBB, data, then the plain download text, so the OBB
            // label wins when both flags are set.
            if (stateListener.confirmListener.mod.isIs_obb()) {
                stateListener.confirmListener.holder.downloadButton.setButtonState(100, stateListener.confirmListener.context.getResources().getString(R.string.down_plus_obb_str), stateListener.confirmListener.context.getResources().getDrawable(R.drawable.mod_download_pb_drawable));
            } else if (stateListener.confirmListener.mod.isIs_data()) {
                stateListener.confirmListener.holder.downloadButton.setButtonState(100, stateListener.confirmListener.context.getResources().getString(R.string.down_plus_data_str), stateListener.confirmListener.context.getResources().getDrawable(R.drawable.mod_download_pb_drawable));
            } else {
                stateListener.confirmListener.holder.downloadButton.setButtonState(100, stateListener.confirmListener.context.getResources().getString(R.string.download_mod_str), stateListener.confirmListener.context.getResources().getDrawable(R.drawable.mod_download_pb_drawable));
            }
            // The dialog gets the listener's context and the adapter's main activity as separate
            // arguments, unlike the torrent path, which passes the main activity twice.
            AlertDialog dialog = new ValidationDialog(needsValidation, validated, stateListener.confirmListener.context,
                    stateListener.confirmListener.adapter.mainActivity, new RetryValidationCallback(this));
            if (DeviceUtils.isActivityAlive((Activity) stateListener.confirmListener.context)) {
                // Failures in show() are swallowed, so when the dialog cannot appear the reset
                // button is the only visible change.
                try {
                    dialog.show();
                } catch (Exception ignored) {
                }
            }
        }
    }
