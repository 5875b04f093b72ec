/*
 * Wraps a view's context in a ContextThemeWrapper built from the materialThemeOverlay attribute,
 * so that a widget can carry its own theme overlay. applyThemeOverlay first resolves the overlay
 * id from the view attributes and the default style. If it decides to wrap, it then layers any
 * android:theme or library theme set on the view over that overlay. Each private resolver reads
 * one attribute set and recycles its TypedArray before returning.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class ThemeOverlayHelper {

    /**
     * Index 0 is the framework android:theme and index 1 is the library theme attribute;
     * resolveThemeStyle reads them by these positions.
     */
    private static final int[] themeAttrs = {
            android.R.attr.theme, R.attr.theme
    };

    private static final int[] overlayAttrs = {
            R.attr.materialThemeOverlay
    };

    @StyleRes
    private static int resolveThemeStyle(@NonNull Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, themeAttrs);
        int theme = ta.getResourceId(0, 0);
        int theme2 = ta.getResourceId(1, 0);
        ta.recycle();
        // android:theme wins when both are set, and 0 means neither was given.
        return theme == 0 ? theme2 : theme;
    }

    @StyleRes
    private static int resolveOverlayStyle(@NonNull Context context, @Nullable AttributeSet attrs,
                                           @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        // Looks in the view attributes, then the default style attribute, then the default style
        // resource, so a style can supply the overlay.
        TypedArray ta = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        int themeOverlay = ta.getResourceId(0, 0);
        ta.recycle();
        return themeOverlay;
    }

    @NonNull
    public static Context applyThemeOverlay(@NonNull Context originalContext,
                                            @Nullable AttributeSet attrs,
                                            @AttrRes int defStyleAttr,
                                            @StyleRes int defStyleRes) {
        int materialThemeOverlayId = resolveOverlayStyle(originalContext, attrs, defStyleAttr, defStyleRes);

        // Skip wrapping when the context already uses this overlay
        boolean shouldApplyOverlay = !(originalContext instanceof ContextThemeWrapper)
                || ((ContextThemeWrapper) originalContext).getThemeResId() != materialThemeOverlayId;

        if (materialThemeOverlayId != 0 && shouldApplyOverlay) {
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(originalContext, materialThemeOverlayId);
            int themeId = resolveThemeStyle(originalContext, attrs);
            if (themeId != 0) {
                // The true flag forces the view's own theme over the overlay, so an attribute
                // defined in both resolves to the view theme's value.
                contextThemeWrapper.getTheme().applyStyle(themeId, true);
            }
            return contextThemeWrapper;
        }

        return originalContext;
    }

}
