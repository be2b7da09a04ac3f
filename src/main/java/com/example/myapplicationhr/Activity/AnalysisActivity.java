/*
 * Shows a heart-rate summary as three swipeable pages in a ViewPager: a "today" page built
 * entirely in code, plus a week and a month bar chart drawn with MPAndroidChart from fixed
 * in-class arrays. onCreate builds the three page layouts into fields. initViewPager then wraps
 * them in an adapter that hands out those same view objects. initDots finally looks up the three
 * indicator dots, which the page-change listener recolours by page index. The page order in
 * pageview, the dotId order and the dot indices must all agree, since a single position number
 * indexes every one of them.
 */
package com.example.myapplicationhr.Activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.myapplicationhr.CommonUtils;
import com.example.myapplicationhr.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 分析Activity——主要包括显示今天、本周、和本月心率
 * 实现方式为：今日页面为代码构建的线性布局，周、月页面为布局文件——使用ViewPager粘合在一起
 */

public class AnalysisActivity extends AppCompatActivity {

    /**
     * Looked up from the activity layout in initViewPager; it only exists after setContentView has
     * run.
     */
    private ViewPager viewPager;
    /**
     * Holds the three page roots created in onCreate; the adapter serves these same objects for
     * the whole life of the activity instead of inflating new ones.
     */
    private ArrayList<View> pageview;

    /**
     * Filled by initDots and indexed by page position in onPageSelected, so entry i is the dot for
     * page i.
     */
    private ImageView[] dotArray;

    /**
     * Three dot view ids, one per page; onPageSelected loops up to this array's length, so adding
     * a page means adding an id here as well.
     */
    private int[] dotId = new int[]{
            R.id.dot1, R.id.dot2, R.id.dot3
    };


    /**
     * 最外层显示今日统计数据的线性布局
     */
    LinearLayout todayLayout;
    /**
     * 外层显示本周统计图表的线性布局
     */
    LinearLayout weekLayout;
    /**
     * 外层显示月统计图表的线性布局
     */
    LinearLayout monthLayout;
    /**
     * 分辨率影响适配，要求：viewPager的主页面和该Activity的高度的一半
     */
    private int viewPagerWidth;
    /**
     * The pixel value of 160dp, the same height every page root asks for; onCreate computes it
     * along with the screen width and only prints both in the code shown.
     */
    private int viewPagerHeight;

    /**
     * 用来模拟一周的x轴的值：周日-周六
     */
    String[] weekXValues = {"周日","周一","周二","周三","周四","周五","周六"};
    /**
     * 用来模拟一周的y轴的值--静止
     */
    Float[] weekStaticValues = {75f, 70f, 83f, 145f, 95f, 68f, 78f};
    /**
     * 用来模拟一周的y轴的值--运动
     */
    Float[] weekSportValues = {105f, 100f, 113f, 135f, 105f, 98f, 108f};
    /**
     * 用来模拟一个月的x轴的值
     */
    String[] monthXValues = {"2/1","2/2", "2/3", "2/4", "2/5", "2/6", "2/7", "2/8", "2/9"
            ,"2/10", "2/11", "2/12", "2/13", "2/14", "2/15", "2/16", "2/17", "2/18", "2/19"
            ,"2/20", "2/21", "2/22", "2/23", "2/24", "2/25", "2/26", "2/27", "2/28"
            ,"3/1", "3/2"};
    /**
     * 用来模拟一个月的Y轴的值
     */


    Float[] monthStaticValues = {75f,70f,83f,145f,95f,68f,78f,
                                    75f, 70f, 83f, 145f, 95f, 68f, 78f, 75f, 70f,
                                    83f, 145f, 95f, 68f, 78f, 75f, 70f, 83f, 145f, 95f, 68f, 78f,
                                    68f, 78f};
    /**
     * Both month arrays hold exactly 30 values, matching the 30 labels in monthXValues (2/1 to
     * 2/28, then 3/1 and 3/2) and the loop bound of 30 in getBarMonthData; index i of each array
     * belongs to label i.
     */
    Float[] monthSportValues = {105f,100f,113f,135f,105f,98f,108f,
                                    105f,100f,113f,135f,105f,98f,108f,105f,100f,
                                    113f,135f,105f,98f,108f,105f, 100f, 113f, 135f,
                                    105f, 98f, 108f, 98f, 108f};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before initViewPager and initDots, because both call
        // findViewById. The three pages must be built before initViewPager, because it copies the
        // page fields into the adapter's list at that moment.
        setContentView(R.layout.activity_analysis);

