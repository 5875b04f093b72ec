package r5;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.VotedBean;
import com.google.gson.Gson;

/**
 * This device's own votes on mods, one JSON VotedBean ({"lickIt":..,"hateIt":..}) per package
 * in the "voted_apps" preferences. The mod page adds the own vote to the server counts.
 */
public class VotedStore {
    private static VotedStore instance;
    private final SharedPreferences prefs;

    private VotedStore() {
        prefs = HappyApplication.getAppContext().getSharedPreferences("voted_apps", Context.MODE_PRIVATE);
    }

    public static synchronized VotedStore getInstance() {
        if (instance == null) {
            instance = new VotedStore();
        }
        return instance;
    }

    /** Keeps this device's "it works" vote on the package, in the form getVotedBean reads. */
    public void saveWorks(String packageName) {
        prefs.edit().putString(packageName, "{\"lickIt\":true}").apply();
    }

    /** The stored vote for the package, or null when this device has not voted on it. */
    public VotedBean getVotedBean(String packageName) {
        String json = packageName == null ? null : prefs.getString(packageName, null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, VotedBean.class);
        } catch (Exception e) {
            return null;
        }
    }
}
