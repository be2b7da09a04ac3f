/*
 * Draws a translucent circular guide over a camera preview: a dimmed disc with one transparent
 * region bounded by two white curves, plus small dashed arcs and circles on either side of its
 * centre. The view measures itself as a fixed fraction of the screen through CommonUtils. onDraw
 * derives every point from the resulting width and height, so the geometry scales with the screen.
 * A software layer is set at construction so the CLEAR transfer mode can erase this view's pixels,
 * and clearDraw is a separate static helper that wipes a whole canvas.
 */
package com.example.myapplicationhr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CameraPreviewDraw extends View {
    private int width_parent;
    private int width;
    private int height;
    public CameraPreviewDraw(Context context) {
        super(context);
        initView();
    }

    public CameraPreviewDraw(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        initView();
    }

    public CameraPreviewDraw(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context,attributeSet,defStyleAttr);
        initView();
    }

    public void initView() {
        // Software rendering draws the view into its own bitmap, so the CLEAR xfermode used in
        // onDraw turns this view's pixels transparent and lets whatever lies behind it show
        // through.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    //测量宽高
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        width_parent = MeasureSpec.getSize(widthMeasureSpec);  //得到尺寸

        // The measured size ignores the spec and is always 55% of the screen, e.g. 1080x1920 gives
        // 594x1056; drawing uses the view's own width, width_parent keeps the spec width.
        setMeasuredDimension((int)(CommonUtils.getScreenWidth(this.getContext())*0.55),(int)(CommonUtils.getScreenHeight(this.getContext())*0.55));
    }
    //布局改变时调整画布大小
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The super call gets the full screen size rather than w and h, but onDraw reads getWidth
        // and getHeight, so drawing still follows the measured size.
        super.onSizeChanged(CommonUtils.getScreenWidth(this.getContext()),CommonUtils.getScreenHeight(this.getContext()), oldw, oldh);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        width = getWidth();
        height = getHeight();
        //开始画
        //清除画布的是一个Paint
        Paint clear = new Paint();
        // FILL rather than STROKE, so drawing an open path with this paint clears the whole area
        // between the curve and its chord, because a filled path is implicitly closed.
        clear.setStyle(Paint.Style.FILL);
        clear.setColor(0);  //color取Color.TRANSPARENT与0是一个意思
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR)); //清屏

        //早搏测试Paint
        Paint pVpc = new Paint();
        pVpc.setStyle(Paint.Style.STROKE);
        pVpc.setColor(Color.WHITE);
        pVpc.setAntiAlias(true);
        pVpc.setStrokeWidth(5);
        //房颤虚线Paint
        Paint pAf = new Paint();
        pAf.setStyle(Paint.Style.STROKE);
        pAf.setColor(Color.WHITE);
        int dash_width = 2;
        int dash_gap = 3;
        // The dash pattern is 2 px drawn, then 3 px skipped, from phase 0; it is used for the ear
        // arcs and eye circles only.
        pAf.setPathEffect(new DashPathEffect(new float[] {dash_width, dash_gap}, 0));
        pAf.setAntiAlias(true);
        pAf.setStrokeWidth(4);
        //根据宽度计算左上点和扫描视野大小
        Point topLeftPointH = new Point((int)(width/2.0),(int)(height/2.0-40));
        int roundRectSize = (int)(width/2.0);
        //裁剪画布为统计宽高度量值大小的圆
        Path pRoundRect = new Path();
        pRoundRect.addCircle(topLeftPointH.x,topLeftPointH.y,roundRectSize, Path.Direction.CCW);
        // Everything drawn afterwards, the dim fill and each CLEAR included, is limited to this
        // circle; the dim fill is black at alpha 80 of 255.
        canvas.clipPath(pRoundRect);
        //过滤背景
        canvas.drawARGB(80, 0, 0, 0);
        //边界点计算，xy轴线都向图像中心微调以保证落于干净的背景区域
        Point topLeftPointC = new Point((int)(width/2.0),(int)(height/2.0-20));
        // The half span between the curve endpoints is 70% of the clip radius, e.g. (int)(297*0.7)
        // = 207, which puts L at x = 90 and R at x = 504.
        int aveSize = (int)(roundRectSize*0.7);
        int aveSizeEX = (int)(aveSize*2.0);
        // Since aveSizeEX is twice aveSize, this lifts the centre by aveSize/2.3, roughly 90 px in
        // the example, moving the whole shape up.
        topLeftPointC.y -= (int)((aveSizeEX-aveSize)/2.3);
        Point topLeftPointL = new Point(topLeftPointC.x-aveSize,topLeftPointC.y);
        Point topLeftPointR = new Point(topLeftPointC.x+aveSize,topLeftPointC.y);
        // Both upper control points lie aveSize above the chord, and a cubic Bezier with
        // equal-height control points peaks at three quarters of that, so the upper curve rises
        // about 155 px in the example.
        Point topLeftPointLC = new Point( topLeftPointL.x,topLeftPointL.y-aveSize);
        Point topLeftPointRC = new Point(topLeftPointR.x,topLeftPointR.y-aveSize);
        // The lower control points lie 2*aveSize below, so that curve dips 1.5*aveSize under the
        // chord, twice as deep as the upper one.
        Point topLeftPointLCE = new Point(topLeftPointL.x,topLeftPointL.y+aveSizeEX);
        Point topLeftPointRCE = new Point(topLeftPointR.x,topLeftPointR.y+aveSizeEX);
        //画早搏部分
        Path pathVpc = new Path();
        pathVpc.moveTo(topLeftPointL.x,topLeftPointL.y);
        pathVpc.cubicTo(topLeftPointLC.x,topLeftPointLC.y,topLeftPointRC.x,topLeftPointRC.y,topLeftPointR.x,topLeftPointR.y);
        // Filling with CLEAR first removes the dim fill between this curve and the straight line
        // L-R; the white stroke of width 5 then outlines it.
        canvas.drawPath(pathVpc,clear);//flush方式一画圆弧
        canvas.drawPath(pathVpc,pVpc); //默认方式画圆弧
        //画房颤部分
        Path pathAf = new Path();
        pathAf.moveTo(topLeftPointL.x,topLeftPointL.y);
        pathAf.cubicTo(topLeftPointLCE.x,topLeftPointLCE.y,topLeftPointRCE.x,topLeftPointRCE.y,topLeftPointR.x,topLeftPointR.y);
        // Clearing below the chord as well leaves one transparent region between the two curves;
        // pVpc is reused here, while pAf is kept for the dashed shapes.
        canvas.drawPath(pathAf,clear);
        canvas.drawPath(pathAf,pVpc);

        //注意有两个和耳朵角度类似一样的弧度为ARC画出来

        //根据大圆范围计算耳朵边界和尺寸偏移量
        int rangH = (int) (aveSize*0.55);
        int rangV = (int) (aveSize*0.05);
        int rangOffs = (int) (aveSize*0.01);
        RectF oval = new RectF();//画耳朵的矩形
        //所有弧线都累加在同一个Path上
        Path pathGT = new Path();
        // Each oval is (int)(aveSize*0.5) rounded down to an even width and about half as tall,
        // e.g. 102 x 50 px; the oval for the upper arc is shifted up by rangOffs and the one for
        // the lower arc down by it.
        oval.left = topLeftPointC.x-(int)((int)(aveSize*0.5)/2.0f)-rangH;
        oval.right = topLeftPointC.x+(int)((int)(aveSize*0.5)/2.0f)-rangH;
        oval.top = topLeftPointC.y-(int)((int)(aveSize*0.25)/2.0f) - rangV-rangOffs;
        oval.bottom = topLeftPointC.y+(int)((int)(aveSize*0.25)/2.0f) - rangV-rangOffs;
        // Android angles run clockwise from the positive x axis, so 210 to 330 degrees is the top
        // of the oval; forceMoveTo true starts a new contour instead of joining it to the previous
        // arc with a line.
        pathGT.arcTo(oval,210,120,true);
        canvas.drawPath(pathGT, pAf);
        //画根耳朵对应的眼睛
        oval.left = topLeftPointC.x-(int)((int)(aveSize*0.5)/2.0f)-rangH;
        oval.right = topLeftPointC.x+(int)((int)(aveSize*0.5)/2.0f)-rangH;
        oval.top = topLeftPointC.y-(int)((int)(aveSize*0.25)/2.0f) - rangV+rangOffs;
        oval.bottom = topLeftPointC.y+(int)((int)(aveSize*0.25)/2.0f) - rangV+rangOffs;
        // 30 to 150 degrees is the bottom of the lower oval, giving a pair of 120 degree arcs
        // whose ends stay open.
        pathGT.arcTo(oval,30,120,true);
        canvas.drawPath(pathGT, pAf);

        //画右侧
        oval.left = topLeftPointC.x-(int)((int)(aveSize*0.5)/2.0f)+rangH;
        oval.right = topLeftPointC.x+(int)((int)(aveSize*0.5)/2.0f)+rangH;
        oval.top = topLeftPointC.y-(int)((int)(aveSize*0.25)/2.0f) - rangV-rangOffs;
        oval.bottom = topLeftPointC.y+(int)((int)(aveSize*0.25)/2.0f) - rangV-rangOffs;
        pathGT.arcTo(oval,210,120,true);
        canvas.drawPath(pathGT, pAf);
        //画根耳朵对应的眼睛
        oval.left = topLeftPointC.x-(int)((int)(aveSize*0.5)/2.0f)+rangH;
        oval.right = topLeftPointC.x+(int)((int)(aveSize*0.5)/2.0f)+rangH;
        oval.top = topLeftPointC.y-(int)((int)(aveSize*0.25)/2.0f) - rangV+rangOffs;
        oval.bottom = topLeftPointC.y+(int)((int)(aveSize*0.25)/2.0f) - rangV+rangOffs;
        pathGT.arcTo(oval,30,120,true);
        canvas.drawPath(pathGT, pAf);

        //眼睛
        float tLeftEyeX = topLeftPointC.x-rangH;
        float tLeftEyeY = topLeftPointC.y - rangV;
        float tRightEyeX = topLeftPointC.x+rangH;
        float tRightEyeY = topLeftPointC.y - rangV;
        // The eye radius is 4*rangOffs, 8 px in the example, but it becomes 0 whenever aveSize is
        // under 100, because rangOffs is then (int) of a value below 1.
        float tEyeR = (4*rangOffs);
        canvas.drawCircle(tLeftEyeX,tLeftEyeY,tEyeR,pAf);
        canvas.drawCircle(tRightEyeX,tRightEyeY,tEyeR,pAf);

        super.onDraw(canvas);
    }

    /**
     * Fills the whole canvas, within its current clip, with the CLEAR mode, making every pixel
     * transparent; it reads and changes no view state.
     */
    public static void clearDraw(Canvas canvas){
        Paint eraser = new Paint();
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(eraser);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

}
