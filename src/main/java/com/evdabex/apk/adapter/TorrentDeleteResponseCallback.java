package com.evdabex.apk.adapter;

import torrent.TorrentDeleter;

/**
 * After a successful deletion, removes the row and rebinds the rest so positions are refreshed; a
 * failed deletion leaves the row. If the list is already empty, a full refresh runs instead.
 */
class TorrentDeleteResponseCallback implements TorrentDeleter.Callback {
    final TorrentDeleteConfirmCallback deleteCallback;


    TorrentDeleteResponseCallback(TorrentDeleteConfirmCallback torrentDeleteConfirmCallback) {
        deleteCallback = torrentDeleteConfirmCallback;
    }

    @Override
    public void onResponse(boolean success) {
        if (success && deleteCallback.adapter.list.size() > deleteCallback.position) {
            deleteCallback.adapter.list.remove(deleteCallback.position);
            deleteCallback.adapter.notifyItemRemoved(deleteCallback.position);
            deleteCallback.adapter.notifyItemRangeChanged(0, deleteCallback.adapter.list.size());
        } else if (deleteCallback.adapter.list.size() == 0) {
            deleteCallback.adapter.notifyDataSetChanged();
        }

    }
}
