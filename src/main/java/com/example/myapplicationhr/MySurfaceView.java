/*
 * SurfaceView subclass that forwards the two constructors, so it can be created in code or from a
 * layout with attributes.
 */
package com.example.myapplicationhr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 检测界面的相机预览视图，点击后开始检测
 */
public class MySurfaceView extends SurfaceView {

    public MySurfaceView(Context context) {
        super(context);
    }

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
