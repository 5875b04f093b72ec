/*
 * Draws a square circular progress gauge. onMeasure makes the view square using the smaller
 * offered size. onDraw then paints, in order, a thin dark ring, a thin white ring, a wide white
 * track, a green arc for the current percent and twelve tick lines. setPercent clamps the shared
 * percent field and calls invalidate so the next onDraw shows it. ringPaint is restyled partway
 * through each draw, so the order of those steps matters.
 */
package com.zj.easyfloat.floatingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Description：渐变圆形进度条
 */
public class GradientProgressBar extends View {
    //画笔
    private Paint ringPaint;
    private Paint tickPaint;
    private Paint progressPaint;

    //刻度线宽度
    private final float tickWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

    //圆环线宽度
    private final float strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

    //边距
    private final float padding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

    //百分数
    private int percent = 0;

    public GradientProgressBar(Context context) {
        super(context);
        initPaints();
    }

    public GradientProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public GradientProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Every constructor calls this once, so onDraw can assume all three paints exist.
     */
    private void initPaints() {
        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.parseColor("#00b80c"));
        progressPaint.setStrokeWidth(strokeWidth);

        tickPaint = new Paint();
        tickPaint.setColor(Color.parseColor("#192a21"));
        tickPaint.setStrokeWidth(tickWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //底部
        ringPaint.setStrokeWidth(tickWidth);
        ringPaint.setColor(Color.parseColor("#192a21"));
        // drawArc measures angles clockwise from three o'clock, so -90 starts every arc at twelve
        // o'clock.
        float startAngle = -90;
        float sweepAngle = 360;
        // At density 1, right is 5-1-1=3, so the rect is inset 13 px and its 1 px stroke covers
        // 12.5–13.5 px. That sits just inside the track drawn later, which covers 7.5–12.5 px.
        float right = strokeWidth - tickWidth - tickWidth;
        canvas.drawArc(new RectF(right + padding * 2, right + padding * 2,
                getMeasuredWidth() - padding * 2 - right,
                getMeasuredHeight() - padding * 2 - right), startAngle, sweepAngle, false, ringPaint);

        //中间
        ringPaint.setColor(Color.WHITE);
        // The inset is 1 px larger, so the white 1 px ring covers 13.5–14.5 px, inside the dark
        // one.
        float right2 = strokeWidth - tickWidth;
        canvas.drawArc(new RectF(right2 + padding * 2, right2 + padding * 2,
                getMeasuredWidth() - padding * 2 - right2,
                getMeasuredHeight() - padding * 2 - right2), startAngle, sweepAngle, false, ringPaint);

        //底部的进度条
        ringPaint.setStrokeWidth(strokeWidth);
        canvas.drawArc(new RectF(padding * 2, padding * 2,
                        getMeasuredWidth() - padding * 2,
                        getMeasuredHeight() - padding * 2),
                startAngle, sweepAngle, false, ringPaint);

        //当前进度
        canvas.drawArc(new RectF(padding * 2, padding * 2,
                        getMeasuredWidth() - padding * 2,
                        getMeasuredHeight() - padding * 2),
                startAngle, sweepAngle * (float) (percent / 100.0), false, progressPaint);

        //画进度表的刻度
        float radius = (getMeasuredWidth() - padding * 3) / 2;
        for (float k = 0; k < 12; k += 1) {
            // The angle steps by 30°. Using sin for x and cos for y puts k=0 straight below the
            // centre.
            double angle = (k * Math.PI) / 6;
            float startX = (float) ((radius - strokeWidth) * Math.sin(angle) + getMeasuredWidth() / 2);
            float startY = (float) ((radius - strokeWidth) * Math.cos(angle) + getMeasuredWidth() / 2);
            float stopX = (float) (radius * Math.sin(angle) + getMeasuredWidth() / 2 + 1);
            float stopY = (float) (radius * Math.cos(angle) + getMeasuredWidth() / 2 + 1);
            canvas.drawLine(startX, startY, stopX, stopY, tickPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getSize ignores the spec mode, so with UNSPECIFIED specs the size may be 0.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        //取最小值,以最小的为准
        setMeasuredDimension(Math.min(width, height), Math.min(width, height));
    }

    //设置进度
    public void setPercent(int percent) {
        // Out-of-range input is clamped, so -5 is stored as 0 and 150 as 100.
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        this.percent = percent;
        invalidate();
    }
}
