package app.util3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network as a code for the logs and download policies.
 */
public class NetworkUtils {
    public static final int NONE = -1;
    public static final int WIFI = 1;
    public static final int WAP = 2;
    public static final int NET = 3;

    /** -1 without a connection, 1 Wi-Fi, 2 mobile through a WAP proxy, 3 other mobile or wired. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return WIFI;
        }
        String extra = info.getExtraInfo();
        if (extra != null && extra.toLowerCase().contains("wap")) {
            return WAP;
        }
        return NET;
    }

    /** True without a connection or on a metered one, where large optional downloads wait. */
    public static boolean isNetworkLimited(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return getNetworkType(context) == NONE || cm.isActiveNetworkMetered();
    }
}
