// Stand-in for the chart library's BarLineChartBase: a View holding the data, axes, legend,
// description, listeners and animation phases, drawing all but the data itself.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.Locale;

public abstract class BarLineChartBase<T extends ChartData<?>> extends View {
    protected T mData;
    protected final float mDensity;
    protected final RectF mContent = new RectF();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Highlight[] mHighlighted;
    protected float mPhaseX = 1f, mPhaseY = 1f;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final ChartTouchListener mTouchListener;
    private OnChartGestureListener mGestureListener;
    private OnChartValueSelectedListener mSelectionListener;
    private ValueAnimator mAnimX, mAnimY;
    private float mLegendY;
    /**
     * Empty by default here, so no description is drawn until one is set; the real chart's default
     * description is the text "Description".
     */
    private String mDescription = "";
    private float mDescX = Float.NaN, mDescY = Float.NaN;
    private Typeface mDescTypeface;
    private float mDescTextSize = 8f;
    private int mDescColor = Color.BLACK;
    private final float[] mExtraOffsets = new float[4];
    private boolean mDrawGridBackground = true, mDrawBorders;
    private boolean mTouchEnabled = true, mDragEnabled = true, mScaleXEnabled = true, mScaleYEnabled = true;
    private boolean mPinchZoom, mDoubleTapToZoom = true, mDragDeceleration = true;

