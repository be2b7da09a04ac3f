// Stand-in for the chart library's ChartData: the x labels and the data sets drawn over them.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    private final List<String> mXVals;
    private final List<T> mDataSets;

    protected ChartData(List<String> xVals, List<T> dataSets) {
        mXVals = xVals;
        mDataSets = dataSets;
    }

    public int getXValCount() { return mXVals.size(); }
    public String getXVal(int index) { return mXVals.get(index); }
    public int getDataSetCount() { return mDataSets.size(); }
    public T getDataSetByIndex(int index) { return mDataSets.get(index); }

    /** Smallest value over all entries; 0 when there are none. */
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T set : mDataSets)
            if (set.getEntryCount() > 0) min = Math.min(min, set.getYMin());
        return min == Float.MAX_VALUE ? 0f : min;
    }

    /** Largest value over all entries; 0 when there are none. */
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T set : mDataSets)
            if (set.getEntryCount() > 0) max = Math.max(max, set.getYMax());
        return max == -Float.MAX_VALUE ? 0f : max;
    }
}
