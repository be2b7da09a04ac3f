/*
 * A gauge view that draws a partial ring split into yellow (low alarm), green (normal) and red
 * (high alarm) bands, a short needle for the current value, and text for the range ends, the
 * reading and its unit. onLayout places the centre and both radii from the view size, and onDraw
 * paints the ring, the needle and then the text. Every angle comes from the same mapping:
 * fan_theta × (v − value_min) / (value_max − value_min). The public setters change the shared
 * range, alarm and value fields, and most of them request a redraw.
 */
package com.example.myapplicationhr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.math.BigDecimal;

/**
 * 指示灯旋钮控件
 *
 */
public class PanelViewSimple extends View {

    private Paint fanPaint;
    private Paint pointerPaint;
    private Paint tickPaint;
    private Paint valuePaint;
    private Paint unitPaint;

    private int width;
    private int height;
    //扇形中心点位置
    private float fan_center_x;
    private float fan_center_y;
    /**
     * Total sweep of the gauge in degrees, which is the angle that value_max maps to.
     */
    private float fan_theta=120;
    private float fan_radius_in;
    private float fan_radius_out;
    //指示灯取值范围
    private float value_min=45;
    private float value_max=130;
    /**
     * The alarm limits default to the range ends, so by default neither alarm band is drawn and
     * the whole arc is green.
     */
    private float value_warn_h=130;
    private float value_warn_l=45;
    //指针针尖位置
    private float value=75;
    private String str_unit;
    //保留小数点位数
    private int decimalPlaces=0;
    //当前是否无数据
    private boolean noData=true;

    public PanelViewSimple(Context context) {
        super(context);
        initView();
    }

    public PanelViewSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 初始化参数
     */
    public void initView() {
        // Requests a redraw before the paints exist, so it is called from both constructors.
        this.invalidate();

        fanPaint = new Paint();
        fanPaint.setStyle(Paint.Style.FILL);
        fanPaint.setColor(Color.GREEN);
        fanPaint.setStrokeWidth(3);
        fanPaint.setAntiAlias(true);

        pointerPaint = new Paint();
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setColor(Color.BLACK);
        pointerPaint.setStrokeWidth(6);
        pointerPaint.setAntiAlias(true);

        tickPaint = new Paint();
        tickPaint.setStyle(Paint.Style.FILL);
        tickPaint.setStrokeWidth(6);
        tickPaint.setTextSize(50);
        tickPaint.setColor(Color.BLACK);
        tickPaint.setAntiAlias(true);

        valuePaint = new Paint();
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setStrokeWidth(12);
        valuePaint.setTextSize(80);
        valuePaint.setColor(Color.BLACK);
        valuePaint.setAntiAlias(true);

        unitPaint = new Paint();
        unitPaint.setStyle(Paint.Style.FILL);
        unitPaint.setStrokeWidth(10);
        unitPaint.setTextSize(40);
        unitPaint.setColor(Color.BLACK);
        unitPaint.setAntiAlias(true);

        str_unit = new String ();
    }