        // Screen width in pixels, and 160dp converted to pixels for this device's density.
        viewPagerWidth = CommonUtils.getScreenWidth(this);
        viewPagerHeight = CommonUtils.dp2px(this, 160);
        System.out.println("viewPagerWidth" + viewPagerWidth);
        System.out.println("viewPagerHeiht" + viewPagerHeight);

        //初始化今日
        todayLayout = initToday();
        //初始化周线性布局
        weekLayout = initWeekChart();
        //初始化月布局
        monthLayout = initMonthChart();
        //将布局加到ViewPager里面
        initViewPager();
        //初始化dots
        initDots();
    }


    /**
     * 当进行三个页面切换时修改其状态-位置，和对应低下的小黑点
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Only final page selection drives the dots, so intermediate scroll progress and state
         * changes are ignored.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Marks the dot at the selected page index and clears the rest. This assumes dotArray is
         * filled and has one entry per page. With 3 pages, position stays in 0..2.
         */
        @Override
        public void onPageSelected(int position) {
            // For example, swiping to position 1 gives dot 0 unselected, dot 1 selected and dot 2
            // unselected; no other state is kept.
            for (int dotIndex = 0; dotIndex < dotId.length; dotIndex++) {
                if(position == dotIndex) {
                    dotArray[dotIndex].setImageResource(R.drawable.dot_selected);
                }
                else {
                    dotArray[dotIndex].setImageResource(R.drawable.dot_unselected);
                }
            }
        }

        /**
         * Intentionally empty; the interface requires it.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }


    /**
     * The count of 3 is hard-coded and must match dotId and the number of pages. This runs after
     * the adapter is attached, but the listener only fires on later user swipes, by which time the
     * array is filled.
     */
    private void initDots() {
        dotArray = new ImageView[3];
        for(int i = 0;i < 3;i ++) {
            dotArray[i] = (ImageView)findViewById(dotId[i]);
        }
    }

    /**
     * Builds the today page as a view tree with no parent. A vertical 160dp root holds a "今天"
     * header above a horizontal body. The body's left column shows the big rate value with its
     * unit and time; the right column shows the high and low labels with their values. All numbers
     * are fixed text.
     */
    private LinearLayout initToday() {

        //整个linearlayout
        final LinearLayout linearLayout = new LinearLayout(this);

        // Same 160dp height as the chart pages, so all three pages line up in the pager.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(this, 160));
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.LTGRAY);
        linearLayout.setId(0);


        TextView staticToday = new TextView(this);
        LinearLayout.LayoutParams staticTodayParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The negative 5dp bottom margin pulls the body row up so it sits closer under the header.
        staticTodayParams.setMargins(CommonUtils.dp2px(this, 10), 0, 0, CommonUtils.dp2px(this, -5));
        staticToday.setPadding(CommonUtils.dp2px(this, 5), CommonUtils.dp2px(this, 5), CommonUtils.dp2px(this, 5), CommonUtils.dp2px(this, 5));
        staticToday.setLayoutParams(staticTodayParams);
        staticToday.setId(R.id.static_today);
        staticToday.setText("今天");
        staticToday.setTextColor(Color.BLACK);
        staticToday.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);


        // Horizontal row that places the left and right columns side by side.
        final LinearLayout bodyLayout = new LinearLayout(this);
        LinearLayout.LayoutParams bodyLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bodyLayout.setLayoutParams(bodyLayoutParams);
        bodyLayout.setOrientation(LinearLayout.HORIZONTAL);


        //左侧的今日信息
        final LinearLayout bodyLeftLayout = new LinearLayout(this);
        // Base width 120dp plus weight 1. The right column has base 100dp and weight 1, so
        // leftover width is split evenly on top of the bases. On a 360dp-wide row, 360 − 120 − 100
        // = 140 is left over, giving 190dp on the left and 170dp on the right.
        LinearLayout.LayoutParams bodyLeftLayoutParams = new LinearLayout.LayoutParams(
                CommonUtils.dp2px(this, 120), LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        bodyLeftLayout.setLayoutParams(bodyLeftLayoutParams);
        bodyLeftLayout.setOrientation(LinearLayout.VERTICAL);

        //左侧那块内容的布局
        RelativeLayout relativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        relativeLayout.setLayoutParams(relativeLayoutParams);

        /**
         * 显示次每分钟，等相关数据的textView
         */
        TextView bpm = new TextView(this);

        RelativeLayout.LayoutParams bpmParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Pins the unit label to the right edge of its relative layout; the big number is then
        // placed to its left.
        bpmParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        bpm.setLayoutParams(bpmParams);
        bpm.setId(R.id.static_bpm);
        bpm.setText("次/分");
        bpm.setTextColor(Color.BLACK);
        bpm.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

        /**
         * 次数big data
         */
        TextView hrvalue = new TextView(this);
        RelativeLayout.LayoutParams hrvalueParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The large number sits 10dp below the top, to the left of the unit label.
        hrvalueParams.setMargins(0, CommonUtils.dp2px(this, 10), 0, 0);
        hrvalueParams.addRule(RelativeLayout.LEFT_OF, bpm.getId());
        hrvalue.setLayoutParams(hrvalueParams);
        hrvalue.setId(R.id.hrvalue);
        hrvalue.setBackgroundResource(R.drawable.bg_hrvalue);
        hrvalue.setText("87");
        hrvalue.setTextColor(Color.BLACK);
        // At 70sp this number is the dominant element of the page and sets the height of the left
        // column.
        hrvalue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 70);

        /**
         * 上一次心率测量时间
         */
        TextView hrtime = new TextView(this);
        RelativeLayout.LayoutParams hrtimeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        hrtimeParams.addRule(RelativeLayout.ALIGN_RIGHT, hrvalue.getId());
        hrtimeParams.addRule(RelativeLayout.BELOW, hrvalue.getId());
        hrtime.setLayoutParams(hrtimeParams);
        hrtime.setId(R.id.hrtime);
        hrtime.setText("13:11");
        hrtime.setTextColor(Color.BLACK);
        hrtime.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

        /**
         * 右侧的高与低数值
         */
        LinearLayout bodyRightLayout = new LinearLayout(this);
        // Right column: base width 100dp with the same weight 1 as the left column.
        LinearLayout.LayoutParams bodyRightLayoutParams = new LinearLayout.LayoutParams(
                CommonUtils.dp2px(this, 100), LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        bodyRightLayout.setLayoutParams(bodyRightLayoutParams);
        bodyRightLayout.setOrientation(LinearLayout.VERTICAL);

        //右侧那块内容的布局
        RelativeLayout relativeLayoutRight = new RelativeLayout(this);
        RelativeLayout.LayoutParams relativeLayoutParamsRight = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        relativeLayoutRight.setLayoutParams(relativeLayoutParamsRight);


        /**
         * 显示高
         */
        TextView high = new TextView(this);

        RelativeLayout.LayoutParams highParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        highParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        highParams.setMargins(CommonUtils.dp2px(this, 10),CommonUtils.dp2px(this, 12),0,0);
        high.setLayoutParams(highParams);
        high.setId(R.id.static_high);
        high.setText("高:");
        high.setTextColor(Color.BLACK);
        high.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);

        /**
         * 显示低
         */
        TextView low = new TextView(this);

        RelativeLayout.LayoutParams lowParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lowParams.addRule(RelativeLayout.BELOW, high.getId());
        lowParams.setMargins(CommonUtils.dp2px(this, 10),CommonUtils.dp2px(this, 5),0,0);
        low.setLayoutParams(lowParams);
        low.setId(R.id.static_low);
        low.setText("低:");
        low.setTextColor(Color.BLACK);
        low.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);

        /**
         * 高值
         */
        TextView highValue = new TextView(this);
        RelativeLayout.LayoutParams highValueParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The high value is placed right of the high label, with a 5dp gap.
        highValueParams.addRule(RelativeLayout.RIGHT_OF, high.getId());
        highValueParams.setMargins(CommonUtils.dp2px(this, 5),CommonUtils.dp2px(this, 12),0,0);
        highValue.setLayoutParams(highValueParams);
        highValue.setId(R.id.dynamic_high);
        highValue.setText("93");
        highValue.setTextColor(Color.BLACK);
        highValue.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);

        /**
         * 低值
         */
        TextView lowValue = new TextView(this);
        RelativeLayout.LayoutParams lowValueParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lowValueParams.addRule(RelativeLayout.RIGHT_OF, low.getId());
        // The low value needs both rules: RIGHT_OF puts it beside the low label, and BELOW high
        // keeps it on the second row, with the same 5dp top margin as the low label.
        lowValueParams.addRule(RelativeLayout.BELOW, high.getId());
        lowValueParams.setMargins(CommonUtils.dp2px(this, 5),CommonUtils.dp2px(this, 5),0,0);
        lowValue.setLayoutParams(lowValueParams);
        lowValue.setId(R.id.dynamic_low);
        lowValue.setText("80");
        lowValue.setTextColor(Color.BLACK);
        lowValue.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);

        //开始添加内容
        //today的HRView
        linearLayout.addView(staticToday, staticTodayParams);
        // Assembly order: header and body go into the root, the columns go into the body, then
        // each column gets its relative layout and its text views with the params built above.
        linearLayout.addView(bodyLayout);
        bodyLayout.addView(bodyLeftLayout);
        bodyLayout.addView(bodyRightLayout);


        //今日心率
        bodyLeftLayout.addView(relativeLayout);
        bodyRightLayout.addView(relativeLayoutRight);

        relativeLayout.addView(bpm, bpmParams);
        relativeLayout.addView(hrvalue, hrvalueParams);
        relativeLayout.addView(hrtime, hrtimeParams);

        //今日心率高低
        relativeLayoutRight.addView(high, highParams);
        relativeLayoutRight.addView(low, lowParams);
        relativeLayoutRight.addView(highValue, highValueParams);
        relativeLayoutRight.addView(lowValue, lowValueParams);

        // The root has no parent yet, so the pager can attach it as a child later.
        return linearLayout;
    }

    /**
     * 初始化周柱状图的view
     * @return 返回初始化好的图表
     */
    private LinearLayout initWeekChart() {
        // Builds the week page: a 160dp vertical root holding one BarChart. The chart is set for
        // display only (no drag or zoom), with the legend at top right, x labels at the bottom,
        // the left axis starting at zero, the right axis hidden, and data from getBarWeekData.
        final LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(this, 160));//此处调试需要注意，要求：viewPager的高度为主页面的一半

        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.LTGRAY);
        linearLayout.setId(0);



        // The chart is MATCH_PARENT in both directions, so its drawn height is the root's 160dp.
        BarChart mChart = new BarChart(this);
        LinearLayout.LayoutParams mChartParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mChart.setLayoutParams(mChartParams);

        //不显示图表背后的灰色网格区域
        mChart.setDrawGridBackground(false);
        //设置图表显示描述，设置String为“”表示去除描述
        mChart.setDescription("一周平均");

        //设置描述text的位置
        mChart.setDescriptionPosition(230f, 65f);

        //设置描述字体的样式，如：'monospace'
        mChart.setDescriptionTypeface(Typeface.MONOSPACE);

        //设置描述字体的大小
        mChart.setDescriptionTextSize(20f);

        //设置描述字体的绘制颜色
        mChart.setDescriptionColor(Color.DKGRAY);

        //不绘制柱的阴影
        mChart.setDrawBarShadow(false);


        //设置X、Y方向的动画
        mChart.animateXY(2000, 2000);



        //决定条目是否在堆叠图中将完全突出或未聚焦
        mChart.setHighlightFullBarEnabled(false);


        //与用户交互能力
        //触摸响应
        mChart.setTouchEnabled(true);

        //拖拽缩放----拖拽平移
        mChart.setDragEnabled(false);

        //缩放
        mChart.setScaleEnabled(false);

        //X轴、Y轴方向的缩放
        mChart.setScaleXEnabled(false);
        // With drag and every kind of scaling off, the chart never pans or zooms. Touch stays
        // enabled, so taps can still highlight bars, and the data sets give highlighted bars an
        // alpha of 80.
        mChart.setScaleYEnabled(false);


        //多点触摸
        mChart.setPinchZoom(false);

        //双击zoom
        mChart.setDoubleTapToZoomEnabled(false);

        //拖拽减速
        mChart.setDragDecelerationEnabled(false);

        //设置是否绘制图表边框
        mChart.setDrawBorders(false);

        //设置图表各侧的额外偏移
        mChart.setExtraOffsets(30f, 8f, 30f, 15f);




        // The legend entries come from the two data set labels, "静息" and "运动", with their green
        // and red colours. Because drawing inside is off, the legend is laid out outside the plot
        // area.
        Legend mLegend = mChart.getLegend();

        //文本大小
        mLegend.setTextSize(11f);
        mLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//文本位置
        mLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        mLegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//控制文本竖着还是横着
        mLegend.setDrawInside(false);//调整位置

        //设置x轴
        XAxis xAxis = mChart.getXAxis();
        //设置y轴
        YAxis leftAxis = mChart.getAxisLeft();
        //设置右侧y轴
        YAxis rightAxis = mChart.getAxisRight();

        //XAxis,YAxis是x-轴，y轴的属性

        //启用x轴
        xAxis.setEnabled(true);

        //是否绘制x轴线，绘制是true
        xAxis.setDrawAxisLine(false);

        //改变x值的显示位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        //设置是否绘制网格行
        xAxis.setDrawGridLines(false);

        //设置字体样式
        xAxis.setTypeface(Typeface.MONOSPACE);

        //设置标签之间的距离
        xAxis.setSpaceBetweenLabels(4);

        //标签应该跳过
        xAxis.setLabelsToSkip(0);

        //绘制轴线标签
        xAxis.setDrawLabels(true);

        //设置标签字体的颜色
        xAxis.setTextColor(Color.DKGRAY);

        //设置标签字体的大小
        xAxis.setTextSize(10f);

        //设置网格行的宽度
        xAxis.setGridLineWidth(10f);

        //设置绘制网格行的颜色
        xAxis.setGridColor(Color.RED);

        //设置描述x轴线条的颜色
        xAxis.setAxisLineColor(Color.GREEN);

        //设置描述x轴线的厚度
        xAxis.setAxisLineWidth(5f);

        //左边y轴，右边y轴
        //左标注设置不绘制格栅行
        leftAxis.setDrawGridLines(false);

        //左标注设置标签颜色
        leftAxis.setTextColor(Color.DKGRAY);

        //y轴从0开始
        leftAxis.setStartAtZero(true);

        //设置标签的数量，强制
        leftAxis.setLabelCount(5,true);

        //设置空间的底部轴，这样底部轴的柱不是直接在X轴上面，
        leftAxis.setSpaceBottom(7f);

        //设置是否绘制零线
        leftAxis.setDrawZeroLine(true);

        //设置零线的厚度
        leftAxis.setZeroLineWidth(1f);

        //零线设置颜色为黑色
        leftAxis.setZeroLineColor(Color.BLACK);



        //设置不显示右侧轴
        rightAxis.setEnabled(false);

        //设置图表数据
        mChart.setData(getBarWeekData());

        //添加图表
        linearLayout.addView(mChart, mChartParams);

        // The returned root has no parent and becomes page 1 of the pager.
        return linearLayout;
    }

    /**
     * 初始化月统计图
     * @return 返回初始化好的图表
     */
    private LinearLayout initMonthChart() {
        // Same construction as the week page, with a different description, highlightFullBar
        // turned on, and month data. X labels skip 6 between each drawn label, so of the 30
        // indices only 0, 7, 14, 21 and 28 are labelled: 2/1, 2/8, 2/15, 2/22 and 3/1.
        final LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(this, 160));//此处调试需要注意，要求：viewPager的高度为主页面的一半

        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.LTGRAY);
        linearLayout.setId(0);



        BarChart mChart = new BarChart(this);
        // MATCH_PARENT both ways, so the chart fills the 160dp page as on the week page.
        LinearLayout.LayoutParams mChartParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mChart.setLayoutParams(mChartParams);

        //不显示图表背后的灰色网格区域
        mChart.setDrawGridBackground(false);
        //设置图表显示描述，设置String为“”表示去除描述
        mChart.setDescription("30天平均");

        //设置描述text的位置
        mChart.setDescriptionPosition(230f, 65f);

        //设置描述字体的样式，如：'monospace'
        mChart.setDescriptionTypeface(Typeface.MONOSPACE);

        //设置描述字体的大小
        mChart.setDescriptionTextSize(20f);

        //设置描述字体的绘制颜色
        mChart.setDescriptionColor(Color.DKGRAY);

        //不绘制柱的阴影
        mChart.setDrawBarShadow(false);


        //设置X、Y方向的动画
        mChart.animateXY(2000, 2000);



        //决定条目是否在堆叠图中将完全突出或未聚焦
        mChart.setHighlightFullBarEnabled(true);


        //与用户交互能力
        //触摸响应
        mChart.setTouchEnabled(true);

        //拖拽缩放----拖拽平移
        mChart.setDragEnabled(false);

        //缩放
        mChart.setScaleEnabled(false);

        //X轴、Y轴方向的缩放
        mChart.setScaleXEnabled(false);
        mChart.setScaleYEnabled(false);


        //多点触摸
        mChart.setPinchZoom(false);

        //双击zoom
        mChart.setDoubleTapToZoomEnabled(false);

        //拖拽减速
        mChart.setDragDecelerationEnabled(false);

        //设置是否绘制图表边框
        mChart.setDrawBorders(false);

        //设置图表各侧的额外偏移
        mChart.setExtraOffsets(30f, 8f, 30f, 15f);




        Legend mLegend = mChart.getLegend();

        //文本大小
        mLegend.setTextSize(11f);
        mLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//文本位置
        mLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        mLegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//控制文本竖着还是横着
        mLegend.setDrawInside(false);//调整位置

        //设置x轴
        XAxis xAxis = mChart.getXAxis();
        //设置y轴
        YAxis leftAxis = mChart.getAxisLeft();
        //设置右侧y轴
        YAxis rightAxis = mChart.getAxisRight();

        //XAxis,YAxis是x-轴，y轴的属性

        //启用x轴
        xAxis.setEnabled(true);

        //是否绘制x轴线，绘制是true
        xAxis.setDrawAxisLine(false);

        //改变x值的显示位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        //设置是否绘制网格行
        xAxis.setDrawGridLines(false);

        //设置字体样式
        xAxis.setTypeface(Typeface.MONOSPACE);

        //设置标签之间的距离
        xAxis.setSpaceBetweenLabels(4);

        //标签应该跳过
        xAxis.setLabelsToSkip(6);

        //绘制轴线标签
        xAxis.setDrawLabels(true);

        //设置标签字体的颜色
        xAxis.setTextColor(Color.DKGRAY);

        //设置标签字体的大小
        xAxis.setTextSize(10f);

        //设置网格行的宽度
        xAxis.setGridLineWidth(10f);

        //设置绘制网格行的颜色
        xAxis.setGridColor(Color.RED);

        //设置描述x轴线条的颜色
        xAxis.setAxisLineColor(Color.GREEN);

        //设置描述x轴线的厚度
        xAxis.setAxisLineWidth(5f);

        //左边y轴，右边y轴
        //左标注设置不绘制格栅行
        leftAxis.setDrawGridLines(false);

        //左标注设置标签颜色
        leftAxis.setTextColor(Color.DKGRAY);

        //y轴从0开始
        leftAxis.setStartAtZero(true);

        //设置标签的数量，强制
        leftAxis.setLabelCount(5,true);

        //设置空间的底部轴，这样底部轴的柱不是直接在X轴上面，
        leftAxis.setSpaceBottom(7f);

        //设置是否绘制零线
        leftAxis.setDrawZeroLine(true);

        //设置零线的厚度
        leftAxis.setZeroLineWidth(1f);

        //零线设置颜色为黑色
        leftAxis.setZeroLineColor(Color.BLACK);



        //设置不显示右侧轴
        rightAxis.setEnabled(false);

        //设置图表数据
        mChart.setData(getBarMonthData());

        //添加图表
        linearLayout.addView(mChart, mChartParams);

        // The returned root has no parent and becomes page 2 of the pager.
        return linearLayout;
    }


    /**
     * 用来生成用来模拟一周统计图表数据的方法
     * @return 一周的柱状图数据
     */
    public BarData getBarWeekData() {
        // Builds one entry list per series, where each entry pairs a y value with its x index. The
        // loop bound of 7 relies on both week arrays holding at least 7 values; each Float is
        // unboxed, so a null element would throw.
        List<BarEntry> yValues1 = new ArrayList<BarEntry>();
        List<BarEntry> yValues2 = new ArrayList<BarEntry>();
        for (int i = 0; i < 7; i++) {

            yValues1.add(new BarEntry(weekStaticValues[i], i));
            yValues2.add(new BarEntry(weekSportValues[i], i));
        }
        // These labels are the legend text. Green marks resting values and red marks exercise
        // values.
        BarDataSet set1 = new BarDataSet(yValues1, "静息");
        BarDataSet set2 = new BarDataSet(yValues2, "运动");

        set1.setColor(Color.GREEN);
        set2.setColor(Color.RED);

        //设置点击时的柱的颜色透明度
        set1.setHighLightAlpha(80);
        set2.setHighLightAlpha(80);

        //不显示柱状图上方数字
        set1.setDrawValues(false);
        set2.setDrawValues(false);

        //柱上数字
        set1.setValueTextSize(9f);
        set2.setValueTextSize(9f);

        //柱阴影颜色（尝试表现3dUI颜色）
        set1.setBarShadowColor(Color.GRAY);
        set2.setBarShadowColor(Color.GRAY);

        List<IBarDataSet> iBarDataSets = new ArrayList<>();
        iBarDataSets.add(set1);
        iBarDataSets.add(set2);

        // BarData pairs x label i with entry index i in each set, so each day shows a green and a
        // red bar side by side. For index 3 (周三), that is 145 resting and 135 exercise.
        return new BarData(weekXValues, iBarDataSets);
    }

    /**
     * 用来生成用来模拟一个月统计图表数据的方法
     * @return 一个月的柱状图数据
     */
    public BarData getBarMonthData() {
        // Same shape as the week data, but over 30 indices; the bound of 30 matches the length of
        // all three month arrays.
        List<BarEntry> yValues1 = new ArrayList<BarEntry>();
        List<BarEntry> yValues2 = new ArrayList<BarEntry>();
        for (int i = 0; i < 30; i++) {

            yValues1.add(new BarEntry(monthStaticValues[i], i));
            yValues2.add(new BarEntry(monthSportValues[i], i));
        }
        BarDataSet set1 = new BarDataSet(yValues1, "静息");
        BarDataSet set2 = new BarDataSet(yValues2, "运动");

        set1.setColor(Color.GREEN);
        set2.setColor(Color.RED);

        //设置点击时的柱的颜色透明度
        set1.setHighLightAlpha(80);
        set2.setHighLightAlpha(80);

        //不显示柱状图上方数字
        set1.setDrawValues(false);
        set2.setDrawValues(false);

        //柱上数字
        set1.setValueTextSize(9f);
        set2.setValueTextSize(9f);

        //柱阴影颜色（尝试表现3dUI颜色）
        set1.setBarShadowColor(Color.GRAY);
        set2.setBarShadowColor(Color.GRAY);

        List<IBarDataSet> iBarDataSets = new ArrayList<>();
        iBarDataSets.add(set1);
        iBarDataSets.add(set2);

        // There are 30 x labels for 30 entries per set, so every bar has a label slot, even though
        // the chart only draws every seventh one.
        return new BarData(monthXValues, iBarDataSets);
    }


    /**
     *
     * 初始化ViewPager，将今日布局和周、月两个图表布局添加到ViewPager里面去
     *
     */
    private void initViewPager() {

        // Requires setContentView first; the pager view comes from activity_analysis.
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // The pages are built in code with no parent, so the pager can add them as children later.
        // The order in this list is the page order and the index used for the dots.
        pageview = new ArrayList<>();
        // The list order sets page positions: 0 is today, 1 is week and 2 is month.
        pageview.add(todayLayout);
        pageview.add(weekLayout);
        pageview.add(monthLayout);


        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // Always 3 here, because the list is filled once and never changed.
                return pageview.size();
            }

            // Removing the view from the pager keeps it in pageview, so the same object can be
            // added back when the page is needed again; the page views are never rebuilt.
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager)container).removeView(pageview.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager)container).addView(pageview.get(position));
                // The page's key object is the view itself, which is why isViewFromObject can
                // compare by identity.
                return pageview.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity check between a child view and the key returned by instantiateItem;
                // both are the same object from pageview.
                return view == object;
            }
        };
        viewPager.setAdapter(adapter);
        // This runs before the listener is attached, so it does not trigger onPageSelected for the
        // first page; the listener reacts only to later changes.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
    }


}
