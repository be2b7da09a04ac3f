/*
 * Shows a bitmap under a dimmed mask with a round or square hole, drags it with one finger,
 * pinch-zooms it with two, and cuts the part under the hole out of the source bitmap. onLayout
 * fits the bitmap and builds the matrix, the crop box and the tracked screen edges
 * bmpLeft..bmpBottom. onTouch changes the matrix and the edges together and clamps the edges
 * against the crop box. saveBmp maps the box back to source pixels through those edges and
 * switches onDraw to the result.
 */
package com.example.myapplicationhr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PictureSelectorView extends View implements View.OnTouchListener {

    private Bitmap bmp = null;//原始图片
    /**
     * Maps bitmap pixels to view pixels; onTouch only adds postScale/postTranslate steps that
     * mirror its changes to bmpLeft..bmpBottom.
     */
    private  Matrix matrix;//选项矩阵
    private Matrix matrixSave;//选项矩阵
    /**
     * Crop box in view pixels: a square centred in the view whose side is 80% of the view width,
     * created in onLayout once a bitmap is present.
     */
    private RectF cropRect;//截图框
    private int cropSize;//截图尺寸
    private int cropSize_half;//截图尺寸的一半
    private int cropType=0;//截图形状0是圆，1是矩形
    private int bmpWidth_current;
    private int bmpHeight_current;
    private int viewWidth_px;//view的宽高
    private int viewHeight_px;//view的宽高
    private int centerX;
    private int centerY;

    private float scale_total;//总缩放倍数
    private float trans_x;
    private float trans_y;
    private float displace_x=0;
    private float displace_y=0;
    /**
     * Alpha of the black fill laid over the whole view, out of 255, so 100 dims everything outside
     * the hole by about 39%.
     */
    private int alpha=100;//透明度

    /**
     * 0 means no gesture, 1 a one-finger drag, 2 a pinch; ACTION_MOVE does nothing for 0.
     */
    private int point_num=0;//手指数
    private static float startX, startY, endX, endY;
    private PointF midPoint = new PointF(0f,0f);
    private float startDist;
    /**
     * zoomMax and zoomMin bound scale_afterInit; zoomMaxPer and zoomMinPer bound the factor a
     * single move event may apply.
     */
    private float zoomMax=3.0f;//最大倍数
    private float zoomMin=1.0f;//最小倍数
    private float zoomMaxPer=2.0f;//每次最大倍数
    private float zoomMinPer=0.5f;//每次最小倍数
    /**
     * Reset to 1 in onLayout and multiplied by every pinch step, so with zoomMin at 1 the image
     * cannot be zoomed out below its fitted size.
     */
    private float scale_afterInit;//初始化后的缩放倍数

    private Paint maskPaint;//画笔

    /**
     * Set by saveBmp; from then on onDraw shows bmp_save instead of bmp, and nothing in this class
     * sets it back to false.
     */
    private boolean saveFlag=false;
    private Bitmap bmp_save=null;

    /**
     * Damping factors: a pinch applies 40% of the finger distance change and a drag moves the
     * image 20% of the finger movement.
     */
    private float zoomRate=0.4f;
    private float transRate=0.2f;
    private String bmp_savePath="";

    public PictureSelectorView(Context context) {
        super(context);
        initView();
    }
    public PictureSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    //初始化控件
    public void initView() {
        this.setOnTouchListener(this);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Fitting happens when the layout size changes, and after setBmp (which clears the
        // matrix and asks for a new layout), so a bitmap set later is fitted too.
        if (changed || matrix == null){
            startX = -1;
            startY = -1;
            viewWidth_px = this.getWidth();//获取view的宽
            viewHeight_px = this.getHeight();//获取view的高

            centerX = (int)(viewWidth_px/2.0);
            centerY = (int)(viewHeight_px/2.0);

            if(bmp!=null){

                float scale=0;

                //保持图片初始比例
                if(bmp.getWidth()<bmp.getHeight()){
                    scale=(float)(viewWidth_px*1.0/bmp.getWidth());
                    trans_y=-(float) ((bmp.getHeight()*scale-viewHeight_px)/2.0);
                    trans_x=0;
                    bmpLeft=0;
                    bmpRight=viewWidth_px;
                    bmpTop=trans_y;
                    bmpBottom=-bmpTop+viewHeight_px;
                }else{
                    scale=(float)(viewHeight_px*1.0/bmp.getHeight());
                    trans_x=-(float) ((bmp.getWidth()*scale-viewWidth_px)/2.0);
                    trans_y=0;
                    bmpLeft=trans_x;
                    bmpRight=-bmpLeft+viewWidth_px;
                    bmpTop=0;
                    bmpBottom=viewHeight_px;
                };

                // For a view 1000 wide and 1500 high: cropSize_half 400, cropSize 800, so the box
                // spans 100..900 horizontally and 350..1150 vertically.
                cropSize_half=(int)(viewWidth_px*0.4);
                cropSize=cropSize_half*2;
                cropRect=new RectF();
                cropRect.left=(float) ((viewWidth_px-cropSize)/2.0);
                cropRect.right=cropRect.left+cropSize;
                cropRect.top=(float) ((viewHeight_px-cropSize)/2.0);
                cropRect.bottom=cropRect.top+cropSize;

                maskPaint = new Paint();
                maskPaint.setStyle(Paint.Style.FILL);
                maskPaint.setColor(Color.TRANSPARENT);

                System.out.println("pic test:"+String.valueOf(viewWidth_px)+" "+String.valueOf(viewHeight_px)+" "+String.valueOf(scale_afterInit));

                // Scale is applied before translate, so trans_x and trans_y are offsets in view
                // pixels, the same units as bmpLeft..bmpBottom.
                matrix=new Matrix();
                matrix.postScale(scale,scale);
                matrix.postTranslate(trans_x,trans_y);

                scale_total=scale;
                scale_afterInit=1;

                displace_x=0;
                displace_y=0;
            }

        }
        super.onLayout(changed,left,top,right,bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // After saveBmp the saved crop is drawn with matrixSave, a scale of 1, so it appears at
        // its pixel size at the view's top-left corner, still under the mask.
        if (saveFlag){
            canvas.drawBitmap(bmp_save,matrixSave,null);//重新加载保存的图片
            DrawMask(canvas);
        }else {
            if(bmp!=null){
                canvas.drawBitmap(bmp,matrix,null);
                //绘制遮罩，不操作遮罩
                DrawMask(canvas);
            }
        }

    }

    //绘制遮罩，不操作遮罩
    private void DrawMask(Canvas canvas){
        /**
         * 离屏缓存，最外面，包括maskPaint在内
         */
        int saveCount = canvas.saveLayer(0, 0, viewWidth_px, viewHeight_px, null, Canvas.ALL_SAVE_FLAG);


        /**
         * 设定为半透画布
         * 画布设置画笔，半透明度为alpha
         */
        canvas.drawARGB(alpha, 0, 0, 0);


        /**
         * 在新层上绘制
         */
        //Mask的mode
        // SRC_OUT with a transparent source clears the shape from the dark layer, which is what
        // cuts the hole in the mask.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        //不用设置，直接画图形，就ok，这个图形就会被你挖°
        Paint frame = new Paint();
        frame.setStyle(Paint.Style.STROKE);
        frame.setColor(Color.GREEN);
        frame.setStrokeWidth(1);
        frame.setAntiAlias(true);

        // Shapes go into the offscreen layer opened by saveLayer, so SRC_OUT erases only the dark
        // fill there before restoreToCount blends the layer over the image; the circle of radius
        // cropSize_half about the view centre fits the same square as cropRect.
        if (cropType==0){
            //绘制图形BE 圆
            canvas.drawCircle(centerX,centerY,cropSize_half,maskPaint);

            // The outline uses the normal mode and is drawn after the hole is cut, so it marks the
            // hole's edge.
            canvas.drawCircle(centerX,centerY,cropSize_half,frame);//绘制框框
        }

        if (cropType==1){
            //绘制图形BE 矩形
            canvas.drawRect(cropRect,maskPaint);

            canvas.drawRect(cropRect,frame);//绘制框框
        }

        maskPaint.setXfermode(null);
        /**
         * 最后，回归，把离屏绘制回归到源
         */
        canvas.restoreToCount(saveCount);
    }

    /**
     * Screen edges of the drawn bitmap, kept in step with matrix; onTouch clamps them against
     * cropRect and saveBmp turns them back into source pixels.
     */
    private float bmpLeft=0,bmpRight=0,bmpTop=0,bmpBottom=0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if(bmp!=null){
            //多点触控返回true
            if(event.getPointerCount()>2){
                return true;
            }

            // ACTION_MASK strips the pointer index bits so second-finger down and up events match
            // the POINTER cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                //单点触控按下事件
                case MotionEvent.ACTION_DOWN: {
                    startX = event.getX();
                    startY = event.getY();
                    System.out.println("检测到单指按下");
                    point_num=1;
                    break;
                }
                //单点触控离开事件
                case MotionEvent.ACTION_UP:  {
                    point_num=0;
                    System.out.println("检测到单指抬起");
                    break;
                }
                //多点触控放下事件
                case MotionEvent.ACTION_POINTER_DOWN :    {
                    // Pinch mode starts only when the two fingers are more than 10 pixels apart;
                    // otherwise point_num keeps its previous value.
                    startDist = distance(event);
                    if (startDist > 10f){
                        point_num=2;
                    }
                    System.out.println("检测到双指");
                    break;
                }
                //多点触控离开事件
                case MotionEvent.ACTION_POINTER_UP:  {
                    // Lifting either finger ends the gesture; the finger still down does nothing
                    // until a fresh ACTION_DOWN.
                    point_num=0;
                    System.out.println("检测到双指抬起");
                    break;
                }
                //触摸点移动事件
                case MotionEvent.ACTION_MOVE: {

                    //单点触控移动事件
                    if (point_num==1){
                        endX = event.getX();
                        endY = event.getY();

                        float moveX=(endX - startX);
                        float moveY=(endY - startY) ;

                        // Each event moves the image by 20% of the finger's move since the last
                        // event; startX/startY then follow the finger.
                        trans_x=moveX*transRate;
                        trans_y=moveY*transRate;
                        startX=endX;
                        startY=endY;

                        // The pre-move edges are kept so a clamp can recompute the shift from
                        // where each edge was.
                        float tempBL=bmpLeft;
                        float tempBR=bmpRight;
                        float tempBT=bmpTop;
                        float tempBB=bmpBottom;

                        bmpLeft=tempBL+trans_x;//最后在边界处判断
                        bmpRight=tempBR+trans_x;
                        bmpTop=tempBT+trans_y;
                        bmpBottom=tempBB+trans_y;

                        // Clamps keep the image covering the crop box: with bmpLeft 90,
                        // cropRect.left 100 and trans_x 20, the tentative edge 110 is too far
                        // right, so trans_x becomes 10 and bmpLeft lands on 100. The right check
                        // runs after the left one, so it wins if both fire.
                        if (bmpLeft>cropRect.left){
                            trans_x=cropRect.left-tempBL;
                            bmpLeft=cropRect.left;
                            bmpRight=tempBR+trans_x;
                        }

                        if (bmpRight<cropRect.right){
                            trans_x=cropRect.right-tempBR;
                            bmpRight=cropRect.right;
                            bmpLeft=tempBL+trans_x;
                        }

                        if (bmpTop>cropRect.top){
                            trans_y=cropRect.top-tempBT;
                            bmpTop=cropRect.top;
                            bmpBottom=tempBB+trans_y;
                        }

                        if (bmpBottom<cropRect.bottom){
                            trans_y=cropRect.bottom-tempBB;
                            bmpBottom=cropRect.bottom;
                            bmpTop=tempBT+trans_y;
                        }

                        System.out.println("检测到单指，拖动,bmpRight:"+String.valueOf(bmpRight)+" bmpBottom:"+String.valueOf(bmpBottom)+" clip right:"+String.valueOf(cropRect.right)+" clip bottom:"+String.valueOf(cropRect.bottom));
                        matrix.postTranslate(trans_x,trans_y);

                        postInvalidate();
                    }

                    //双点触控移动事件
                    if (point_num==2){

                        //记录两指距离
                        float endDist = distance(event);
                        //缩放
                        float t_scale = zoomRate*(endDist / startDist - 1) + 1;
                        startDist = endDist;//下次按本次之后的距离变化缩放
                        trans_x=0;
                        trans_y=0;
                        // With zoomRate 0.4, fingers moving from 200 to 250 pixels apart give
                        // 0.4*(1.25-1)+1 = 1.1. The factor is held within 0.5..2 per event, then
                        // cut so the running zoom stays within 1..3: at scale_afterInit 2.9, 1.1
                        // becomes 3/2.9, about 1.034.
                        if (t_scale>zoomMaxPer){t_scale=zoomMaxPer;}
                        if (t_scale<zoomMinPer){t_scale=zoomMinPer;}
                        if (scale_afterInit*t_scale>zoomMax){t_scale=zoomMax/scale_afterInit;}
                        if (scale_afterInit*t_scale<zoomMin){t_scale=zoomMin/scale_afterInit;}

                        float tempBL=bmpLeft;
                        float tempBR=bmpRight;
                        float tempBT=bmpTop;
                        float tempBB=bmpBottom;

                        // Edges are scaled about the view centre, as the matrix is below: with
                        // centerX 500, a left edge at 0 and t_scale 1.1 moves to -50.
                        bmpLeft=t_scale*(tempBL-centerX)+centerX;//预计图像边界
                        bmpRight=t_scale*(tempBR-centerX)+centerX;
                        bmpTop=t_scale*(tempBT-centerY)+centerY;
                        bmpBottom=t_scale*(tempBB-centerY)+centerY;

                        //缩放后的图像边界
                        float scaledBL=bmpLeft;
                        float scaledBR=bmpRight;
                        float scaledBT=bmpTop;
                        float scaledBB=bmpBottom;

                        // Any edge that entered the crop box after scaling is pushed back onto it
                        // by a shift that keeps the scaled width and height.
                        if (bmpLeft>cropRect.left){
                            trans_x=cropRect.left-bmpLeft;
                            bmpLeft=cropRect.left;
                            bmpRight=cropRect.left+(scaledBR-scaledBL);
                        }

                        if (bmpRight<cropRect.right){
                            trans_x=cropRect.right-bmpRight;
                            bmpRight=cropRect.right;
                            bmpLeft=cropRect.right-(scaledBR-scaledBL);
                        }

                        if (bmpTop>cropRect.top){
                            trans_y=cropRect.top-bmpTop;
                            bmpTop=cropRect.top;
                            bmpBottom=cropRect.top+(scaledBB-scaledBT);
                        }

                        if (bmpBottom<cropRect.bottom){
                            trans_y=cropRect.bottom-bmpBottom;
                            bmpBottom=cropRect.bottom;
                            bmpTop=cropRect.bottom-(scaledBB-scaledBT);
                        }

                        scale_afterInit=scale_afterInit*t_scale;
                        scale_total=scale_total*t_scale;
                        // Scaling about the same pivot used for the edges, then applying the clamp
                        // shift, keeps the matrix and the edges agreeing.
                        matrix.postScale(t_scale,t_scale,centerX,centerY);
                        matrix.postTranslate(trans_x,trans_y);
                        System.out.println("检测到双指，缩放,t_scale:"+String.valueOf(t_scale));
                        postInvalidate();
                    }

                    break;
                }
            }




        }

        return true;
    }

    /** 计算两指之间的距离 */
    private float distance(MotionEvent event) {
        // Only exactly two pointers give a distance; any other count yields 0.
        if (event.getPointerCount()==2){
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(x * x + y * y);
        }else {
            return 0;
        }

    }
    /** 计算两指两点连线的中点*/
    private PointF mid(MotionEvent event) {
        float midX = (event.getX(1) + event.getX(0)) / 2;
        float midY = (event.getY(1) + event.getY(0)) / 2;
        return new PointF(midX, midY);
    }

    public void setBmp(Bitmap b){
        this.bmp = b;
        matrix = null;
        requestLayout();
        postInvalidate();
    }

    public void setMatrix(Matrix m){
        // Only the matrix is replaced; bmpLeft..bmpBottom and the scale counters keep their
        // values, and onTouch and saveBmp keep reading them.
        this.matrix = m;
    }

    public Bitmap saveBmp(){
        // Maps the crop box into source pixels by its share of the drawn image: a 500-pixel-wide
        // bitmap drawn from 0 to 1000 with the box at 100..900 gives cropX 50 and width 400. Needs
        // a fitted bitmap, since cropRect is only created in onLayout.
        int cropX =(int)(bmp.getWidth()*((cropRect.left-bmpLeft)/(bmpRight-bmpLeft)));
        int width=(int)(bmp.getWidth()*(cropSize/(bmpRight-bmpLeft)));
        int cropY=(int)(bmp.getHeight()*((cropRect.top-bmpTop)/(bmpBottom-bmpTop)));
        int height=(int)(bmp.getHeight()*(cropSize/(bmpBottom-bmpTop)));
        matrixSave =new Matrix();
        matrixSave.postScale(1,1);
        Bitmap croppedBmp = Bitmap.createBitmap(bmp, cropX, cropY, width, height, matrixSave, false);//根据框裁切图片
        saveFlag=true;

        if (cropType==0){//圆图
            // ARGB_8888 gives an alpha channel, so the area outside the circle can stay
            // transparent.
            bmp_save = Bitmap.createBitmap(croppedBmp.getWidth(), croppedBmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp_save);

            Paint paint = new Paint();
            paint.setAntiAlias(true);

            Rect rect = new Rect(0,0,croppedBmp.getWidth(), croppedBmp.getHeight());
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);

            // An opaque circle with a radius of half the smaller side is drawn first; SRC_IN then
            // keeps the bitmap only where that circle has coverage, leaving the corners clear.
            canvas.drawCircle((float)(croppedBmp.getWidth()/2.0), (float) (croppedBmp.getHeight()/2.0), (float) Math.min(croppedBmp.getWidth()/2.0, croppedBmp.getHeight()/2.0),paint); //绘制圆
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(croppedBmp, rect, rect, paint);

            System.out.println("bmp_save size:"+String.valueOf(bmp_save.getWidth())+" "+String.valueOf(bmp_save.getHeight()));
        }

        if (cropType==1){//矩形图
            bmp_save=croppedBmp;
            System.out.println("bmp_save size:"+String.valueOf(bmp_save.getWidth())+" "+String.valueOf(bmp_save.getHeight()));
        }

        Matrix m = new Matrix();
        m.postScale(80.0f/bmp_save.getWidth(),80.0f/bmp_save.getHeight());
        Bitmap b = Bitmap.createBitmap(bmp_save, 0, 0, bmp_save.getWidth(), bmp_save.getHeight(), m, false);


        return bmp_save;
    }

}
