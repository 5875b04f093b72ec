package com.evdabex.apk.hmmvp.allfunction.appcontent;

import android.os.Handler;
import android.os.Looper;

import c6.ActivityUtils;

import com.google.android.gms.common.c_2;
import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.dialog.ValidationDialog;

import q1.Analytics;

import v6.ValidationHelper;

/**
 * Handles the validation dialog's result. Nothing happens when alreadyValidated is true.
 */
class ValidationCallback implements ValidationDialog.ValidationCallback {
    final ValidationDialogRunnable runnable;

    @Override
    public void onResult(boolean valid) {
        if (!runnable.alreadyValidated) {
            // Restricted devices, devices where the availability check returns non-zero, and the
            // three listed models rely on the dialog's own result. All other devices ignore valid
            // and go to startValidation.
            if (ActivityUtils.isRestrictedDevice()
                    || (c_2.l().f(HappyApplication.getInstance()) != 0)
                    || ("MI 8".equals(ActivityUtils.getDeviceModel()))
                    || ("Redmi Note 4".equals(ActivityUtils.getDeviceModel()))
                    || ("ANA-AN00".equals(ActivityUtils.getDeviceModel()))
            ) {
                try {
                    if (valid) {//true 验证成功
                        new Handler(Looper.getMainLooper()).post(new ValidationSuccessRunnable(this));
                    } else {//false验证失败
                        ValidationHelper.showValidationFailed(runnable.listener.clickListener.activity);
                    }
                } catch (Exception e) {

                }
                Analytics.logEvent("validation_nosupport");
            } else {
                Analytics.logEvent("validation_tirgger_num");
                ValidationHelper.startValidation(runnable.listener.clickListener.activity);
            }
        }

    }

    ValidationCallback(ValidationDialogRunnable runnable) {
        this.runnable = runnable;
    }
}
