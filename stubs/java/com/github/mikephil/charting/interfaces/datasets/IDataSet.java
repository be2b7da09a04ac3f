// Stand-in for the chart library's data set interface: what a chart reads from any data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {
    String getLabel();
    int getColor();
    int getEntryCount();
    T getEntryForIndex(int index);
    T getEntryForXIndex(int xIndex);
    float getYMin();
    float getYMax();
    boolean isDrawValuesEnabled();
    float getValueTextSize();
}
