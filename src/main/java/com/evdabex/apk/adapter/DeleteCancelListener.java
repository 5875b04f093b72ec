package com.evdabex.apk.adapter;

import android.content.DialogInterface;

/* Negative-button click handler of the finished-download delete dialog: closes it */
class DeleteCancelListener implements DialogInterface.OnClickListener {
    final DeleteClickListener clickListener;

    DeleteCancelListener(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
