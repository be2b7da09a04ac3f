// Stand-in for the chart library's ChartTouchListener: turns touches on a chart into gesture
// callbacks and tap selection (no zoom or drag).
package com.github.mikephil.charting.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;

public class ChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    /**
     * The library's enum also has DRAG, zoom and ROTATE gestures; this stub never reports them.
     */
    public enum ChartGesture { NONE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING }

    private final BarLineChartBase<?> mChart;
    private final GestureDetector mDetector;
    private ChartGesture mLastGesture = ChartGesture.NONE;

    public ChartTouchListener(BarLineChartBase<?> chart) {
        mChart = chart;
        mDetector = new GestureDetector(chart.getContext(), this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mLastGesture = ChartGesture.NONE;
            if (l != null) l.onChartGestureStart(event, mLastGesture);
        }
        mDetector.onTouchEvent(event);
        if (l != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL))
            l.onChartGestureEnd(event, mLastGesture);
        return true;
    }

    @Override public boolean onDown(MotionEvent e) { return true; }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mLastGesture = ChartGesture.SINGLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) l.onChartSingleTapped(e);
        mChart.highlightTouch(e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Only reports the tap; the library also zooms in on a double tap when that is enabled.
        mLastGesture = ChartGesture.DOUBLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) l.onChartDoubleTapped(e);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mLastGesture = ChartGesture.LONG_PRESS;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) l.onChartLongPressed(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mLastGesture = ChartGesture.FLING;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) l.onChartFling(e1, e2, velocityX, velocityY);
        return true;
    }
}
