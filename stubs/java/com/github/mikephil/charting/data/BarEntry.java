// Stand-in for MPAndroidChart 3.0.0 (not on Maven Central): holds the chart data and draws it plainly.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
