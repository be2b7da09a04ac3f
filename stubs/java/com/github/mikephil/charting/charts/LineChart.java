// Stand-in for the chart library's LineChart: draws each line data set as a line over its x labels
// (circles, fill and value texts are not drawn).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {
    private static final int HIGHLIGHT_COLOR = Color.rgb(255, 187, 115);
    private final Path mPath = new Path();

    public LineChart(Context context) { super(context); }
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected float xPx(int xIndex) {
        int n = mData.getXValCount();
        return n <= 1 ? mContent.centerX() : mContent.left + xIndex * mContent.width() / (n - 1);
    }

    @Override
    protected void drawData(Canvas canvas) {
        float d = mDensity;
        float maxX = (mData.getXValCount() - 1) * mPhaseX;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            mPath.reset();
            int drawn = 0;
            for (int k = 0; k < set.getEntryCount(); k++) {
                Entry e = set.getEntryForIndex(k);
                if (e.getXIndex() > maxX) continue;
                float x = xPx(e.getXIndex()), y = yPx(e.getVal() * mPhaseY);
                if (drawn++ == 0) mPath.moveTo(x, y);
                else mPath.lineTo(x, y);
            }
            if (drawn == 0) continue;
            mLinePaint.setColor(set.getColor());
            mLinePaint.setStrokeWidth(set.getLineWidth() * d);
            mLinePaint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(mPath, mLinePaint);

            if (mHighlighted == null) continue;
            // This stub always draws highlight lines in this one fixed colour, while the library
            // takes the colour from each data set's own highlight colour setting.
            mLinePaint.setColor(HIGHLIGHT_COLOR);
            mLinePaint.setStrokeWidth(d);
            mLinePaint.setPathEffect(set.getDashPathEffectHighlight());
            for (Highlight h : mHighlighted) {
                Entry e = h == null || h.getDataSetIndex() != s ? null : set.getEntryForXIndex(h.getXIndex());
                if (e == null || e.getXIndex() > maxX) continue;
                float x = xPx(e.getXIndex()), y = yPx(e.getVal() * mPhaseY);
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mLinePaint);
                canvas.drawLine(mContent.left, y, mContent.right, y, mLinePaint);
            }
        }
        mLinePaint.setPathEffect(null);
    }

    /** The entry at the nearest x index whose point is nearest the tap vertically. */
    @Override
    protected Highlight getHighlightAt(float x, float y) {
        int n = mData.getXValCount();
        if (n == 0) return null;
        int i = n == 1 ? 0 : Math.round((x - mContent.left) / mContent.width() * (n - 1));
        i = Math.max(0, Math.min(n - 1, i));
        int best = -1;
        float bestDist = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            Entry e = mData.getDataSetByIndex(s).getEntryForXIndex(i);
            if (e == null) continue;
            float dist = Math.abs(yPx(e.getVal()) - y);
            if (dist < bestDist) {
                bestDist = dist;
                best = s;
            }
        }
        return best < 0 ? null : new Highlight(i, best);
    }
}
