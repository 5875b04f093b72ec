package com.evdabex.apk.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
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

    @Override
    protected void onDraw(Canvas canvas) {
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
