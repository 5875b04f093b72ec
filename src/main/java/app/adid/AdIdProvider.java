package app.adid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The install's advertising user id sent with download logs (ad_uid): a random id made on first
 * use and kept in the app's preferences.
 */
public class AdIdProvider {
    private static final String PREFS = "ad_id";
    private static final String KEY = "ad_uid";

    public static synchronized String getAdUid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString(KEY, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, uid).apply();
        }
        return uid;
    }
}
