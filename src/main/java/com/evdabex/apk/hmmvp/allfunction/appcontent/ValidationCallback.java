/*
 * Handles the answer of the ValidationDialog built by ValidationDialogRunnable. When that
 * runnable's alreadyValidated flag is set, it does nothing.
 */
package com.evdabex.apk.hmmvp.allfunction.appcontent;

import android.os.Handler;
import android.os.Looper;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.dialog.ValidationDialog;

import app.stats.FirebaseEventLogger;

import v6.ValidationHelper;

class ValidationCallback implements ValidationDialog.ValidationCallback {
    final ValidationDialogRunnable runnable;

    @Override
    public void onResult(boolean valid) {
        if (!runnable.alreadyValidated) {
            // When ValidationHelper says validation is not needed, true posts
            // ValidationSuccessRunnable and false launches validation on the activity. Any
            // exception there is caught without action, and validation_nosupport is logged either
            // way. Otherwise validation_tirgger_num is logged and the validation page opens.
            if (!ValidationHelper.needsValidation()) {
                try {
                    if (valid) {//true 验证成功
                        new Handler(Looper.getMainLooper()).post(new ValidationSuccessRunnable(this));
                    } else {//false验证失败
                        ValidationHelper.launchValidation(runnable.listener.clickListener.activity);
                    }
                } catch (Exception e) {

                }
                FirebaseEventLogger.logEventNoParams("validation_nosupport");
            } else {
                FirebaseEventLogger.logEventNoParams("validation_tirgger_num");
                ValidationHelper.openValidationPage(runnable.listener.clickListener.activity);
            }
        }

    }

    ValidationCallback(ValidationDialogRunnable runnable) {
        this.runnable = runnable;
    }
}
