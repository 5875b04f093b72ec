/*
 * Handles the ValidationDialog answer for the torrent path. It mirrors RetryValidationCallback but
 * uses the adapter's main activity, and nothing happens if the dialog was built with validated
 * true. When validation is needed it logs the trigger event and opens the validation page;
 * otherwise a true result posts ValidationSuccessRunnable and a false one launches validation.
 */
package com.evdabex.apk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.evdabex.apk.dialog.ValidationDialog;

import app.stats.FirebaseEventLogger;
import v6.ValidationHelper;

class ValidationResultCallback implements ValidationDialog.ValidationCallback {
        final BtValidationRunnable validationRunnable;

        ValidationResultCallback(BtValidationRunnable validationRunnable) {
            this.validationRunnable = validationRunnable;
        }

        @Override
        public void onResult(boolean status) {
            if (!validationRunnable.validated) {
                if (ValidationHelper.needsValidation()) {
                    FirebaseEventLogger.logEventNoParams("validation_tirgger_num");
                    ValidationHelper.openValidationPage(validationRunnable.listener.adapter.mainActivity);
                } else {
                    // Errors from posting or launching are swallowed, so validation_nosupport is
                    // still logged afterwards.
                    try {
                        if (status) {
                            new Handler(Looper.getMainLooper()).post(new ModsListAdapter.ValidationSuccessRunnable(this));
                        } else {
                            ValidationHelper.launchValidation(validationRunnable.listener.adapter.mainActivity);
                        }
                    } catch (Exception ignored) {
                    }
                    FirebaseEventLogger.logEventNoParams("validation_nosupport");
                }
            }
        }
    }
