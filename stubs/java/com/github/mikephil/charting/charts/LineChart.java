// Stand-in for MPAndroidChart 3.0.0 (not on Maven Central): holds the chart data and draws it plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Each data set as a line through its points. */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only straight segments in the set's first colour are drawn: no point circles, fill or value
     * labels, though MPAndroidChart draws circles by default.
     */
    @Override
    protected void drawDataSet(Canvas canvas, IDataSet<? extends Entry> set) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(((ILineDataSet) set).getLineWidth());
        paint.setColor(set.getColor(0));
        for (int i = 1; i < set.getEntryCount(); i++) {
            Entry a = set.getEntryForIndex(i - 1);
            Entry b = set.getEntryForIndex(i);
            if (a.getX() < minX()) {
                continue;
            }
            canvas.drawLine(toScreenX(a.getX()), toScreenY(set.getAxisDependency(), a.getY()),
                    toScreenX(b.getX()), toScreenY(set.getAxisDependency(), b.getY()), paint);
        }
        paint.setStyle(Paint.Style.FILL);
    }
}
