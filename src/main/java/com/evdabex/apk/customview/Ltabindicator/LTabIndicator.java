/*
 * Builds a row of equal-width page titles from a ViewPager's adapter and draws a line that slides
 * under them as the pager scrolls. setViewPager creates one TextView per page and registers a page
 * listener. The listener writes the shared position and offset fields, which onDraw reads to place
 * the line, and its onPageSelected recolours the titles. The padding fields are read only while
 * the tabs are built, so they must be set before setViewPager.
 */
package com.evdabex.apk.customview.Ltabindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tabs for a ViewPager: one equal-width title per page (the adapter's page titles) and a line
 * under the selected one. Tapping a title selects its page. Set the public fields before
 * setViewPager.
 */
public class LTabIndicator extends LinearLayout {
    /** Padding of each title, in dp. */
    public int tabPaddingLeft, tabPaddingRight;
    public int selectTextColor = Color.WHITE;
    /**
     * White at alpha 0x99, so unselected titles appear dimmed.
     */
    public int unSelectTextColor = 0x99FFFFFF;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    /**
     * The page at the left of the current scroll, and the fraction from 0 to 1 that has moved
     * toward the next page.
     */
    private int position;
    private float offset;

    public LTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; without this call the line would never be drawn.
        setWillNotDraw(false);
        indicatorPaint.setColor(Color.WHITE);
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Drops tabs from an earlier call, so the row is rebuilt rather than appended to.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A final copy of i that the click lambda can capture.
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Converts dp to pixels, e.g. 8 dp at density 2.0 gives 16 px.
            tab.setPadding((int) (tabPaddingLeft * density), 0, (int) (tabPaddingRight * density), 0);
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            // Width 0 with weight 1 gives every tab the same share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // onPageScrolled has not fired yet, so the starting highlight comes from the pager's
        // current item.
        position = viewPager.getCurrentItem();
        updateTextColors();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float positionOffset, int pixels) {
                // During a swipe from page 1 to page 2, pos stays 1 while positionOffset rises
                // toward 1.
                position = pos;
                offset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int pos) {
                position = pos;
                updateTextColors();
            }
        });
    }

    private void updateTextColors() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? selectTextColor : unSelectTextColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before any tabs exist, returning here avoids a division by zero.
        if (getChildCount() == 0) return;
        float tabWidth = (float) getWidth() / getChildCount();
        // Example: width 600 with 3 tabs gives tabWidth 200; position 1 with offset 0.5 gives left
        // 300.
        float left = (position + offset) * tabWidth;
        float height = 3 * getResources().getDisplayMetrics().density;
        // The line covers the middle half of the tab (350 to 450 in that example) and is 3 dp tall
        // at the bottom edge.
        canvas.drawRect(left + tabWidth / 4, getHeight() - height, left + tabWidth * 3 / 4, getHeight(), indicatorPaint);
    }
}
