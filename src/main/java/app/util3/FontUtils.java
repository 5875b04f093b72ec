/*
 * Loads the bundled regular Roboto font from the application's assets, returning null instead of
 * throwing if the asset cannot be read.
 */
package app.util3;

import android.graphics.Typeface;

import com.evdabex.apk.HappyApplication;

public class FontUtils {
	public static Typeface loadRobotoTypeface() {
        try {
            android.content.res.AssetManager am = HappyApplication.getContext().getAssets();
            return Typeface.createFromAsset(am, "fonts/roboto_regular.ttf");
        } catch (Exception e) {
            return null;
        }
    }
}
