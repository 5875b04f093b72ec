package com.evdabex.apk.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.evdabex.apk.R;

/** Asks before a download and its file are deleted; only "Delete" calls the listener. */
public class DeleteConfirmDialog extends AlertDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public DeleteConfirmDialog(Context context, final OnConfirmListener listener) {
        super(context);
        setMessage(context.getString(R.string.widgets_delete_download));
        setButton(BUTTON_POSITIVE, context.getString(R.string.widgets_delete), (d, w) -> listener.onConfirm());
        setButton(BUTTON_NEGATIVE, context.getString(R.string.widgets_cancel), (d, w) -> dismiss());
    }
}
