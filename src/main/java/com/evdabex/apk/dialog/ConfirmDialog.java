package com.evdabex.apk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evdabex.apk.R;

/**
 * Asks before a mod download starts. The answer goes to the listener once: yes, no, or no when
 * the dialog is cancelled, so the caller can put its button back.
 */
public class ConfirmDialog extends AlertDialog {

    public interface ConfirmCallback {
        void onConfirm(boolean isStart);
    }

    private final ConfirmCallback callback;
    private boolean answered;

    public ConfirmDialog(Context context, ConfirmCallback callback) {
        super(context);
        this.callback = callback;
        setMessage(context.getString(R.string.widgets_confirm_download));
        setButton(BUTTON_POSITIVE, context.getString(R.string.widgets_yes), (d, w) -> answer(true));
        setButton(BUTTON_NEGATIVE, context.getString(R.string.widgets_no), (d, w) -> answer(false));
        setOnCancelListener(d -> answer(false));
    }

    private void answer(boolean yes) {
        if (answered) return;
        answered = true;
        callback.onConfirm(yes);
    }

    public void showDialog() {
        show();
    }
}
