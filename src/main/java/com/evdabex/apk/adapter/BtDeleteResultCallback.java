package com.evdabex.apk.adapter;

import torrent.TorrentDeleter;

/* Result callback of the delete: removes the item from the list */
class BtDeleteResultCallback implements TorrentDeleter.Callback {
    final BtDeleteConfirmListener confirmListener;

    BtDeleteResultCallback(BtDeleteConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onResponse(boolean result) {
        // Removes the row only when the deletion succeeded. The guard is repeated because the list
        // can change during deletion. The full range change rebinds rows so their captured positions
        // and the last-card margin are refreshed.
        if (result && confirmListener.clickListener.adapter.list.size() > confirmListener.clickListener.position) {
            confirmListener.clickListener.adapter.list.remove(confirmListener.clickListener.position);
            confirmListener.clickListener.adapter.notifyItemRemoved(confirmListener.clickListener.position);
            confirmListener.clickListener.adapter.notifyItemRangeChanged(0, confirmListener.clickListener.adapter.list.size());
        }
    }
}
