/*
 * Scrolling line chart. A producer thread calls transDataNotInvalidate for each sample and posts
 * its own redraw. finishTransData freezes the trace, and reset clears it for the next run. The
 * points list is the shared state, and every access holds its lock; onDraw copies it out under the
 * lock and draws from the copy. Only the newest MAX_POINTS samples are kept, drawn left to right
 * at a fixed step.
 */
package com.example.myapplicationhr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时脉搏波形：后台线程逐点传入数据，显示最近的 MAX_POINTS 个点，
 * 纵向按这些点的最小值到最大值缩放到视图高度
 */
public class DynamicWave extends View {

    private static final int MAX_POINTS = 128;
    private final List<Float> points = new ArrayList<Float>();
    /**
     * Read and written under the points lock. Once it is true, new samples are dropped until
     * reset.
     */
    private boolean finished = false;  //本次透传已结束
    private Paint wavePaint;
    private Path path = new Path();

    public DynamicWave(Context context) {
        this(context, null);
    }

    public DynamicWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        wavePaint.setColor(0xFFFF9A18);
    }

    public void setWaveColor(int color) {
        wavePaint.setColor(color);
        postInvalidate();
    }

    /**
     * 加入一个数据点，不刷新界面（由调用者 postInvalidate）
     */
    public void transDataNotInvalidate(float value) {
        synchronized (points) {
            if (finished) {
                return;
            }
            points.add(value);
            // Dropping the oldest sample makes the buffer a sliding window of MAX_POINTS.
            if (points.size() > MAX_POINTS) {
                points.remove(0);
            }
        }
    }

    /**
     * 本次数据透传结束，波形保持不变直到 reset
     */
    public void finishTransData() {
        synchronized (points) {
            finished = true;
        }
    }

    /**
     * 清空波形
     */
    public void reset() {
        synchronized (points) {
            points.clear();
            finished = false;
        }
        // Called outside the lock to show the emptied trace.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] values;
        synchronized (points) {
            values = new float[points.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = points.get(i);
            }
        }
        // A line needs at least two points.
        if (values.length < 2) {
            return;
        }
        float min = values[0], max = values[0];
        for (float v : values) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        float pad = wavePaint.getStrokeWidth();
        float height = getHeight() - 2 * pad;
        // The step depends on MAX_POINTS, not on the current count. E.g. width 508 px gives 4 px
        // per sample, so 64 samples reach only about half the width.
        float step = (float) getWidth() / (MAX_POINTS - 1);
        path.reset();
        for (int i = 0; i < values.length; i++) {
            // y is inverted: the maximum lands at pad and the minimum at getHeight() - pad. A flat
            // trace is drawn through the middle.
            float y = max == min ? getHeight() / 2f
                    : pad + height * (max - values[i]) / (max - min);
            if (i == 0) {
                path.moveTo(0, y);
            } else {
                path.lineTo(i * step, y);
            }
        }
        canvas.drawPath(path, wavePaint);
    }
}
