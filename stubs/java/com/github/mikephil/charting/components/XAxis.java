// Stand-in for the chart library's XAxis: position and spacing of the x labels.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private int mSpaceBetweenLabels = 4;
    private int mLabelsToSkip = -1;

    public void setPosition(XAxisPosition pos) { mPosition = pos; }
    /** Space kept between labels, in characters, when the skip is computed. */
    public void setSpaceBetweenLabels(int characters) { mSpaceBetweenLabels = characters; }
    /** Draws every (count + 1)-th label; without it the skip is computed to avoid overlaps. */
    public void setLabelsToSkip(int count) { mLabelsToSkip = Math.max(0, count); }
    public XAxisPosition getPosition() { return mPosition; }
    public int getSpaceBetweenLabels() { return mSpaceBetweenLabels; }
    /** -1 when not set. */
    public int getLabelsToSkip() { return mLabelsToSkip; }
}
