/*
 * Handles OK in the torrent delete dialog by passing the row's ModTorrentUrlInfo to
 * TorrentDeleter.delete; a BtDeleteResultCallback receives the outcome.
 */
package com.evdabex.apk.adapter;

import android.content.DialogInterface;

import torrent.TorrentDeleter;

/* Positive-button click handler: deletes the finished torrent download */
class BtDeleteConfirmListener implements DialogInterface.OnClickListener {
    final BtDeleteClickListener clickListener;

    BtDeleteConfirmListener(BtDeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Skips the delete when the list has shrunk and the position captured at bind time no
        // longer points inside it.
        if (clickListener.adapter.list.size() > clickListener.position) {
            TorrentDeleter.delete(clickListener.info, new BtDeleteResultCallback(this));
        }
    }

}
