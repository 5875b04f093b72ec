/*
 * Builds a delete-confirmation dialog for one torrent row of FinishedAdapter. The cancel and OK
 * buttons get BtDeleteCancelListener and BtDeleteConfirmListener. Each is handed this listener so
 * it can read the adapter, the row position captured at bind time and the ModTorrentUrlInfo to
 * delete.
 */
package com.evdabex.apk.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import btdownload.model.ModTorrentUrlInfo;

import com.evdabex.apk.R;

import app.util3.DeviceUtils;

class BtDeleteClickListener implements View.OnClickListener {
    final FinishedAdapter adapter;
    final int position;
    final ModTorrentUrlInfo info;

    BtDeleteClickListener(FinishedAdapter adapter, int position, ModTorrentUrlInfo info) {
        this.adapter=adapter; this.position=position; this.info=info;
    }

    @Override
    public void onClick(View v) {
        AlertDialog mDialog = new AlertDialog.Builder(adapter.mContext)
                .setTitle(adapter.mContext.getString(R.string.delete))
                .setMessage(adapter.mContext.getString(R.string.do_you_want_to_delete_this_apk) + "?")
                .setNegativeButton(adapter.mContext.getString(R.string.cancel), new BtDeleteCancelListener(this))
                .setPositiveButton(adapter.mContext.getString(R.string.ok), new BtDeleteConfirmListener(this))
                .create();
        // The cast requires mContext to be an Activity. When that activity is no longer alive, the
        // dialog is built but never shown.
        if (DeviceUtils.isActivityAlive((Activity) adapter.mContext)) {
            mDialog.show();
            // The button is fetched after show(), once the dialog's views exist, so the OK label
            // can be tinted with the main button colour.
            Button bt = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            bt.setTextColor(adapter.mContext.getResources().getColor(R.color.btn_main));
        }
    }
}
