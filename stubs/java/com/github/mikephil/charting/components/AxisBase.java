// Stand-in for MPAndroidChart 3.0.0 (not on Maven Central): holds the chart data and draws it plainly.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected Float axisMinimum, axisMaximum;
    protected boolean drawAxisLine = true, drawGridLines = true, granularityEnabled;
    protected float granularity = 1f;
    protected int labelCount = 6;
    protected IAxisValueFormatter valueFormatter;

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /** The given bound, or the data's own when none was set. */
    public float getAxisMinimum(float dataMin) {
        return axisMinimum != null ? axisMinimum : dataMin;
    }

    public float getAxisMaximum(float dataMax) {
        return axisMaximum != null ? axisMaximum : dataMax;
    }

    public void setDrawAxisLine(boolean draw) {
        drawAxisLine = draw;
    }

    public void setDrawGridLines(boolean draw) {
        drawGridLines = draw;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    /**
     * The force flag is dropped here; MPAndroidChart keeps it and then draws exactly this many
     * labels, spread evenly over the axis.
     */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
