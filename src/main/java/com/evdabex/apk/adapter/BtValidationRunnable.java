/*
 * Runs on the main thread after TorrentStartListener.onValidation posts it. It restores the mod
 * card, then builds a ValidationDialog from the two flags and shows it only while the activity is
 * alive; ValidationResultCallback handles the answer.
 */
package com.evdabex.apk.adapter;

import android.app.AlertDialog;

import app.util3.DeviceUtils;

import com.evdabex.apk.dialog.ValidationDialog;

class BtValidationRunnable implements Runnable {
        final boolean needsValidation;
        final boolean validated;
        final TorrentStartListener listener;

        BtValidationRunnable(TorrentStartListener listener, boolean needsValidation, boolean validated) {
            this.listener = listener;
            this.needsValidation = needsValidation;
            this.validated = validated;
        }

        @Override
        public void run() {
            listener.holder.cardView.setClickable(true);
            listener.adapter.initBTDes(listener.mod, listener.holder.titleText, listener.holder.progressBar, listener.holder.progressText, listener.holder.cardView);
            // The dialog is built before the liveness check, so it is created even on runs where
            // it is not shown; the main activity is passed both as context and as activity.
            AlertDialog dialog = new ValidationDialog(needsValidation, validated,
                    listener.adapter.mainActivity, listener.adapter.mainActivity, new ValidationResultCallback(this));
            if (DeviceUtils.isActivityAlive(listener.adapter.mainActivity)) {
                dialog.show();
            }
        }
    }
