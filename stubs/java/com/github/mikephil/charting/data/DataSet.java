// Stand-in for the chart library's DataSet: a labelled, coloured list of entries.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    protected final List<T> mValues;
    private final String mLabel;
    private int mColor = Color.rgb(140, 234, 255);
    private boolean mDrawValues = true;
    private float mValueTextSize = 17f;

    public DataSet(List<T> values, String label) {
        mValues = values;
        mLabel = label;
    }

    public void setColor(int color) { mColor = color; }
    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
    /** Size in dp. */
    public void setValueTextSize(float size) { mValueTextSize = size; }
    @Override public String getLabel() { return mLabel; }
    @Override public int getColor() { return mColor; }
    @Override public int getEntryCount() { return mValues.size(); }
    @Override public T getEntryForIndex(int index) { return mValues.get(index); }

    /**
     * Only an exact x index matches here, else null; the library instead returns the entry whose x
     * index is closest.
     */
    @Override
    public T getEntryForXIndex(int xIndex) {
        for (T e : mValues)
            if (e.getXIndex() == xIndex) return e;
        return null;
    }

    @Override
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T e : mValues) min = Math.min(min, e.getVal());
        return min;
    }

    @Override
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T e : mValues) max = Math.max(max, e.getVal());
        return max;
    }

    @Override public boolean isDrawValuesEnabled() { return mDrawValues; }
    @Override public float getValueTextSize() { return mValueTextSize; }
}
