// Stand-in for the chart library's LineDataSet: line entries with their line width, colour and dashes.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private float mLineWidth = 2.5f;
    private int mCircleColor = Color.rgb(140, 234, 255);
    private float mCircleRadius = 4f;
    private boolean mDrawCircleHole = true;
    private boolean mDrawFilled;
    private int mFillColor = Color.rgb(140, 234, 255);
    private DashPathEffect mDash;
    private DashPathEffect mDashHighlight;

    public LineDataSet(List<Entry> values, String label) { super(values, label); }

    /** Lengths in pixels; a zero space gives a solid line. */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDash = spaceLength > 0 ? new DashPathEffect(new float[]{lineLength, spaceLength}, phase) : null;
    }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        mDashHighlight = spaceLength > 0 ? new DashPathEffect(new float[]{lineLength, spaceLength}, phase) : null;
    }

    /** Width in dp. */
    public void setLineWidth(float width) { mLineWidth = width; }
    // Circle and fill settings are kept only: the stand-in draws the line alone.
    public void setCircleColor(int color) { mCircleColor = color; }
    public void setCircleRadius(float radius) { mCircleRadius = radius; }
    public void setDrawCircleHole(boolean enabled) { mDrawCircleHole = enabled; }
    public void setDrawFilled(boolean filled) { mDrawFilled = filled; }
    public void setFillColor(int color) { mFillColor = color; }
    @Override public float getLineWidth() { return mLineWidth; }
    @Override public DashPathEffect getDashPathEffect() { return mDash; }
    @Override public DashPathEffect getDashPathEffectHighlight() { return mDashHighlight; }
}
