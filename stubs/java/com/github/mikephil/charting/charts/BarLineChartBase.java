// Stand-in for MPAndroidChart 3.0.0 (not on Maven Central): holds the chart data and draws it plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/** Charts on x/y axes: each data set is drawn against its left or right axis. */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    /**
     * Neither y axis is drawn here; only their bounds and top space are used.
     */
    protected final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    /**
     * Stored only: this stub handles no touch, so drag, scale and pinch zoom do nothing, unlike
     * the library.
     */
    protected boolean dragEnabled = true, scaleEnabled = true, pinchZoom, drawGridBackground, highlightPerDrag = true;
    protected int maxVisibleValueCount = 100;
    /** The first x value shown at the left edge; moveViewToX sets it. */
    protected float viewX = Float.NaN;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void moveViewToX(float x) {
        viewX = x;
        invalidate();
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDrag = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    protected float left() {
        return getPaddingLeft() + offsetLeft;
    }

    /** Room for the x labels under the axis. */
    protected float bottom() {
        float labels = xAxis.getValueFormatter() != null && xAxis.isEnabled() ? paint.getTextSize() * 1.5f : 0f;
        return getHeight() - getPaddingBottom() - offsetBottom - labels;
    }

    /** Where an entry at x sits within its unit (bars are centred in it). */
    protected float xCenter() {
        return 0f;
    }

    protected float minX() {
        float min = xAxis.getAxisMinimum(data.getXMin());
        return Float.isNaN(viewX) ? min : Math.max(min, viewX);
    }

    /** Screen x of an x value. */
    protected float toScreenX(float x) {
        float min = minX();
        float range = Math.max(data.getXMax() + 1 - min, 1f);
        return left() + (x - min) / range * (getWidth() - getPaddingRight() - offsetRight - left());
    }

    /** Screen y of a y value on the axis a data set depends on. */
    protected float toScreenY(YAxis.AxisDependency dependency, float y) {
        YAxis axis = dependency == YAxis.AxisDependency.RIGHT ? axisRight : axisLeft;
        float min = axis.getAxisMinimum(Math.min(0f, data.getYMin()));
        float max = axis.getAxisMaximum(data.getYMax() + (data.getYMax() - min) * axis.getSpaceTop() / 100f);
        float range = Math.max(max - min, 1e-6f);
        float top = getPaddingTop() + offsetTop;
        return bottom() - (y - min) / range * (bottom() - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data nothing is drawn here, where the library shows a no-data text.
        if (data == null) {
            return;
        }
        paint.setColor(xAxis.getTextColor());
        if (xAxis.isEnabled()) {
            canvas.drawLine(left(), bottom(), getWidth() - getPaddingRight(), bottom(), paint);
        }
        if (xAxis.isEnabled() && xAxis.getValueFormatter() != null) {
            paint.setTextAlign(android.graphics.Paint.Align.CENTER);
            for (float x = (float) Math.ceil(minX()); x <= data.getXMax(); x++) {
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x, xAxis),
                        toScreenX(x + xCenter()), getHeight() - getPaddingBottom() - offsetBottom, paint);
            }
        }
        for (int i = 0; i < data.getDataSetCount(); i++) {
            drawDataSet(canvas, data.getDataSetByIndex(i));
        }
    }

    protected abstract void drawDataSet(Canvas canvas, IDataSet<? extends Entry> set);
}
