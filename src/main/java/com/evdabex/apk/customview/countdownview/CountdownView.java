/*
 * Counts down a number of seconds as HH:MM:SS, updating once per second through a CountDownTimer.
 * g cancels any running countdown through f before it starts a new one. f also runs on detach, so
 * the timer stops updating a view that has left the window.
 */
package com.evdabex.apk.customview.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Counts a remaining time down to zero, shown as hours:minutes:seconds.
 */
public class CountdownView extends AppCompatTextView {
    private CountDownTimer timer;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyTextCor(int color) {
        setTextColor(color);
    }

    /**
     * Stops a running countdown.
     */
    public void f() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Starts counting down the given seconds for the named account.
     */
    public void g(int seconds, String name) {
        f();
        setContentDescription(name);
        // 1000L makes the multiplication a long, so a large seconds value cannot overflow int.
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisLeft) {
                // Whole seconds are truncated, e.g. 4,999 ms left shows as 00:00:04.
                show(millisLeft / 1000);
            }

            @Override
            public void onFinish() {
                // Makes the final display read 00:00:00 whatever the last tick showed.
                show(0);
            }
        }.start();
    }

    private void show(long seconds) {
        // Example: 3725 s shows as 01:02:05 (3725/3600 = 1, 3725/60 % 60 = 2, 3725 % 60 = 5).
        // Hours are not limited to 24.
        setText(String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        f();
        super.onDetachedFromWindow();
    }
}
