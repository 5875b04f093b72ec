/*
 * Handles the answer from the ValidationDialog that ShowValidationDialogRunnable shows, and does
 * nothing when that runnable was created with validated true. If ValidationHelper reports no
 * validation is needed, a true result posts RetrySuccessRunnable, a false one launches validation,
 * and validation_nosupport is logged. Otherwise it logs the trigger event and opens the validation
 * page.
 */
package com.evdabex.apk.adapter;

import android.os.Handler;
import android.os.Looper;


import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.dialog.ValidationDialog;

import app.stats.FirebaseEventLogger;

import v6.ValidationHelper;

class RetryValidationCallback implements ValidationDialog.ValidationCallback {
            final ShowValidationDialogRunnable showValidationRunnable;

            RetryValidationCallback(ShowValidationDialogRunnable showValidationRunnable) {
                this.showValidationRunnable = showValidationRunnable;
            }

            @Override
            public void onResult(boolean validated) {
                if (!showValidationRunnable.validated) {
                    if (!ValidationHelper.needsValidation()) {
                        // Exceptions from the post or the launch are swallowed, so the nosupport
                        // event below is logged whatever happens.
                        try {
                            if (validated) {
                                new Handler(Looper.getMainLooper()).post(new ModsListAdapter.RetrySuccessRunnable(this));
                            } else {
                                ValidationHelper.launchValidation(showValidationRunnable.stateListener.confirmListener.context);
                            }
                        } catch (Exception ignored) {
                        }
                        FirebaseEventLogger.logEventNoParams("validation_nosupport");
                    } else {
                        FirebaseEventLogger.logEventNoParams("validation_tirgger_num");
                        ValidationHelper.openValidationPage(showValidationRunnable.stateListener.confirmListener.context);
                    }
                }
            }
        }
