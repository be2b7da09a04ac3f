// Stand-in for the chart library's BarDataSet: bar entries with highlight alpha and shadow colour.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * The library's constructor also counts bar stacks; this stub only keeps the entries.
 */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private int mHighLightAlpha = 120;
    private int mBarShadowColor = Color.rgb(215, 215, 215);

    public BarDataSet(List<BarEntry> values, String label) { super(values, label); }
    public void setHighLightAlpha(int alpha) { mHighLightAlpha = alpha; }
    public void setBarShadowColor(int color) { mBarShadowColor = color; }
    @Override public int getHighLightAlpha() { return mHighLightAlpha; }
    @Override public int getBarShadowColor() { return mBarShadowColor; }
}
