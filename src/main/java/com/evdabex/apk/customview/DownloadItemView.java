/*
 * Builds its whole row in code in the constructor: an icon, a weighted middle column of title,
 * version, progress bar and a size/speed line, then two fixed-size image buttons. Setters push
 * text, percent and click listeners straight onto those child views, while the state fields are
 * only stored and read back for the adapter; the view itself never acts on them.
 */
package com.evdabex.apk.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One row of the downloading list: icon, title, version, progress bar, size and speed texts, a
 * pause/resume button and a delete button. It also keeps the row's download state for the
 * adapter (paused, a tap being handled, the torrent status byte and the bytes downloaded).
 */
public class DownloadItemView extends LinearLayout {
    /**
     * Every child view is created in the constructor and kept for the view's life; the setters
     * below only change their content.
     */
    private final ImageView icon, button, delete;
    private final TextView title, version, size, speed;
    private final ProgressBar progress;
    private boolean pause, clicked;
    private byte btStatus;
    private long downloadedSize;

    public DownloadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Sizes are given in dp and scaled by density: at density 2 the icon is 96 px square and
        // each button 80 px.
        float dp = getResources().getDisplayMetrics().density;
        icon = new ImageView(context);
        addView(icon, new LayoutParams(Math.round(48 * dp), Math.round(48 * dp)));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        column.setPadding(Math.round(12 * dp), 0, Math.round(12 * dp), 0);
        title = text(context, 15);
        version = text(context, 12);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Max 100, so setProgress takes a percent directly; values outside 0 to 100 are clamped by
        // ProgressBar.
        progress.setMax(100);
        LinearLayout sizes = new LinearLayout(context);
        size = text(context, 12);
        speed = text(context, 12);
        speed.setGravity(Gravity.END);
        sizes.addView(size, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sizes.addView(speed, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        column.addView(title);
        column.addView(version);
        column.addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        column.addView(sizes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 gives the column all the width left after the icon and both
        // buttons; inside it, size and speed split their line evenly with weight 1 each.
        addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        button = new ImageView(context);
        addView(button, new LayoutParams(Math.round(40 * dp), Math.round(40 * dp)));
        delete = new ImageView(context);
        delete.setImageResource(android.R.drawable.ic_menu_delete);
        addView(delete, new LayoutParams(Math.round(40 * dp), Math.round(40 * dp)));
    }

    /**
     * Shared builder for every text line: size in sp and a single line, so long titles do not make
     * the row taller.
     */
    private static TextView text(Context context, int sp) {
        TextView t = new TextView(context);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setSingleLine(true);
        return t;
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void setVersionText(String text) {
        version.setText(text);
    }

    public void setSizeText(String text) {
        size.setText(text);
    }

    /** Shown while split parts are merged, where the size goes. */
    public void setMergingText(String text) {
        // Reuses the size text view, so the next setSizeText replaces the merging text.
        size.setText(text);
    }

    public void setSpeedText(String text) {
        speed.setText(text);
    }

    public String getSpeedText() {
        return speed.getText().toString();
    }

    public void setProgress(int percent) {
        progress.setProgress(percent);
    }

    public void showCompleted() {
        // Hides the pause/resume button; setButtonImageResource makes it visible again, so a
        // reused row must call it to get the button back.
        progress.setProgress(100);
        button.setVisibility(GONE);
    }

    public void loadIcon(Context context, String url) {
        // Glide ties the load to the given context's lifecycle and replaces whatever the icon
        // showed.
        Glide.with(context).load(url).into(icon);
    }

    public void setButtonImageResource(int resId) {
        button.setVisibility(VISIBLE);
        button.setImageResource(resId);
    }

    public void setButonOnClickListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void setDelectOnClickListener(OnClickListener listener) {
        delete.setOnClickListener(listener);
    }

    public void setItemPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    /**
     * Only stored: nothing here redraws or changes the button when the flag changes.
     */
    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public boolean isPause() {
        return pause;
    }

    public void setIsClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean getIsClicked() {
        return clicked;
    }

    public void setBtStatus(byte status) {
        btStatus = status;
    }

    public byte getBtStatus() {
        return btStatus;
    }

    public void setDownloadSize(long bytes) {
        downloadedSize = bytes;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }
}
