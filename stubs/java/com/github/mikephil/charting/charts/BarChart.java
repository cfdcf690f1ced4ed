// Stand-in for MPAndroidChart 3.0.0 (not on Maven Central): holds the chart data and draws it plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/** Each entry as a bar from zero to its value. */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean drawBarShadow, drawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub never draws bar shadows or value labels, so both flags are only stored, unlike
     * MPAndroidChart, which draws both.
     */
    public void setDrawBarShadow(boolean draw) {
        drawBarShadow = draw;
    }

    public void setDrawValueAboveBar(boolean draw) {
        drawValueAboveBar = draw;
    }

    @Override
    protected float xCenter() {
        return 0.5f;
    }

    @Override
    protected void drawDataSet(Canvas canvas, IDataSet<? extends Entry> set) {
        float half = data.getBarWidth() / 2f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            paint.setColor(set.getColor(i));
            canvas.drawRect(toScreenX(e.getX() + xCenter() - half), toScreenY(set.getAxisDependency(), e.getY()),
                    toScreenX(e.getX() + xCenter() + half), toScreenY(set.getAxisDependency(), 0f), paint);
        }
    }
}
