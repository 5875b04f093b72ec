package com.evdabex.apk.adapter;

import android.content.DialogInterface;

/* Negative-button click handler of the finished-torrent delete dialog: closes it */
class BtDeleteCancelListener implements DialogInterface.OnClickListener {
    final BtDeleteClickListener clickListener;

    BtDeleteCancelListener(BtDeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
