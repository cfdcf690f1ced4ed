/*
 * Draws a stroked arc over the image content. onDraw sizes the stroke from the view width and
 * sweeps sweepAngle degrees from a fixed start angle, and setSweepAngle triggers a redraw.
 */
package com.example.nzkjcdz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 仪表盘:从左下起顺时针画出 sweepAngle 度的弧(满刻度 270 度)
 */
public class MultipleImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float sweepAngle;

    public MultipleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#43A047"));
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the width, and the oval is inset by one full stroke on every
        // side so the thick line stays inside the view; a view 120 px wide gets a 10 px stroke and
        // an oval from 10 to 110.
        float stroke = getWidth() / 12f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // Android measures angles clockwise from three o'clock, so 135 starts at the lower left;
        // false means no lines are drawn to the centre.
        canvas.drawArc(oval, 135, sweepAngle, false, paint);
    }
}
