// Stand-in for the pull-to-refresh library's BezierRadarHeader: a spinner and a text line.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class BezierRadarHeader extends LinearLayout {
    /**
     * Stored only; the library lets the header's wave follow horizontal drags.
     */
    private boolean enableHorizontalDrag;

    public BezierRadarHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("正在刷新…");
        addView(text);
    }

    public BezierRadarHeader setEnableHorizontalDrag(boolean enable) {
        enableHorizontalDrag = enable;
        return this;
    }
}
