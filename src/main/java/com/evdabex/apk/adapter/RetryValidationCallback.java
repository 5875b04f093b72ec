package com.evdabex.apk.adapter;

import android.os.Handler;
import android.os.Looper;

import util.ActivityUtils;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.dialog.ValidationDialog;

import analytics.Analytics;

import helper.ValidationHelper;

/**
 * Validation callback for the download path. Unlike ValidationResultCallback, it decides support
 * here.
 */
class RetryValidationCallback implements ValidationDialog.ValidationCallback {
            final ShowValidationDialogRunnable showValidationRunnable;

            RetryValidationCallback(ShowValidationDialogRunnable showValidationRunnable) {
                this.showValidationRunnable = showValidationRunnable;
            }

            @Override
            public void onResult(boolean validated) {
                if (!showValidationRunnable.validated) {
                    // The validation flow is skipped on restricted devices, when the c_2 check
                    // returns non-zero, or on the three listed models. Those devices get the
                    // success runnable or the unsupported notice instead.
                    if (ActivityUtils.isRestrictedDevice() || com.google.android.gms.common.c_2.l()
                            .f(HappyApplication.getInstance()) != 0 || "MI 8".equals(ActivityUtils.getDeviceModel()) || "Redmi Note 4".equals(ActivityUtils.getDeviceModel()) || "ANA-AN00".equals(ActivityUtils.getDeviceModel())) {
                        try {
                            if (validated) {
                                new Handler(Looper.getMainLooper()).post(new ModsListAdapter.RetrySuccessRunnable(this));
                            } else {
                                ValidationHelper.showUnsupported(showValidationRunnable.stateListener.confirmListener.context);
                            }
                        } catch (Exception ignored) {
                        }
                        Analytics.logEvent("validation_nosupport");
                    } else {
                        Analytics.logEvent("validation_tirgger_num");
                        ValidationHelper.startValidation(showValidationRunnable.stateListener.confirmListener.context);
                    }
                }
            }
        }
