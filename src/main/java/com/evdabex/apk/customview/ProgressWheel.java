package com.evdabex.apk.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The spinning wheel shown while a list or page loads; an indeterminate circular ProgressBar. */
public class ProgressWheel extends ProgressBar {
    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }
}
