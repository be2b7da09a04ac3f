/*
 * Shows the result of one measurement and lets the user save it. onCreate reads the Intent extras
 * and, depending on show_type, either computes results from raw signal arrays ("current") or
 * rebuilds them from stored strings ("history"). Both paths draw the pulse waveform through
 * setLineChartData, turn heart rate and the K value into gauge-needle angles and verdict texts,
 * and call judgeIntroductionState so a per-user first-use tip can appear. The submit button runs
 * onResolveClick, which posts a form on a worker thread and hands a status word to handler;
 * handler reports it on the UI thread and either re-enables the button or returns to MainActivity.
 * Fields such as heartvalue, spo2, blood_value, BVP, fs and cameraType are filled in onCreate and
 * read later by the upload and by handler.
 */
package com.example.myapplicationhr.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.myapplicationhr.Algorithm;
import com.example.myapplicationhr.CommonUtils;
import com.example.myapplicationhr.MainActivity;
import com.example.myapplicationhr.R;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Implements both chart listener interfaces so lineChart can report gestures and selections to
 * this activity; only onChartGestureEnd acts on them.
 */
public class ResultActivity extends Activity implements OnChartGestureListener, OnChartValueSelectedListener {
    /**
     * Assigned in either branch of onCreate; setLineChartData and onChartGestureEnd use it, so
     * both must run only after that assignment.
     */
    public LineChart lineChart;
    /**
     * Viscosity K value that is shown and saved. It is computed from the waveform in current mode
     * and parsed from the kvalue extra in history mode, and it is formatted with two decimals
     * wherever it is displayed, uploaded or passed on.
     */
    private float blood_value;
    public TextView tv_hr_value;
    public ImageView heartRate_pointer;
    public ImageView bv_pointer;

    public TextView tv_bv_value;//血液黏稠度值的文本

    /**
     * Kept as the string received in the extras. It is parsed with Double.parseDouble and
     * truncated for display, but uploaded and forwarded unchanged, so "72.8" shows as 72 yet is
     * sent as 72.8.
     */
    private String heartvalue;//心率
    private String kvalue;//血液黏稠度
    private String spo2;//血氧

    @BindView(R.id.Result_HeartRatio) //评测结果界面的心率显示框
    public RelativeLayout heartRatio_layout;

    @BindView(R.id.Result_HeartRatio_result) //评测结果界面的心率检测结果显示
    public TextView heartRatio_result;

    @BindView(R.id.Result_HeartRatio_title) //评测结果界面的标题
    public TextView heartRatio_title;

    @BindView(R.id.Result_HeartRatio_content) //评测结果界面的内容
    public TextView heartRatio_content;

    public RelativeLayout bloodViscosity_layout;//血液黏粘稠度内容展示层

    public TextView bloodViscosity_result;//血液黏粘稠度检测结果

    public TextView bloodViscosity_content;//血液黏稠度检测内容

    /**
     * Looked up in onCreate just before the watcher that writes to it is attached; in history mode
     * it is hidden instead.
     */
    private TextView remarkText_count;//备注字符计数器
    @BindView(R.id.Result_Remark_text)
    public EditText remarkText;
    @BindView(R.id.Result_resolve)
    public Button resolve;
    /**
     * Copied from the extras. userName is also part of the preference key for the first-use tip
     * and is sent with every upload; both names are passed back to MainActivity.
     */
    private String userName, nickName;
    /**
     * Waveform as text in the Arrays.toString form "[a, b, c]". It is built from the scaled
     * samples in current mode and received in history mode, where the brackets are stripped and
     * the parts parsed back to floats.
     */
    private String BVP;
    /**
     * Selects the SpO2 and K formulas: 1 uses one pair of constants and any other value uses the
     * other pair. It defaults to 1 when the extra is absent.
     */
    private int cameraType;
    /**
     * Sampling rate. It decides how many samples setLineChartData trims from each end and is
     * uploaded with the record; it defaults to 29 in current mode.
     */
    private float fs;
    /**
     * Ratio of the relative variation of the red and blue channels, used as the input to the SpO2
     * formula; it is forwarded to MainActivity with two decimals after a successful save.
     */
    private float AbsorbRate;
    private int spo2_value;

    /**
     * Three yes/no pairs. Listeners in onCreate keep at most one box of each pair checked, and
     * onResolveClick reads them when uploading.
     */
    private CheckBox sportY, sportN, dietY, dietN, awakeY, awakeN;
    /**
     * motion_state is set by the upload thread to the word it sent and then read by handler for
     * the MainActivity intent; the other three are filled only in history mode.
     */
    private String motion_state, eating, sleeping, remark;
    /**
     * Base address for uploads; onResolveClick appends the endpoint name addHeartRate.
     */
    private String serverUrl = "https://api.example/msgserver/";

    /*是否显示过参数说明弹窗*/
    private String isIntroductionShowed = "false";

    /*手机本地保存Note的作用，每次进入时都要判断是否显示过*/
    Map<String, String> introductionMap = new HashMap<>();

    /*显示的界面  当前：current  历史：history*/
    private String show_type = "current";

