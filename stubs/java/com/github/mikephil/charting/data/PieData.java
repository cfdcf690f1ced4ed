// Stand-in for MPAndroidChart 3.0.0 (not on Maven Central): holds the chart data and draws it plainly.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieData extends ChartData<IPieDataSet> {
    public PieData(IPieDataSet dataSet) {
        super(dataSet);
    }

    public IPieDataSet getDataSet() {
        return getDataSetByIndex(0);
    }
}