    public BarLineChartBase(Context context) { this(context, null); }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.FILL);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mTouchListener = new ChartTouchListener(this);
    }

    public void setData(T data) {
        mData = data;
        mHighlighted = null;
        invalidate();
    }

    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public Legend getLegend() { return mLegend; }
    public void setOnChartGestureListener(OnChartGestureListener l) { mGestureListener = l; }
    public OnChartGestureListener getOnChartGestureListener() { return mGestureListener; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { mSelectionListener = l; }
    public void setDescription(String desc) { mDescription = desc; }

    /** Pixel position of the description's right end and baseline. */
    public void setDescriptionPosition(float x, float y) {
        mDescX = x;
        mDescY = y;
    }

    public void setDescriptionTypeface(Typeface tf) { mDescTypeface = tf; }
    /** Size in dp, kept between 6 and 16. */
    public void setDescriptionTextSize(float size) { mDescTextSize = Math.max(6f, Math.min(16f, size)); }
    public void setDescriptionColor(int color) { mDescColor = color; }

    /** Extra space around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets[0] = left;
        mExtraOffsets[1] = top;
        mExtraOffsets[2] = right;
        mExtraOffsets[3] = bottom;
    }

    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }
    public void setDrawBorders(boolean enabled) { mDrawBorders = enabled; }
    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }
    // The zoom and drag switches are kept only: this chart always shows all its data.
    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) { mScaleXEnabled = enabled; }
    public void setScaleYEnabled(boolean enabled) { mScaleYEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { mPinchZoom = enabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { mDoubleTapToZoom = enabled; }
    public void setDragDecelerationEnabled(boolean enabled) { mDragDeceleration = enabled; }

    /** Highlights the given values; null clears the highlight. */
    public void highlightValues(Highlight[] highs) {
        mHighlighted = highs;
        invalidate();
    }

    public void animateX(int durationMillis, Easing.EasingOption easing) {
        mAnimX = animatePhase(mAnimX, true, durationMillis, easing);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        mAnimX = animatePhase(mAnimX, true, durationMillisX, null);
        mAnimY = animatePhase(mAnimY, false, durationMillisY, null);
    }

    private ValueAnimator animatePhase(ValueAnimator old, final boolean x, int millis, TimeInterpolator easing) {
        if (old != null) old.cancel();
        if (x) mPhaseX = 0f;
        else mPhaseY = 0f;
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        a.setDuration(millis);
        a.setInterpolator(easing != null ? easing : new LinearInterpolator());
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float phase = (Float) animation.getAnimatedValue();
                if (x) mPhaseX = phase;
                else mPhaseY = phase;
                invalidate();
            }
        });
        a.start();
        return a;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return super.onTouchEvent(event);
        return mTouchListener.onTouch(this, event);
    }

    /** Selects the value under a tap (a second tap on it deselects) and tells the listener. */
    public void highlightTouch(float x, float y) {
        if (mData == null) return;
        layoutContent();
        Highlight h = mContent.contains(x, y) ? getHighlightAt(x, y) : null;
        if (h != null && mHighlighted != null && mHighlighted.length == 1 && mHighlighted[0] != null
                && mHighlighted[0].getXIndex() == h.getXIndex()
                && mHighlighted[0].getDataSetIndex() == h.getDataSetIndex())
            h = null;
        mHighlighted = h == null ? null : new Highlight[]{h};
        invalidate();
        if (mSelectionListener == null) return;
        if (h == null) mSelectionListener.onNothingSelected();
        else mSelectionListener.onValueSelected(mData.getDataSetByIndex(h.getDataSetIndex())
                .getEntryForXIndex(h.getXIndex()), h.getDataSetIndex(), h);
    }

    /** Centre x of the given x index inside the content area. */
    protected abstract float xPx(int xIndex);
    protected abstract void drawData(Canvas canvas);
    /** The value under the given point of the content area, or null. */
    protected abstract Highlight getHighlightAt(float x, float y);

    protected float yPx(float value) {
        float min = mAxisLeft.getAxisMinimum(), max = mAxisLeft.getAxisMaximum();
        return mContent.bottom - (value - min) / (max - min) * mContent.height();
    }

    /** The y pixel of 0, or of the nearest axis end when 0 is outside the axis. */
    protected float zeroPx() {
        return yPx(Math.max(mAxisLeft.getAxisMinimum(), Math.min(mAxisLeft.getAxisMaximum(), 0f)));
    }

    protected boolean isHighlighted(int xIndex, int dataSetIndex, boolean anyDataSet) {
        if (mHighlighted == null) return false;
        for (Highlight h : mHighlighted)
            if (h != null && h.getXIndex() == xIndex && (anyDataSet || h.getDataSetIndex() == dataSetIndex))
                return true;
        return false;
    }

    protected void drawValueText(Canvas canvas, float value, float x, float y, float textSizeDp) {
        mTextPaint.setTypeface(null);
        // Value labels are always black, with no decimals for whole numbers and one decimal
        // otherwise; the real chart takes the data set's value text colour and typeface and
        // formats values with a value formatter.
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(textSizeDp * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        String text = value == Math.rint(value) ? String.valueOf((int) value)
                : String.format(Locale.US, "%.1f", value);
        canvas.drawText(text, x, y, mTextPaint);
    }

    private float yLabelWidth(YAxis style) {
        if (!style.isEnabled() || !style.isDrawLabelsEnabled()) return 0f;
        style.applyText(mTextPaint, mDensity);
        float w = 0f;
        for (int i = 0; i < mAxisLeft.getEntries().length; i++)
            w = Math.max(w, mTextPaint.measureText(mAxisLeft.getFormattedLabel(i)));
        return w + 4 * mDensity;
    }

    /** Works out the y range and the content area left between offsets, legend and labels. */
    private void layoutContent() {
        float d = mDensity, pad = 5 * d;
        float left = mExtraOffsets[0] * d + pad, top = mExtraOffsets[1] * d + pad;
        float right = getWidth() - mExtraOffsets[2] * d - pad, bottom = getHeight() - mExtraOffsets[3] * d - pad;
        mLegend.applyText(mTextPaint, d);
        float legendH = mTextPaint.getFontSpacing() + 4 * d;
        if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
            mLegendY = top + legendH / 2;
            top += legendH;
        } else {
            mLegendY = bottom - legendH / 2;
            bottom -= legendH;
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mXAxis.applyText(mTextPaint, d);
            float h = mTextPaint.getFontSpacing() + 2 * d;
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) top += h;
            else bottom -= h;
        }
        // The range here comes from every data set, and the right axis and all bars reuse it; in
        // the real chart each axis is scaled from the data sets that depend on it.
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        left += yLabelWidth(mAxisLeft);
        right -= yLabelWidth(mAxisRight);
        mContent.set(left, top, Math.max(left, right), Math.max(top, bottom));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float d = mDensity;
        if (mData == null) {
            mTextPaint.setTypeface(null);
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            mTextPaint.setTextSize(12 * d);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        layoutContent();
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        drawXAxis(canvas);
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawZeroLineEnabled()
                && mAxisLeft.getAxisMinimum() <= 0f && mAxisLeft.getAxisMaximum() >= 0f) {
            mAxisLeft.applyZeroLine(mLinePaint, d);
            canvas.drawLine(mContent.left, yPx(0f), mContent.right, yPx(0f), mLinePaint);
        }
        drawData(canvas);
        if (mDrawBorders) {
            mLinePaint.setColor(Color.BLACK);
            mLinePaint.setStrokeWidth(d);
            canvas.drawRect(mContent, mLinePaint);
        }
        drawLegend(canvas);
        drawDescription(canvas);
    }

    /** Draws an axis's grid, labels and line for the left axis's values. */
    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) return;
        float d = mDensity;
        float[] values = mAxisLeft.getEntries();
        if (axis.isDrawGridLinesEnabled()) {
            axis.applyGrid(mLinePaint, d);
            for (float v : values) canvas.drawLine(mContent.left, yPx(v), mContent.right, yPx(v), mLinePaint);
        }
        if (axis.isDrawLabelsEnabled()) {
            axis.applyText(mTextPaint, d);
            mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            float x = left ? mContent.left - 4 * d : mContent.right + 4 * d;
            for (int i = 0; i < values.length; i++)
                canvas.drawText(mAxisLeft.getFormattedLabel(i), x,
                        yPx(values[i]) - (fm.ascent + fm.descent) / 2, mTextPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            axis.applyAxisLine(mLinePaint, d);
            float x = left ? mContent.left : mContent.right;
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mLinePaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) return;
        float d = mDensity;
        int n = mData.getXValCount();
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        mXAxis.applyText(mTextPaint, d);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        int skip = mXAxis.getLabelsToSkip();
        if (skip < 0) {
            float w = mXAxis.getSpaceBetweenLabels() * mTextPaint.measureText("h");
            float labelW = 0f;
            for (int i = 0; i < n; i++) labelW = Math.max(labelW, mTextPaint.measureText(mData.getXVal(i)));
            float step = n > 1 ? Math.abs(xPx(1) - xPx(0)) : mContent.width();
            skip = Math.max(0, (int) Math.ceil((w + labelW) / Math.max(1f, step)) - 1);
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        for (int i = 0; i < n; i += skip + 1) {
            float x = xPx(i);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mXAxis.applyGrid(mLinePaint, d);
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mLinePaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                String label = mData.getXVal(i);
                float half = mTextPaint.measureText(label) / 2;
                float tx = Math.max(half, Math.min(getWidth() - half, x));
                float ty = top ? mContent.top - 2 * d - fm.descent : mContent.bottom + 2 * d - fm.ascent;
                canvas.drawText(label, tx, ty, mTextPaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mXAxis.applyAxisLine(mLinePaint, d);
            float y = top ? mContent.top : mContent.bottom;
            canvas.drawLine(mContent.left, y, mContent.right, y, mLinePaint);
        }
    }

    /** One row: for each data set a colour square (or line) and its label. */
    private void drawLegend(Canvas canvas) {
        float d = mDensity, form = 8 * d, gap = 4 * d, space = 10 * d;
        boolean line = mLegend.getForm() == Legend.LegendForm.LINE;
        float formW = line ? form * 1.5f : form;
        mLegend.applyText(mTextPaint, d);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float total = 0f;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            String label = mData.getDataSetByIndex(s).getLabel();
            total += formW + gap + mTextPaint.measureText(label == null ? "" : label) + space;
        }
        float x = mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT
                ? getWidth() - mExtraOffsets[2] * d - 5 * d - (total - space) : mExtraOffsets[0] * d + 5 * d;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            String label = set.getLabel() == null ? "" : set.getLabel();
            if (line) {
                mLinePaint.setColor(set.getColor());
                mLinePaint.setStrokeWidth(3 * d);
                canvas.drawLine(x, mLegendY, x + formW, mLegendY, mLinePaint);
            } else {
                mPaint.setColor(set.getColor());
                canvas.drawRect(x, mLegendY - form / 2, x + form, mLegendY + form / 2, mPaint);
            }
            x += formW + gap;
            canvas.drawText(label, x, mLegendY - (fm.ascent + fm.descent) / 2, mTextPaint);
            x += mTextPaint.measureText(label) + space;
        }
    }

    private void drawDescription(Canvas canvas) {
        if (mDescription == null || mDescription.isEmpty()) return;
        float d = mDensity;
        mTextPaint.setTypeface(mDescTypeface);
        mTextPaint.setColor(mDescColor);
        mTextPaint.setTextSize(mDescTextSize * d);
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        boolean custom = !Float.isNaN(mDescX);
        canvas.drawText(mDescription, custom ? mDescX : getWidth() - mExtraOffsets[2] * d - 4 * d,
                custom ? mDescY : getHeight() - mExtraOffsets[3] * d - 4 * d, mTextPaint);
    }
}
