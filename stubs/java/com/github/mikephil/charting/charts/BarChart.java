// Stand-in for the chart library's BarChart: draws the bar data sets side by side at each x index.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Spacing is a fixed fifth of each x slot here; the real chart takes the space between groups and
 * bars from BarData and its data sets.
 */
public class BarChart extends BarLineChartBase<BarData> {
    /** Part of each x slot left empty, half on each side of the group of bars. */
    private static final float GROUP_SPACE = 0.2f;
    private boolean mDrawBarShadow;
    /**
     * In the real chart this flag makes a tap on a stacked bar highlight the whole stack; this
     * stub has no stacks and uses it to highlight the bars of every data set at the tapped x
     * index.
     */
    private boolean mHighlightFullBar;
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context) { super(context); }
    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setDrawBarShadow(boolean enabled) { mDrawBarShadow = enabled; }
    /** When on, a tap highlights the bars of every data set at the tapped x index. */
    public void setHighlightFullBarEnabled(boolean enabled) { mHighlightFullBar = enabled; }
    public void setDrawValueAboveBar(boolean enabled) { mDrawValueAboveBar = enabled; }
    private float slotWidth() { return mContent.width() / Math.max(1, mData.getXValCount()); }

    private float barWidth() {
        return slotWidth() * (1f - GROUP_SPACE) / Math.max(1, mData.getDataSetCount());
    }

    @Override
    protected float xPx(int xIndex) { return mContent.left + (xIndex + 0.5f) * slotWidth(); }

    @Override
    protected void drawData(Canvas canvas) {
        float d = mDensity, slot = slotWidth(), barW = barWidth(), base = zeroPx();
        float visible = mData.getXValCount() * mPhaseX;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int k = 0; k < set.getEntryCount(); k++) {
                BarEntry e = set.getEntryForIndex(k);
                int i = e.getXIndex();
                if (i >= visible) continue;
                float left = mContent.left + i * slot + slot * GROUP_SPACE / 2 + s * barW, right = left + barW;
                if (mDrawBarShadow) {
                    mPaint.setColor(set.getBarShadowColor());
                    canvas.drawRect(left, mContent.top, right, mContent.bottom, mPaint);
                }
                float top = yPx(e.getVal() * mPhaseY);
                mPaint.setColor(set.getColor());
                canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), mPaint);
                if (isHighlighted(i, s, mHighlightFullBar)) {
                    mPaint.setColor(Color.BLACK);
                    mPaint.setAlpha(set.getHighLightAlpha());
                    canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), mPaint);
                }
                if (set.isDrawValuesEnabled() && set.getValueTextSize() > 0f) {
                    float y = mDrawValueAboveBar ? top - 3 * d : top + 3 * d + set.getValueTextSize() * d;
                    drawValueText(canvas, e.getVal(), (left + right) / 2, y, set.getValueTextSize());
                }
            }
        }
    }

    /** The bar of the data set under the tap at the tapped x index. */
    @Override
    protected Highlight getHighlightAt(float x, float y) {
        int n = mData.getXValCount(), sets = mData.getDataSetCount();
        if (n == 0 || sets == 0) return null;
        float slot = slotWidth();
        int i = Math.max(0, Math.min(n - 1, (int) ((x - mContent.left) / slot)));
        int s = (int) Math.floor((x - mContent.left - i * slot - slot * GROUP_SPACE / 2) / barWidth());
        s = Math.max(0, Math.min(sets - 1, s));
        return mData.getDataSetByIndex(s).getEntryForXIndex(i) == null ? null : new Highlight(i, s);
    }
}
