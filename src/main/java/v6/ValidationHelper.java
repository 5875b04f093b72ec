package v6;

import android.content.Context;
import android.widget.Toast;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;

import app.util3.DeviceUtils;

/**
 * The human check some downloads ask for. It runs on Google Play services (reCAPTCHA), which this
 * build does not carry: the check is offered only where Play services is installed and the model
 * is not one known to fail it, and starting it tells the user it is not available here.
 */
public class ValidationHelper {
    public static boolean needsValidation() {
        String model = DeviceUtils.getDeviceModel();
        return DeviceUtils.isPackageInstalled(HappyApplication.getAppContext(), "com.google.android.gms")
                && !"MI 8".equals(model) && !"Redmi Note 4".equals(model) && !"ANA-AN00".equals(model);
    }

    public static void openValidationPage(Context activity) {
        launchValidation(activity);
    }

    public static void launchValidation(Context activity) {
        Toast.makeText(activity, R.string.detail_validation_unavailable, Toast.LENGTH_LONG).show();
    }
}
