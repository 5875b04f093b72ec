/*
 * Receives the outcome of resolving a mod's torrent URL. Status errors and validation requests are
 * posted to the main looper as BtLoadingRunnable and BtValidationRunnable, and both of those reset
 * the card. URL info resets the card and opens TorrentGetActivity with the info under "data" and
 * the torrent action.
 */
package com.evdabex.apk.adapter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import btdownload.gui.view.TorrentGetActivity;
import btdownload.model.ModTorrentUrlInfo;

import com.evdabex.apk.bean.EvdaBex;

import download.torrent.UrlCallback;

import actions.IntentActions;

class TorrentStartListener implements UrlCallback {

        final EvdaBex mod;
        final ModsListAdapter.ModViewHolder holder;
        final ModsListAdapter adapter;

        TorrentStartListener(ModsListAdapter adapter, EvdaBex mod, ModsListAdapter.ModViewHolder holder) {
            this.adapter = adapter;
            this.mod = mod;
            this.holder = holder;
        }

        @Override
        public void onStatusError(int progress) {
            new Handler(Looper.getMainLooper()).post(new BtLoadingRunnable(this, progress));
        }

        public void onValidation(boolean isNeed, boolean isFinish, int err) {
            // The err code is dropped; only the two flags reach the dialog.
            new Handler(Looper.getMainLooper()).post(new BtValidationRunnable(this, isNeed, isFinish));
        }

        @Override
        public void onUrlInfo(ModTorrentUrlInfo info) {
            // This method touches views directly instead of posting, so it has to be called on the
            // main thread.
            adapter.initBTDes(mod, holder.titleText, holder.progressBar, holder.progressText, holder.cardView);
            if (!adapter.mainActivity.isDestroyed() && !adapter.mainActivity.isFinishing()) {
                Intent intent = new Intent(adapter.mainActivity, TorrentGetActivity.class);
                intent.putExtra("data", info);
                intent.setAction(IntentActions.TORRENT_ACTION);
                adapter.mainActivity.startActivity(intent);
                // Passing 0, 0 turns off the transition animation for the opened activity.
                adapter.mainActivity.overridePendingTransition(0, 0);
            }
        }
    }
