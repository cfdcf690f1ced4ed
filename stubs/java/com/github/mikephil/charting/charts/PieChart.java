// Stand-in for MPAndroidChart 3.0.0 (not on Maven Central): holds the chart data and draws it plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

/** Each entry as a slice in proportion to its value, with an optional hole and value labels. */
public class PieChart extends PieRadarChartBase<PieData> {
    /**
     * The transparent circle, centre text and entry labels are never drawn in this stub, so their
     * settings are only stored; MPAndroidChart draws the transparent circle around the hole and
     * each slice's label.
     */
    private boolean usePercentValues, drawHole = true, drawCenterText = true;
    private int holeColor = Color.WHITE, transparentCircleColor = Color.WHITE, transparentCircleAlpha = 100;
    private int entryLabelColor = Color.WHITE;
    private float holeRadius = 50f, transparentCircleRadius = 55f, entryLabelTextSize = 13f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** In percent of the chart's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    /** The value a slice is labelled with: its share in percent when percent values are on. */
    public float labelValue(int index) {
        IPieDataSet set = data.getDataSet();
        float value = set.getEntryForIndex(index).getValue();
        if (!usePercentValues) {
            return value;
        }
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getValue();
        }
        return total == 0f ? 0f : value / total * 100f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet() == null) {
            return;
        }
        IPieDataSet set = data.getDataSet();
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getValue();
        }
        float radius = Math.min(getWidth() - offsetLeft - offsetRight, getHeight() - offsetTop - offsetBottom) / 2f;
        float cx = offsetLeft + (getWidth() - offsetLeft - offsetRight) / 2f;
        float cy = offsetTop + (getHeight() - offsetTop - offsetBottom) / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = rotationAngle;
        paint.setTextSize(entryLabelTextSize);
        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount() && total > 0f; i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = entry.getValue() / total * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + set.getSliceSpace() / 2f, Math.max(sweep - set.getSliceSpace(), 0f), true, paint);
            if (data.isDrawValuesEnabled() && data.getValueFormatter() != null && sweep > 0f) {
                double middle = Math.toRadians(angle + sweep / 2f);
                float r = radius * (drawHole ? (1f + holeRadius / 100f) / 2f : 0.6f);
                paint.setColor(data.getValueTextColor());
                canvas.drawText(data.getValueFormatter().getFormattedValue(labelValue(i), entry, 0),
                        cx + (float) (r * Math.cos(middle)), cy + (float) (r * Math.sin(middle)), paint);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
    }
}
