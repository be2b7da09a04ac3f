// Stand-in for the chart library's BarData: x labels and bar data sets grouped per x index.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Arrays;
import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    public BarData(String[] xVals, List<IBarDataSet> dataSets) { super(Arrays.asList(xVals), dataSets); }
}
