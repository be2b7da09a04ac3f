// Stand-in for the chart library's AxisBase: the styles shared by the x and y axes.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public abstract class AxisBase {
    private boolean mEnabled = true;
    private boolean mDrawAxisLine = true;
    private boolean mDrawGridLines = true;
    private boolean mDrawLabels = true;
    private Typeface mTypeface;
    private int mTextColor = Color.BLACK;
    private float mTextSize = 10f;
    private float mGridLineWidth = 1f;
    private int mGridColor = Color.GRAY;
    private int mAxisLineColor = Color.GRAY;
    private float mAxisLineWidth = 1f;

    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    public void setDrawAxisLine(boolean enabled) { mDrawAxisLine = enabled; }
    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }
    public void setDrawLabels(boolean enabled) { mDrawLabels = enabled; }
    public void setTypeface(Typeface tf) { mTypeface = tf; }
    public void setTextColor(int color) { mTextColor = color; }
    /** Size in dp. */
    public void setTextSize(float size) { mTextSize = size; }
    /** Width in dp. */
    public void setGridLineWidth(float width) { mGridLineWidth = width; }
    public void setGridColor(int color) { mGridColor = color; }
    public void setAxisLineColor(int color) { mAxisLineColor = color; }
    /** Width in dp. */
    public void setAxisLineWidth(float width) { mAxisLineWidth = width; }
    public boolean isEnabled() { return mEnabled; }
    public boolean isDrawAxisLineEnabled() { return mDrawAxisLine; }
    public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }
    public boolean isDrawLabelsEnabled() { return mDrawLabels; }

    /** Sets the paint up for this axis's labels. */
    public void applyText(Paint p, float density) {
        p.setTypeface(mTypeface);
        p.setColor(mTextColor);
        p.setTextSize(mTextSize * density);
    }

    /** Sets the paint up for this axis's grid lines. */
    public void applyGrid(Paint p, float density) {
        p.setColor(mGridColor);
        p.setStrokeWidth(mGridLineWidth * density);
    }

    /** Sets the paint up for this axis's line. */
    public void applyAxisLine(Paint p, float density) {
        p.setColor(mAxisLineColor);
        p.setStrokeWidth(mAxisLineWidth * density);
    }
}
