/*
 * Runs on the main thread after TorrentStartListener posts a status error. It restores the mod
 * card and, if the activity is still alive, shows a loading dialog set to the reported value.
 */
package com.evdabex.apk.adapter;

import app.util3.DeviceUtils;

import com.evdabex.apk.dialog.LoadingDialog;

class BtLoadingRunnable implements Runnable {
        final int progress;
        final TorrentStartListener listener;

        BtLoadingRunnable(TorrentStartListener listener, int progress) {
            this.listener = listener;
            this.progress = progress;
        }

        @Override
        public void run() {
            // The card is made clickable again and initBTDes redraws it, which undoes any locked
            // state left on the card.
            listener.holder.cardView.setClickable(true);
            listener.adapter.initBTDes(listener.mod, listener.holder.titleText, listener.holder.progressBar, listener.holder.progressText, listener.holder.cardView);
            if (DeviceUtils.isActivityAlive(listener.adapter.mainActivity)) {
                LoadingDialog loadingDialog = new LoadingDialog(listener.adapter.mainActivity);
                loadingDialog.show();
                loadingDialog.setProgress(progress);
            }
        }
    }
