/*
 * Stores a theme id in shared preferences and resolves theme attributes to colors or resource ids,
 * falling back to a given resource when resolution fails.
 */
package app.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.evdabex.apk.HappyApplication;

public class ThemeHelper {

    public static int getSavedTheme() {
        SharedPreferences sharedPreferences;
        // 0 is returned when nothing is saved or when reading the preferences throws.
        int ThemeId = 0;
        try {
            sharedPreferences = HappyApplication.f().getSharedPreferences("ThemePreferences", Context.MODE_MULTI_PROCESS);
            ThemeId = sharedPreferences.getInt("Theme", 0);
        } catch (Exception e) {

        }
        return ThemeId;
    }

    public static int resolveThemeColor(Context context, int attr, int fallback) {
        try {
            TypedValue value = new TypedValue();
            // The fallback color is used when the attribute cannot be resolved or an exception
            // is thrown.
            if (!context.getTheme().resolveAttribute(attr, value, true)) {
                // fallback is a color resource id that ContextCompat turns into a color int, not a
                // color value itself.
                return ContextCompat.getColor(context, fallback);
            }
            // value.data is returned as is, so the attribute is expected to resolve to a color.
            return value.data;
        } catch (Exception e) {
            return ContextCompat.getColor(context, fallback);
        }
    }

    public static int resolveThemeResourceId(Context context, int attr, int fallbackResId) {
        int identifier = fallbackResId;
        try {
            TypedValue resolvedAttr = new TypedValue();
            // This stays at fallbackResId when the attribute cannot be resolved or an exception
            // is thrown.
            if (context.getTheme().resolveAttribute(attr, resolvedAttr, true)) {
                identifier = resolvedAttr.resourceId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return identifier;
    }

    public static void applyTheme(Context context, int themeId) {
        if (context == null) {
            return;
        }
        // The theme is set on the application context, not on the passed context, and a null
        // context is ignored.
        context.getApplicationContext().setTheme(themeId);
    }

    public static void saveTheme(int themeId) {
        SharedPreferences sharedPreferences = HappyApplication.f().getSharedPreferences("ThemePreferences", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Same file and key that getSavedTheme reads. apply() writes to disk in the background,
        // while the in-memory value updates at once.
        editor.putInt("Theme", themeId);
        editor.apply();
    }
}
