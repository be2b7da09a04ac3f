/*
 * Overlays camera face detection results: a caller passes a transform matrix and an array of
 * Camera.Face, and each redraw strokes every face rectangle in green and marks the eyes and mouth
 * when they were reported. removeRect requests one redraw that ends fully transparent.
 */
package com.example.myapplicationhr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

public class DrawFacesView extends View{
    private Paint paint;
    private Camera.Face[] faces;
    private Matrix matrix;
    private boolean isClear;

    public DrawFacesView(Context context) {
        this(context, null);
    }

    public DrawFacesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawFacesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        paint = new Paint();
        paint.setStrokeWidth(6f);
        paint.setColor(Color.GREEN);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        faces = new Camera.Face[]{};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Face rectangles are in the camera's face coordinate space, so the caller's matrix must
        // map them to view pixels; until updateFaces runs it is null, which sets the identity.
        canvas.setMatrix(matrix);
        for(Camera.Face face : faces){
            // Drawing stops at the first null entry, so faces after it are skipped.
            if(face==null) break;
            canvas.drawRect(face.rect, paint);

            if(null != face.leftEye){
                canvas.drawPoint(face.leftEye.x, face.leftEye.y, paint);
            }
            if(null != face.rightEye){
                canvas.drawPoint(face.rightEye.x, face.rightEye.y, paint);
            }
            if(null != face.mouth){
                canvas.drawPoint(face.mouth.x, face.mouth.y, paint);
            }
        }
        // The clear runs after the faces are drawn, so that frame ends empty; resetting the flag
        // lets the next update draw normally.
        if(isClear){
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
            isClear = false;
        }
    }

    public void updateFaces(Matrix matrix, Camera.Face[] faces){
        this.matrix = matrix;
        this.faces = faces;
        invalidate();
    }

    public void removeRect(){
        isClear = true;
        invalidate();
    }
}
