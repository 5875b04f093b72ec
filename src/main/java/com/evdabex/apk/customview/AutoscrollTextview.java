/*
 * Cycles through a list of strings in a TextSwitcher, holding each for stillTime milliseconds. A
 * Runnable on a main-thread Handler advances currentId, sets the text and reposts itself, so
 * starting, stopping and detaching all work by adding or removing that one callback. The factory
 * builds each line from the style fields, and a tap on a line reports currentId, the index showing
 * at that moment.
 */
package com.evdabex.apk.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;

/** A one-line ticker: shows each text of its list in turn, sliding the next one in from below. */
public class AutoscrollTextview extends TextSwitcher {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Bound to the main looper so every tick runs on the UI thread, where setText has to be
     * called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<String> texts = new ArrayList<>();
    /**
     * -1 means nothing shown yet; the first tick makes it 0, and taps are ignored while it is -1.
     */
    private int currentId = -1;
    private long stillTime = 3000;
    private float textSize = 12;
    private int padding;
    private int textColor = 0xFF000000;
    private OnItemClickListener itemClickListener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // An empty list ends the loop without reposting, so startAutoScroll must be called
            // again once a non-empty list is set.
            if (texts.isEmpty()) return;
            // Wraps around: with three texts and currentId 2, (2 + 1) % 3 gives 0.
            currentId = (currentId + 1) % texts.size();
            setText(texts.get(currentId));
            handler.postDelayed(this, stillTime);
        }
    };

    public AutoscrollTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TextSwitcher asks this factory for its two lines; each copies the style fields at that
        // moment, which is why setTextStyle also updates the existing children.
        setFactory(() -> {
            TextView t = new TextView(getContext());
            t.setGravity(Gravity.CENTER_VERTICAL);
            t.setSingleLine(true);
            t.setEllipsize(TextUtils.TruncateAt.END);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            t.setPadding(padding, padding, padding, padding);
            t.setTextColor(textColor);
            t.setOnClickListener(v -> {
                if (itemClickListener != null && currentId >= 0) itemClickListener.onItemClick(currentId);
            });
            return t;
        });
    }

    /** Text size in sp, padding in px and colour of the lines, set on the two lines the factory has made. */
    public void setTextStyle(float size, int padding, int color) {
        textSize = size;
        this.padding = padding;
        textColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            TextView t = (TextView) getChildAt(i);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            t.setPadding(padding, padding, padding, padding);
            t.setTextColor(color);
        }
    }

    public void setTextStillTime(long millis) {
        stillTime = millis;
    }

    public void setAnimTime(long millis) {
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        in.setDuration(millis);
        TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
        out.setDuration(millis);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setTextList(ArrayList<String> list) {
        // The list is kept by reference and a null becomes an empty list; resetting currentId
        // makes the next tick show index 0 even if the new list is shorter.
        texts = list == null ? new ArrayList<String>() : list;
        currentId = -1;
    }

    public void startAutoScroll() {
        // Clears any pending tick first so two loops never run at once; the direct run shows the
        // next text at once instead of after stillTime.
        handler.removeCallbacks(next);
        next.run();
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(next);
    }

    /** Index in the text list of the line showing now. */
    public int getCurrentId() {
        return currentId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending tick so the handler stops posting to a view that has left the window.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
