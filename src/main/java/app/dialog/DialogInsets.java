/*
 * Resolves the four background insets for a Material alert dialog from theme attributes. Any side
 * the style leaves unset falls back to its own library dimension resource. In right-to-left
 * layouts the start and end values are swapped so the result holds physical left and right edges.
 * The returned Rect can then be handed to createInsetDrawable, which wraps a background drawable
 * with those pixel insets.
 */
package app.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.google.android.material.R;
import com.google.android.material.internal.ThemeEnforcement;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class DialogInsets {
  @NonNull
  public static Rect resolveInsets(@NonNull Context context, @AttrRes int rootAlertDialogStyleAttr, int defaultStyleResId) {
    // Values come from the given theme attribute, or from defaultStyleResId when the theme does
    // not set it. The array is recycled below once all four sides are read.
    TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(context, null, R.styleable.MaterialAlertDialog, rootAlertDialogStyleAttr, defaultStyleResId);

    // Each side has its own default resource, so an unset top inset does not borrow the start
    // value.
    int defaultInset = context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start);
    int insetStart = attributes.getDimensionPixelSize(R.styleable.MaterialAlertDialog_backgroundInsetStart, defaultInset);

    int insetTop = attributes.getDimensionPixelSize(R.styleable.MaterialAlertDialog_backgroundInsetTop,
        context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top));

    int insetEnd = attributes.getDimensionPixelSize(R.styleable.MaterialAlertDialog_backgroundInsetEnd,
        context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end));

    int insetBottom = attributes.getDimensionPixelSize(R.styleable.MaterialAlertDialog_backgroundInsetBottom,
        context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom));

    //TypedArray回收
    attributes.recycle();
    //布局方向（从左向右/从右向左）
    int direction = context.getResources().getConfiguration().getLayoutDirection();
    // In RTL, start maps to the right edge. With start 24 and end 8, the swap gives left 8 and
    // right 24.
    if (direction == View.LAYOUT_DIRECTION_RTL) {
      int tmp = insetStart;
      insetStart = insetEnd;
      insetEnd = tmp;
    }
    // Rect takes left, top, right, bottom, so after the swap these are physical edges, not start
    // and end.
    return new Rect(insetStart, insetTop, insetEnd, insetBottom);
  }

  @NonNull
  public static InsetDrawable createInsetDrawable(@Nullable Drawable originalBackground, @NonNull Rect insets) {
    // The four Rect fields are read once here as ints, so later changes to the Rect do not affect
    // the drawable.
    return new InsetDrawable(originalBackground, insets.left, insets.top, insets.right, insets.bottom);
  }
}
