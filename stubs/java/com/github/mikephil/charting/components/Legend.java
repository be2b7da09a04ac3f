// Stand-in for the chart library's Legend: where and how the data sets' labels and colours are shown.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Paint;

public class Legend {
    public enum LegendForm { SQUARE, LINE }
    public enum LegendVerticalAlignment { TOP, BOTTOM }
    public enum LegendHorizontalAlignment { LEFT, RIGHT }
    public enum LegendOrientation { HORIZONTAL }

    private LegendForm mForm = LegendForm.SQUARE;
    private float mTextSize = 10f;
    private LegendVerticalAlignment mVertical = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment mHorizontal = LegendHorizontalAlignment.LEFT;
    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    private boolean mDrawInside;

    public void setForm(LegendForm form) { mForm = form; }
    /** Size in dp. */
    public void setTextSize(float size) { mTextSize = size; }
    public void setVerticalAlignment(LegendVerticalAlignment alignment) { mVertical = alignment; }
    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) { mHorizontal = alignment; }
    /** Kept only: entries are always laid out in one row. */
    public void setOrientation(LegendOrientation orientation) { mOrientation = orientation; }
    /** Kept only: the legend is always drawn outside the plot area. */
    public void setDrawInside(boolean drawInside) { mDrawInside = drawInside; }
    public LegendForm getForm() { return mForm; }
    public LegendVerticalAlignment getVerticalAlignment() { return mVertical; }
    public LegendHorizontalAlignment getHorizontalAlignment() { return mHorizontal; }

    public void applyText(Paint p, float density) {
        p.setTypeface(null);
        p.setColor(Color.BLACK);
        p.setTextSize(mTextSize * density);
    }
}
