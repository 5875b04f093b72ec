/*
 * Shows the text followed by one, two, then three dots, cycling every 500 ms. The tick runnable
 * posts itself again each time, so the loop stops only through removeCallbacks. setTextElips calls
 * removeCallbacks before it restarts, and the view calls it when detached.
 */
package com.evdabex.apk.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Shows a text followed by one to three dots that keep counting, e.g. "Downloading...". */
public class EllipsisTextView extends AppCompatTextView {
    private String base = "";
    private int dots;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // dots goes 0→1, 1→2, 2→3 and 3→1, so a fresh start from 0 first shows a single dot.
            dots = dots % 3 + 1;
            setText(base + "...".substring(0, dots));
            postDelayed(this, 500);
        }
    };

    public EllipsisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextElips(String text) {
        base = text == null ? "" : text;
        // Drops any pending tick so that a second call does not leave two loops running side by
        // side.
        removeCallbacks();
        dots = 0;
        // The first tick runs at once, so the text shows without waiting 500 ms.
        tick.run();
    }

    /** Stops the dots. */
    public void removeCallbacks() {
        removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks();
        super.onDetachedFromWindow();
    }
}
