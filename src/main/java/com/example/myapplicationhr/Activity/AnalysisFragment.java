/*
 * Builds an analysis screen for heart rate, blood oxygen and blood pressure, with a three-page
 * ViewPager (today's reading, a week bar chart and a 30-entry bar chart) and rows of five rating
 * icons. onCreateView inflates the layout, and initView then runs the whole setup in a fixed
 * order: it builds and finds the widgets, lets getBundleData combine the fragment arguments with
 * the per-user values saved through CommonUtils, starts the chart request, builds the charts from
 * default arrays and picks the icon levels. The request thread only fills string temp arrays and a
 * status word. tabDataHandler parses those into the chart arrays and redraws both charts. The
 * fields avgHR, HR_sport, avgSpo2 and avgBP carry values from getBundleData to the display
 * methods, and the values 0, 0, 101 and 0 mean nothing was measured.
 */
package com.example.myapplicationhr.Activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.myapplicationhr.CommonUtils;
import com.example.myapplicationhr.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All screen state lives in instance fields that the setup methods, the page listener and
 * tabDataHandler share: the measured values, the chart arrays and the view references. initView
 * therefore has to fill them in the order it uses before any of the later callbacks can touch
 * them.
 */
public class AnalysisFragment extends Fragment {

    /**
     * Root view inflated in onCreateView. Every findViewById in initView, the icon init methods
     * and initViewPager goes through it, so none of them may run before onCreateView has assigned
     * it.
     */
    private View AnalysisLayout;
    private TextView mtv_reminder;
    private TextView mtv_username;//显示用户名称
    private TextView mtv_avgHR;//显示用户静息平均心率
    private TextView mtv_HR_sport;
    private TextView mtv_avgSpo2;
    private TextView mtv_avgBP;
    private TextView mtv_hrdescrible;
    private TextView mtv_hrdescrible_sport;
    private TextView mtv_spo2describle;
    private TextView mtv_bpdescrible;
    private final static String TAG="AnalysisFragment";

    private ViewPager viewPager;
    private int viewPagerWidth,viewPagerHeight;//VierPager的宽和高
    private ArrayList<View> pageview;
    /**
     * The three pager pages are built in code, not inflated. initViewPager adds them in the order
     * today, week, month, which is why onPageSelected reads positions 0, 1 and 2 that way.
     */
    LinearLayout todayLayout;
    LinearLayout weekLayout;
    LinearLayout monthLayout;
    /**
     * Kept as fields so onPageSelected can replay their animation and tabDataHandler can replace
     * their data after the server reply arrives.
     */
    private BarChart weekChart,monthChart;//一周和一月的图表

    /**
     * tv_hrtime, tv_hrvalue and the two dynamic views below are created in initToday rather than
     * found by id. They stay null until initToday has run, and getBundleData writes to them, so
     * initToday must come first.
     */
    private TextView tv_hrtime;//检测时间
    private TextView tv_hrvalue;//心率具体值
    private TextView tv_dynamic_high;//最高心率
    private TextView tv_dynamic_low;//最低心率
    /**
     * Indicator dots, indexed the same way as the pager positions 0 to 2. onPageSelected marks the
     * dot whose index equals the selected position.
     */
    private ImageView[] dotArray;//3个小点数值
    /**
     * Five resting-rate icons. The rating methods always fill from index 0 upward, so full icons
     * sit on the left, followed by a half icon if there is one, then empty ones.
     */
    private ImageView[] imgHRArray;//静息心率爱心图标数组
    private ImageView[] imgHRArray_sport;//运动心率表格数组
    private ImageView img_state;//运动状态图标
    private ImageView[] imgSpo2Array;//血氧图标数组
    private ImageView[] imgBPArray;//血压图片数组

    /**
     * Written only on the request thread. It first holds the raw response body and is then
     * replaced by a status word ("getsuccess", "InternalFail" or "unknownfail"), which is passed
     * as Message.obj to tabDataHandler.
     */
    private String getTabResult;//接收服务器返回的分析tab界面数据
    /**
     * Base address. initTabData appends "obtainAnalysisData" to it to form the POST target.
     */
    private String serverUrl = "https://server.example/msgserver/";
    /**
     * Set from the "userName" argument in getBundleData. Every saved note name is built as
     * muserName plus "analysisData" or "reminderMap", so each account's values and hint state are
     * kept apart. With no arguments it stays null, and string concatenation then yields the prefix
     * "null".
     */
    private String muserName;//用户账号
    /*下面是根据共享参数保存数据的赋值和读取，如果下次登录是同一用户，就需要先读取数据然后更新后再保存*/
    private  String isReminderShowed = "false";
    /**
     * True while there is no current-day reading to show. onPageSelected reads it when the user
     * returns to page 0 to decide whether the hint view mtv_reminder is visible again. Every
     * branch of getBundleData that shows a reading sets it to false.
     */
    private boolean reminderFlag;//判断是否第一次登录显示提示信息
    /**
     * Filled in getBundleData with the keys UserId, HR, HRAverage, HRSport, Spo2Avg,
     * Spo2AbsorbRate, BPAvg, HRHigh, HRLow, HRTime and HRDate, then saved as one note. The same
     * keys are read back on the next visit, so renaming any key breaks the merge of old and new
     * readings.
     */
    Map<String, String> analysisMap = new HashMap<String, String>();//保存分析标签所需信息
    /**
     * Only ever holds the single key "reminderState", written when the zoom dialog's button is
     * pressed.
     */
    Map<String, String> reminderMap = new HashMap<String, String>();//保存是否打开过提示弹窗

