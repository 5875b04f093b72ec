package com.evdabex.apk.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Horizontal 0-100 progress dialog titled with the app being unzipped or installed.
 */
public class ProgressDialog2 extends ProgressDialog {

    /**
     * Told when the dialog goes away, by the user or by the code; set through setOnDismissListener.
     */
    public interface DismissCallback extends DialogInterface.OnDismissListener {
    }

    public ProgressDialog2(Context context, String title) {
        super(context);
        setTitle(title);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        setMax(100);
        setCanceledOnTouchOutside(false);
    }
}