    private long firstTime = 0;
    /**
     * Limit shown in the remark counter as count/total.
     */
    private int total = 255;
    /**
     * Written by the upload thread and replaced by one of handler's status words before it is
     * posted.
     */
    String result = null;
    private String dbp, sbp;

    /**
     * Attached to the remark box in current mode; it rejects a whole insertion if it contains any
     * character in the pattern's ranges.
     */
    private InputFilter emojiFilter = new InputFilter() {
        // Covers supplementary characters written as surrogate pairs under two high surrogates,
        // plus one range of BMP symbols.
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        // find() needs only one matching character anywhere in the inserted text. Per the
        // InputFilter contract, returning "" replaces the whole inserted range with nothing, so
        // pasting "ab" followed by an emoji drops all three characters. Returning null keeps the
        // input as typed.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                Toast toast = Toast.makeText(ResultActivity.this, "不支持输入表情!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return "";
            }
            return null;
        }
    };

    /**
     * Only afterTextChanged does work: it refreshes the counter and warns near the limit.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /*
         * 修改显示的字符串
         */
        @Override
        public void afterTextChanged(Editable s) {
            // Example: after 12 characters have been typed, the counter reads 12/255.
            remarkText_count.setText(s.length() + "/" + total);
            // Runs on every change at or past 250 characters, so each further keystroke, and each
            // deletion while the text is still 250 or longer, opens another alert. Nothing here
            // shortens the text.
            if (s.length() >= 250)
                showContentToolongAlert();

        }
    };

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the activity, the main thread; this lets the upload thread's message update views here.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Time-only format for the testDate given to MainActivity, unlike the full date and
            // time that is uploaded.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            final int savefail = 0;
            final int InternalFail = 1;
            final int savesuccess = 2;
            final int unknownfail = 3;
            // msg.obj carries a status word. It is first mapped to a local int code so the second
            // switch can branch on the final constants.
            String message = msg.obj.toString();
            // Stays -1 for a word that is not listed; in that case no branch runs and the button
            // stays unclickable.
            int save_state = -1;
            switch (message) {
                case "savefail":
                    save_state = savefail;
                    break;
                case "InternalFail":
                    save_state = InternalFail;
                    break;
                case "savesuccess":
                    save_state = savesuccess;
                    break;
                case "unknownfail":
                    save_state = unknownfail;
                    break;
            }
            switch (save_state) {
                case savefail:
                    Toast.makeText(ResultActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    // Re-enables the submit button that onResolveClick disabled, so the user can
                    // retry.
                    resolve.setClickable(true);
                    break;
                case InternalFail:
                    Toast.makeText(ResultActivity.this, "网络似乎出了点问题哦 ‘(*>﹏<*)’", Toast.LENGTH_SHORT).show();
                    resolve.setClickable(true);
                    break;
                case savesuccess:
                    Toast.makeText(ResultActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    // flag 2 plus the saved values is what MainActivity receives after a save; the
                    // numbers use the same two-decimal format as the upload.
                    Intent intent = new Intent(ResultActivity.this, MainActivity.class);
                    intent.putExtra("flag", 2);
                    intent.putExtra("userName", userName);
                    intent.putExtra("nickName", nickName);
                    intent.putExtra("heartValue", heartvalue);
                    intent.putExtra("spo2Value", spo2);
                    intent.putExtra("motion_state", motion_state);
                    intent.putExtra("absorbRate", String.format("%.2f", AbsorbRate));
                    intent.putExtra("testDate", formatter.format(new Date()));
                    intent.putExtra("bloodValue", String.format("%.2f", blood_value));
                    // Sleeps for one second on the thread running the handler, the main thread,
                    // before starting MainActivity and finishing.
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                    finish();
                    break;
                case unknownfail:
                    Toast.makeText(ResultActivity.this, "未知原因导致保存失败", Toast.LENGTH_SHORT).show();
                    resolve.setClickable(true);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // Must follow setContentView so the annotated views exist. It fills the @BindView fields
        // and wires onResolveClick to the submit button; views without annotations are found with
        // findViewById below.
        ButterKnife.bind(this);//唯一用到butterknife
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//隐藏输入法，避免问题
        //设置状态栏透明
        if (Build.VERSION.SDK_INT >= 19) {
            // The translucent status bar flag is requested only on API 19 and above.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }


        heartRate_pointer = (ImageView) findViewById(R.id.iv_pointer);  //心率指针
        tv_hr_value = (TextView) findViewById(R.id.tv_hr_value);//心率

        bv_pointer = (ImageView) findViewById(R.id.iv_pointer2); //血液黏稠度指针
        tv_bv_value = (TextView) findViewById(R.id.tv_bloodviscosity_value);// 血液黏稠度K值

        bloodViscosity_result = (TextView) findViewById(R.id.Result_bloodViscosity_result);//血液黏粘稠度判断文字显示
        bloodViscosity_layout = (RelativeLayout) findViewById(R.id.Result_bloodViscosity);//血液黏粘稠度判断层设置点击事件
        bloodViscosity_content = (TextView) findViewById(R.id.bloodViscosity_content);//血液黏粘稠度判断
        /*运动状态多选*/
        sportY = (CheckBox) findViewById(R.id.Result_CheckSport_Radio_sportY);
        sportN = (CheckBox) findViewById(R.id.Result_CheckSport_Radio_sportN);
        // Checking one box unchecks its partner, but unchecking does nothing, so both boxes may
        // end up clear. onResolveClick then sends the N label for diet and sleep and a fixed rest
        // word for motion.
        sportY.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    sportN.setChecked(false);
            }
        });
        sportN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    sportY.setChecked(false);
            }
        });
        /*进食状态多选*/
        dietY = (CheckBox) findViewById(R.id.Result_CheckDiet_Radio_Y);
        dietN = (CheckBox) findViewById(R.id.Result_CheckDiet_Radio_N);
        // Same pairing rule as the sport boxes.
        dietY.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    dietN.setChecked(false);
            }
        });
        dietN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    dietY.setChecked(false);
            }
        });
        /*睡眠状态多选*/
        awakeY = (CheckBox) findViewById(R.id.Result_CheckAwake_Radio_Y);
        awakeN = (CheckBox) findViewById(R.id.Result_CheckAwake_Radio_N);
        awakeY.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    awakeN.setChecked(false);
            }
        });
        awakeN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    awakeY.setChecked(false);
            }
        });

        // All extras come from this bundle. show_type picks one of the two branches below; with
        // any other value neither branch runs and the result views stay unfilled.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        userName = bundle.getString("userName");
        nickName = bundle.getString("nickName");
        show_type = bundle.getString("show_type");


        /*
         * 根据Intent传来的界面显示类型展示界面
         */
        if (show_type.equals("current")) {
            // Read only in current mode.
            cameraType = intent.getIntExtra("cameraType", 1);
            fs = intent.getFloatExtra("fs", 29f);//采样率
            heartvalue = bundle.getString("heartvalue");
            System.out.println("采样率=" + Float.toString(fs) + "，摄像头类型：" + Integer.toString(cameraType));

            // The counter, watcher and emoji filter are set up only here, so in history mode the
            // box shows the stored remark without counting or filtering.
            remarkText_count = (TextView) findViewById(R.id.Result_Remark_count);
            remarkText.addTextChangedListener(textWatcher);
            remarkText.setFilters(new InputFilter[]{emojiFilter});//设置不支持输入表情
            /*获取血氧饱和度数据*/
            final float[] pulse_red = bundle.getFloatArray("pulse_red");//原始RED值
            // Raw channel samples; only their mean and standard deviation are used, in the
            // absorbance ratio below.
            final float[] pulse_blue = bundle.getFloatArray("pulse_blue");//原始BLUE值
            //获取测试的波形数字数组
            float[] ecgNum = bundle.getFloatArray("data");


            //归一化
            float maxData = Algorithm.findMax(ecgNum);
            float minData = Algorithm.findMin(ecgNum);
            // Min-max scaling into 0..1 overwrites the bundle's array in place, so the chart, the
            // K computation and BVP all see the scaled values. Example: [2, 4, 6] has min 2 and
            // max 6 and becomes [0, 0.5, 1]. A flat signal would divide by zero, which is why
            // equal min and max gives all zeros.
            for (int i = 0; i < ecgNum.length; i++) {
                ecgNum[i] = maxData == minData ? 0 : (ecgNum[i] - minData) / (maxData - minData);//平直信号全为0
            }

            // Chart setup matches the history branch: touch, drag and horizontal zoom on, vertical
            // zoom off, right axis and x axis hidden, left axis shown.
            lineChart = (LineChart) findViewById(R.id.Result_lineChart);  //拿到LineChart对象

            lineChart.setOnChartGestureListener(this);//图表手势注册
            lineChart.setOnChartValueSelectedListener(this);//图表值改变注册
            lineChart.setDrawGridBackground(false);//LineChart是否绘制背景颜色。
            // 如果mGridBackgroundPaint的颜色是白色(默认)，那么设置这个属性为true以确保绘制一个白色的背景，并且这个属性不能用于背景的颜色为非白色的情况。
            lineChart.setTouchEnabled(true);//LineChart是否触摸。
            lineChart.setDragEnabled(true);//LineChart是否可拖动。
            lineChart.setScaleEnabled(true);//LineChart是否可缩放。
            lineChart.setScaleXEnabled(true);
            lineChart.setScaleYEnabled(false);//是否启用y轴的缩放。
            lineChart.setPinchZoom(true);//是否在两个轴上一起缩放或是独立缩放

            lineChart.setDescription("");//LineChart的描述文本。
            lineChart.getXAxis().setDrawAxisLine(false);
            lineChart.getAxisLeft().setDrawAxisLine(false);
            lineChart.getAxisRight().setEnabled(false);
            lineChart.getAxisLeft().setEnabled(true);
            lineChart.getXAxis().setEnabled(false);

            // Runs after the chart is configured and before animateX, which animates the data just
            // set.
            setLineChartData(ecgNum);//设置数据
            lineChart.animateX(2500, Easing.EasingOption.EaseInOutQuart);//x轴动画
            lineChart.getLegend().setForm(Legend.LegendForm.LINE);


            //得到资源文件的结果字符串数组
            final String[] tips = getResources().getStringArray(R.array.showResult);

            //设置中位心率值
            int curHR = (int) Double.parseDouble(heartvalue);
            // heartvalue may carry a fraction, and it is truncated to an int before both display
            // and classification, so 59.9 counts as 59 and is reported low.
            tv_hr_value.setText(Integer.toString(curHR));

            //设置指针角度
            if (curHR < 50) {
                // The needle angle rises in steps from -10 to 200 degrees, and each upper bound is
                // exclusive. For example, 72 falls in the 60..74 band and turns the needle to 80
                // degrees, while exactly 100 gives 140.
                setHrPointerRotation(-10);
            } else if (curHR < 55) {
                setHrPointerRotation(10);
            } else if (curHR < 60) {
                setHrPointerRotation(40);
            } else if (curHR < 75) {
                setHrPointerRotation(80);
            } else if (curHR < 85) {
                setHrPointerRotation(100);
            } else if (curHR < 90) {
                setHrPointerRotation(120);
            } else if (curHR < 100) {
                setHrPointerRotation(130);
            } else if (curHR < 105) {
                setHrPointerRotation(140);
            } else if (curHR < 110) {
                setHrPointerRotation(150);
            } else if (curHR < 120) {
                setHrPointerRotation(160);
            } else if (curHR < 150) {
                setHrPointerRotation(180);
            } else {
                setHrPointerRotation(200);
            }

            // These verdict thresholds differ from the needle bands: 100 and above is high, below
            // 60 is low, and 60..99 is normal. Example: 72 gets the normal text with 72 inserted.
            if (curHR >= 100) {
                heartRatio_result.setText("偏高");
                heartRatio_content.setText("您的本次心率检测结果为:" + String.valueOf(curHR) + "次/分，根据检测标准，数值偏高");
            } else if (curHR < 60) {
                heartRatio_result.setText("偏低");
                heartRatio_content.setText("您的本次心率检测结果为:" + String.valueOf(curHR) + "次/分，根据检测标准，数值偏低");
            } else {
                heartRatio_result.setText("正常");
                heartRatio_content.setText("您的本次心率检测结果为:" + String.valueOf(curHR) + "次/分，根据检测标准，数值正常");

            }


            //由红、蓝通道的波动比值计算吸光度比
            AbsorbRate = Algorithm.calculateStd(pulse_red) / Algorithm.calculateAvg(pulse_red)
                    / (Algorithm.calculateStd(pulse_blue) / Algorithm.calculateAvg(pulse_blue));

            // The ratio above divides red's standard deviation over mean by blue's. Example with
            // cameraType 1: red 2/100 and blue 1/100 give 0.02/0.01 = 2.0, and 2.0*6.25+91.75 =
            // 104.25 truncates to 104. A ratio of 0.5 gives 94.875, which truncates to 94.
            if (cameraType == 1)
                spo2_value = (int) (AbsorbRate * 6.25 + 91.75);
            else
                spo2_value = (int) (AbsorbRate * 7.8369 + 95.0);
            // Values above 100 become 99, so the 104 above is stored as 99, while exactly 100 is
            // kept. Results below 60 become 0 and a failure toast is shown; nothing here stops the
            // later upload of 0.
            if (spo2_value > 100)
                spo2_value = 99;
            else if (spo2_value < 60) {
                spo2_value = 0;
                Toast.makeText(this, "血氧饱和度检测失败！", Toast.LENGTH_SHORT).show();
            }
            // This string is the value that is uploaded and forwarded to MainActivity.
            spo2 = Integer.toString(spo2_value);

            //设置中位血液粘稠度值
            if (cameraType == 1)
                blood_value = (float) (Algorithm.getK(ecgNum, fs) - 0.03);
            else
                blood_value = (float) (Algorithm.getK(ecgNum, fs) - 0.05);
            // A camera-specific offset is subtracted from Algorithm.getK on the scaled waveform.
            // Example: a K of 0.40 with cameraType 1 becomes 0.37 and is displayed as "0.37".
            tv_bv_value.setText(String.format("%.2f", blood_value));

            //设置指针角度
            if (blood_value < 0.20) {
                // Same stepwise needle scheme as for heart rate: 0.37 lies in 0.35..0.38 and turns
                // the needle to 100 degrees, and 0.50 or more gives 200.
                setBvPointerRotation(-10);
            } else if (blood_value < 0.25) {
                setBvPointerRotation(10);
            } else if (blood_value < 0.28) {
                setBvPointerRotation(40);
            } else if (blood_value < 0.35) {
                setBvPointerRotation(80);
            } else if (blood_value < 0.38) {
                setBvPointerRotation(100);
            } else if (blood_value < 0.40) {
                setBvPointerRotation(120);
            } else if (blood_value < 0.42) {
                setBvPointerRotation(130);
            } else if (blood_value < 0.43) {
                setBvPointerRotation(140);
            } else if (blood_value < 0.45) {
                setBvPointerRotation(150);
            } else if (blood_value < 0.47) {
                setBvPointerRotation(160);
            } else if (blood_value < 0.50) {
                setBvPointerRotation(180);
            } else {
                setBvPointerRotation(200);
            }

            // High is above 0.42. Low is above 0 and below 0.28, and normal covers 0.28..0.42
            // inclusive. A zero or negative K is treated as a failed measurement, and the text
            // asks the user to measure again.
            if (blood_value > 0.42) {
                bloodViscosity_result.setText("偏高");
                bloodViscosity_content.setText("您的本次血液粘稠度检测结果为:" + String.format("%.2f", blood_value) + "，根据检测标准，数值偏高");
            } else if (blood_value < 0.280) {
                if (blood_value > 0) {
                    bloodViscosity_result.setText("偏低");
                    bloodViscosity_content.setText("您的本次血液粘稠度检测结果为:" + String.format("%.2f", blood_value) + "，根据检测标准，数值偏低");
                }
                else{
                    bloodViscosity_result.setText("未知");
                    bloodViscosity_content.setText("抱歉，本次检测失败，请重新检测");
                }

            } else {
                bloodViscosity_result.setText("正常");
                bloodViscosity_content.setText("您的本次血液粘稠度检测结果为:" + (String.format("%.2f", blood_value).toString()) + "，根据检测标准，数值正常");
            }

            // Stored as text so it can go into the bvp form field; the history branch parses this
            // same format back.
            BVP = Arrays.toString(ecgNum);
            System.out.println(BVP.substring(1, BVP.length() - 1));

            // Runs after the results are filled, so the first-use tip opens over the finished
            // screen; the tip's button stores the flag that suppresses it next time.
            judgeIntroductionState();//判断是否需要显示参数说明弹窗

            //心率结果界面跳转
            heartRatio_layout.setOnClickListener(new View.OnClickListener() {
                // Tapping the heart-rate or viscosity panel opens the matching explanation dialog.
                @Override
                public void onClick(View v) {
                    HRIntroductionDialog();
                }
            });
            //血液黏稠度结果界面跳转
            bloodViscosity_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BloodIntroductionDialog();
                }
            });

        }

        /*
         *显示选择的历史数据
         */
        else if (show_type.equals("history")) {
            // History mode receives every value as a string. heartvalue stays text as in current
            // mode, while kvalue and fs are parsed here, and Float.parseFloat throws
            // NumberFormatException on non-numeric text.
            heartvalue = bundle.getString("heartvalue");
            blood_value = Float.parseFloat(bundle.getString("kvalue"));
            BVP = bundle.getString("bvp");
            eating = bundle.getString("eating");
            sleeping = bundle.getString("sleeping");
            motion_state = bundle.getString("motion_state");
            remark = bundle.getString("remark");
            fs = Float.parseFloat(bundle.getString("fs"));
            // Restores the answers: any motion_state other than the exact exercise word checks the
            // rest box, and eating and sleeping likewise check Y only on the exact yes word. The
            // pairing listeners keep the other box clear.
            if (motion_state.equals("运动")) sportY.setChecked(true);
            else sportN.setChecked(true);
            if (eating.equals("是")) dietY.setChecked(true);
            else dietN.setChecked(true);
            if (sleeping.equals("是")) awakeY.setChecked(true);
            else awakeN.setChecked(true);
            remarkText.setText(remark);
            // Keeps the stored remark visible but not editable by touch.
            remarkText.setFocusableInTouchMode(false);
            remarkText_count = (TextView) findViewById(R.id.Result_Remark_count);
            remarkText_count.setVisibility(View.INVISIBLE);
            // Reverses Arrays.toString by dropping the first and last characters (the brackets)
            // and splitting on commas. The tokens keep a leading space, which Float.parseFloat
            // ignores. Example: "[0.1, 0.5]" becomes {0.1f, 0.5f}.
            String[] bvp_string = BVP.substring(1, BVP.length() - 1).split(",");
            float[] bvp_float = new float[bvp_string.length];
            for (int i = 0; i < bvp_string.length; i++) {
                bvp_float[i] = Float.parseFloat(bvp_string[i]);
            }
            System.out.println("---测试---" + Arrays.toString(bvp_float));

            lineChart = (LineChart) findViewById(R.id.Result_lineChart);  //拿到LineChart对象

            lineChart.setOnChartGestureListener(this);//图表手势注册
            lineChart.setOnChartValueSelectedListener(this);//图表值改变注册
            lineChart.setDrawGridBackground(false);//LineChart是否绘制背景颜色。
            // 如果mGridBackgroundPaint的颜色是白色(默认)，那么设置这个属性为true以确保绘制一个白色的背景，并且这个属性不能用于背景的颜色为非白色的情况。
            lineChart.setTouchEnabled(true);//LineChart是否触摸。
            lineChart.setDragEnabled(true);//LineChart是否可拖动。
            lineChart.setScaleEnabled(true);//LineChart是否可缩放。
            lineChart.setScaleXEnabled(true);
            lineChart.setScaleYEnabled(false);//是否启用y轴的缩放。
            lineChart.setPinchZoom(true);//是否在两个轴上一起缩放或是独立缩放

            lineChart.setDescription("");//LineChart的描述文本。
            lineChart.getXAxis().setDrawAxisLine(false);
            lineChart.getAxisLeft().setDrawAxisLine(false);
            lineChart.getAxisRight().setEnabled(false);
            lineChart.getAxisLeft().setEnabled(true);
            lineChart.getXAxis().setEnabled(false);

            // The parsed samples are plotted as they are; no scaling is applied in this branch.
            setLineChartData(bvp_float);//设置数据
            lineChart.animateX(2500, Easing.EasingOption.EaseInOutQuart);//x轴动画
            lineChart.getLegend().setForm(Legend.LegendForm.LINE);

            //得到资源文件的结果字符串数组
            final String[] tips = getResources().getStringArray(R.array.showResult);

            //设置中位心率值
            int curHR = (int) Double.parseDouble(heartvalue);
            // Same truncation, needle and verdict rules as the current branch; this branch
            // computes no SpO2 or absorbance value.
            tv_hr_value.setText(Integer.toString(curHR));

            //设置指针角度
            if (curHR < 50) {
                setHrPointerRotation(-10);
            } else if (curHR < 55) {
                setHrPointerRotation(10);
            } else if (curHR < 60) {
                setHrPointerRotation(40);
            } else if (curHR < 75) {
                setHrPointerRotation(80);
            } else if (curHR < 85) {
                setHrPointerRotation(100);
            } else if (curHR < 90) {
                setHrPointerRotation(120);
            } else if (curHR < 100) {
                setHrPointerRotation(130);
            } else if (curHR < 105) {
                setHrPointerRotation(140);
            } else if (curHR < 110) {
                setHrPointerRotation(150);
            } else if (curHR < 120) {
                setHrPointerRotation(160);
            } else if (curHR < 150) {
                setHrPointerRotation(180);
            } else {
                setHrPointerRotation(200);
            }

            //根据中位心率值判断
            if (curHR >= 100) {
                heartRatio_result.setText("偏高");
                heartRatio_content.setText("您的本次心率检测结果为:" + String.valueOf(curHR) + "次/分，根据检测标准，数值偏高");
            } else if (curHR < 60) {
                heartRatio_result.setText("偏低");
                heartRatio_content.setText("您的本次心率检测结果为:" + String.valueOf(curHR) + "次/分，根据检测标准，数值偏低");
            } else {
                heartRatio_result.setText("正常");
                heartRatio_content.setText("您的本次心率检测结果为:" + String.valueOf(curHR) + "次/分，根据检测标准，数值正常");
            }


            //设置中位血液粘稠度值
            tv_bv_value.setText(String.format("%.2f", blood_value));
            //设置指针角度
            if (blood_value < 0.20) {
                setBvPointerRotation(-10);
            } else if (blood_value < 0.25) {
                setBvPointerRotation(10);
            } else if (blood_value < 0.28) {
                setBvPointerRotation(40);
            } else if (blood_value < 0.35) {
                setBvPointerRotation(80);
            } else if (blood_value < 0.38) {
                setBvPointerRotation(100);
            } else if (blood_value < 0.40) {
                setBvPointerRotation(120);
            } else if (blood_value < 0.42) {
                setBvPointerRotation(130);
            } else if (blood_value < 0.43) {
                setBvPointerRotation(140);
            } else if (blood_value < 0.45) {
                setBvPointerRotation(150);
            } else if (blood_value < 0.47) {
                setBvPointerRotation(160);
            } else if (blood_value < 0.50) {
                setBvPointerRotation(180);
            } else {
                setBvPointerRotation(200);
            }

            if (blood_value > 0.42) {
                bloodViscosity_result.setText("偏高");
                bloodViscosity_content.setText("您的本次血液粘稠度检测结果为:" + (String.format("%.2f", blood_value)) + "，根据检测标准，数值偏高");
            } else if (blood_value < 0.280) {
                if (blood_value > 0) {
                    bloodViscosity_result.setText("偏低");
                    bloodViscosity_content.setText("您的本次血液粘稠度检测结果为:" + (String.format("%.2f", blood_value)) + "，根据检测标准，数值偏低");
                }
                else{
                    bloodViscosity_result.setText("未知");
                    bloodViscosity_content.setText("抱歉，本次检测失败，请重新检测");
                }
            } else {
                bloodViscosity_result.setText("正常");
                bloodViscosity_content.setText("您的本次血液粘稠度检测结果为:" + (String.format("%.2f", blood_value).toString()) + "，根据检测标准，数值正常");
            }

            //是否显示过参数说明弹窗的判断
            judgeIntroductionState();

            //心率结果界面跳转
            heartRatio_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HRIntroductionDialog();
                }
            });
            //血液黏稠度结果界面跳转
            bloodViscosity_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BloodIntroductionDialog();
                }
            });
            // Hides the submit button, so a shown record is not uploaded again from this screen.
            resolve.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The stored note is keyed by userName plus "introductionMap", so the flag is kept per user. A
     * null or "false" value opens the tip; "true" or any other value leaves it closed.
     */
    public void judgeIntroductionState() {
        isIntroductionShowed = CommonUtils.getSettingNote(this, userName + "introductionMap", "introductionState");
        if (isIntroductionShowed == null) {
            IntroductionDialog();
        } else if (isIntroductionShowed.equals("false")) {
            IntroductionDialog();
        } else if (isIntroductionShowed.equals("true")) {

        }

    }

    /**
     * The dialog is not cancelable, so the user must press the button, and that press is what
     * records the tip as seen.
     */
    public void IntroductionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("使用提示");
        builder.setIcon(R.drawable.reminder_state);
        builder.setMessage(getResources().getString(R.string.parameterIntroduction));
        builder.setCancelable(false);
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Updates both the field and the stored note, so they agree for the rest of this
                // screen; introductionMap holds only this one entry when it is saved.
                isIntroductionShowed = "true";
                introductionMap.put("introductionState", isIntroductionShowed);
                CommonUtils.saveSettingNote(ResultActivity.this, userName + "introductionMap", introductionMap);
            }
        });
        builder.show();
    }

    /**
     * The explanation dialogs share one pattern: a title, an icon and a string resource, not
     * cancelable, and a button that only closes the dialog.
     */
    public void HRIntroductionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("心率指标");
        builder.setIcon(R.drawable.heart_num);
        builder.setMessage(getResources().getString(R.string.HRIntroduction));
        builder.setCancelable(false);
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    public void Spo2IntroductionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("血氧饱和度指标");
        builder.setIcon(R.drawable.spo2_num);
        builder.setMessage(getResources().getString(R.string.Spo2Introduction));
        builder.setCancelable(false);
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    public void BloodIntroductionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("血液粘稠度指标");
        builder.setIcon(R.drawable.blood);
        builder.setMessage(getResources().getString(R.string.BloodIntroduction));
        builder.setCancelable(false);
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }


    /**
     * Converts samples into MPAndroidChart line data and sets it on lineChart. With fs below 20,
     * 156 samples are dropped from each end, otherwise 56. Example: 1000 samples at fs 29 keep
     * indices 56..943, which gives 888 points. Samples are read in reverse, so x index 0 shows
     * bvp[943] and the last index shows bvp[56].
     */
    private void setLineChartData(float[] bvp) {
        ArrayList<String> xValues = new ArrayList<>();// x轴的标注
        ArrayList<Entry> yValues = new ArrayList<>();// y轴的坐标
        int bias;
        if (fs < 20)
            bias = 156;
        else
            bias = 56;//舍弃首尾的一部分数据
        // When the array holds no more than 2*bias samples, the loop does not run and the chart
        // gets an empty data set.
        for (int i = bias; i < bvp.length - bias; i++) {
            xValues.add("" + (i - bias));
            // In this chart API, Entry takes the value first and the x index second; the x label
            // added above is that same index as text.
            yValues.add(new Entry(bvp[bvp.length - i - 1], i - bias));
        }
        // y轴数据集
        LineDataSet myLineDataSet = new LineDataSet(yValues, "脉搏波");

        //--------------------画直线-------------
        myLineDataSet.enableDashedLine(10f, 0f, 0f);
        // The call above has a gap of 0, so the data line renders solid; the highlight line uses
        // dashes of 10 with gaps of 5.
        myLineDataSet.enableDashedHighlightLine(10f, 5f, 0f);
        //----------------------------------------

        //用y轴的集合来设置参数
        myLineDataSet.setColor(Color.BLACK);
        myLineDataSet.setCircleColor(Color.BLACK);//设置圆点颜色

        myLineDataSet.setLineWidth(2f);// 线宽
        // Circle radius 0 and value text size 0 keep the dense waveform free of point markers and
        // value labels.
        myLineDataSet.setCircleRadius(0f);// 显示的圆形大小
        myLineDataSet.setDrawCircleHole(false);//设置不绘制空心的点
        myLineDataSet.setValueTextSize(0f);// 设置显示值的文字大小
//--------------------设置阴影---------------------------
        myLineDataSet.setDrawFilled(false);
        if (Utils.getSDKInt() >= 18) {
            //填充区域的显示颜色
            myLineDataSet.setFillColor(Color.BLACK);
        } else {
            myLineDataSet.setFillColor(Color.BLACK);
        }


        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(myLineDataSet);
        // The x labels and the single data set make up the LineData that the chart draws.
        LineData lineData = new LineData(xValues, lineDataSets);
        lineChart.setData(lineData);//给图表设置数据
    }

    /*这里是转动指针的函数*/
    public  void setHrPointerRotation(int picRotate_Degree) {
        // Turns the heart-rate needle from 0 to the given angle over one second and holds the
        // final frame. The int passed as the pivot type has the value of RELATIVE_TO_SELF, so the
        // pivot sits at the view's right edge (1f) and half its height (0.5f). Each call starts
        // again from 0, not from the previous angle.
        RotateAnimation rotateAnimation = new RotateAnimation(
                0, picRotate_Degree, Animation.RESTART, 1f, Animation.RESTART,
                0.5f);
        rotateAnimation.setDuration(1000);//ms
        // 停在最后一帧
        rotateAnimation.setFillAfter(true);
        heartRate_pointer.setAnimation(rotateAnimation);
        heartRate_pointer.startAnimation(rotateAnimation);

    }

    public void setBvPointerRotation(int picRotate_Degree) {
        // Same animation, applied to the viscosity needle.
        RotateAnimation rotateAnimation = new RotateAnimation(
                0, picRotate_Degree, Animation.RESTART, 1f, Animation.RESTART,
                0.5f);
        rotateAnimation.setDuration(1000);//ms
        // 停在最后一帧
        rotateAnimation.setFillAfter(true);
        bv_pointer.setAnimation(rotateAnimation);
        bv_pointer.startAnimation(rotateAnimation);
    }

    /**
     * Opened by the remark watcher; it only warns and leaves the text as it is.
     */
    public void showContentToolongAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("输入字符超限！");
        builder.setIcon(R.drawable.text_longalert);
        builder.setCancelable(false);
        builder.setMessage("输入的字符过多，会导致存储失败。请您精简语言控制备注字符在255及以内，感谢您的使用。");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 点击提交按钮保存测试记录
     *
     * @param view
     */
    @OnClick(R.id.Result_resolve)
    public void onResolveClick(View view) {
        // Disabled before the thread starts, so repeated taps do not send duplicate records.
        // handler re-enables it for the failure words it knows and finishes the activity on
        // success.
        resolve.setClickable(false);
        // Network work runs off the main thread. The worker reads the checkbox and remark state
        // directly and reports back only through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Full date and time of the moment of saving; this is the testDate the server
                // receives.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("userName", userName));
                params.add(new BasicNameValuePair("heartvalue", heartvalue));
                params.add(new BasicNameValuePair("spo2value", spo2));
                // K is sent with two decimals, so 0.3745 goes as "0.37"; heartvalue and spo2 go as
                // the strings built in onCreate.
                params.add(new BasicNameValuePair("kvalue", (String.format("%.2f", blood_value)).toString()));
                params.add(new BasicNameValuePair("phoneModel", android.os.Build.MODEL));
                // The whole waveform string, brackets included, in the form built in onCreate.
                params.add(new BasicNameValuePair("bvp", BVP));
                params.add(new BasicNameValuePair("testDate", formatter.format(new Date())));
                /*保存饮食情况*/
                if (dietY.isChecked())
                    params.add(new BasicNameValuePair("eating", dietY.getText().toString()));
                else
                    params.add(new BasicNameValuePair("eating", dietN.getText().toString()));
                /*保存睡眠情况*/
                if (awakeY.isChecked())
                    params.add(new BasicNameValuePair("sleeping", awakeY.getText().toString()));
                else
                    params.add(new BasicNameValuePair("sleeping", awakeN.getText().toString()));
                /*保存运动情况*/
                if (sportY.isChecked()) {
                    // Motion sends sportY's label when it is checked and otherwise a fixed rest
                    // word, whatever sportN shows; motion_state keeps the word that handler
                    // forwards to MainActivity.
                    params.add(new BasicNameValuePair("motion_state", sportY.getText().toString()));
                    motion_state = "运动";
                } else {
                    params.add(new BasicNameValuePair("motion_state", "静息"));
                    motion_state = "静息";
                }
                /*保存备注*/
                if (remarkText.getText().toString().equals(""))
                    params.add(new BasicNameValuePair("remark", "本次检测无备注"));
                else
                    params.add(new BasicNameValuePair("remark", remarkText.getText().toString()));
                /*保存摄像头型号和采样率*/
                params.add(new BasicNameValuePair("cameraType", String.valueOf(cameraType)));
                // cameraType is sent as its int text and fs in Float.toString form, so 29 becomes
                // "29.0".
                params.add(new BasicNameValuePair("fs", String.valueOf(fs)));

                try {
                    // Form-encodes all pairs as UTF-8 so the Chinese labels and the remark keep
                    // their characters.
                    HttpEntity requestHttpEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost(serverUrl + "addHeartRate");
                    post.setEntity(requestHttpEntity);
                    // Blocks this worker thread until the server answers or an IOException is
                    // thrown.
                    HttpResponse response = client.execute(post);
                    Log.i("response", response.getStatusLine().toString());
                    // Only a 200 status takes the body as the result; any other status is handled
                    // like a network failure.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        HttpEntity entity = response.getEntity();
                        result = EntityUtils.toString(entity, "utf-8");
                    } else result = "InternalFail";
                    client.getConnectionManager().shutdown();
                } catch (IOException e) {
                    e.printStackTrace();
                    result = "InternalFail";
                }
                Log.i("TAG", "httpResult=" + result);
                // Maps the reply to a status word. Exactly "success" means saved, and
                // "InternalFail" (from a non-200 status, an IOException or a body with that text)
                // is kept. Any other body becomes unknownfail.
                if ("success".equals(result))
                    result = "savesuccess";
                else if ("InternalFail".equals(result))
                    result = "InternalFail";
                else
                    result = "unknownfail";
                // The status word travels in msg.obj; handler turns it into a toast and, on
                // success, into navigation on the main thread.
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            }

        }).start();

    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    /**
     * Clears any highlighted value once a drag, zoom or other gesture ends, but keeps the one
     * chosen by a single tap.
     */
    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        Log.i("Gesture", "END, lastGesture: " + lastPerformedGesture);

        // un-highlight values after the gesture is finished and no single-tap
        if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP)
            lineChart.highlightValues(null);
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Returns to MainActivity with only the two user names, without the flag and result extras
     * that a successful save adds, and closes this screen.
     */
    @Override
    public void onBackPressed() {//点击返回键回到主界面并关闭当前界面
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("userName", userName);
        intent.putExtra("nickName", nickName);
        startActivity(intent);
        finish();
    }
}
