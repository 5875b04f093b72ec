package c6;

import android.content.Context;

import com.evdabex.apk.HappyApplication;

/**
 * Launch flags kept in preferences. A new user is one whose install has not yet been counted.
 */
public class AppConfig {
    public static boolean isNewUser() {
        return HappyApplication.getAppContext().getSharedPreferences("launch_config", Context.MODE_MULTI_PROCESS).getBoolean("is_new_user", true);
    }

    public static void setNewUser(boolean newUser) {
        HappyApplication.getAppContext().getSharedPreferences("launch_config", Context.MODE_MULTI_PROCESS).edit().putBoolean("is_new_user", newUser).apply();
    }

    /** Whether the community screen's one-time tip has been shown. */
    public static boolean isCommunityTipShown() {
        return HappyApplication.getAppContext().getSharedPreferences("launch_config", Context.MODE_MULTI_PROCESS).getBoolean("community_tip_shown", false);
    }

    public static void setCommunityTipShown(boolean shown) {
        HappyApplication.getAppContext().getSharedPreferences("launch_config", Context.MODE_MULTI_PROCESS).edit().putBoolean("community_tip_shown", shown).apply();
    }
}
