// Stand-in for the pull-to-refresh library's BallPulseFooter: a spinner and a text line.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class BallPulseFooter extends LinearLayout {
    private final ProgressBar progress;
    private final TextView text;
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;
    /**
     * Stored but never drawn, unlike the library, which paints the idle balls in it.
     */
    private int normalColor;

    public BallPulseFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        addView(progress);
        text = new TextView(context);
        text.setText("正在加载…");
        addView(text);
    }

    public BallPulseFooter setSpinnerStyle(SpinnerStyle style) {
        spinnerStyle = style;
        return this;
    }

    public BallPulseFooter setNormalColor(int color) {
        normalColor = color;
        return this;
    }

    public BallPulseFooter setAnimatingColor(int color) {
        text.setTextColor(color);
        progress.setIndeterminateTintList(ColorStateList.valueOf(color));
        return this;
    }
}