    /**
     * Sentinel 0 is tested in setHRDisplay before any range check, and getBundleData shows "- -"
     * for it. A real reading of 0 is therefore indistinguishable from no reading.
     */
    private  int avgHR = 0;//静息心率:如果=0表示无检测/未检测静息心率
    private  int HR_sport = 0;//运动心率
    /**
     * setSpo2Display tests for 101 before its ranges, which top out at 100, so the sentinel cannot
     * fall into a real band.
     */
    private  int avgSpo2 = 101;//血氧:如果=101表示无检测/未检测血氧
    /**
     * Compared with == against 0 and -1. Both arrive through Float.valueOf of strings such as
     * "-1", which parse to exactly those values, so the equality tests hold.
     */
    private  float avgBP = 0;//血压:如果=0表示未检测血压，=-1表示血压异常
    //图片视图id
    private int dotId[] = {R.id.dot1,R.id.dot2,R.id.dot3};
    private int imgHRId[] = {R.id.img_heart1,R.id.img_heart2,R.id.img_heart3,R.id.img_heart4,R.id.img_heart5};
    private int imgHRId_sport[]={R.id.img_heart1_sport,R.id.img_heart2_sport,R.id.img_heart3_sport,R.id.img_heart4_sport,R.id.img_heart5_sport};
    private int imgSpo2Id[] = {R.id.img_spo2_1,R.id.img_spo2_2,R.id.img_spo2_3,R.id.img_spo2_4,R.id.img_spo2_5};
    private int imgBPId[] = {R.id.img_bp_1,R.id.img_bp_2,R.id.img_bp_3,R.id.img_bp_4,R.id.img_bp_5};
    /*x轴刻度值*/
    String weekXValues[] = {"周日","周一", "周二", "周三","周四","周五","周六"};
    /**
     * Thirty labels counting down from "30" to "1", with index 29 as the newest entry.
     * getBarMonthData builds exactly 30 entries, one per label.
     */
    String monthXValues[] = {"30","29","28","27","26","25","24","23","22","21","20","19","18","17",
            "16","15","14","13","12","11","10","9","8","7","6","5","4","3","2","1"};
    /*图表默认数值，获取服务器数据后替换*/
    Float weekStaticValues[] = {75f,70f,83f, 145f,95f,68f,78f};
    Float weekSportValues[] = {105f,100f,113f,135f,105f,98f,108f};
    Float monthStaticValues[] = {75f,70f,83f, 145f,95f,68f,78f,75f,70f, 83f,145f,95f,68f,78f,
            75f,70f,83f, 145f,95f,68f,78f,75f,70f, 83f,145f,95f,68f,78f,68f,78f};
    Float monthSportValues[] = {105f,100f,113f,135f,105f,98f,108f,105f,100f,113f,135f,105f,98f,108f,
            105f,100f,113f,135f,105f,98f,108f,105f,100f,113f,135f,105f,98f,108f,98f,108f};
    /**
     * Replaced as whole arrays by splitValues on the request thread. Their length is then the
     * number of comma-separated items received, not 7 or 30. They are read later on the handler
     * thread.
     */
    String weekStaticTemp[] = new String[7]; //用来临时保存字符串的
    String weekSportTemp[] = new String[7];
    String monthStaticTemp[] = new String[30];
    String monthSportTemp[] = new String[30];
    /**
     * Fragment needs a public no-argument constructor so the framework can re-create it. All input
     * arrives through getArguments instead of constructor parameters.
     */
    public AnalysisFragment(){
        super();
    }
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalysisLayout = inflater.inflate(R.layout.activity_analysis, container, false);
        initView();
        System.out.println("执行了------------------onCreatView--------------");
        return AnalysisLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        System.out.println("执行了------------------onViewCreated--------------");
    }

    /**
     * Order of steps matters throughout. initToday creates the TextViews that getBundleData
     * writes. getBundleData sets muserName and the measured values before initTabData sends the
     * name and before the set*Display calls read those values. getWeek must run before
     * initWeekChart so the chart uses the rotated labels. The three page layouts must exist before
     * initViewPager adds them.
     */
    private void initView(){
        //初始化获取手机屏幕的宽高和px化后的宽高
        viewPagerWidth = CommonUtils.getScreenWidth(getActivity());
        viewPagerHeight = CommonUtils.dp2px(getActivity(),160);

        // Return value is ignored because getWeek also rotates the weekXValues field itself, and
        // that field is what the week chart reads.
        getWeek();//把一周的横坐标轮转到以今天结尾
        //初始化今天，一周，一月的布局和图表
        todayLayout = initToday();
        initDots();//初始化下面3个原点
        initImgHR();//初始化静息心率图标爱心
        initImgHR_sport();//初始化运动心率图标
        initImgSpo2();//初始化血氧图标
        initImgBP();//初始化血压图标

        //获取前一个页面显示数据--首先需要根据账号和日期判断是否和之前一致，然后才更新信息
        mtv_username = (TextView) AnalysisLayout.findViewById(R.id.tv_userName);
        mtv_username.setSelected(true);//实现跑马灯
        mtv_reminder = (TextView) AnalysisLayout.findViewById(R.id.tv_reminder);//右上角问号
        mtv_avgHR = (TextView) AnalysisLayout.findViewById(R.id.tv_avgHR);//获取静息心率文字视图
        mtv_HR_sport = (TextView) AnalysisLayout.findViewById(R.id.tv_HR_sport);//获取运动心率文字视图
        mtv_avgSpo2 = (TextView) AnalysisLayout.findViewById(R.id.tv_avgSpo2);//获取血氧文字视图
        mtv_avgBP = (TextView) AnalysisLayout.findViewById(R.id.tv_avgBP);//获取血压文字视图
        mtv_hrdescrible = (TextView) AnalysisLayout.findViewById(R.id.tv_hrdescrible);//获取静息心率描述文字视图
        mtv_hrdescrible_sport = (TextView) AnalysisLayout.findViewById(R.id.tv_hrdescrible_sport);//获取运动心率描述文字视图
        mtv_spo2describle = (TextView) AnalysisLayout.findViewById(R.id.tv_spo2describle);//获取血氧描述文字视图
        mtv_bpdescrible = (TextView) AnalysisLayout.findViewById(R.id.tv_bpdescrible);//获取血压描述文字视图
        getBundleData();//初始化时的获取绑定数据的方法

        // Returns at once; the request runs on its own thread. Its result is applied later in
        // tabDataHandler, which assumes weekChart and monthChart have been created by then.
        initTabData(muserName);//根据用户名称获取表格分析数据信息

        try{
            // Pauses the thread running initView for 400 ms before the charts are built. The
            // charts are still built from the default arrays, because server values are only
            // copied in when tabDataHandler handles the message.
            Thread.sleep(400);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        //需要初始化图表数据
        weekLayout = initWeekChart();
        monthLayout = initMonthChart();
        // Needs todayLayout, weekLayout and monthLayout to be non-null, since they are added to
        // the page list as they are.
        initViewPager();
        //初始化完成后分别完成所有的数据设置
        setHRDisplay();//首次进入设置静息心率数据
        setHRSportDisplay();//运动心率
        setSpo2Display();//首次进入设置血氧数据
        setBPDisplay();//首次进入设置血压数据



    }


    /*3个原点初始化*/
    private void initDots(){
        // Looks up the three indicator dots by the ids in dotId, in the same order as the pager
        // pages.
        dotArray = new ImageView[3];
        for (int i = 0;i<dotArray.length;i++){
            dotArray[i] = (ImageView) AnalysisLayout.findViewById(dotId[i]);
        }
    }

    /*静息心率爱心初始化*/
    private void initImgHR(){
        // Fills imgHRArray from imgHRId in matching order. setImgHRResources relies on index 0
        // being the leftmost icon.
        imgHRArray = new ImageView[5];
        for (int i = 0;i<imgHRArray.length;i++){
            imgHRArray[i] = (ImageView) AnalysisLayout.findViewById(imgHRId[i]);
        }

    }

    /*运动心率图标*/
    private  void initImgHR_sport(){
        // Same lookup for the five sport-rate icons, used only by setImgHRSportResources.
        imgHRArray_sport =  new ImageView[5];
        for (int i = 0;i<imgHRArray_sport.length;i++){
            imgHRArray_sport[i] = (ImageView) AnalysisLayout.findViewById(imgHRId_sport[i]);
        }
    }

    /*初始化血氧图标*/
    private void initImgSpo2(){
        // Same lookup for the five oxygen icons, used by setImgSpo2Resources.
        imgSpo2Array = new ImageView[5];
        for (int i = 0;i<imgSpo2Array.length;i++){
            imgSpo2Array[i] = (ImageView) AnalysisLayout.findViewById(imgSpo2Id[i]);
        }
    }

    /*初始化血压图标*/
    private void initImgBP(){
        // Same lookup for the five pressure icons, used by setImgBPResources.
        imgBPArray = new ImageView[5];
        for (int i = 0;i<imgBPArray.length;i++){
            imgBPArray[i] = (ImageView) AnalysisLayout.findViewById(imgBPId[i]);
        }
    }

    /*设置静息心率显示*/
    private void setHRDisplay(){
        //获取描述字符串数组资源
        String[] hrArray = getResources().getStringArray(R.array.analysisHR);
        // The first matching range wins. For example, avgHR 72 hits the 70 to 74 branch: level 3
        // (four full hearts) and hrArray[2]. The sentinel 0 shows level 1 and hrArray[6], so the
        // analysisHR resource needs at least seven entries. Any other value below 55, including a
        // negative one, takes level 6.
        if (avgHR ==0){
            setImgHRResources(1);
            mtv_hrdescrible.setText(hrArray[6]);
        }else if (avgHR<55){
            setImgHRResources(6);
            mtv_hrdescrible.setText(hrArray[0]);
        }else if (avgHR<=64){
            setImgHRResources(1);
            mtv_hrdescrible.setText(hrArray[1]);
        }else if (avgHR>=65 && avgHR<=69){
            setImgHRResources(2);
            mtv_hrdescrible.setText(hrArray[1]);
        }else if (avgHR>=70 && avgHR<=74){
            setImgHRResources(3);
            mtv_hrdescrible.setText(hrArray[2]);
        }else if (avgHR>=75 && avgHR<=79){
            setImgHRResources(4);
            mtv_hrdescrible.setText(hrArray[2]);
        }else if (avgHR>=80 && avgHR<=84){
            setImgHRResources(5);
            mtv_hrdescrible.setText(hrArray[2]);
        }else if (avgHR>=85 && avgHR<=89){
            setImgHRResources(6);
            mtv_hrdescrible.setText(hrArray[3]);
        }else if (avgHR>=90 && avgHR<=99){
            setImgHRResources(7);
            mtv_hrdescrible.setText(hrArray[3]);
        }else if (avgHR>=100 && avgHR<=149){
            setImgHRResources(8);
            mtv_hrdescrible.setText(hrArray[4]);
        }else if (avgHR>=150){
            setImgHRResources(9);
            mtv_hrdescrible.setText(hrArray[5]);
        }


    }
    /**
     * Shows (11 − level) / 2 hearts. Level 1 gives five full hearts; level 4 gives 3.5, meaning
     * heart_num at indices 0 to 2, heart_half at index 3 and heart_null at index 4. Any level
     * outside 1 to 9 falls to the default, which matches level 1. One ScaleAnimation instance,
     * growing from zero to full size about each icon's centre over 400 ms, is started on all five
     * views.
     */
    private void setImgHRResources(int level){
        Animation animation = new ScaleAnimation(0.0f,1.0f,0.0f,1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        animation.setDuration(400);
        switch(level){
            case 1://5个爱心
                for (int i = 0; i<=4;i++){
                    imgHRArray[i].setImageResource(R.drawable.heart_num);
                    imgHRArray[i].startAnimation(animation);
                }
                break;
            case 2://4个半爱心
                for (int i = 0; i<=3;i++){
                    imgHRArray[i].setImageResource(R.drawable.heart_num);
                    imgHRArray[i].startAnimation(animation);
                }
                imgHRArray[4].setImageResource(R.drawable.heart_half);
                imgHRArray[4].startAnimation(animation);
                break;
            case 3://4个爱心
                for (int i = 0; i<=3;i++){
                    imgHRArray[i].setImageResource(R.drawable.heart_num);
                    imgHRArray[i].startAnimation(animation);
                }
                imgHRArray[4].setImageResource(R.drawable.heart_null);
                imgHRArray[4].startAnimation(animation);
                break;
            case 4://3个半爱心
                for (int i = 0; i<=2;i++){
                    imgHRArray[i].setImageResource(R.drawable.heart_num);
                    imgHRArray[i].startAnimation(animation);
                }
                imgHRArray[3].setImageResource(R.drawable.heart_half);
                imgHRArray[3].startAnimation(animation);
                imgHRArray[4].setImageResource(R.drawable.heart_null);
                imgHRArray[4].startAnimation(animation);
                break;
            case 5://3个爱心
                for (int i = 0; i<=2;i++){
                    imgHRArray[i].setImageResource(R.drawable.heart_num);
                    imgHRArray[i].startAnimation(animation);
                }
                imgHRArray[3].setImageResource(R.drawable.heart_null);
                imgHRArray[3].startAnimation(animation);
                imgHRArray[4].setImageResource(R.drawable.heart_null);
                imgHRArray[4].startAnimation(animation);
                break;
            case 6://2个半爱心
                for (int i = 0; i<=1;i++){
                    imgHRArray[i].setImageResource(R.drawable.heart_num);
                    imgHRArray[i].startAnimation(animation);
                }
                imgHRArray[2].setImageResource(R.drawable.heart_half);
                imgHRArray[3].setImageResource(R.drawable.heart_null);
                imgHRArray[4].setImageResource(R.drawable.heart_null);
                imgHRArray[2].startAnimation(animation);
                imgHRArray[3].startAnimation(animation);
                imgHRArray[4].startAnimation(animation);
                break;
            case 7://2个爱心
                for (int i = 0; i<=1;i++){
                    imgHRArray[i].setImageResource(R.drawable.heart_num);
                    imgHRArray[i].startAnimation(animation);
                }
                imgHRArray[2].setImageResource(R.drawable.heart_null);
                imgHRArray[3].setImageResource(R.drawable.heart_null);
                imgHRArray[4].setImageResource(R.drawable.heart_null);
                imgHRArray[2].startAnimation(animation);
                imgHRArray[3].startAnimation(animation);
                imgHRArray[4].startAnimation(animation);
                break;
            case 8://1个半爱心
                for (int i = 2; i<=4;i++){
                    imgHRArray[i].setImageResource(R.drawable.heart_null);
                    imgHRArray[i].startAnimation(animation);
                }
                imgHRArray[0].setImageResource(R.drawable.heart_num);
                imgHRArray[1].setImageResource(R.drawable.heart_half);
                imgHRArray[0].startAnimation(animation);
                imgHRArray[1].startAnimation(animation);
                break;
            case 9://1个爱心
                for (int i = 1; i<=4;i++){
                    imgHRArray[i].setImageResource(R.drawable.heart_null);
                    imgHRArray[i].startAnimation(animation);
                }
                imgHRArray[0].setImageResource(R.drawable.heart_num);
                imgHRArray[0].startAnimation(animation);
                break;
            default:
                for (int i = 0; i<=4;i++){
                    imgHRArray[i].setImageResource(R.drawable.heart_num);
                    imgHRArray[i].startAnimation(animation);
                }
        }


    }

    /*设置运动心率显示--仿静息心率*/
    private  void setHRSportDisplay(){
        //获取描述字符串数组资源
        String[] hrSportArray = getResources().getStringArray(R.array.analysisHRSport);
        // Checks run from the top rate downward, and the first match wins. For example, HR_sport
        // 165 falls in 160 to 169: level 3 and hrSportArray[3]. The sentinel 0 gives level 1 and
        // hrSportArray[5]. A value of 119, or anything below 90, reaches the final else and gets
        // the same level 9 and text as the 90 to 118 branch.
        if (HR_sport ==0){
            setImgHRSportResources(1);
            mtv_hrdescrible_sport.setText(hrSportArray[5]);
        }else if (HR_sport >= 180){
            setImgHRSportResources(1);
            mtv_hrdescrible_sport.setText(hrSportArray[4]);
        }else if (HR_sport >=170 && HR_sport<180){
            setImgHRSportResources(2);
            mtv_hrdescrible_sport.setText(hrSportArray[4]);
        }else if (HR_sport >=160 && HR_sport<170){
            setImgHRSportResources(3);
            mtv_hrdescrible_sport.setText(hrSportArray[3]);
        }else if (HR_sport >=150 && HR_sport<160){
            setImgHRSportResources(4);
            mtv_hrdescrible_sport.setText(hrSportArray[3]);
        }else if (HR_sport >=160 && HR_sport<=164){
            setImgHRSportResources(5);
            mtv_hrdescrible_sport.setText(hrSportArray[2]);
        }else if (HR_sport >=140 && HR_sport<150){
            setImgHRSportResources(6);
            mtv_hrdescrible_sport.setText(hrSportArray[2]);
        }else if (HR_sport >=130 && HR_sport<140){
            setImgHRSportResources(7);
            mtv_hrdescrible_sport.setText(hrSportArray[1]);
        }else if (HR_sport >=120 && HR_sport<130){
            setImgHRSportResources(8);
            mtv_hrdescrible_sport.setText(hrSportArray[1]);
        }else if (HR_sport >=90 && HR_sport<119){
            setImgHRSportResources(9);
            mtv_hrdescrible_sport.setText(hrSportArray[0]);
        }else {
            setImgHRSportResources(9);
            mtv_hrdescrible_sport.setText(hrSportArray[0]);
        }

    }
    /**
     * Same (11 − level) / 2 icon pattern and 400 ms scale animation as setImgHRResources, applied
     * to imgHRArray_sport. A higher sport rate gets a lower level and therefore more icons.
     */
    private void setImgHRSportResources(int level){
        Animation animation = new ScaleAnimation(0.0f,1.0f,0.0f,1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        animation.setDuration(400);
        switch(level){
            case 1://5个爱心
                for (int i = 0; i<=4;i++){
                    imgHRArray_sport[i].setImageResource(R.drawable.heart_num);
                    imgHRArray_sport[i].startAnimation(animation);
                }
                break;
            case 2://4个半爱心
                for (int i = 0; i<=3;i++){
                    imgHRArray_sport[i].setImageResource(R.drawable.heart_num);
                    imgHRArray_sport[i].startAnimation(animation);
                }
                imgHRArray_sport[4].setImageResource(R.drawable.heart_half);
                imgHRArray_sport[4].startAnimation(animation);
                break;
            case 3://4个爱心
                for (int i = 0; i<=3;i++){
                    imgHRArray_sport[i].setImageResource(R.drawable.heart_num);
                    imgHRArray_sport[i].startAnimation(animation);
                }
                imgHRArray_sport[4].setImageResource(R.drawable.heart_null);
                imgHRArray_sport[4].startAnimation(animation);
                break;
            case 4://3个半爱心
                for (int i = 0; i<=2;i++){
                    imgHRArray_sport[i].setImageResource(R.drawable.heart_num);
                    imgHRArray_sport[i].startAnimation(animation);
                }
                imgHRArray_sport[3].setImageResource(R.drawable.heart_half);
                imgHRArray_sport[3].startAnimation(animation);
                imgHRArray_sport[4].setImageResource(R.drawable.heart_null);
                imgHRArray_sport[4].startAnimation(animation);
                break;
            case 5://3个爱心
                for (int i = 0; i<=2;i++){
                    imgHRArray_sport[i].setImageResource(R.drawable.heart_num);
                    imgHRArray_sport[i].startAnimation(animation);
                }
                imgHRArray_sport[3].setImageResource(R.drawable.heart_null);
                imgHRArray_sport[3].startAnimation(animation);
                imgHRArray_sport[4].setImageResource(R.drawable.heart_null);
                imgHRArray_sport[4].startAnimation(animation);
                break;
            case 6://2个半爱心
                for (int i = 0; i<=1;i++){
                    imgHRArray_sport[i].setImageResource(R.drawable.heart_num);
                    imgHRArray_sport[i].startAnimation(animation);
                }
                imgHRArray_sport[2].setImageResource(R.drawable.heart_half);
                imgHRArray_sport[3].setImageResource(R.drawable.heart_null);
                imgHRArray_sport[4].setImageResource(R.drawable.heart_null);
                imgHRArray_sport[2].startAnimation(animation);
                imgHRArray_sport[3].startAnimation(animation);
                imgHRArray_sport[4].startAnimation(animation);
                break;
            case 7://2个爱心
                for (int i = 0; i<=1;i++){
                    imgHRArray_sport[i].setImageResource(R.drawable.heart_num);
                    imgHRArray_sport[i].startAnimation(animation);
                }
                imgHRArray_sport[2].setImageResource(R.drawable.heart_null);
                imgHRArray_sport[3].setImageResource(R.drawable.heart_null);
                imgHRArray_sport[4].setImageResource(R.drawable.heart_null);
                imgHRArray_sport[2].startAnimation(animation);
                imgHRArray_sport[3].startAnimation(animation);
                imgHRArray_sport[4].startAnimation(animation);
                break;
            case 8://1个半爱心
                for (int i = 2; i<=4;i++){
                    imgHRArray_sport[i].setImageResource(R.drawable.heart_null);
                    imgHRArray_sport[i].startAnimation(animation);
                }
                imgHRArray_sport[0].setImageResource(R.drawable.heart_num);
                imgHRArray_sport[1].setImageResource(R.drawable.heart_half);
                imgHRArray_sport[0].startAnimation(animation);
                imgHRArray_sport[1].startAnimation(animation);
                break;
            case 9://1个爱心
                for (int i = 1; i<=4;i++){
                    imgHRArray_sport[i].setImageResource(R.drawable.heart_null);
                    imgHRArray_sport[i].startAnimation(animation);
                }
                imgHRArray_sport[0].setImageResource(R.drawable.heart_num);
                imgHRArray_sport[0].startAnimation(animation);
                break;
            default:
                for (int i = 0; i<=4;i++){
                    imgHRArray_sport[i].setImageResource(R.drawable.heart_num);
                    imgHRArray_sport[i].startAnimation(animation);
                }
        }

    }
    /*设置血氧显示*/
    private void setSpo2Display(){
        //获取描述字符串数组资源
        String[] spo2Array = getResources().getStringArray(R.array.analysisSpo2);
        // Compared as integer percentages, first match wins. For example, 95 gives level 3 and
        // spo2Array[1], and 86 gives level 8 and spo2Array[2]. The sentinel 101 gives level 1 and
        // spo2Array[3]. A value of 102 or more matches no branch, so the icons and text keep
        // whatever they showed before.
        if (avgSpo2 == 101){
            setImgSpo2Resources(1);
            mtv_spo2describle.setText(spo2Array[3]);
        }else if(avgSpo2>=98 && avgSpo2<=100){
            setImgSpo2Resources(1);
            mtv_spo2describle.setText(spo2Array[0]);
        }else if (avgSpo2>=96 && avgSpo2<=97){
            setImgSpo2Resources(2);
            mtv_spo2describle.setText(spo2Array[0]);
        }else if (avgSpo2 >= 94 && avgSpo2 <= 95){
            setImgSpo2Resources(3);
            mtv_spo2describle.setText(spo2Array[1]);
        }else if (avgSpo2 >= 92 && avgSpo2 <= 93){
            setImgSpo2Resources(4);
            mtv_spo2describle.setText(spo2Array[1]);
        }else if (avgSpo2 == 91){
            setImgSpo2Resources(5);
            mtv_spo2describle.setText(spo2Array[2]);
        }else if (avgSpo2 >= 89 && avgSpo2 <= 90){
            setImgSpo2Resources(6);
            mtv_spo2describle.setText(spo2Array[2]);
        }else if (avgSpo2 >= 87 && avgSpo2 <= 88){
            setImgSpo2Resources(7);
            mtv_spo2describle.setText(spo2Array[2]);
        }else if (avgSpo2 == 86){
            setImgSpo2Resources(8);
            mtv_spo2describle.setText(spo2Array[2]);
        }else if (avgSpo2 <= 85){
            setImgSpo2Resources(9);
            mtv_spo2describle.setText(spo2Array[2]);
        }
    }
    /**
     * Same (11 − level) / 2 pattern with the spo2 drawables. Here each icon scales from zero to
     * 110 % of its size over 600 ms, a bit larger and slower than the heart icons.
     */
    private void setImgSpo2Resources(int level){
        Animation animation = new ScaleAnimation(0.0f,1.1f,0.0f,1.1f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        animation.setDuration(600);
        switch(level){
            case 1://5个氧气
                for (int i = 0; i<=4;i++){
                    imgSpo2Array[i].setImageResource(R.drawable.spo2_num);
                    imgSpo2Array[i].startAnimation(animation);
                }
                break;
            case 2://4个半氧气
                for (int i = 0; i<=3;i++){
                    imgSpo2Array[i].setImageResource(R.drawable.spo2_num);
                    imgSpo2Array[i].startAnimation(animation);
                }
                imgSpo2Array[4].setImageResource(R.drawable.spo2_half);
                imgSpo2Array[4].startAnimation(animation);
                break;
            case 3://4个氧气
                for (int i = 0; i<=3;i++){
                    imgSpo2Array[i].setImageResource(R.drawable.spo2_num);
                    imgSpo2Array[i].startAnimation(animation);
                }
                imgSpo2Array[4].setImageResource(R.drawable.spo2_null);
                imgSpo2Array[4].startAnimation(animation);
                break;
            case 4://3个半氧气
                for (int i = 0; i<=2;i++){
                    imgSpo2Array[i].setImageResource(R.drawable.spo2_num);
                    imgSpo2Array[i].startAnimation(animation);
                }
                imgSpo2Array[3].setImageResource(R.drawable.spo2_half);
                imgSpo2Array[4].setImageResource(R.drawable.spo2_null);
                imgSpo2Array[3].startAnimation(animation);
                imgSpo2Array[4].startAnimation(animation);
                break;
            case 5://3个氧气
                for (int i = 0; i<=2;i++){
                    imgSpo2Array[i].setImageResource(R.drawable.spo2_num);
                    imgSpo2Array[i].startAnimation(animation);
                }
                imgSpo2Array[3].setImageResource(R.drawable.spo2_null);
                imgSpo2Array[4].setImageResource(R.drawable.spo2_null);
                imgSpo2Array[3].startAnimation(animation);
                imgSpo2Array[4].startAnimation(animation);
                break;
            case 6://2个半氧气
                for (int i = 0; i<=1;i++){
                    imgSpo2Array[i].setImageResource(R.drawable.spo2_num);
                    imgSpo2Array[i].startAnimation(animation);
                }
                imgSpo2Array[2].setImageResource(R.drawable.spo2_half);
                imgSpo2Array[3].setImageResource(R.drawable.spo2_null);
                imgSpo2Array[4].setImageResource(R.drawable.spo2_null);
                imgSpo2Array[2].startAnimation(animation);
                imgSpo2Array[3].startAnimation(animation);
                imgSpo2Array[4].startAnimation(animation);
                break;
            case 7://2个氧气
                for (int i = 0; i<=1;i++){
                    imgSpo2Array[i].setImageResource(R.drawable.spo2_num);
                    imgSpo2Array[i].startAnimation(animation);
                }
                imgSpo2Array[2].setImageResource(R.drawable.spo2_null);
                imgSpo2Array[3].setImageResource(R.drawable.spo2_null);
                imgSpo2Array[4].setImageResource(R.drawable.spo2_null);
                imgSpo2Array[2].startAnimation(animation);
                imgSpo2Array[3].startAnimation(animation);
                imgSpo2Array[4].startAnimation(animation);
                break;
            case 8://1个半氧气
                for (int i = 2; i<=4;i++){
                    imgSpo2Array[i].setImageResource(R.drawable.spo2_null);
                    imgSpo2Array[i].startAnimation(animation);
                }
                imgSpo2Array[0].setImageResource(R.drawable.spo2_num);
                imgSpo2Array[1].setImageResource(R.drawable.spo2_half);
                imgSpo2Array[0].startAnimation(animation);
                imgSpo2Array[1].startAnimation(animation);
                break;
            case 9://1个氧气
                for (int i = 1; i<=4;i++){
                    imgSpo2Array[i].setImageResource(R.drawable.spo2_null);
                    imgSpo2Array[i].startAnimation(animation);
                }
                imgSpo2Array[0].setImageResource(R.drawable.spo2_num);
                imgSpo2Array[0].startAnimation(animation);
                break;
            default:
                for (int i = 0; i<=4;i++){
                    imgSpo2Array[i].setImageResource(R.drawable.spo2_num);
                    imgSpo2Array[i].startAnimation(animation);
                }
        }


    }

    /*设置血压显示*/
    private void setBPDisplay(){
        //获取描述字符串数组资源
        String[] bpArray = getResources().getStringArray(R.array.analysisBP);
        // Exact 0 and −1 are tested first; both show five drops, with bpArray[3] or bpArray[4] as
        // the text. Then (0, 0.27] gives level 3, 0.43 and above gives level 1, and everything
        // else gives level 2. That last group covers 0.27 < x < 0.43 and negatives other than −1.
        // For example, 0.35 gives level 2 and bpArray[1].
        if (avgBP == 0){
            setImgBPResources(4);
            mtv_bpdescrible.setText(bpArray[3]);
        }else if (avgBP == -1){//血压异常
            setImgBPResources(4);
            mtv_bpdescrible.setText(bpArray[4]);
        }else if(avgBP<=0.27 && avgBP>0){
            setImgBPResources(3);
            mtv_bpdescrible.setText(bpArray[0]);
        }else if (avgBP>=0.43){
            setImgBPResources(1);
            mtv_bpdescrible.setText(bpArray[2]);
        }else {
            setImgBPResources(2);
            mtv_bpdescrible.setText(bpArray[1]);
        }
    }
    /*不同情况下血压水滴判断*/
    private void setImgBPResources(int level) {
        Animation animation = new ScaleAnimation(0.0f, 1.2f, 0.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(800);
        switch (level) {
            case 1://1个半
                imgBPArray[0].setImageResource(R.drawable.blood);
                imgBPArray[1].setImageResource(R.drawable.blood_half);
                imgBPArray[0].startAnimation(animation);
                imgBPArray[1].startAnimation(animation);
                for (int i = 2; i <= 4; i++) {
                    imgBPArray[i].setImageResource(R.drawable.blood_null);
                    imgBPArray[i].startAnimation(animation);
                }
                break;
            case 2://4个半水滴
                for (int i = 0; i <= 3; i++) {
                    imgBPArray[i].setImageResource(R.drawable.blood);
                    imgBPArray[i].startAnimation(animation);
                }
                imgBPArray[4].setImageResource(R.drawable.blood_half);
                imgBPArray[4].startAnimation(animation);
                break;
            case 3://3个半水滴
                for (int i = 0; i <= 2; i++) {
                    imgBPArray[i].setImageResource(R.drawable.blood);
                    imgBPArray[i].startAnimation(animation);
                }
                imgBPArray[3].setImageResource(R.drawable.blood_half);
                imgBPArray[4].setImageResource(R.drawable.blood_null);
                imgBPArray[3].startAnimation(animation);
                imgBPArray[4].startAnimation(animation);
                break;
            case 4://5个水滴
                for (int i = 0; i <= 4; i++) {
                    imgBPArray[i].setImageResource(R.drawable.blood);
                    imgBPArray[i].startAnimation(animation);
                }
                break;
            default://5个水滴
                for (int i = 0; i <= 4; i++) {
                    imgBPArray[i].setImageResource(R.drawable.blood);
                    imgBPArray[i].startAnimation(animation);
                }
        }
    }


    /*输入参数判断是否之前或者之后几天，isBefore=true表示向过去，isBefore=false表示向未来*/
    public static String getBeforeOrAfterDay(boolean isBefore, Integer dayCount) {
        Calendar c = Calendar.getInstance();
        if (isBefore)
            c.add(Calendar.DATE, -dayCount);
        else
            c.add(Calendar.DATE, +dayCount);
        SimpleDateFormat dft = new SimpleDateFormat("M/d");
        return dft.format(c.getTime());
    }

    /*获取过去30天数据*/
    public static String[] getLast30Days(){
        SimpleDateFormat sdf = new SimpleDateFormat("M/d");
        String[] last30days = new String[30];
        for (int i=0;i<29;i++){
            last30days[i] = getBeforeOrAfterDay(true,29 - i);
        }
        last30days[29] = sdf.format(new Date());
        return last30days;
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. The method finds today's
     * index i in weekXValues, then rotates right 6 − i times so today lands at index 6. On a
     * Wednesday, Sunday-first labels become 周四, 周五, 周六, 周日, 周一, 周二, 周三. A second call on the same
     * instance finds today at index 6, rotates zero times and changes nothing.
     */
    private String[] getWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        String todayName = "";
        if (dayOfWeek == 1) {
            todayName ="周日";
        }else if (dayOfWeek == 2) {
            todayName ="周一";
        }else if (dayOfWeek == 3) {
            todayName ="周二";
        }else if (dayOfWeek == 4) {
            todayName ="周三";
        }else if (dayOfWeek == 5) {
            todayName ="周四";
        }else if (dayOfWeek == 6) {
            todayName ="周五";
        }else if (dayOfWeek == 7) {
            todayName ="周六";
        }

        int moveCount = 0;
        // The loop keeps going after a match, but the seven names are distinct, so moveCount is
        // set at most once.
        for (int i = 0;i<weekXValues.length;i++){
            if (todayName.equals(weekXValues[i])){
                moveCount = weekXValues.length - i -1;
            }

        }
        /*经过如下循环右移则组成本周7天*/
        while (moveCount != 0) {
            moveCount--;
            String temp = weekXValues[6];
            // One right rotation: the last element is saved, the others shift up by one, and the
            // saved one goes to index 0. The shift has to run from index 6 downward so that no
            // element is overwritten before it has been copied.
            for (int i = 6; i >= 1; --i) {
                weekXValues[i] = weekXValues[i - 1];
            }
            weekXValues[0] = temp;

        }

        return weekXValues;
    }

    /*判断之前是否显示过提示信息*/
    public void judgeReminderState(){
        isReminderShowed = CommonUtils.getSettingNote(getActivity(),muserName + "reminderMap", "reminderState");

        if (isReminderShowed ==null){
            showZoomReminder();
        }else {
            if (isReminderShowed.equals("false")){//之前没保存过，说明第一次打开，需要显示缩放提示弹窗
                showZoomReminder();
            }else if (isReminderShowed.equals("true")){//之前已保存过此数据，不需要再显示弹窗

            }
        }
    }


    /*点击查看一月检测结果的详情缩放提示*/
    public void showZoomReminder(){
        // Not cancelable, so only the button closes it. Pressing the button saves "true" through
        // CommonUtils.saveSettingNote, after which judgeReminderState stops showing the dialog for
        // this user. The message describes the pinch zoom that initMonthChart enables on the
        // 30-entry chart.
        AlertDialog.Builder builder =new AlertDialog.Builder(getActivity());
        builder.setTitle("使用提示！");
        builder.setIcon(R.drawable.reminder_state);
        builder.setCancelable(false);
        builder.setMessage("最近30次心率检测结果表格，由于数据较多显示密集，特增加了针对表格的双指缩放功能。" +
                "您可双指放大表格并且单指拖拽到您想观察的区域进行显示。");
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isReminderShowed = "true";
                reminderMap.put("reminderState",isReminderShowed);
                CommonUtils.saveSettingNote(getActivity(),muserName + "reminderMap", reminderMap);

            }
        });
        builder.show();
    }


    /*从分页过来时传值,获取传过来的用户名显示*/
    /*根据传入的检测数据和保存过的用户名、日期，决定显示、合并并保存当天数据，或者显示无数据*/
    private void getBundleData(){
        // Starts true and is cleared by each branch that ends up displaying a reading, so the hint
        // view stays visible only when there is nothing to show.
        reminderFlag = true;
        Bundle savedAnalysis = getArguments();
        if (savedAnalysis !=null){
            // muserName must be assigned here, before any note is read, because every note name
            // below is built from it.
            mtv_username.setText(savedAnalysis.getString("nickName"));
            muserName = savedAnalysis.getString("userName");
            if (savedAnalysis.getString("heartValue") !=null){//如果获取心率数据不为空
                // "yyyy-MM-dd" is compared as a string with the saved HRDate. Any change of
                // calendar day therefore counts as a new day, even a few minutes past midnight.
                String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());  //获取系统当前日期
                String historyDate = CommonUtils.getSettingNote(getActivity(),muserName + "analysisData", "HRDate");//获取保存过的日期
                String newUserName = savedAnalysis.getString("userName");//新的用户名
                String historyUserName = CommonUtils.getSettingNote(getActivity(),muserName + "analysisData", "UserId");
                String historyHRHigh = CommonUtils.getSettingNote(getActivity(),muserName + "analysisData", "HRHigh");//获取最高心率
                String historyHRLow = CommonUtils.getSettingNote(getActivity(),muserName + "analysisData", "HRLow");//获取最低心率
                String historyHRA = CommonUtils.getSettingNote(getActivity(),muserName + "analysisData", "HRAverage");//获取原先静息心率
                String historyHRSport = CommonUtils.getSettingNote(getActivity(),muserName + "analysisData", "HRSport");//获取原先运动心率
                String historySpo2 = CommonUtils.getSettingNote(getActivity(),muserName + "analysisData", "Spo2Avg");//获取历史血氧
                String historyBP = CommonUtils.getSettingNote(getActivity(),muserName + "analysisData", "BPAvg");//获取历史血压

                // A null UserId means no analysisData note has been saved under this user's prefix
                // yet. The reading is then taken as the whole of the day's data.
                if (historyUserName == null){//说明是第一次检测
                    mtv_reminder.setVisibility(View.INVISIBLE);
                    reminderFlag = false;//这时候是所有参数都要更新
                    tv_hrtime.setVisibility(View.VISIBLE);
                    tv_hrtime.setText(savedAnalysis.getString("testDate"));//当前检测时间
                    tv_hrvalue.setText(savedAnalysis.getString("heartValue"));//检测保存显示当前心率值
                    // The "motion_state" value decides the role of the reading: "静息" makes it the
                    // resting rate avgHR, and anything else makes it the sport rate. The other
                    // rate is zeroed to its sentinel. The argument must be present whenever
                    // "heartValue" is, because equals is called on it directly.
                    if (savedAnalysis.getString("motion_state").equals("静息")){//此时说明是静息状态，可以作为静息心率
                        avgHR =Integer.valueOf(savedAnalysis.getString("heartValue"));//更改静息心率为当前值
                        mtv_avgHR.setText(savedAnalysis.getString("heartValue"));
                        HR_sport = 0;
                        mtv_HR_sport.setText("- -");

                    }else {//此时说明是运动状态,只能作为运动心率
                        HR_sport = Integer.valueOf(savedAnalysis.getString("heartValue"));//更改运动心率为当前值
                        mtv_HR_sport.setText(savedAnalysis.getString("heartValue"));
                        avgHR = 0;
                        mtv_avgHR.setText("- -");
                    }
                    System.out.println("-----测试HR_sport3" + HR_sport);
                    /*这三个值不需要判断，直接更新*/
                    avgSpo2 = Integer.valueOf(savedAnalysis.getString("spo2Value"));//更改血氧为当前值
                    avgBP = Float.valueOf(savedAnalysis.getString("bloodValue"));//更改血压为当前值
                    mtv_avgSpo2.setText(savedAnalysis.getString("spo2Value"));//血氧
                    // A pressure of −1 is shown as "- -". avgBP keeps −1 so that setBPDisplay can
                    // choose its own text for that case.
                    if (avgBP == -1){
                        mtv_avgBP.setText("- -");
                    }else {
                        mtv_avgBP.setText(savedAnalysis.getString("bloodValue"));//血压
                    }
                    tv_dynamic_high.setText(savedAnalysis.getString("heartValue"));//更改最高心率为当前值
                    tv_dynamic_low.setText(savedAnalysis.getString("heartValue"));//更改最低心率为当前值
                    tv_hrvalue.setText(savedAnalysis.getString("heartValue"));//更改图表心率为当前值
                    tv_hrtime.setText(savedAnalysis.getString("testDate"));//更改图表时间为当前值

                    // "HRAverage" is saved as "0" for a sport reading, and "HRSport" as "0" for a
                    // resting one. That way the sentinel meaning survives the round trip and the
                    // merge branch can recognise a missing rate.
                    analysisMap.put("UserId",newUserName);
                    analysisMap.put("HR",savedAnalysis.getString("heartValue"));//当前值作为新的心率值
                    if (savedAnalysis.getString("motion_state").equals("静息")){
                        analysisMap.put("HRAverage",savedAnalysis.getString("heartValue"));//静息时当作静息心率存放
                    }else {
                        analysisMap.put("HRAverage","0");//如果运动就存为0
                    }
                    analysisMap.put("HRSport",Integer.toString(HR_sport));
                    analysisMap.put("Spo2Avg",savedAnalysis.getString("spo2Value"));//血氧原始字符串
                    analysisMap.put("Spo2AbsorbRate",savedAnalysis.getString("absorbRate"));//血氧吸光率
                    analysisMap.put("BPAvg",savedAnalysis.getString("bloodValue"));//血压原始字符串
                    analysisMap.put("HRHigh",savedAnalysis.getString("heartValue"));//最高心率保存
                    analysisMap.put("HRLow",savedAnalysis.getString("heartValue"));//最低心率保存
                    analysisMap.put("HRTime",savedAnalysis.getString("testDate"));//时间保存
                    analysisMap.put("HRDate",currentDate);
                    CommonUtils.saveSettingNote(getActivity(),muserName + "analysisData", analysisMap);//保存MAP
                    System.out.println("-------第一次检测完成时hashmap保存成功----------");
                }else {//不是null说明之前有过数据保存
                    if (newUserName.equals(historyUserName)){//判断名称是否相同
                        // HRDate is saved in the same map as UserId by every branch that saves.
                        // Whenever a UserId was found, a date was stored alongside it.
                        if (historyDate.equals(currentDate)){//日期相同，只需要合并更新各个参数
                            int HRAverage = 0;
                            int Spo2Avg = 0;
                            float BPAvg = 0;
                            if (savedAnalysis.getString("motion_state").equals("静息")){//说明检测的是静息心率
                                // A resting reading with a stored HRAverage of 0 is taken as it
                                // is. Otherwise it is averaged with the stored value using integer
                                // division, so each new reading weighs half. For example, 60, 70
                                // and 80 give (60 + 70) / 2 = 65, then (80 + 65) / 2 = 72. A sport
                                // reading replaces HR_sport and keeps the stored resting rate.
                                if(Integer.valueOf(historyHRA) == 0){//说明之前未检测过心率设为0，直接取当前值做为静息心率
                                    HR_sport = Integer.valueOf(historyHRSport);//取之前保存的值
                                    HRAverage = Integer.valueOf(savedAnalysis.getString("heartValue"));//取当前值
                                }else{//若不为0，则取当前值和之前值的平均
                                    HR_sport = Integer.valueOf(historyHRSport);//取之前保存的值
                                    HRAverage = (Integer.valueOf(savedAnalysis.getString("heartValue")) + Integer.valueOf(historyHRA))/2;
                                }
                            }else {//说明检测的是运动心率，此时静息心率取之前的值即可
                                HR_sport = Integer.valueOf(savedAnalysis.getString("heartValue"));
                                HRAverage = Integer.valueOf(historyHRA);
                            }
                            // Oxygen is always averaged with the stored value, with truncation.
                            // For example, 97 and 94 give 95.
                            Spo2Avg = (Integer.valueOf(savedAnalysis.getString("spo2Value")) + Integer.valueOf(historySpo2))/2;//血氧最终值
                            // Pressure rules: a stored −1 gives way to the new value, which may
                            // itself be −1. A new −1 keeps the stored value. Otherwise the two are
                            // averaged, so 0.30 and 0.40 give 0.35.
                            if (Float.valueOf(historyBP) == -1){//历史有血压异常，这时候血压直接采用最新的即可
                                BPAvg = Float.valueOf(savedAnalysis.getString("bloodValue"));
                            }else if (Float.valueOf(savedAnalysis.getString("bloodValue")) == -1){//之前无血压异常，当次检测异常，这时候血压不变即可
                                BPAvg = Float.valueOf(historyBP);
                            }else {
                                BPAvg = (Float.valueOf(savedAnalysis.getString("bloodValue")) + Float.valueOf(historyBP))/2;
                            }

                            avgHR = HRAverage;
                            avgSpo2 = Spo2Avg;
                            if (BPAvg == -1){
                                avgBP = -1;
                            }else {
                                avgBP = BPAvg;
                            }
                            if (avgHR == 0){
                                mtv_avgHR.setText("- -");
                            }else {
                                mtv_avgHR.setText(Integer.toString(HRAverage));//静息心率表格更新
                            }
                            if (HR_sport == 0){
                                mtv_HR_sport.setText("- -");
                            }else {
                                mtv_HR_sport.setText(Integer.toString(HR_sport));//运动
                            }
                            System.out.println("-----测试HR_sport4" + HR_sport);
                            mtv_avgSpo2.setText(Integer.toString(Spo2Avg));//血氧表格更新
                            if (avgBP ==-1){
                                mtv_avgBP.setText("- -");
                            }else {
                                // This display string uses the default locale, while the saved
                                // copy at the BPAvg put below is formatted with Locale.US. The
                                // saved text therefore always has a '.' decimal point, which
                                // Float.valueOf can parse on the next visit.
                                mtv_avgBP.setText(String.format("%.2f",BPAvg));//血压表格更新
                            }

                            mtv_reminder.setVisibility(View.INVISIBLE);
                            reminderFlag = false;
                            tv_hrtime.setVisibility(View.VISIBLE);
                            tv_hrtime.setText(savedAnalysis.getString("testDate"));//时间保存
                            tv_hrvalue.setText(savedAnalysis.getString("heartValue"));//更改文本TextView显示当前心率值
                            tv_dynamic_low.setText(savedAnalysis.getString("heartValue"));//更改最低心率为当前值
                            tv_hrvalue.setText(savedAnalysis.getString("heartValue"));//更改图表心率为当前值
                            tv_hrtime.setText(savedAnalysis.getString("testDate"));//更改图表时间为当前值

                            analysisMap.put("UserId",newUserName);
                            analysisMap.put("HR",savedAnalysis.getString("heartValue"));//当前值作为新的心率值
                            analysisMap.put("HRAverage",Integer.toString(HRAverage));//计算得到的静息心率
                            analysisMap.put("HRSport", Integer.toString(HR_sport));
                            analysisMap.put("Spo2Avg",Integer.toString(Spo2Avg));//计算得到的血氧
                            analysisMap.put("Spo2AbsorbRate",savedAnalysis.getString("absorbRate"));//新的吸光率
                            analysisMap.put("BPAvg",String.format(Locale.US,"%.2f",BPAvg));//计算得到的血压
                            // The saved high and low are compared with the current reading, and
                            // ties go to the current value. For example, a stored high of 88, a
                            // stored low of 70 and a current 92 give a high of 92 and a low of 70.
                            // Both the saved map and the two views are updated.
                            if (Integer.valueOf(savedAnalysis.getString("heartValue")) >= Integer.valueOf(historyHRHigh)){//当前值>历史最高
                                analysisMap.put("HRHigh",savedAnalysis.getString("heartValue"));//最高心率保存
                                tv_dynamic_high.setText(savedAnalysis.getString("heartValue"));//更改最高心率为当前值
                            }else {
                                analysisMap.put("HRHigh",historyHRHigh);//保存历史最高值
                                tv_dynamic_high.setText(historyHRHigh);
                            }
                            if (Integer.valueOf(savedAnalysis.getString("heartValue")) <= Integer.valueOf(historyHRLow)){//当前值<历史最低
                                analysisMap.put("HRLow",savedAnalysis.getString("heartValue"));//最低心率保存
                                tv_dynamic_low.setText(savedAnalysis.getString("heartValue"));//更改最低心率为当前值
                            }else {
                                analysisMap.put("HRLow",historyHRLow);//最低心率保存
                                tv_dynamic_low.setText(historyHRLow);
                            }
                            analysisMap.put("HRTime",savedAnalysis.getString("testDate"));//时间保存
                            analysisMap.put("HRDate",currentDate);
                            CommonUtils.saveSettingNote(getActivity(),muserName + "analysisData", analysisMap);//保存MAP
                            System.out.println("-------同一用户不同天登录hashmap保存成功----------");
                        }else {//这里代表同一用户但是日期不同，所有参数都按本次检测数据重新保存
                            mtv_reminder.setVisibility(View.INVISIBLE);
                            reminderFlag = false;
                            tv_hrtime.setVisibility(View.VISIBLE);
                            tv_hrtime.setText(savedAnalysis.getString("testDate"));//时间保存
                            tv_hrvalue.setText(savedAnalysis.getString("heartValue"));//更改文本TextView显示当前心率值
                            tv_dynamic_high.setText(savedAnalysis.getString("heartValue"));//更改最高心率为当前值
                            tv_dynamic_low.setText(savedAnalysis.getString("heartValue"));//更改最低心率为当前值
                            if (savedAnalysis.getString("motion_state").equals("静息")){//此时说明是静息状态，可以作为静息心率
                                avgHR =Integer.valueOf(savedAnalysis.getString("heartValue"));//更改静息心率为当前值
                                mtv_avgHR.setText(savedAnalysis.getString("heartValue"));
                                HR_sport = 0;
                                mtv_HR_sport.setText("- -");

                            }else {//此时说明是运动状态,只能作为运动心率
                                HR_sport = Integer.valueOf(savedAnalysis.getString("heartValue"));//更改运动心率为当前值
                                mtv_HR_sport.setText(savedAnalysis.getString("heartValue"));
                                avgHR = 0;
                                mtv_avgHR.setText("- -");
                            }
                            avgSpo2 = Integer.valueOf(savedAnalysis.getString("spo2Value"));//更改血氧为当前值
                            avgBP = Float.valueOf(savedAnalysis.getString("bloodValue"));//更改血压为当前值
                            mtv_avgSpo2.setText(savedAnalysis.getString("spo2Value"));//血氧
                            if (avgBP ==-1){
                                mtv_avgBP.setText("- -");
                            }else {
                                mtv_avgBP.setText(savedAnalysis.getString("bloodValue"));//血压
                            }

                            tv_hrvalue.setText(savedAnalysis.getString("heartValue"));//更改图表心率为当前值
                            tv_hrtime.setText(savedAnalysis.getString("testDate"));//更改图表时间为当前值

                            analysisMap.put("UserId",newUserName);
                            analysisMap.put("HR",savedAnalysis.getString("heartValue"));//当前值作为新的心率值
                            if (savedAnalysis.getString("motion_state").equals("静息")){//静息时当作静息心率存放
                                analysisMap.put("HRAverage",savedAnalysis.getString("heartValue"));
                            }else {
                                analysisMap.put("HRAverage","0");//如果运动就存为0
                            }
                            analysisMap.put("HRSport",Integer.toString(HR_sport));
                            analysisMap.put("Spo2Avg",savedAnalysis.getString("spo2Value"));//血氧原始字符串
                            analysisMap.put("Spo2AbsorbRate",savedAnalysis.getString("absorbRate"));//血氧吸光率
                            analysisMap.put("BPAvg",savedAnalysis.getString("bloodValue"));//血压原始字符串
                            analysisMap.put("HRHigh",savedAnalysis.getString("heartValue"));//最高心率保存
                            analysisMap.put("HRLow",savedAnalysis.getString("heartValue"));//最低心率保存
                            analysisMap.put("HRTime",savedAnalysis.getString("testDate"));//时间保存
                            analysisMap.put("HRDate",currentDate);
                            CommonUtils.saveSettingNote(getActivity(),muserName + "analysisData", analysisMap);//保存MAP
                            System.out.println("-------同一用户不同天保存数据时hashmap保存成功----------");
                        }
                    }else {//说明刚切换新用户页面, 既然保存了MAP，数据就需要显示
                        mtv_reminder.setVisibility(View.INVISIBLE);
                        reminderFlag = false;
                        tv_hrtime.setVisibility(View.VISIBLE);
                        tv_hrtime.setText(savedAnalysis.getString("testDate"));//时间保存
                        tv_hrvalue.setText(savedAnalysis.getString("heartValue"));//更改文本TextView显示当前心率值
                        tv_dynamic_high.setText(savedAnalysis.getString("heartValue"));//更改最高心率为当前值
                        tv_dynamic_low.setText(savedAnalysis.getString("heartValue"));//更改最低心率为当前值

                        if (savedAnalysis.getString("motion_state").equals("静息")){//此时说明是静息状态，可以作为静息心率
                            avgHR =Integer.valueOf(savedAnalysis.getString("heartValue"));//更改静息心率为当前值
                            mtv_avgHR.setText(savedAnalysis.getString("heartValue"));
                            HR_sport = 0;
                            mtv_HR_sport.setText("- -");

                        }else {//此时说明是运动状态,只能作为运动心率
                            HR_sport = Integer.valueOf(savedAnalysis.getString("heartValue"));//更改运动心率为当前值
                            mtv_HR_sport.setText(savedAnalysis.getString("heartValue"));
                            avgHR = 0;
                            mtv_avgHR.setText("- -");
                        }

                        avgSpo2 = Integer.valueOf(savedAnalysis.getString("spo2Value"));//更改血氧为当前值
                        avgBP = Float.valueOf(savedAnalysis.getString("bloodValue"));//更改血压为当前值
                        mtv_avgSpo2.setText(savedAnalysis.getString("spo2Value"));//血氧
                        if (avgBP ==-1){
                            mtv_avgBP.setText("- -");
                        }else {
                            mtv_avgBP.setText(savedAnalysis.getString("bloodValue"));//血压
                        }

                        tv_hrvalue.setText(savedAnalysis.getString("heartValue"));//更改图表心率为当前值
                        tv_hrtime.setText(savedAnalysis.getString("testDate"));//更改图表时间为当前值

                        analysisMap.put("UserId",newUserName);
                        analysisMap.put("HR",savedAnalysis.getString("heartValue"));//当前值作为新的心率值
                        if (savedAnalysis.getString("motion_state").equals("静息")){
                            analysisMap.put("HRAverage",savedAnalysis.getString("heartValue"));//静息时当作静息心率存放
                        }else {
                            analysisMap.put("HRAverage","0");//如果运动就存为0
                        }
                        analysisMap.put("HRSport",Integer.toString(HR_sport));
                        System.out.println("-----测试HR_sport2" + HR_sport);
                        analysisMap.put("Spo2Avg",savedAnalysis.getString("spo2Value"));//血氧原始字符串
                        analysisMap.put("Spo2AbsorbRate",savedAnalysis.getString("absorbRate"));//血氧吸光率
                        analysisMap.put("BPAvg",savedAnalysis.getString("bloodValue"));//血压原始字符串
                        analysisMap.put("HRHigh",savedAnalysis.getString("heartValue"));//最高心率保存
                        analysisMap.put("HRLow",savedAnalysis.getString("heartValue"));//最低心率保存
                        analysisMap.put("HRTime",savedAnalysis.getString("testDate"));//时间保存
                        analysisMap.put("HRDate",currentDate);
                        CommonUtils.saveSettingNote(getActivity(),muserName + "analysisData", analysisMap);//保存MAP
                        System.out.println("-------不同用户保存数据时hashmap保存成功----------");
                    }
                }



            }else if (savedAnalysis.getString("heartValue") == null){//初始页面显示无数据，除非当前有数据
                // No reading was passed. Saved values are shown only when both the UserId and the
                // date match; every other case resets the fields to the sentinels and shows "- -".
                String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());  //获取系统当前日期
                String historyDate = CommonUtils.getSettingNote(getActivity(),muserName + "analysisData", "HRDate");//获取保存过的日期
                String historyUserName = CommonUtils.getSettingNote(getActivity(),muserName + "analysisData", "UserId");
                String newUserName = savedAnalysis.getString("userName");//新用户
                if (historyUserName == null){//说明是初始打开，无任何存储数据,需要只显示默认数据
                    mtv_reminder.setVisibility(View.VISIBLE);
                    reminderFlag = true;
                    avgHR = 0;
                    HR_sport = 0;
                    avgSpo2 = 101;
                    avgBP = 0;
                    tv_hrtime.setVisibility(View.INVISIBLE);
                    tv_hrvalue.setText("--");
                    tv_dynamic_high.setText("--");
                    tv_dynamic_low.setText("--");
                    mtv_avgHR.setText("- -");
                    mtv_HR_sport.setText("- -");
                    mtv_avgSpo2.setText("- -");
                    mtv_avgBP.setText("- -");
                }else { //说明是切换过页面的，这时候需要判断用户名和日期分情况显示
                    if (newUserName.equals(historyUserName)){//切换回先前用户
                        if (currentDate.equals(historyDate)){//日期相同，当日数据未过期需要显示原数据
                            Log.i(TAG, "getBundleData: 1130");
                            mtv_reminder.setVisibility(View.INVISIBLE);
                            reminderFlag = false;
                            tv_hrtime.setVisibility(View.VISIBLE);
                            tv_hrtime.setText(CommonUtils.getSettingNote(getActivity(),muserName + "analysisData", "HRTime"));//获取原先时间
                            tv_hrvalue.setText(CommonUtils.getSettingNote(getActivity(),muserName + "analysisData", "HR"));//获取原先心率值
                            tv_dynamic_high.setText(CommonUtils.getSettingNote(getActivity(),muserName + "analysisData", "HRHigh"));//获取原先最高
                            tv_dynamic_low.setText(CommonUtils.getSettingNote(getActivity(),muserName + "analysisData", "HRLow"));//获取原先最低
                            // These keys were written by the branches above as integer strings
                            // ("0" for a missing rate), so Integer.valueOf parses them. BPAvg is
                            // either the raw argument text or Locale.US formatted, and both parse
                            // with Float.valueOf.
                            avgHR = Integer.valueOf(CommonUtils.getSettingNote(getActivity(),muserName + "analysisData", "HRAverage"));//获取原先静息心率
                            HR_sport = Integer.valueOf(CommonUtils.getSettingNote(getActivity(),muserName + "analysisData", "HRSport"));
                            avgSpo2 = Integer.valueOf(CommonUtils.getSettingNote(getActivity(),muserName + "analysisData", "Spo2Avg"));//获取原先血氧值
                            avgBP = Float.valueOf(CommonUtils.getSettingNote(getActivity(),muserName + "analysisData", "BPAvg"));//获取原先血压值
                            System.out.println("-----测试avgHR" + avgHR);
                            System.out.println("-----测试HR_sport1" + HR_sport );
                            if (avgHR == 0){
                                mtv_avgHR.setText("- -");
                            }else {
                                mtv_avgHR.setText(Integer.toString(avgHR));//静息心率表格更新
                            }
                            if (HR_sport == 0){
                                mtv_HR_sport.setText("- -");
                            }else {
                                mtv_HR_sport.setText(Integer.toString(HR_sport));//运动心率表格更新
                            }

                            // Shows the stored Spo2Avg string itself rather than avgSpo2. The
                            // digits are the same because the value was saved from an integer or
                            // from the integer argument text.
                            mtv_avgSpo2.setText(CommonUtils.getSettingNote(getActivity(),muserName + "analysisData", "Spo2Avg"));//血氧表格更新
                            if (avgBP ==-1){
                                mtv_avgBP.setText("- -");
                            }else {
                                mtv_avgBP.setText(CommonUtils.getSettingNote(getActivity(),muserName + "analysisData", "BPAvg"));//血压表格更新
                            }

                        }else { //相同用户不同天登录，历史数据过期消失
                            // A saved reading from an earlier day is not shown. The sentinels make
                            // the display methods pick their "no data" text, and reminderFlag
                            // keeps the hint visible on page 0.
                            mtv_reminder.setVisibility(View.VISIBLE);
                            reminderFlag = true;
                            avgHR = 0;
                            HR_sport = 0;
                            avgSpo2 = 101;
                            avgBP = 0;
                            tv_hrtime.setVisibility(View.INVISIBLE);
                            tv_hrvalue.setText("--");
                            tv_dynamic_high.setText("--");
                            tv_dynamic_low.setText("--");
                            mtv_avgHR.setText("- -");
                            mtv_HR_sport.setText("- -");
                            mtv_avgSpo2.setText("- -");
                            mtv_avgBP.setText("- -");
                        }

                    }else {//从先前用户切换到新用户
                        // Same reset as the no-data case, because the saved UserId belongs to a
                        // different account.
                        mtv_reminder.setVisibility(View.VISIBLE);
                        reminderFlag = true;
                        avgHR = 0;
                        HR_sport = 0;
                        avgSpo2 = 101;
                        avgBP = 0;
                        tv_hrtime.setVisibility(View.INVISIBLE);
                        tv_hrvalue.setText("--");
                        tv_dynamic_high.setText("--");
                        tv_dynamic_low.setText("--");
                        mtv_avgHR.setText("- -");
                        mtv_HR_sport.setText("- -");
                        mtv_avgSpo2.setText("- -");
                        mtv_avgBP.setText("- -");
                    }
                }
                System.out.println("--------嘿嘿----------");
                System.out.println("--------测试值是多少：" + CommonUtils.getSettingNote(getActivity(), muserName + "analysisData", "heartValue") +"----------");
            }
        }
    }


    /*初始化今日界面布局，通过addView只需要设置xml中的id，注意位置即可*/
    private LinearLayout initToday(){
        /*一、最大的LinearLayout布局*/
        LinearLayout todayLayout = new LinearLayout(getActivity());
        todayLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(getActivity(),160)));
        todayLayout.setOrientation(LinearLayout.VERTICAL);//垂直
        todayLayout.setBackgroundColor(getResources().getColor(R.color.viewPager_bg));
        todayLayout.setId(Menu.NONE);//使用NONE表示没有设置id即无id

        /*二、定义label文本框今天*/
        TextView static_today = new TextView(getActivity());//不要定义在全局变量
        LinearLayout.LayoutParams params_static_today = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // The negative 5 dp bottom margin pulls the row below up into the label's space.
        params_static_today.setMargins(CommonUtils.dp2px(getActivity(),10),0,0,CommonUtils.dp2px(getActivity(),-5));
        static_today.setPadding(CommonUtils.dp2px(getActivity(),5),CommonUtils.dp2px(getActivity(),5),
                CommonUtils.dp2px(getActivity(),5),CommonUtils.dp2px(getActivity(),5));
        static_today.setLayoutParams(params_static_today);
        // RelativeLayout rules refer to sibling ids. Any view that another view's rule points at
        // needs an id set before that rule reads it through getId().
        static_today.setId(R.id.static_today);//需要指定id，不指定默认没有
        static_today.setText("今天");
        static_today.setTextColor(Color.BLACK);
        static_today.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

        /*三、定义水平布局--note线性布局*/
        LinearLayout linearLayoutNote = new LinearLayout(getActivity());
        linearLayoutNote.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayoutNote.setOrientation(LinearLayout.HORIZONTAL);//水平

        /*四、定义左边心率布局*/
        LinearLayout linearLayout1 = new LinearLayout(getActivity());
        // In a horizontal LinearLayout with weights, the fixed widths (120 dp here, 100 dp on the
        // right) are laid out first. Any leftover space is then split equally because both weights
        // are 1.
        linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dp2px(getActivity(),120), LinearLayout.LayoutParams.WRAP_CONTENT,1f));
        linearLayout1.setOrientation(LinearLayout.VERTICAL);//垂直
        /*6、左上心率布局--主要是为了下面按照左右边缘设置做准备*/
        RelativeLayout relativeLayout1 = new RelativeLayout(getActivity());
        relativeLayout1.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));


        /*7、心率次/分---按照右边缘*/
        TextView static_bpm = new TextView(getActivity());
        RelativeLayout.LayoutParams params_static_bpm = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_static_bpm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        static_bpm.setLayoutParams(params_static_bpm);
        static_bpm.setId(R.id.static_bpm);
        static_bpm.setText("次/分");
        static_bpm.setTextColor(Color.BLACK);
        static_bpm.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

        //7.1、心率具体值87--按照右边缘的左边界显示
         tv_hrvalue = new TextView(getActivity());
        RelativeLayout.LayoutParams params_tv_hrvalue = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_tv_hrvalue.setMargins(0,CommonUtils.dp2px(getActivity(),10),0,0);
        // static_bpm's id is set a few lines above, so getId() returns it here. Reading the id
        // before setId would give View.NO_ID, and the rule would then point at no sibling.
        params_tv_hrvalue.addRule(RelativeLayout.LEFT_OF,static_bpm.getId());
        tv_hrvalue.setLayoutParams(params_tv_hrvalue);
        tv_hrvalue.setId(R.id.hrvalue);
        tv_hrvalue.setBackgroundResource(R.drawable.bg_hrvalue);//这里设置背景图片来显示白边
        // Shown only until getBundleData writes a reading or "--". When the fragment has no
        // arguments, this text stays on screen.
        tv_hrvalue.setText("87");
        tv_hrvalue.setTextColor(Color.BLACK);
        tv_hrvalue.setTextSize(TypedValue.COMPLEX_UNIT_SP,70);

        //7.2、运动状态检测
        img_state = new ImageView(getActivity());
        RelativeLayout.LayoutParams params_img_state = new RelativeLayout.LayoutParams(
                CommonUtils.dp2px(getActivity(),30),CommonUtils.dp2px(getActivity(),30));
        params_img_state.setMargins(CommonUtils.dp2px(getActivity(),15),CommonUtils.dp2px(getActivity(),60),0,0);
        img_state.setLayoutParams(params_img_state);
        img_state.setImageResource(R.drawable.state_sport);//by default
        img_state.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸缩放充满
        img_state.setVisibility(View.INVISIBLE);
        //7.3、检测时间13.11--按照右边缘的左边界显示
        tv_hrtime = new TextView(getActivity());
        RelativeLayout.LayoutParams params_tv_hrtime = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Placed below the rate value and right-aligned with it, so the time sits under the right
        // edge of the large number, next to the unit label.
        params_tv_hrtime.addRule(RelativeLayout.ALIGN_RIGHT,tv_hrvalue.getId());//这里使用了心率tv的id来对齐
        params_tv_hrtime.addRule(RelativeLayout.BELOW,tv_hrvalue.getId());
        tv_hrtime.setLayoutParams(params_tv_hrtime);
        tv_hrtime.setId(R.id.hrtime);
        tv_hrtime.setText("13:11");
        tv_hrtime.setTextColor(Color.BLACK);
        tv_hrtime.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

        /*四、定义右边高低布局*/
        LinearLayout linearLayout2 = new LinearLayout(getActivity());
        linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dp2px(getActivity(),100), LinearLayout.LayoutParams.WRAP_CONTENT,1f));
        linearLayout2.setOrientation(LinearLayout.VERTICAL);//垂直

        /*6、right highlow布局*/
        RelativeLayout relativeLayout2 = new RelativeLayout(getActivity());
        relativeLayout2.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));

        /*7、上---高---最大值 */
        TextView static_high = new TextView(getActivity());
        RelativeLayout.LayoutParams params_static_high = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_static_high.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        params_static_high.setMargins(CommonUtils.dp2px(getActivity(),10),CommonUtils.dp2px(getActivity(),12),0,0);
        static_high.setLayoutParams(params_static_high);
        static_high.setId(R.id.static_high);
        static_high.setText("高:");
        static_high.setTextColor(Color.BLACK);
        static_high.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);

        // 7.1、下--低---最小值
        TextView static_low = new TextView(getActivity());
        RelativeLayout.LayoutParams params_static_low = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_static_low.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        // The low label sits below the high label. The matching value at the BELOW rule further
        // down uses the same anchor, so each value lines up with its label.
        params_static_low.addRule(RelativeLayout.BELOW,static_high.getId());
        params_static_low.setMargins(CommonUtils.dp2px(getActivity(),10),CommonUtils.dp2px(getActivity(),5),0,0);
        static_low.setLayoutParams(params_static_low);
        static_low.setId(R.id.static_low);
        static_low.setText("低:");
        static_low.setTextColor(Color.BLACK);
        static_low.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);

        /*8、动态的最低最高--上下两个动态数值*/
        tv_dynamic_high = new TextView(getActivity());
        RelativeLayout.LayoutParams params_dynamic_high = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_dynamic_high.addRule(RelativeLayout.RIGHT_OF,static_high.getId());
        params_dynamic_high.setMargins(CommonUtils.dp2px(getActivity(),5),CommonUtils.dp2px(getActivity(),12),0,0);
        tv_dynamic_high.setLayoutParams(params_dynamic_high);
        tv_dynamic_high.setId(R.id.dynamic_high);
        tv_dynamic_high.setText("93");
        tv_dynamic_high.setTextColor(Color.BLACK);
        tv_dynamic_high.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);

        tv_dynamic_low = new TextView(getActivity());
        RelativeLayout.LayoutParams params_dynamic_low = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_dynamic_low.addRule(RelativeLayout.RIGHT_OF,static_low.getId());
        params_dynamic_low.addRule(RelativeLayout.BELOW,static_high.getId());
        params_dynamic_low.setMargins(CommonUtils.dp2px(getActivity(),5),CommonUtils.dp2px(getActivity(),5),0,0);
        tv_dynamic_low.setLayoutParams(params_dynamic_low);
        tv_dynamic_low.setId(R.id.dynamic_low);
        tv_dynamic_low.setText("80");
        tv_dynamic_low.setTextColor(Color.BLACK);
        tv_dynamic_low.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);


        /*9、整体的布局--注意把布局都包含
        * 包含顺序是三部分，左中右每个部分再自行包含
        * */
        //1、最外层放入今天文本
        todayLayout.addView(static_today,params_static_today);
        //2、放入横向线性布局
        todayLayout.addView(linearLayoutNote);
        //3、左边心率布局放进横向布局
        linearLayoutNote.addView(linearLayout1);
        //4、右边高低布局放进横向布局
        linearLayoutNote.addView(linearLayout2);
        //6、左上relativelayout布局放进linearlayout1中
        linearLayout1.addView(relativeLayout1);
        //6.1、右上relativelayout2布局放进linearLayout2中
        linearLayout2.addView(relativeLayout2);
        //7、左上的次/分，具体值，时间，运动状态放进relative1布局
        relativeLayout1.addView(static_bpm,params_static_bpm);
        // Inside a RelativeLayout, children added later are drawn on top. img_state is added last,
        // so it draws over the value and time where they overlap.
        relativeLayout1.addView(tv_hrvalue,params_tv_hrvalue);
        relativeLayout1.addView(tv_hrtime,params_tv_hrtime);
        relativeLayout1.addView(img_state,params_img_state);
        //7.1、右上的高低放进relativelayout2中
        relativeLayout2.addView(static_high,params_static_high);
        relativeLayout2.addView(static_low,params_static_low);
        //7.2、具体值放进relativelayout2中
        relativeLayout2.addView(tv_dynamic_high,params_dynamic_high);
        relativeLayout2.addView(tv_dynamic_low,params_dynamic_low);

        return todayLayout;
    }

    /**
     * Builds the week page around a BarChart with dragging, scaling and double-tap zoom all off.
     * Touch stays on, so tapping still highlights single bars. The description text is drawn at
     * the fixed position (230, 65). Data is taken from getBarWeekData as it is now, before any
     * server values have arrived.
     */
    private LinearLayout initWeekChart(){
        LinearLayout weekChartLayout = new LinearLayout(getActivity());
        weekChartLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(getActivity(),160)));
        weekChartLayout.setOrientation(LinearLayout.VERTICAL);//设置布局是垂直的，默认是水平的
        weekChartLayout.setBackgroundColor(Color.LTGRAY);
        weekChartLayout.setId(Menu.NONE);//无id
        /*定义week图表，设置位置大小即可*/
        weekChart = new BarChart(getActivity());
        LinearLayout.LayoutParams params_barChart = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        weekChart.setLayoutParams(params_barChart);
        weekChart.setBackgroundColor(getResources().getColor(R.color.viewPager_bg));//背景色
        weekChart.setDrawGridBackground(false);//背景是否绘制网格
        weekChart.setDescription("一周平均");//描述文本
        weekChart.setDescriptionPosition(230f,65f);//描述的位置
        weekChart.setDescriptionTypeface(Typeface.MONOSPACE);//按照等宽的方式展示
        weekChart.setDescriptionTextSize(20f);//描述字体大小
        weekChart.setDescriptionColor(Color.DKGRAY);//描述字体颜色
        weekChart.setDrawBarShadow(false);//是否渲染阴影
        weekChart.setHighlightFullBarEnabled(false);//是否高亮整个竖条
        weekChart.setTouchEnabled(true);//是否响应触摸
        weekChart.setDragEnabled(false);//是否可以拖拽
        weekChart.setScaleEnabled(false);//是否可以缩放
        weekChart.setScaleXEnabled(false);//x轴是否可以缩放
        weekChart.setScaleYEnabled(false);//y轴是否可以缩放
        weekChart.setPinchZoom(false);//false时x，y轴单独缩放，true时xy轴一起缩放
        weekChart.setDoubleTapToZoomEnabled(false);//是否双击放大
        weekChart.setDragDecelerationEnabled(false);//拖拽到最后是否速度减小

        /*下面开始设置各种边界具体值*/
        weekChart.setDrawBorders(false);
        // Leaves room around the plot (left, top, right, bottom) so the axis labels and the
        // top-right legend are not clipped by the page edge.
        weekChart.setExtraOffsets(30f,8f,30f,15f);//图像区域偏移
        /*设置图例*/
        Legend l_week = weekChart.getLegend();//设置比例图标，就是那个一组bar前面那个标示图
        l_week.setTextSize(11f);
        l_week.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l_week.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l_week.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l_week.setDrawInside(false);
        /*设置两个坐标轴*/
        XAxis x_week = weekChart.getXAxis();
        YAxis y_week_left = weekChart.getAxisLeft();
        YAxis y_week_right = weekChart.getAxisRight();
        x_week.setEnabled(true);//是否展示
        x_week.setDrawAxisLine(false);//是否绘制轴线
        x_week.setPosition(XAxis.XAxisPosition.BOTTOM);//设置位置
        x_week.setDrawGridLines(false);//设置x轴上每个点对应的线
        x_week.setTypeface(Typeface.MONOSPACE);
        x_week.setSpaceBetweenLabels(4);//设置x轴标签之间的距离
        x_week.setLabelsToSkip(0);//设置标签跳过的数量
        x_week.setDrawLabels(true);//是否显示x轴标签
        x_week.setTextColor(Color.DKGRAY);//设置轴标签的颜色
        x_week.setTextSize(10f);//设置轴标签的大小
        x_week.setGridLineWidth(10f);//设置这条网格宽度
        x_week.setGridColor(Color.RED);//设置这条网格颜色
        x_week.setAxisLineColor(Color.GREEN);//设置坐标轴的颜色
        x_week.setAxisLineWidth(5f);//设置坐标轴的宽度

        //y轴的leftaxis
        y_week_left.setDrawGridLines(false);//y轴上每个点对应的线
        y_week_left.setTextColor(Color.DKGRAY);//轴标签的颜色
        // The axis is started at zero and setLabelCount(5, true) forces exactly five evenly spaced
        // labels. As a result, bars of different days are measured from the same baseline.
        y_week_left.setStartAtZero(true);//设置Y轴开始从0开始
        y_week_left.setLabelCount(5,true);//设置y的刻度线的数量
        y_week_left.setSpaceBottom(7f);//尽量使最小y与线底端的距离保持在这个百分比
        y_week_left.setDrawZeroLine(true);//是否显示0值线
        y_week_left.setZeroLineWidth(2f);
        y_week_left.setZeroLineColor(Color.BLACK);
        //右侧y轴不展示
        y_week_right.setEnabled(false);

        /*设置柱状图数据*/
        weekChart.setData(getBarWeekData());

        weekChartLayout.addView(weekChart,params_barChart);
        return weekChartLayout;
    }
    /**
     * Same structure as the week page but holding 30 entries. It allows dragging and X-only pinch
     * scaling: Y scaling is off, and setPinchZoom(false) keeps the axes independent. This is the
     * zoom described by showZoomReminder.
     */
    private  LinearLayout initMonthChart(){
        LinearLayout monthChartLayout = new LinearLayout(getActivity());
        monthChartLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,CommonUtils.dp2px(getActivity(),160)));
        monthChartLayout.setOrientation(LinearLayout.VERTICAL);//设置布局是垂直的，默认是水平的
        monthChartLayout.setBackgroundColor(Color.LTGRAY);
        monthChartLayout.setId(Menu.NONE);

        monthChart = new BarChart(getActivity());
        LinearLayout.LayoutParams params_monthBarChart = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        monthChart.setLayoutParams(params_monthBarChart);
        monthChart.setBackgroundColor(getResources().getColor(R.color.viewPager_bg));
        monthChart.setDrawGridBackground(false);//背景是否绘制网格
        monthChart.setDescription("最近30次");//描述文本
        monthChart.setDescriptionPosition(230f,65f);//描述的位置
        monthChart.setDescriptionTypeface(Typeface.MONOSPACE);//按照等宽的方式展示
        monthChart.setDescriptionTextSize(20f);//描述字体大小
        monthChart.setDescriptionColor(Color.DKGRAY);//描述字体颜色
        monthChart.setDrawBarShadow(false);//是否渲染阴影
        monthChart.setHighlightFullBarEnabled(true);//是否高亮整个竖条
        monthChart.setTouchEnabled(true);//是否响应触摸
        monthChart.setDragEnabled(true);//是否可以拖拽
        monthChart.setScaleEnabled(true);//是否可以缩放
        monthChart.setScaleXEnabled(true);//x轴是否可以缩放
        monthChart.setScaleYEnabled(false);//y轴是否可以缩放
        monthChart.setPinchZoom(false);//false时x，y轴单独缩放，true时xy轴一起缩放
        monthChart.setDoubleTapToZoomEnabled(false);//是否双击放大
        monthChart.setDragDecelerationEnabled(false);//拖拽到最后是否速度减小


        // Both callbacks are empty, so tapping a bar only triggers the chart's own highlight.
        monthChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {

            }

            @Override
            public void onNothingSelected() {

            }
        });

        monthChart.setDrawBorders(false);
        monthChart.setExtraOffsets(30f, 8f, 30f, 15f);
        monthChart.setDrawValueAboveBar(true);
        /*设置图例*/
        Legend lmonth = monthChart.getLegend();

        lmonth.setTextSize(11f);
        lmonth.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        lmonth.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        lmonth.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        lmonth.setDrawInside(false);
        /*设置两个坐标轴*/
        XAxis xmonth = monthChart.getXAxis();
        YAxis ymonth_left = monthChart.getAxisLeft();
        YAxis ymonth_right = monthChart.getAxisRight();
        xmonth.setEnabled(true);//是否展示
        xmonth.setDrawAxisLine(false);//是否绘制轴线
        xmonth.setPosition(XAxis.XAxisPosition.BOTTOM);//设置位置
        xmonth.setDrawGridLines(false);//设置x轴上每个点对应的线
        xmonth.setTypeface(Typeface.MONOSPACE);
        xmonth.setSpaceBetweenLabels(4);//设置x轴标签之间的距离
        // Skipping three labels draws every fourth one from index 0, that is "30", "26", "22" and
        // so on down to "2". This keeps 30 labels readable at normal zoom.
        xmonth.setLabelsToSkip(3);//设置标签跳过的数量
        xmonth.setDrawLabels(true);//是否显示x轴标签
        xmonth.setTextColor(Color.DKGRAY);//设置轴标签的颜色
        xmonth.setTextSize(10f);//设置轴标签的大小
        xmonth.setGridLineWidth(10f);//设置这条网格宽度
        xmonth.setGridColor(Color.RED);//设置这条网格颜色
        xmonth.setAxisLineColor(Color.GREEN);//设置坐标轴的颜色
        xmonth.setAxisLineWidth(5f);//设置坐标轴的宽度

        //y轴的leftaxis
        ymonth_left.setDrawGridLines(false);//y轴上每个点对应的线
        ymonth_left.setTextColor(Color.DKGRAY);//轴标签的颜色
        ymonth_left.setStartAtZero(true);//设置Y轴开始从0开始
        ymonth_left.setLabelCount(5,true);//设置y的刻度线的数量
        ymonth_left.setSpaceBottom(7f);//尽量使最小y与线底端的距离保持在这个百分比
        ymonth_left.setDrawZeroLine(true);//是否显示0值线
        ymonth_left.setZeroLineWidth(1f);
        ymonth_left.setZeroLineColor(Color.BLACK);
        //右侧y轴不展示
        ymonth_right.setEnabled(false);

        /*设置柱状图数据*/
        monthChart.setData(getBarMonthData());

        monthChartLayout.addView(monthChart,params_monthBarChart);
        return monthChartLayout;
    }

    /**
     * Each BarEntry pairs a value with its x index i. Both data sets use indices 0 to 6, so the
     * library draws them as grouped bars under the seven weekXValues labels. The data set is built
     * from the arrays' current contents, which is why tabDataHandler calls it again after copying
     * in server values.
     */
    public   BarData getBarWeekData() {
        List<BarEntry> weeklyStaticValues = new ArrayList<>();
        List<BarEntry> weeklySportValues = new ArrayList<>();
        for (int i=0;i<7;i++){
            BarEntry yStaticValue =  new BarEntry(weekStaticValues[i],i);
            System.out.println("----测试输入的原始值----" + weekStaticValues[i]);
            weeklyStaticValues.add(yStaticValue);
            BarEntry ySportValue = new BarEntry(weekSportValues[i],i);
            weeklySportValues.add(ySportValue);
        }
        BarDataSet weeklyStaticSet;//定义一个静息条目
        BarDataSet weeklySportSet;//定义一个运动条目
        weeklyStaticSet = new BarDataSet(weeklyStaticValues,"静息");
        weeklySportSet = new BarDataSet(weeklySportValues,"运动");
        weeklyStaticSet.setColor(getResources().getColor(R.color.bar_static));
        weeklySportSet.setColor(getResources().getColor(R.color.bar_sport));
        weeklyStaticSet.setHighLightAlpha(80);//点击效果使之不透明度
        weeklySportSet.setHighLightAlpha(80);
        //是否在竖条上显示数值
        weeklyStaticSet.setDrawValues(false);
        weeklySportSet.setDrawValues(false);
        weeklyStaticSet.setValueTextSize(9);
        weeklySportSet.setValueTextSize(9);
        weeklyStaticSet.setBarShadowColor(Color.GRAY);//设置阴影颜色
        weeklySportSet.setBarShadowColor(Color.GRAY);
        List<IBarDataSet> weeklyDataSets = new ArrayList<>();
        weeklyDataSets.add(weeklyStaticSet);
        weeklyDataSets.add(weeklySportSet);

        //图表的数据集
        return new BarData(weekXValues,weeklyDataSets);
    }
    /**
     * Same construction as getBarWeekData over indices 0 to 29. The loop bound must not exceed the
     * length of monthStaticValues and monthSportValues, which copyValues keeps at 30.
     */
    public   BarData getBarMonthData(){
        List<BarEntry> monthyStaticValues = new ArrayList<>();
        List<BarEntry> monthySportValues = new ArrayList<>();
        for (int i=0;i<30;i++){
            BarEntry yStaticValue =  new BarEntry(monthStaticValues[i],i);
            monthyStaticValues.add(yStaticValue);
            BarEntry ySportValue = new BarEntry(monthSportValues[i],i);
            monthySportValues.add(ySportValue);
        }

        BarDataSet monthyStaticSet;
        BarDataSet monthlySportSet;
        monthyStaticSet = new BarDataSet(monthyStaticValues,"静息");
        monthlySportSet = new BarDataSet(monthySportValues,"运动");
        monthyStaticSet.setColor(getResources().getColor(R.color.bar_static));
        monthlySportSet.setColor(getResources().getColor(R.color.bar_sport));
        monthyStaticSet.setHighLightAlpha(80);
        monthlySportSet.setHighLightAlpha(80);
        //是否在竖条上显示数值
        monthyStaticSet.setDrawValues(false);
        monthlySportSet.setDrawValues(false);
        monthyStaticSet.setValueTextSize(9);
        monthlySportSet.setValueTextSize(9);
        monthyStaticSet.setBarShadowColor(Color.GRAY);//设置阴影颜色
        monthlySportSet.setBarShadowColor(Color.GRAY);

        List<IBarDataSet> monthDataSets = new ArrayList<>();
        monthDataSets.add(monthyStaticSet);
        monthDataSets.add(monthlySportSet);

        //图表的数据集
        return new BarData(monthXValues,monthDataSets);
    }

    /**
     * The adapter serves a fixed list of three views built in advance. instantiateItem adds the
     * page view and returns it as its own key, and isViewFromObject compares by identity. Because
     * destroyItem only removes the view from the pager, the same objects are added back later with
     * their chart state intact.
     */
    private void initViewPager(){
        viewPager = (ViewPager) AnalysisLayout.findViewById(R.id.viewPager);
        pageview = new ArrayList<>();
        pageview.add(todayLayout);
        pageview.add(weekLayout);
        pageview.add(monthLayout);

        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pageview.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager)container).removeView(pageview.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager)container).addView(pageview.get(position));
                return pageview.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view== object;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // The listener is added after this call, so it is not notified for the initial page. The
        // dots and the hint keep their current state until the first page change.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());

    }
    /**
     * Reacts only to page selection. It animates the chosen chart, sets the hint visibility and
     * moves the selected dot.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Position 1 animates the week chart (500 ms along X, 1000 ms along Y) and hides the
            // hint. Position 2 may first open the zoom dialog through judgeReminderState, then
            // animates the month chart more slowly. Position 0 restores the hint according to
            // reminderFlag.
            if (position == 1){//选择的是一周页面
                mtv_reminder.setVisibility(View.INVISIBLE);
                weekChart.animateXY(500,1000);
            }else if(position == 2){//选择的是一月页面
                judgeReminderState();
                mtv_reminder.setVisibility(View.INVISIBLE);
                monthChart.animateXY(1000,1500);

            }else if (position == 0){//说明选择的是今天
                if (reminderFlag == true){//需要显示
                    mtv_reminder.setVisibility(View.VISIBLE);
                }else {
                    mtv_reminder.setVisibility(View.INVISIBLE);
                }
            }

            // dotId has three entries, one per page, so exactly one dot is marked selected and the
            // others are cleared.
            for (int i=0;i<dotId.length;i++){
                if (position == i){
                    dotArray[i].setImageResource(R.drawable.dot_selected);
                }else{
                    dotArray[i].setImageResource(R.drawable.dot_unselected);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /*START---服务器获取表格分析数据*/
    /*根据用户名称获取表格分析的数据*/
    private void initTabData(final String userNameToSelect) {
        // The outer thread POSTs the form field "userName", encoded as UTF-8, and reads the body
        // only on HTTP 200. A response with any other status becomes "InternalFail", and an
        // IOException leaves null, which becomes "InternalFail" as well. A JSON array body is
        // parsed, and each object's four strings fill the temp arrays, so the last object wins.
        // The final status then goes to tabDataHandler. An empty array leaves the raw body as the
        // status, which matches no case there.
        new Thread(new Runnable() {
            public void run() {
                // UrlEncodedFormEntity为传参数
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("userName",userNameToSelect));
                // Reset before each request, so a failure here cannot be mistaken for the result
                // of an earlier call.
                getTabResult = null;
                try {
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
                            params, HTTP.UTF_8);
                    HttpPost post = new HttpPost(serverUrl
                            + "obtainAnalysisData");
                    post.setEntity(entity);

                    DefaultHttpClient client = new DefaultHttpClient();
                    HttpResponse response = client.execute(post);
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        // 获取返回数据
                        getTabResult = EntityUtils.toString(
                                response.getEntity(), "utf-8");
                    } else {
                        getTabResult = "InternalFail";
                    }
                    client.getConnectionManager().shutdown();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (getTabResult == null) {
                    /*状态2--网络失败*/
                    getTabResult = "InternalFail";
                    System.out.println("未返回任何数据，网络失败");
                } else {
                    if (getTabResult.equals("InternalFail")) {
                        /*状态3--服务器返回失败*/
                        getTabResult = "InternalFail";
                    } else {
                        try {
                            JSONArray JsonArray = new JSONArray(getTabResult);
                            for (int i = 0; i < JsonArray.length(); i++) {
                                JSONObject jsonObject = JsonArray.getJSONObject(i);
                                String weekStatic = jsonObject.getString("weekStatic");
                                String weekSport = jsonObject.getString("weekSport");
                                String monthStatic = jsonObject.getString("monthStatic");
                                String monthSport = jsonObject.getString("monthSport");
                                //因为获取的json对象转换成String后是类似[75,70,93,80,75,70,93]的格式，所以需要去符号和用,分隔开
                                //按照逗号分隔字符串，需要去掉第一个和最后一个字符即[和]才能用逗号分隔开
                                weekStaticTemp = splitValues(weekStatic);
                                weekSportTemp = splitValues(weekSport);
                                monthStaticTemp = splitValues(monthStatic);
                                monthSportTemp = splitValues(monthSport);
                                // Set inside the loop, so success is reported only if at least one
                                // object was parsed without a JSONException.
                                getTabResult = "getsuccess";//图表数组在主线程的tabDataHandler里更新
                                for (int j = 0; j < weekStaticValues.length; j++) {
                                    System.out.println(j + "----weekStaticValues------" + weekStaticValues[j] + "--------------");
                                    System.out.println(j + "------weekStaticValues----" + weekSportValues[j] + "--------------");
                                }


                                System.out.println("---测试获取分析数据信息------" + jsonObject.getString("weekStatic") + "-----------------");
                                System.out.println("---测试获取分析数据信息------" + jsonObject.getString("weekSport") + "-----------------");
                                System.out.println("---测试获取分析数据信息------" + jsonObject.getString("monthStatic") + "-----------------");
                                System.out.println("---测试获取分析数据信息------" + jsonObject.getString("monthSport") + "-----------------");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Any missing key or malformed element ends parsing with this status.
                            // Temp arrays filled by earlier objects stay set but are not applied,
                            // because the handler copies only on "getsuccess".
                            getTabResult = "unknownfail";
                        }
                    }
                }
                // The second thread only posts the status. Handler.sendMessage may be called from
                // any thread, and handleMessage then runs on the handler's own Looper, where the
                // views can be touched.
                new Thread(new Runnable() {
                    public void run() {
                            /* 通过handler发送更新UI操作 */
                        Message msg = new Message();
                        msg.obj = getTabResult;
                        tabDataHandler.sendMessage(msg);
                    }
                }).start();
            }
        }).start();
    }

    /*去掉首尾的[和]后按逗号分隔*/
    private static String[] splitValues(String s) {
        // Strips the first and last characters, then splits on commas. "[75,70,93]" becomes ["75",
        // "70", "93"]. Null or text shorter than 2 gives an empty array. "[]" becomes the empty
        // string, whose split is a single empty item, which parseFloatArray later leaves as null.
        if (s == null || s.length() < 2) {
            return new String[0];
        }
        return s.substring(1, s.length() - 1).split(",");
    }

    /*把解析出的数值按位置写入图表数组，长度以图表数组为准*/
    private static void copyValues(Float[] parsed, Float[] target) {
        // Copies position by position up to the shorter length, skipping null entries. For
        // example, five parsed values into a 7-slot week array replace slots 0 to 4 and keep the
        // defaults in 5 and 6. A 35-value array into the 30-slot month array drops the extra five.
        if (parsed == null || target == null) {
            return;
        }
        int count = Math.min(parsed.length, target.length);
        for (int i = 0; i < count; i++) {
            if (parsed[i] != null) {
                target[i] = parsed[i];
            }
        }
    }

    /*Float数组转换*/
    public static Float[] parseFloatArray(String[] values) {
        // Returns null for null input; otherwise the result has the same length as the input.
        // Entries that fail Float.parseFloat stay null rather than aborting, so ["75", "x"] gives
        // [75.0, null], and copyValues then keeps the default for the second slot.
        Float[] ret = null;
        if (values != null) {
            ret = new Float[values.length];
            for (int i = 0; i < values.length; ++i) {
                try {
                    ret[i] = Float.parseFloat(values[i]);
                } catch (NumberFormatException e) {
                    /*状态4-- 表格数据格式错误*/
                    System.out.println(e.getMessage());
                }
            }
        }
        return ret;
    }
    /*END---服务器获取表格分析数据*/

    Handler tabDataHandler = new Handler() {
        public void handleMessage(Message msg) {
            String msgStatus = ((msg.obj != null) ? msg.obj.toString()
                    : "unknownfail");
            switch (msgStatus) {
                case "getsuccess":
                    copyValues(parseFloatArray(weekStaticTemp), weekStaticValues);
                    copyValues(parseFloatArray(weekSportTemp), weekSportValues);
                    copyValues(parseFloatArray(monthStaticTemp), monthStaticValues);
                    copyValues(parseFloatArray(monthSportTemp), monthSportValues);
                    //用服务器数据更新一周、一月图表
                    weekChart.setData(getBarWeekData());
                    weekChart.invalidate();
                    monthChart.setData(getBarMonthData());
                    monthChart.invalidate();
                    Toast.makeText(getActivity(), "获取表格分析数据成功",
                            Toast.LENGTH_SHORT).show();
                    break;
                case "InternalFail":
                    Toast.makeText(getActivity(),
                            "获取表格数据失败，网络似乎出了点问题哦 ‘(*>﹏<*)’",
                            Toast.LENGTH_SHORT).show();
                    break;
                case "unknownfail":
                    Toast.makeText(getActivity(), "未知原因,获取数据失败",
                            Toast.LENGTH_SHORT).show();

                    break;
            }
        }
    };
}