    /**
     * 设置仪表盘在当前Activity中的大小
     * @param changed
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Geometry is recomputed only when the bounds change, so a centre set through setCenterPos
        // holds until the next size change.
        if (changed) {
            this.width = getWidth();
            this.height = getHeight();
            // Centre at 80% of the width and 82% of the height. The integer division by 3 and 4
            // means a 300 px tall view gets an outer radius of 100 × 1.4 = 140 and an inner radius
            // of 75 × 1.4 = 105.
            fan_center_x = (int) (width * 0.8);
            fan_center_y = (int) (height * 0.82);
            fan_radius_out = (float) ((height / 3) * 1.4);
            fan_radius_in = (float) ((height / 4) * 1.4);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 测量View的宽高
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.DrawFan(canvas);
        if(noData==false){
            // The needle is hidden until setValue is called or setNoData(false) is set; the text
            // is drawn in both cases.
            this.DrawPointer(canvas);
        }
        this.DrawText(canvas);
    }

    /**
     * 绘制一个扇形
     * @param out_radius 大半径
     * @param in_radius 小半径
     * @param begin_angle 起始角度
     * @param end_angle 结束角度
     * @param center_x 中心点x
     * @param center_y 中心点y
     * @return
     */
    private Path fanPath(float out_radius, float in_radius, float begin_angle, float end_angle, float center_x, float center_y){
        // Gauge angle a is measured clockwise on screen from the left horizontal. The point at
        // (180 − a) degrees, with y subtracted, matches Android's arc angle a + 180: a = 0 is the
        // left end and a = 90 is straight up. The outer arc runs forward, a line drops to the
        // inner radius at end_angle, and the inner arc runs backward, giving a ring segment.
        Path p=new Path();
        //绘制扇形（从起始角度正对圆心开始，逆时针）
        p.moveTo((float)(center_x + out_radius * Math.cos(Math.toRadians(180 - begin_angle))), (float)(center_y - out_radius * Math.sin(Math.toRadians(180 - begin_angle))));
        RectF outerOval=new RectF();
        outerOval.left=center_x-out_radius;
        outerOval.right=center_x+out_radius;
        outerOval.top=center_y-out_radius;
        outerOval.bottom=center_y+out_radius;
        p.arcTo(outerOval, begin_angle+180, Math.abs(end_angle-begin_angle), true);
        p.lineTo((float)(center_x + in_radius * Math.cos(Math.toRadians(180 - end_angle))), (float)(center_y - in_radius * Math.sin(Math.toRadians(180 - end_angle))));
        RectF innerOval=new RectF();
        innerOval.left=center_x-in_radius;
        innerOval.right=center_x+in_radius;
        innerOval.top=center_y-in_radius;
        innerOval.bottom=center_y+in_radius;
        p.arcTo(innerOval, end_angle + 180, -Math.abs(end_angle - begin_angle), true);
        p.lineTo((float)(center_x + out_radius * Math.cos(Math.toRadians(180 - begin_angle))), (float)(center_y - out_radius * Math.sin(Math.toRadians(180 - begin_angle))));
        return p;
    }

    /**
     * 绘制仪表盘扇形（不同区域上色不同）
     * @param canvas
     */
    private void DrawFan (Canvas canvas){
        //绘制高报警区域（红）
        if(value_warn_h>=value_max){
        }else{
            // Red covers the span from warn_h's angle to the end of the arc. With min 45, max 130
            // and warn_h 110, it starts at 120 × 65 / 85 ≈ 91.8°.
            fanPaint.setColor(getResources().getColor(R.color.crimson));
            canvas.drawPath(this.fanPath(fan_radius_out, fan_radius_in, fan_theta * ((value_warn_h - value_min) / (value_max - value_min)), fan_theta, fan_center_x, fan_center_y), fanPaint);
        }
        //绘制低报警区域（黄）
        if(value_warn_l<=value_min){
        }else{
            // Yellow covers the span from 0 to warn_l's angle. With warn_l 60, it ends at 120 × 15
            // / 85 ≈ 21.2°.
            fanPaint.setColor(getResources().getColor(R.color.yellow));
            canvas.drawPath(this.fanPath(fan_radius_out, fan_radius_in, 0, fan_theta * ((value_warn_l - value_min) / (value_max - value_min)), fan_center_x, fan_center_y), fanPaint);
        }
        //绘制正常区域（绿）
        fanPaint.setColor(getResources().getColor(R.color.green));
        // Green is drawn last, so it paints over any overlap. When value_max is exactly 100, the
        // green band runs to fan_theta and covers the red band.
        if(value_max==100){
            canvas.drawPath(this.fanPath(fan_radius_out, fan_radius_in,  (fan_theta * ((value_warn_l-value_min) / (value_max-value_min))), fan_theta, fan_center_x, fan_center_y), fanPaint);
        }else{
            canvas. drawPath(this.fanPath(fan_radius_out, fan_radius_in, (fan_theta * ((value_warn_l-value_min) / (value_max-value_min))), (fan_theta * ((value_warn_h-value_min) / (value_max-value_min))), fan_center_x, fan_center_y), fanPaint);
        }

    }

    /**
     * 绘制指针
     * @param canvas
     */
    private void DrawPointer(Canvas canvas){
        // With the defaults and a value of 75: 120 × 30 / 85 + 0.5 ≈ 42.9°.
        float angle=(float)(fan_theta * ((value-value_min) / (value_max-value_min))+0.5);
        Path p=new Path();
        // The needle goes from the inner radius inward to 55% of it, so it sits inside the ring.
        p.moveTo((float)(fan_center_x+fan_radius_in*Math.cos(Math.toRadians(180-angle))), (float)(fan_center_y-fan_radius_in*Math.sin(Math.toRadians(180-angle))));
        p.lineTo((float)(fan_center_x+fan_radius_in*0.55F*Math.cos(Math.toRadians(180-angle))), (float)(fan_center_y-fan_radius_in*0.55F*Math.sin(Math.toRadians(180-angle))));
        canvas.drawPath(p,pointerPaint);
    }

