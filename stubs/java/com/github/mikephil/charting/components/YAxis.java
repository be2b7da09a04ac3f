// Stand-in for the chart library's YAxis: value range, ticks and zero line of a value axis.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.Locale;

public class YAxis extends AxisBase {
    private boolean mStartAtZero = true;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private float mSpaceTop = 10f;
    private float mSpaceBottom = 10f;
    private boolean mDrawZeroLine;
    private float mZeroLineWidth = 1f;
    private int mZeroLineColor = Color.GRAY;
    private float mAxisMinimum = 0f;
    private float mAxisMaximum = 1f;
    private float[] mEntries = new float[0];
    private int mDecimals;

    public void setStartAtZero(boolean startAtZero) { mStartAtZero = startAtZero; }

    /** force: exactly count labels from the axis minimum to its maximum. */
    public void setLabelCount(int count, boolean force) {
        // Only the lower bound of 2 is applied here; the library's YAxis also caps the label count
        // at 25.
        mLabelCount = Math.max(2, count);
        mForceLabels = force;
    }

    /** Percent of the value range left free under the lowest value. */
    public void setSpaceBottom(float percent) { mSpaceBottom = percent; }
    public void setDrawZeroLine(boolean enabled) { mDrawZeroLine = enabled; }
    /** Width in dp. */
    public void setZeroLineWidth(float width) { mZeroLineWidth = width; }
    public void setZeroLineColor(int color) { mZeroLineColor = color; }
    public boolean isDrawZeroLineEnabled() { return mDrawZeroLine; }

    public void applyZeroLine(Paint p, float density) {
        p.setColor(mZeroLineColor);
        p.setStrokeWidth(mZeroLineWidth * density);
    }

    /** Works out the axis range and its label values from the data's smallest and largest value. */
    public void calculate(float dataMin, float dataMax) {
        float min = dataMin, max = dataMax;
        if (mStartAtZero) {
            min = Math.min(0f, min);
            max = Math.max(0f, max);
        }
        if (max - min == 0f) {
            max += 1f;
            if (!mStartAtZero) min -= 1f;
        }
        float range = max - min;
        if (!mStartAtZero || min < 0f) min -= range * mSpaceBottom / 100f;
        max += range * mSpaceTop / 100f;
        mAxisMinimum = min;
        mAxisMaximum = max;

        float step;
        if (mForceLabels) {
            step = (max - min) / (mLabelCount - 1);
            mEntries = new float[mLabelCount];
            for (int i = 0; i < mLabelCount; i++) mEntries[i] = min + i * step;
        } else {
            double raw = (max - min) / (mLabelCount - 1);
            double mag = Math.pow(10, Math.floor(Math.log10(raw)));
            double r = raw / mag;
            step = (float) ((r > 5 ? 10 : r > 2 ? 5 : r > 1 ? 2 : 1) * mag);
            float first = (float) (Math.ceil(min / step) * step);
            int n = (int) Math.floor((max - first) / step + 1e-4) + 1;
            mEntries = new float[Math.max(0, n)];
            for (int i = 0; i < mEntries.length; i++) mEntries[i] = first + i * step;
        }
        mDecimals = step >= 1f ? (step == Math.rint(step) ? 0 : 1)
                : (int) Math.ceil(-Math.log10(step)) + (mForceLabels ? 1 : 0);
    }

    public float getAxisMinimum() { return mAxisMinimum; }
    public float getAxisMaximum() { return mAxisMaximum; }
    public float[] getEntries() { return mEntries; }

    public String getFormattedLabel(int index) {
        float v = mEntries[index];
        if (Math.abs(v) < 1e-6f) v = 0f;
        return String.format(Locale.US, "%." + mDecimals + "f", v);
    }
}
