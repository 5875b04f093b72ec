package com.evdabex.apk.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.evdabex.apk.R;

/**
 * Tells the user a download could not start; setProgress gives the error code the download step
 * reported. Call it after show().
 */
public class LoadingDialog extends AlertDialog {

    public LoadingDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.widgets_download_error, 0));
        setButton(BUTTON_POSITIVE, context.getString(R.string.widgets_ok), (d, w) -> dismiss());
    }

    public void setProgress(int errorCode) {
        setMessage(getContext().getString(R.string.widgets_download_error, errorCode));
    }
}
