/*
 * Reads the distribution channel label from the app's own manifest meta-data through the package
 * manager.
 */
package c6;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evdabex.apk.HappyApplication;

public class ActivityUtils {
    /**
     * The distribution channel, from the manifest meta-data "channel"; "" when it is missing.
     */
    public static String getChannel() {
        // Any exception from the package lookup is printed and the method falls through to the
        // empty string.
        try {
            ApplicationInfo info = HappyApplication.getAppContext().getPackageManager().getApplicationInfo(
                    HappyApplication.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all.
            if (info.metaData != null) {
                return info.metaData.getString("channel", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
