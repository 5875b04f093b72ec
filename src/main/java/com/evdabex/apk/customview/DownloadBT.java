package com.evdabex.apk.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.evdabex.apk.R;

import task.DownloadTask;

/**
 * A download button that is its own progress bar: the track is drawn in rounded corners, filled
 * to the progress, with the state text on top.
 */
public class DownloadBT extends AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress = 100;
    private boolean showProgress;
    private boolean paused;
    private float radius;
    private Drawable stateDrawable;
    private boolean clicked;
    private Byte btStatus;

    public DownloadBT(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        radius = 8 * getResources().getDisplayMetrics().density;
    }

    /**
     * Height and corner radius, in dp: a full pill of the given height.
     */
    public void setmyProgressHeightAndRadius(int dp) {
        float density = getResources().getDisplayMetrics().density;
        setMinHeight((int) (dp * density));
        radius = dp * density / 2;
        invalidate();
    }

    /**
     * A negative progress marks a failure. With showProgress the track is filled to the
     * progress; without it the button is drawn as a plain filled button.
     */
    public void setProgressText(int progress, String text, boolean showProgress) {
        this.progress = progress;
        this.showProgress = showProgress;
        setText(text);
        invalidate();
    }

    public void setPause(boolean paused) {
        this.paused = paused;
        invalidate();
    }

    /**
     * Shows a downloader status (see listener.DownloadListener) of the task: its percent while it
     * runs. With useGiven, soFar and total are shown instead of the task's own byte counts.
     */
    public void updateStatus(Activity activity, Byte status, DownloadTask task, boolean useGiven, int soFar, int total) {
        long done = useGiven ? soFar : task.getSoFarBytes();
        long size = useGiven ? total : task.getTotalBytes();
        final int percent = size > 0 ? (int) (done * 100 / size) : 0;
        final byte state = status;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stateDrawable = null;
                paused = state == -2;
                if (state == -2) {
                    setProgressText(percent, getContext().getString(R.string.home_dbt_paused), true);
                } else if (state == 1 || state == 6 || state == 2) {
                    setProgressText(percent, getContext().getString(R.string.home_dbt_waiting), true);
                } else {
                    setProgressText(percent, percent + "%", true);
                }
            }
        });
    }

    /**
     * Shows a fixed state: the text over the given drawable (a progress drawable, filled to the
     * progress) or, with no drawable, over the plain track. A negative progress marks a failure.
     */
    public void setButtonState(int progress, String text, Drawable drawable) {
        stateDrawable = drawable;
        setProgressText(progress, text, drawable == null && progress >= 0 && progress < 100);
    }

    public void updateState(int progress, String text, Drawable drawable) {
        setButtonState(progress, text, drawable);
    }

    public void setState(int progress, String text, Drawable drawable) {
        setButtonState(progress, text, drawable);
    }

    /** As setButtonState, for a mod whose package and cache time are given; the button shows the text. */
    public void updateStateWithCache(int progress, String text, Drawable drawable, String packageName, long cacheTime) {
        setButtonState(progress, text, drawable);
    }

    public void setStatusWithPackage(int progress, String text, Drawable drawable, String packageName, long cacheTime) {
        updateStateWithCache(progress, text, drawable, packageName, cacheTime);
    }

    /**
     * A download status with byte counts: for a big file the cached bytes count too and the file's
     * full size is the whole, otherwise soFar of total.
     */
    public void updateProgress(Context context, Byte status, long soFar, long total, boolean bigFile, long fullSize, long cached) {
        final long done = bigFile ? soFar + cached : soFar;
        final long size = bigFile ? fullSize : total;
        final int percent = size > 0 ? (int) (done * 100 / size) : 0;
        final byte state = status;
        post(new Runnable() {
            @Override
            public void run() {
                stateDrawable = null;
                paused = state == -2;
                if (state == -2) {
                    setProgressText(percent, getContext().getString(R.string.home_dbt_paused), true);
                } else if (state == 1 || state == 6 || state == 2) {
                    setProgressText(percent, getContext().getString(R.string.home_dbt_waiting), true);
                } else {
                    setProgressText(percent, percent + "%", true);
                }
            }
        });
    }

    /** Bytes received of total. */
    public void updateProgress(Context context, int received, int total) {
        int percent = total > 0 ? (int) ((long) received * 100 / total) : 0;
        stateDrawable = null;
        setProgressText(percent, percent + "%", true);
    }

    /** Percent done and the speed in bytes per second. */
    public void updateProgressSpeed(Activity activity, int progress, int speed) {
        stateDrawable = null;
        setProgressText(progress, progress + "%  " + Formatter.formatShortFileSize(activity, speed) + "/s", true);
    }

    /** Width in dp. */
    public void setWith(float dp) {
        if (getLayoutParams() == null) return;
        getLayoutParams().width = (int) (dp * getResources().getDisplayMetrics().density);
        requestLayout();
    }

    public boolean getIsPause() {
        return paused;
    }

    /** Set while a tap on the button is being handled, so repeated taps can be ignored. */
    public void setIsClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean getIsClicked() {
        return clicked;
    }

    /** The torrent download's status byte, kept for the caller. */
    public void setBtStatus(byte status) {
        btStatus = status;
    }

    /** Null until a status is set. */
    public Byte getBtStatus() {
        return btStatus;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (stateDrawable != null) {
            stateDrawable.setBounds(0, 0, getWidth(), getHeight());
            stateDrawable.setLevel(Math.max(0, Math.min(progress, 100)) * 100);
            stateDrawable.draw(canvas);
            super.onDraw(canvas);
            return;
        }
        int trackColor = getResources().getColor(R.color.home_dbt_track);
        int fillColor = getResources().getColor(progress < 0 ? R.color.home_dbt_failed
                : paused ? R.color.home_dbt_paused : R.color.home_dbt_fill);
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(showProgress ? trackColor : fillColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (showProgress && progress > 0) {
            canvas.save();
            canvas.clipRect(0, 0, getWidth() * Math.min(progress, 100) / 100f, getHeight());
            paint.setColor(fillColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
            canvas.restore();
        }
        super.onDraw(canvas);
    }
}
