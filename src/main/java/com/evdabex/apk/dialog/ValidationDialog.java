package com.evdabex.apk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.evdabex.apk.R;

/**
 * The download needs the user to pass a validation first. "Validate" answers the callback with
 * true; "Later" closes the dialog. A forced dialog cannot be cancelled with Back.
 */
public class ValidationDialog extends AlertDialog {

    public interface ValidationCallback {
        void onResult(boolean validate);
    }

    public ValidationDialog(boolean force, boolean validated, Context context, Activity activity,
                            final ValidationCallback callback) {
        super(context);
        setCancelable(!force);
        setMessage(context.getString(validated ? R.string.widgets_validation_again : R.string.widgets_validation_needed));
        setButton(BUTTON_POSITIVE, context.getString(R.string.widgets_validate), (d, w) -> callback.onResult(true));
        setButton(BUTTON_NEGATIVE, context.getString(R.string.widgets_later), (d, w) -> dismiss());
    }
}
