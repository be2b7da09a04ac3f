/*
 * Circular progress view: a faint full ring with a rounded orange arc that starts at the top and
 * sweeps progress/max of 360°. The setters may be called from any thread, because the fields are
 * volatile and postInvalidate schedules the redraw on the UI thread.
 */
package com.example.myapplicationhr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 检测进度环：按 progress/max 的比例填充圆环，可在后台线程中更新
 */
public class CameraProgressBar extends View {

    private volatile int maxProgress = 100;
    private volatile int progress = 0;
    private Paint bgPaint;
    private Paint progressPaint;
    private RectF oval = new RectF();

    public CameraProgressBar(Context context) {
        this(context, null);
    }

    public CameraProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 5 dp converted to pixels; both rings use it.
        float strokeWidth = 5 * context.getResources().getDisplayMetrics().density;
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setColor(0x55FFFFFF);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFFF571D);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke so the stroke stays inside the view, and the square
        // is centred along the longer side.
        float half = bgPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(oval, 0, 360, false, bgPaint);
        // Progress is clamped to max: 25 of 100 sweeps 90°, and 150 of 100 draws a full circle. A
        // max of 0 or less draws only the background.
        int max = maxProgress;
        if (max > 0 && progress > 0) {
            float sweep = 360f * Math.min(progress, max) / max;
            // -90° is the 12 o'clock position, and a positive sweep runs clockwise.
            canvas.drawArc(oval, -90, sweep, false, progressPaint);
        }
    }
}
