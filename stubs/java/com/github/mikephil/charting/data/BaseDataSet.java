// Stand-in for MPAndroidChart 3.0.0 (not on Maven Central): holds the chart data and draws it plainly.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataSet<T extends Entry> implements IDataSet<T> {
    protected final String label;
    protected List<Integer> colors = new ArrayList<>();
    protected boolean drawValues = true;
    protected YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    public BaseDataSet(String label) {
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }

    public void setColors(int[] colors) {
        this.colors = new ArrayList<>();
        for (int color : colors) this.colors.add(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setDrawValues(boolean draw) {
        drawValues = draw;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }
}