    /**
     * 绘制仪表盘上字
     * @param canvas
     */
    private void DrawText(Canvas canvas){
        float min=value_min;
        float max=value_max;
        float l=value_warn_l;
        float h=value_warn_h;

        canvas.save();
        canvas.translate(fan_center_x, fan_center_y);
        if(decimalPlaces==0){
            // With no decimal places the cast truncates toward zero, so 75.9 shows as 75;
            // otherwise BigDecimal rounds half up, so 75.25 with one place shows 75.3.
            canvas.drawText(String.valueOf((int)value_min), -fan_radius_in-60, 43, tickPaint);
        }else{
            canvas.drawText(new BigDecimal(value_min).setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP).toString(), -fan_radius_in-60, 43, tickPaint);
        }
        canvas.restore();

        canvas.save();
        canvas.translate(fan_center_x, fan_center_y);
        // Rotating by fan_theta − 100, which is 20° with the defaults, tilts the max label, drawn
        // just beyond the outer radius, toward the arc's far end.
        canvas.rotate(fan_theta-100);
        if(decimalPlaces==0){
            canvas.drawText(String.valueOf((int)value_max), 0, -(fan_radius_out+30), tickPaint);
        }else{
            canvas.drawText(new BigDecimal(value_max).setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP).toString(), 0, -(fan_radius_out+30), tickPaint);
        }
        canvas.restore();

        canvas.save();
        canvas.translate(fan_center_x, fan_center_y);
        if(noData){
            valuePaint.setColor(Color.BLACK);
            // Placeholder shown in place of the reading while noData is set.
            canvas.drawText("-- --",-80, 0, valuePaint);
        }else{
            if(value>=value_warn_h){
                valuePaint.setColor(Color.BLACK);
            }else{
                valuePaint.setColor(Color.BLACK);
            }
            if(decimalPlaces==0){
                canvas.drawText(String.valueOf((int)value), -80, 0, valuePaint);
            }else{
                canvas.drawText(new BigDecimal(value).setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP).toString(), -80, 0, valuePaint);
            }
        }
        canvas.restore();

        canvas.save();
        canvas.translate(fan_center_x, fan_center_y);
        // The unit is drawn to the right of the reading, relative to the gauge centre; it is empty
        // until setStrUnit is called.
        canvas.drawText(str_unit, 70, -10, unitPaint);
        canvas.restore();
    }

    /**
     * 设置当前值
     * @param val
     */
    public void setValue(float val){
        // Clears noData, then clamps the value to the range: for example, 140 with max 130 becomes
        // 130.
        noData=false;
        if(val>value_max){
            value=value_max;
        }else if(val<value_min){
            value=value_min;
        }else{
            value=val;
        }
        postInvalidate();
    }

    /**
     * 设置指示灯取值范围
     * @param val_min
     * @param val_max
     */
    public void setValueRegion(float val_min, float val_max){
        // The current value and alarm limits are not re-clamped to the new range, and equal bounds
        // make every angle division by zero.
        this.value_min=val_min;
        this.value_max=val_max;
        postInvalidate();
    }

    /**
     * 设置中心点位置
     * @param center_x
     * @param center_y
     */
    public void setCenterPos(float center_x,float center_y){
        this.fan_center_x=center_x;
        this.fan_center_y=center_y;
        postInvalidate();
    }

    /**
     * 设置单位
     * @param unit
     */
    public void setStrUnit(String unit){
        this.str_unit=unit;
        postInvalidate();
    }

    /**
     * 设置高报警高度
     * @param h
     */
    public void setWarnValueH(float h){
        // Only a limit below value_max is accepted; anything else is silently ignored. No redraw
        // is requested, so the change shows on the next invalidate.
        if(h<value_max){
            this.value_warn_h=h;
        }
    }

    /**
     * 设置低报警高度
     * @param l
     */
    public void setWarnValueL(float l){
        // Only a limit above value_min is accepted. Like the high limit, it waits for the next
        // redraw.
        if(l>value_min){
            this.value_warn_l=l;
        }
    }

    /**
     * 设置保留小数点位数
     * @param num
     */
    public void setDecimalPlaces(int num){
        // Takes effect at the next redraw, since no invalidate is posted here.
        this.decimalPlaces=num;
    }

    /**
     * 设置是否无数据
     * @param flag
     */
    public void setNoData(boolean flag){
        this.noData=flag;
        postInvalidate();
    }
}
