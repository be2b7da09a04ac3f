/*
 * Measures pulse from camera preview colour: the front camera reads the face, the rear camera with
 * the torch on reads a fingertip, and a tap on the preview starts a run. onPreviewFrame reduces
 * each frame to one averaged RGB sample, runs face, finger and motion checks, and commits samples
 * until cnt reaches FRAME_NUM. From window_size samples on, copies of the latest window go to
 * RTHrThread on its own HandlerThread, and the smoothed rates come back through showRealTimeHr.
 * FaceThread and DWTransThread handle face detection, progress and the live curve. Shared fields
 * such as cnt, dialog_flag, completed_flag and error_flag tie the threads and dialogs together,
 * and the frame after the last sample computes and shows the final rate.
 */
package com.example.myapplicationhr.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.myapplicationhr.Algorithm;
import com.example.myapplicationhr.CameraProgressBar;
import com.example.myapplicationhr.CommonUtils;
import com.example.myapplicationhr.DrawFacesView;
import com.example.myapplicationhr.DynamicWave;
import com.example.myapplicationhr.LogUtils;
import com.example.myapplicationhr.MySurfaceView;
import com.example.myapplicationhr.R;
import com.example.myapplicationhr.TipHelper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 通过摄像头预览帧采集面部或指尖的颜色信号，计算实时心率与最终心率。
 */

public class CameraActivity extends Fragment implements Camera.PreviewCallback {
    private Camera camera;
    /**
     * Samples per run. When cnt reaches this value, onPreviewFrame moves into the final
     * calculation, so dialogs and onPause end a run by assigning it. At a capped 30 fps it spans
     * about 17 seconds of committed frames.
     */
    private final int FRAME_NUM = 512;
    /**
     * Real-time estimates start once cnt reaches this value, each on a copy of the last
     * window_size samples taken into dynamic_rgb.
     */
    private final int window_size = 256;// 实时计算的窗口宽度
    /**
     * Frames that must pass the motion and finger checks before samples are committed. Until
     * data_prepare_cnt reaches it, each frame overwrites the same slot and the chronometer base
     * keeps moving to the current time.
     */
    private final int data_prepare = 60;
    private static final int PERCENT_SCALE = 100;
    protected boolean isPreview = false;
    FaceDetectorListener faceDetectorListener = null;
    private static final int MAX_RECORD_TIME = 60000;//Max Record Time = 60s
    private String userName;// 登录名
    private String nickName;// 昵称
    long mRecordTime = 0;
    private String isWelcomeShowed = "false";
    private String isFaceGuideShowed = "false";
    private String isFingerGuideShowed = "false";
    Map<String, String> updateMap = new HashMap<String, String>();
    Map<String, String> welcomeMap = new HashMap<String, String>();
    private int cnt = 0;// 已采集的帧数，达到FRAME_NUM后进行运算
    private float[] pulse_green_debug = new float[FRAME_NUM];//for debug
    private float[] pulse_red = new float[FRAME_NUM];
    private float[] pulse_green = new float[FRAME_NUM];
    private float[] pulse_blue = new float[FRAME_NUM];
    /**
     * Per-frame channel averages indexed by sample. Row 0 is red and row 2 is blue. Row 1 is green
     * for the rear camera but hue from RGB2HSV for the front camera.
     */
    private float[][] pulse_rgb = new float[3][FRAME_NUM];
    private float[] pulse_hsv = new float[FRAME_NUM];
    /**
     * Once set, the finishing frame shows 检测失败 and "- -" instead of a rate. Dialogs set it
     * together with cnt = FRAME_NUM to abort a run.
     */
    boolean error_flag = false;// 检测失败标志
    boolean isfacethread_working = false;
    boolean isRTHRthread_working = false;
    /**
     * Guards the finishing branch of onPreviewFrame so the final result is computed once per run,
     * even though frames keep arriving after cnt reaches FRAME_NUM.
     */
    boolean saved_flag = false;
    /**
     * True while no run is active. The preview-area click clears it to start recording and the
     * finishing frame sets it again, so onPreviewFrame records nothing between runs.
     */
    boolean completed_flag = true;
    /**
     * Makes the chronometer and the vibration start only for the first detected face of a run; the
     * preview-area click resets it.
     */
    boolean chstartflag_face = false;
    boolean face_distance_ok = true;// 前置摄像头人脸距离是否合适
    boolean face_num_ok = true;
    /**
     * Set by FaceDetectorListener. While it is false on the front camera, each frame of a run
     * calls Redetect and sampling restarts from zero.
     */
    boolean face_detection_ok = false;
    boolean isDayTime = true;// 当前是否为白天
    boolean isPermissionOk = false;//相机权限

    /**
     * Snapshot of the last window_size samples of each channel. Each RTHrThread is handed a copy.
     */
    float[][] dynamic_rgb = new float[3][window_size]; //只保存window_size数量的点
    private Handler mBackgroundHandler;
    private Handler RTHrHandler;
    private Handler DWTransHandler;
    /**
     * Accepted real-time heart rates. The run's first hr_count entries are its sequence for
     * getFinalHrByAvgRealTimeArray(); later ones may be left from an earlier run.
     */
    int[] real_time_hr = new int[100];
    int duration_minutes;// 当前时刻-开始时刻，用于单独计算fps
    int duration_seconds;
    int duration_sum;
    int hr_sum = 0;
    int hr_count = 0;
    float fps;
    int max_supported_fps;
    int screenWidth;// 屏幕宽度
    int screenHeight;// 屏幕高度
    int face_detect_success = 1;// 是否检测到人脸，1为是
    int allow_multi_face = 0;
    private static String spo2 = "0";
    private Toast toast = null;
    Rect face_rect_detection = null;//Location of detected face
    /**
     * While it is 1, no new dialog opens, frames are still stored in the current slot but cnt does
     * not advance, and RTHrThread skips its estimate. Each dialog's buttons set it back to 0.
     */
    int dialog_flag = 0;// 1:正在显示提示框,0:无提示框
    /**
     * Counts jumps of 20 or more between consecutive real-time rates; four of them open the
     * low-signal dialog.
     */
    int big_hop_times = 0;//RT heart rate big hop
    /**
     * Front camera only: the number of frames whose hue moved by more than 1.2 from the previous
     * sample. More than five trigger the motion alert.
     */
    int motion_count = 0;
    int data_prepare_cnt = 0;//数据准备计数
    int interrupt_count = 0;
    private String heartvalue = "0";
    // 进度条最大值
    private final int max = 600;
    private final int maxNum = 5;
    private final int minNum = 0;
    private CameraProgressBar mProgressbar;
    int cameraType = 1;// 默认为前置摄像头，0为后置
    private String shareImagePath;
    private String shareBitmapPath;
    private String image_test;
    private SurfaceHolder cameraSurfaceHolder;
    private ImageView Prompt_Picture;
    private MySurfaceView surfaceView;
    private Button btn_analysis;
    private ImageView mIv_share;
    private ImageView mIv_notice;
    private TextView show_unit;//仅用作得出结果后显示“次/分”
    private static TextView Prompt_center;
    private static TextView Prompt_top;
    private static TextView Show_status;
    private RadioGroup radioGroup;
    private RadioButton face;
    private RadioButton finger;
    private RelativeLayout mactivity_camera;
    private DrawFacesView facesView;
    private RenderScript rs;
    private Allocation in;
    private Allocation out;
    private Type.Builder yuvType, rgbaType;
    private ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic;
    private ImageView previewDrawFace;
    private TextView heartRateLabel;
    private Chronometer ch;
    /**
     * Written by RTHrThread on the RTHr thread, hence volatile. The UI receives the value as the
     * argument passed through runOnUiThread, not by reading this field.
     */
    private static volatile int heartRateValue = 0;
    /**
     * Spectrum-peak rate of the whole run. It is only logged; the displayed result comes from
     * getFinalHrByAvgRealTimeArray.
     */
    private static volatile int heartRateValueByPeaks = 0;
    private static volatile int spO2Degree = 0;
    static int sharp_interference_times = 0;
    private DynamicWave dynamicWave;
    float[] hsv_result;
    float[] pulse_result;

    /**
     * 初始化界面控件、摄像头回调与各监听器
     *
     * @param savedInstanceState 保存的状态
     * @return 填充后的布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        userName = bundle.getString("userName");
        nickName = bundle.getString("nickName");
        isPermissionOk = bundle.getBoolean("permission");
        // Paths inside the app's external "pic" files directory. shareImagePath and
        // shareBitmapPath are handed to CommonUtils.showShare by the share icon.
        shareImagePath = getActivity().getExternalFilesDir("pic").getAbsolutePath() + "/heart.png";
        shareBitmapPath = getActivity().getExternalFilesDir("pic").getAbsolutePath() + "/link.png";
        image_test = getActivity().getExternalFilesDir("pic").getAbsolutePath() + "/test.png";
        isDayTime = Algorithm.isCurrentInTimeScope(8, 0, 18, 0);
        LogUtils.d("当前时间点是否为白天：" + isDayTime);
        View root = inflater.inflate(R.layout.activity_camera, container, false);
        // Keeps the screen on so the preview and the frame callbacks keep running for the whole
        // measurement.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The RenderScript context and the YUV-to-RGB intrinsic are created once here and reused
        // by RenderScript2Bitmap for every front-camera frame.
        rs = RenderScript.create(getActivity());
        yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
        screenHeight = CommonUtils.getScreenHeight(getActivity());
        screenWidth = CommonUtils.getScreenWidth(getActivity());
        // The prompt picture is a square 55% of the screen width, for example 594 px on a 1080 px
        // wide screen.
        int PreviewFrame_w = (int) (screenWidth * 0.55);// 取景框宽度
        int PreviewFrame_h = (int) (screenWidth * 0.55);// 取景框高度
        ch = (Chronometer) root.findViewById(R.id.chronometer);
        mactivity_camera = (RelativeLayout) root.findViewById(R.id.activity_camera);
        face = (RadioButton) root.findViewById(R.id.top_rg_a);
        finger = (RadioButton) root.findViewById(R.id.top_rg_b);
        btn_analysis = root.findViewById(R.id.btn_analysis);
        btn_analysis.setOnClickListener(new MyListener());
        // 初始化进度条
        mProgressbar = (CameraProgressBar) root.findViewById(R.id.camera_ProgressBar);
        heartRateLabel = (TextView) root.findViewById((R.id.heartRateLabel));
        heartRateLabel.setVisibility(View.INVISIBLE);
        Prompt_top = (TextView) root.findViewById(R.id.Prompt_top);
        Prompt_top.setVisibility(View.VISIBLE);
        show_unit = (TextView) root.findViewById(R.id.show_unit);
        show_unit.setVisibility(View.INVISIBLE);
        mIv_share = (ImageView) root.findViewById(R.id.share);
        //动态添加LinearlayOut、TextView
        LinearLayout linearLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, CommonUtils.dp2px(getActivity(), 50), 0, 0);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setId(0);
        // Top margin of the status text: 27.5% of the screen height plus 20 px, for example 570 px
        // on a 2000 px tall screen.
        int topPrompt = (int) (screenHeight * 0.275) + 20;
        Show_status = new TextView(getActivity());
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(600,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        statusParams.setMargins(0, topPrompt, 0, 0);
        Show_status.setLayoutParams(statusParams);
        Show_status.setGravity(Gravity.CENTER);
        Show_status.setId(R.id.show_status);
        Show_status.setVisibility(View.VISIBLE);
        Show_status.setText("开始");
        Show_status.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        Show_status.setTextColor(Color.WHITE);
        Show_status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        linearLayout.addView(Show_status, statusParams);
        // remaining estimates the vertical space left below the prompts. It feeds only the prompt
        // picture margin computed further down, plus the console output.
        int remaining = (int) ((screenHeight - CommonUtils.dp2px(getActivity(), 100)) -
                (topPrompt * 0.275 - 40 + screenWidth * 0.275));
        System.out.println("----------剩余长度大小------" + remaining);
        // topPrompt is reused here as the centre prompt's margin below the status text, for
        // example 1080 * 0.275 - 10 = 287 px.
        topPrompt = (int) (screenWidth * 0.275 - 10);
        System.out.println("----------Location大小------" + topPrompt);
        Prompt_center = new TextView(getActivity());
        LinearLayout.LayoutParams promptCenterParams = new LinearLayout.LayoutParams(800,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        promptCenterParams.setMargins(0, topPrompt, 0, 0);
        Prompt_center.setLayoutParams(promptCenterParams);
        Prompt_center.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        Prompt_center.setId(R.id.Prompt_center);
        Prompt_center.setText("请点击圆框开始");
        Prompt_center.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        Prompt_center.setTextColor(0xff666666);
        Prompt_center.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        linearLayout.addView(Prompt_center, promptCenterParams);
        // Prompt picture margin: the leftover height minus three bands of 27.5% screen width,
        // scaled by 0.8 and moved up 210 px.
        topPrompt = (int) ((remaining - screenWidth * (3 * 0.275)) * 0.8 - 210);
        Prompt_Picture = new ImageView(getActivity());
        LinearLayout.LayoutParams promptPictureParams = new LinearLayout.LayoutParams(PreviewFrame_w,
                PreviewFrame_h);
        promptPictureParams.setMargins(0, topPrompt, 0, 0);
        Prompt_Picture.setLayoutParams(promptPictureParams);
        Prompt_Picture.setVisibility(View.VISIBLE);
        Prompt_Picture.setImageResource(R.mipmap.face_indicator1);
        Prompt_Picture.setId(R.id.Prompt_Picture);
        Prompt_Picture.setScaleType(ImageView.ScaleType.FIT_XY);
        linearLayout.addView(Prompt_Picture, promptPictureParams);
        mactivity_camera.addView(linearLayout, layoutParams);
        //以这三个控件为基准添加一个新控件
        previewDrawFace = new ImageView(getActivity());
        // The face window is centred horizontally at 47% of the screen width. Its top margin is 90
        // dp plus half of 55% of the screen height, minus half of 55% of the screen width, plus 5
        // px.
        double linearlayouttopmargin = CommonUtils.dp2px(getActivity(), 90) + screenHeight * 0.55 / 2;
        RelativeLayout.LayoutParams faceWindowParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.47), (int) (screenWidth * 0.47));
        faceWindowParams.setMargins(0, (int) (linearlayouttopmargin - screenWidth * 0.55 / 2 + 45 - 40), 0, 0);
        faceWindowParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);//将相对布局里的控件居中显示
        previewDrawFace.setLayoutParams(faceWindowParams);
        previewDrawFace.setVisibility(View.VISIBLE);
        previewDrawFace.setImageResource(R.mipmap.face_window);
        previewDrawFace.setId(R.id.camera_preview_draw);
        previewDrawFace.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mactivity_camera.addView(previewDrawFace, faceWindowParams);
        Show_status.setVisibility(View.VISIBLE);
        Show_status.setText("开始");
        Prompt_center.setText("请点击圆框开始");
        mProgressbar.setMaxProgress(max);//设置最大进度
        mIv_notice = (ImageView) root.findViewById(R.id.notice);
        surfaceView = (MySurfaceView) root.findViewById(R.id.camera_mysurfaceview);
        // 人脸框叠加在预览之上
        facesView = new DrawFacesView(getActivity());
        ((ViewGroup) surfaceView.getParent()).addView(facesView, 1, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        cameraSurfaceHolder = surfaceView.getHolder();

        // 加入回调函数，用于启动camera
        cameraSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder sh) {
                cameraSurfaceHolder = sh;

                if (camera != null) {
                    releaseCamera();
                }

                openCamera();
                isPreview = true;
            }

            @Override
            public void surfaceChanged(SurfaceHolder sh, int format, int width, int height) {
                cameraSurfaceHolder = sh;
                if (camera != null) {
                    releaseCamera();
                }
                openCamera();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder sh) {
                cameraSurfaceHolder = sh;
                releaseCamera();// 也去掉预览回调；摄像头未能打开时什么都不做
            }
        });
        //摄像头转换按钮监听器（前后置切换）
        radioGroup = (RadioGroup) root.findViewById(R.id.main_top_rg);
        // Without camera permission neither the camera switch nor the start tap is wired, so no
        // run can begin.
        if (isPermissionOk) {
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                    Prompt_Picture.setVisibility(View.VISIBLE);
                    heartRateLabel.setVisibility(View.INVISIBLE);
                    show_unit.setVisibility(View.INVISIBLE);
                    previewDrawFace.setVisibility(View.VISIBLE);
                    // Both branches reset the run state, zero and stop the chronometer, update the
                    // prompts and reopen the camera. setRadioGroup disables the switch during
                    // runs, so this happens only between runs.
                    if (checkId == face.getId()) {
                        judgeFaceGuideState();
                        face.setTextColor(0xFFFFFFFF);
                        finger.setTextColor(0xFFFF571D);
                        cameraType = 1;
                        error_flag = false;
                        completed_flag = true;
                        cnt = 0;
                        ch.setBase(SystemClock.elapsedRealtime());
                        ch.stop();
                        surfaceView.setClickable(true);
                        mProgressbar.bringToFront();
                        mProgressbar.setProgress(0);
                        Show_status.setText("开始");
                        Prompt_center.setText("请点击圆框开始");
                        Prompt_Picture.setImageResource(R.mipmap.face_indicator1);
                        btn_analysis.setVisibility(View.INVISIBLE);
                        Prompt_top.setText("请在检测开始前将手机置于水平正前方用面部填满圆环内人脸轮廓，并保持静止");
                        Prompt_top.setTextSize(15.0f);
                        Prompt_top.setVisibility(View.VISIBLE);
                        if (camera != null) {
                            releaseCamera();
                        }
                        openCamera();
                        isPreview = true;

                    } else if (checkId == finger.getId()) {
                        face.setTextColor(0xFFFF571D);
                        finger.setTextColor(0xFFFFFFFF);
                        previewDrawFace.setVisibility(View.INVISIBLE);
                        judgeFingerGuideState();
                        cameraType = 0;
                        error_flag = false;
                        completed_flag = true;
                        cnt = 0;
                        ch.setBase(SystemClock.elapsedRealtime());
                        ch.stop();
                        face_rect_detection = null;
                        face_distance_ok = true;
                        face_num_ok = true;
                        surfaceView.setClickable(true);
                        mProgressbar.bringToFront();
                        mProgressbar.setProgress(0);
                        Show_status.setText("开始");
                        Prompt_center.setText("请点击圆框开始");
                        if (facesView != null) {
                            facesView.setVisibility(View.INVISIBLE);
                        }
                        camera.stopFaceDetection();
                        btn_analysis.setVisibility(View.INVISIBLE);
                        Prompt_Picture.setImageResource(R.mipmap.finger_indicator1);
                        Prompt_top.setText("请在开始前将手指轻覆住后置主摄像头，并尽量保持不动");
                        Prompt_top.setTextSize(15.0f);
                        Prompt_top.setVisibility(View.VISIBLE);

                        if (camera != null) {
                            releaseCamera();
                        }
                        openCamera();
                        isPreview = true;
                    }
                    // 重置动态曲线视图控件
                    Handler DWTransHandler = getDWTransHandler();
                    if (DWTransHandler != null) {
                        DWTransHandler.post(new DWTransThread(-1, true, true));
                    }
                }
            });
        }
        dynamicWave = (DynamicWave) root.findViewById(R.id.dynamic_wave);
        dynamicWave.setWaveColor(0x7FFF9A18);
        mIv_notice.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), NoticeActivity.class);
                intent.putExtra("userName", userName);
                intent.putExtra("activityFlag", "0");
                startActivity(intent);
            }
        });
        mIv_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CommonUtils.showShare(shareImagePath, shareBitmapPath, getActivity());
            }
        });
        // 点击取景区域开始检测
        if (isPermissionOk) {
            // Starts a run. Every counter and flag is reset first and the preview callback is
            // registered only afterwards, so the first frame already sees completed_flag false and
            // cnt 0.
            surfaceView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Prompt_Picture.setVisibility(View.INVISIBLE);
                    hr_sum = 0;
                    hr_count = 0;
                    big_hop_times = 0;
                    motion_count = 0;
                    interrupt_count = 0;
                    mRecordTime = 0;
                    face_detection_ok = false;
                    if (null != face_rect_detection) {
                        face_rect_detection = null;
                    }
                    face_distance_ok = true;
                    face_num_ok = true;
                    chstartflag_face = false;//防止ch.start()重复启动
                    saved_flag = false;
                    completed_flag = false;
                    cnt = 0;//数组下标索引，从0开始累加
                    error_flag = false;
                    Show_status.setVisibility(View.VISIBLE);
                    if (cameraType == 1) {
                        Show_status.setText("检测人脸");
                    } else {
                        Show_status.setText("检测手指");
                    }
                    btn_analysis.setVisibility(View.INVISIBLE);
                    heartRateValue = 0;
                    heartRateLabel.setVisibility(View.INVISIBLE);
                    show_unit.setVisibility(View.INVISIBLE);
                    mProgressbar.setVisibility(View.VISIBLE);
                    Prompt_center.setVisibility(View.VISIBLE);
                    Prompt_top.setVisibility(View.VISIBLE);
                    Prompt_center.setText("正在检测...");
                    isfacethread_working = true;
                    isRTHRthread_working = true;
                    surfaceView.setClickable(false);
                    mIv_notice.setClickable(false);
                    setRadioGroup(radioGroup, false);
                    camera.setPreviewCallback(CameraActivity.this);      //设置完callback开始逐帧处理
                    // After a finished run pulse_green refers to the pulse_rgb[1] row, so this
                    // also zeroes that row; before the first run it is a separate array.
                    Arrays.fill(pulse_green, 0);
                    Arrays.fill(pulse_red, 0);
                    // 重置动态曲线视图控件
                    Handler DWTransHandler = getDWTransHandler();
                    if (DWTransHandler != null) {
                        DWTransHandler.post(new DWTransThread(-1, true, true));
                    }
                }
            });
        }
        judgeWelcomeState();
        return root;
    }


    /**
     * 人脸检测与进度更新所用的后台线程。
     *
     * @return a background handler
     */
    private Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            mBackgroundHandler = new Handler(thread.getLooper());
        }
        return mBackgroundHandler;
    }

    /**
     * 实时心率计算所用的后台线程。
     *
     * @return a RTHr handler
     */
    private Handler getRTHrHandler() {
        if (RTHrHandler == null) {
            HandlerThread thread = new HandlerThread("RTHr");
            thread.start();
            RTHrHandler = new Handler(thread.getLooper());
        }
        return RTHrHandler;
    }

    /**
     * 向动态曲线控件传递数据所用的后台线程。
     *
     * @return a DWTrans handler
     */
    private Handler getDWTransHandler() {
        if (DWTransHandler == null) {
            HandlerThread thread = new HandlerThread("DWTrans");
            thread.start();
            DWTransHandler = new Handler(thread.getLooper());
        }
        return DWTransHandler;
    }

    /**
     * 每一帧预览数据：取平均颜色值，累计FRAME_NUM帧后计算最终心率。
     *
     * @param data   预览帧数据
     * @param camera 摄像头
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // During preparation the chronometer base follows the current time, so the elapsed time
        // later used for fps leaves out warm-up frames.
        if (data_prepare_cnt < data_prepare)//数据准备阶段
            ch.setBase(SystemClock.elapsedRealtime());
        // A FaceThread is queued for every frame, also between runs. It starts face detection when
        // needed and redraws the progress bar from the background thread.
        Handler bh = getBackgroundHandler();
        if (bh != null) {
            bh.post(new FaceThread(camera));
        }
        // 获取像素值
        float[] rgb_avg = getRGBData(data);
        float[] hsv = Algorithm.RGB2HSV(rgb_avg);
        // Percent of FRAME_NUM committed so far, for example cnt 256 gives 256 * 100 / 512 = 50.
        int progress = cnt * PERCENT_SCALE / FRAME_NUM;//进度百分比
        if (!completed_flag) {
            // 前置摄像头未检测到人脸时重新开始
            if (cameraType == 1 && !face_detection_ok && cnt < FRAME_NUM) {
                ch.stop();
                mRecordTime = SystemClock.elapsedRealtime();
                btn_analysis.setVisibility(View.VISIBLE);
                btn_analysis.setText("未检测到人脸");
                Show_status.setText("检测人脸");
                Redetect();
            }

            else if (!face_distance_ok && dialog_flag == 0 && !error_flag) {
                ShowFaceTooFarDialog();
                dialog_flag = 1;
            }

            else if (cnt < FRAME_NUM) {
                pulse_rgb[0][cnt] = rgb_avg[0];
                pulse_rgb[2][cnt] = rgb_avg[2];
                pulse_hsv[cnt] = hsv[0];
                pulse_green_debug[cnt] = rgb_avg[1];
                if (cameraType == 0) {
                    pulse_rgb[1][cnt] = rgb_avg[1];
                } else {
                    pulse_rgb[1][cnt] = hsv[0];
                }
                // 每隔106帧随机更换顶部提示
                if (cameraType == 0 && ((cnt % 106 == 0 && cnt != 0) || cnt == 1)) {
                    Random rand = new Random();
                    int from = 0;
                    int range = 5;
                    int rand_index = rand.nextInt(range) % 6 + from;
                    String[] strings = getResources().getStringArray(R.array.Prompt_top_finger);
                    Prompt_top.setText(strings[rand_index]);
                    Prompt_top.setTextSize(18.0f);
                } else if (cameraType == 1 && ((cnt % 106 == 0 && cnt != 0) || cnt == 1)) {
                    Random rand = new Random();
                    int from = 0;
                    int range = 5;
                    int rand_index = rand.nextInt(range) % 6 + from;
                    String[] strings = getResources().getStringArray(R.array.Prompt_top_face);
                    Prompt_top.setText(strings[rand_index]);
                    Prompt_top.setTextSize(18.0f);
                }
                boolean analysis_flag = true;
                // Rear camera, every 10th sample: a red average below 140 counts as an uncovered
                // lens, so the chronometer pauses and the no-finger dialog opens; otherwise the
                // button reports a finger.
                if (cameraType == 0 && cnt % 10 == 0) {
                    if (pulse_rgb[0][cnt] < 140 && dialog_flag == 0) {//红色通道平均值过低，暂停计时
                        ch.stop();
                        mRecordTime = SystemClock.elapsedRealtime();
                        ShowNoFingerDialog();
                        dialog_flag = 1;
                        analysis_flag = false;
                    } else if (pulse_rgb[0][cnt] >= 140 && dialog_flag == 0) {
                        btn_analysis.setVisibility(View.VISIBLE);
                        btn_analysis.setText("检测到手指");
                        btn_analysis.setClickable(false);
                    }
                }
                // 检测是否有大幅运动
                if (cnt >= 10 && dialog_flag == 0) {
                    boolean flag_motion = false;
                    if (cameraType == 1) {
                        if (Math.abs(pulse_rgb[1][cnt] - pulse_rgb[1][cnt - 1]) > 1.2) {
                            motion_count++;
                        }
                        if (motion_count > 5) {
                            flag_motion = true;
                        }
                    } else {
                        if (Math.abs(pulse_rgb[0][cnt] - pulse_rgb[0][cnt - 1]) > 15) {
                            flag_motion = true;
                        }
                    }
                    if (flag_motion) {
                        ch.stop();
                        mRecordTime = SystemClock.elapsedRealtime();
                        ShowMotionAlert();
                        dialog_flag = 1;
                        analysis_flag = false;
                    }
                }
                // Only a frame that passed every check counts toward preparation. The first
                // data_prepare such frames show the initializing prompt and do not advance cnt.
                if (analysis_flag && dialog_flag == 0) {
                    data_prepare_cnt++;
                    if (data_prepare_cnt < data_prepare) {//数据还在准备中,显示系统初始化
                        Show_status.setText("请稍等");
                        Prompt_center.setText("系统初始化...");
                    } else {
                        Show_status.setText(Integer.toString(progress) + "%");
                        if (cnt < window_size) {
                            Prompt_center.setText("正在检测...");
                        }
                        // 去均值并带通滤波
                        float mean_temp = 0;
                        for (int i = 0; i <= cnt; i++) {
                            mean_temp = mean_temp + pulse_rgb[1][i];
                        }
                        mean_temp = mean_temp / (cnt + 1);
                        float[] centered = new float[FRAME_NUM];
                        for (int i = 0; i <= cnt; i++) {
                            centered[i] = (pulse_rgb[1][i] - mean_temp);
                        }
                        float[] centered_filtered = Algorithm.IdealPassing(centered, 30, 0.8f, 3);
                        float value;
                        if ((cnt >= 3 && cnt < FRAME_NUM)) {//3点滑动平均
                            value = (centered_filtered[cnt - 2] + centered_filtered[cnt - 1] + centered_filtered[cnt]) / (3);
                        } else {
                            value = centered_filtered[cnt];
                        }
                        // The last sample is sent with isTransFinish true so the wave view
                        // finishes. Face mode sends the filtered value and finger mode sends the
                        // raw red average.
                        if (cnt == (FRAME_NUM - 1)) {
                            //透传波形数据到动态曲线视图控件
                            Handler DWTransHandler = getDWTransHandler();
                            if (DWTransHandler != null) {
                                if (cameraType == 1) {
                                    DWTransHandler.post(new DWTransThread(value, true, false));
                                } else {
                                    DWTransHandler.post(new DWTransThread(pulse_rgb[0][cnt], true, false));
                                }
                            }
                        } else {
                            //透传波形数据到动态曲线视图控件
                            Handler DWTransHandler = getDWTransHandler();
                            if (DWTransHandler != null) {
                                if (cameraType == 1) {
                                    DWTransHandler.post(new DWTransThread(value, false, false));
                                } else {
                                    DWTransHandler.post(new DWTransThread(pulse_rgb[0][cnt], false, false));
                                }
                            }
                        }
                        cnt++;
                        // 补偿暂停期间经过的时间
                        if (mRecordTime != 0) {
                            ch.setBase(ch.getBase() + (SystemClock.elapsedRealtime() - mRecordTime));
                            mRecordTime = 0;
                        }
                        ch.start();
                    }
                }
                // 开始算实时心率
                if ((cnt >= (window_size)) && (cnt % (10) == 0)) {//每滑动10步长更新一次信号
                    // 记录检测开始时间至今的时长
                    String[] timeParts = ch.getText().toString().split(":");
                    if ((timeParts[0].charAt(0) == '-') || (timeParts[0].charAt(0) == '−')) {
                        duration_minutes = 0;
                    } else {
                        duration_minutes = Integer.parseInt(timeParts[0]);
                    }
                    duration_seconds = Integer.parseInt(timeParts[1]);
                    duration_sum = duration_minutes * 60 + duration_seconds;
                    for (int i = cnt - window_size; i < cnt; i++) {
                        dynamic_rgb[0][i - cnt + window_size] = pulse_rgb[0][i];
                        dynamic_rgb[1][i - cnt + window_size] = pulse_rgb[1][i];
                        dynamic_rgb[2][i - cnt + window_size] = pulse_rgb[2][i];
                    }
                    // Average frame rate since the start, for example 300 samples in 12 s gives
                    // 25. A zero duration gives float infinity, which RTHrThread caps at 30.
                    float RT_fps = (float) cnt / (duration_sum);
                    // 在单独线程中计算实时心率
                    Handler rh = getRTHrHandler();
                    if (rh != null) {
                        // 传入窗口的副本，下一帧复制新窗口时不影响正在计算的任务
                        rh.post(new RTHrThread(new float[][]{dynamic_rgb[0].clone(), dynamic_rgb[1].clone(), dynamic_rgb[2].clone()}, RT_fps));
                    }
                }
            }
            // 如果已保存过一次结果，没必要再算
            else {
                // Finishing branch. It is reached when cnt equals FRAME_NUM, either from normal
                // completion or because a dialog or onPause forced it; saved_flag limits it to one
                // pass.
                if (!saved_flag) {
                    String[] timeParts = ch.getText().toString().split(":");
                    LogUtils.d("计时器字符串：" + ch.getText().toString());
                    if ((timeParts[0].charAt(0) == '-') || (timeParts[0].charAt(0) == '−')) {
                        duration_minutes = 0;
                    } else {
                        duration_minutes = Integer.parseInt(timeParts[0]);
                    }
                    duration_seconds = Integer.parseInt(timeParts[1]);
                    duration_sum = duration_minutes * 60 + duration_seconds;
                    System.out.println("duration = " + duration_sum);
                    // 停止并重置计时器
                    ch.setBase(SystemClock.elapsedRealtime());
                    ch.stop();
                    // fps is 512 divided by the elapsed seconds and capped at 30, for example 20 s
                    // gives 25.6. A zero reading falls back to 30 and marks the run failed.
                    if (duration_sum == 0) {
                        fps = 30;
                        LogUtils.d("计时器读值为0");
                        error_flag = true;
                    } else {
                        fps = (float) (FRAME_NUM) / (duration_sum);//算出采样帧频
                        if (fps > 30) {
                            fps = 30;
                        }
                    }
                    LogUtils.d("fps = " + fps);
                    LogUtils.d("cnt计数：" + cnt);
                    LogUtils.d("duration时间：" + duration_sum);
                    LogUtils.d("实时心率序列：" + Arrays.toString(real_time_hr));
                    // These assignments share the pulse_rgb rows instead of copying them.
                    // pulse_red and pulse_blue are then replaced by the output of ExtractSpo2Wave.
                    pulse_red = pulse_rgb[0];// 采集的数据赋给全局变量
                    pulse_green = pulse_rgb[1];
                    pulse_blue = pulse_rgb[2];
                    LogUtils.d("全局R通道原始波形部分：" + Arrays.toString(pulse_red));
                    LogUtils.d("全局H通道原始波形部分：" + Arrays.toString(pulse_hsv));
                    LogUtils.d("全局G通道原始波形部分：" + Arrays.toString(pulse_green_debug));
                    //数据预处理
                    if (cameraType == 1) {
                        pulse_result = ExtractPulseWave(pulse_green, fps);
                    } else {
                        pulse_result = ExtractPulseWave(pulse_red, fps);
                    }
                    LogUtils.d("全局提取处理好的波形：" + Arrays.toString(pulse_result));
                    pulse_red = ExtractSpo2Wave(pulse_red, fps);
                    pulse_blue = ExtractSpo2Wave(pulse_blue, fps);
                    //频谱估计并估计其心率值
                    double[] fft = Algorithm.CalcPulseSpectrum(pulse_result, fps);
                    int loc = Algorithm.findMaxLocation(fft);
                    // Converts the peak bin to beats per minute as fps * 60 * loc / bins. For
                    // example, 25 fps with bin 48 of 1024 gives 70.3, truncated to 70.
                    heartRateValueByPeaks = (int) (fps * 60 * loc / fft.length);
                    LogUtils.d("全局算法心率 = " + heartRateValueByPeaks);
                    // The displayed result is the average of the accepted real-time rates. If none
                    // were accepted the result is 0, which marks the run failed.
                    int hr_p = getFinalHrByAvgRealTimeArray();
                    if (hr_p == 0) {
                        error_flag = true;
                    }
                    // Front camera only: accepted rates spanning below 60 and above 100, or a hue
                    // SNR below 0.3, fail the run with the noise dialog. With no accepted rates
                    // min stays 240 and max 0, so the span test cannot fire.
                    if (cameraType == 1) {
                        int min = 240, max = 0;
                        for (int i = 0; i < hr_count; i++) {
                            if (real_time_hr[i] < min) {
                                min = real_time_hr[i];
                            }
                            if (real_time_hr[i] > max) {
                                max = real_time_hr[i];
                            }
                        }
                        if (min < 60 && max > 100 && dialog_flag == 0 && !error_flag) {
                            error_flag = true;
                            ShowLowSNRDialog();
                            dialog_flag = 1;
                        }
                        double snr;
                        snr = Algorithm.CalculateSNR(pulse_hsv, fps);
                        LogUtils.d("脉搏波信噪比=" + snr);
                        if (snr < 0.3 && dialog_flag == 0 && !error_flag) {
                            error_flag = true;
                            ShowLowSNRDialog();
                            dialog_flag = 1;
                        }
                    }
                    Show_status.setText("重新检测");
                    Prompt_Picture.setVisibility(View.INVISIBLE);
                    Prompt_center.setText("正在计算中...");
                    Prompt_top.setVisibility(View.INVISIBLE);
                    mProgressbar.bringToFront();// 显示在最上层
                    saved_flag = true;// 标志已保存过一次结果
                    isfacethread_working = false;
                    isRTHRthread_working = false;
                    completed_flag = true;

                    // Dropping the listener reference lets the next run's FaceThread register a
                    // new listener and restart detection.
                    if (faceDetectorListener != null) {
                        faceDetectorListener = null;
                    }
                    // The background looper quits here. The next frame's getBackgroundHandler
                    // finds the field null and builds a new HandlerThread.
                    if (mBackgroundHandler != null) {
                        mBackgroundHandler.getLooper().quitSafely();
                        mBackgroundHandler = null;
                    }

                    if (error_flag) {
                        heartvalue = "- -";
                        btn_analysis.setClickable(false);
                        btn_analysis.setText("检测失败");
                    } else {
                        heartvalue = Integer.toString(hr_p);
                        btn_analysis.setClickable(true);
                        btn_analysis.setText("查看检测结果");
                    }
                    Prompt_center.setVisibility(View.INVISIBLE);
                    heartRateLabel.setVisibility(View.VISIBLE);
                    show_unit.setVisibility(View.VISIBLE);
                    heartRateLabel.setText(heartvalue);
                    btn_analysis.setVisibility(View.VISIBLE);
                    surfaceView.setClickable(true);
                    mIv_notice.setClickable(true);
                    setRadioGroup(radioGroup, true);
                    //取消跟踪人脸信息，置false
                    face_detection_ok = false;
                    //重置计数
                    sharp_interference_times = 0;
                    // The counters return to zero only after getFinalHrByAvgRealTimeArray has used
                    // hr_count, ready for the next tap.
                    big_hop_times = 0;
                    motion_count = 0;
                    interrupt_count = 0;
                    hr_sum = 0;
                    hr_count = 0;
                    data_prepare_cnt = 0;
                }
            }
        }
    }

    /******************************************************************************************
     ********************************************UTILITIES************************************
     *******************************************************************************************/

    public int getFinalHrByAvgRealTimeArray() {
        // Reads this run's hr_count entries, so it must be called before the finishing branch
        // clears hr_count.
        int i = 0, sum = 0, final_hr = 0;
        // Sums the run's hr_count entries, up to the first zero. Example: 70, 72, 74, 0 gives
        // 216 / 3 = 72. If the first entry is 0, the result is 0.
        while (i < hr_count && real_time_hr[i] != 0) {
            sum = sum + real_time_hr[i];
            i++;
        }
        if (i != 0) {
            final_hr = sum / i;
        }
        return final_hr;
    }

    /**
     * Shows the welcome dialog unless this user's stored welcomeState is "true"; null and "false"
     * both show it.
     */
    public void judgeWelcomeState() {
        isWelcomeShowed = CommonUtils.getSettingNote(getActivity(), userName + "welcomeMap", "welcomeState");
        if (isWelcomeShowed == null) {
            WellcomeDialog();
        } else if (isWelcomeShowed.equals("false")) {
            WellcomeDialog();
        } else if (isWelcomeShowed.equals("true")) {
        }
    }

    /**
     * Same rule as judgeWelcomeState, using the faceState key; it runs when the user switches to
     * face mode.
     */
    public void judgeFaceGuideState() {
        isFaceGuideShowed = CommonUtils.getSettingNote(getActivity(), userName + "welcomeMap", "faceState");
        if (isFaceGuideShowed == null) {
            FaceGuideDialog();
        } else if (isFaceGuideShowed.equals("false")) {
            FaceGuideDialog();
        } else if (isFaceGuideShowed.equals("true")) {
        }
    }

    /**
     * Same rule as judgeWelcomeState, using the fingerState key; it runs when the user switches to
     * finger mode.
     */
    public void judgeFingerGuideState() {
        isFingerGuideShowed = CommonUtils.getSettingNote(getActivity(), userName + "welcomeMap", "fingerState");
        if (isFingerGuideShowed == null) {
            FingerGuideDialog();
        } else if (isFingerGuideShowed.equals("false")) {
            FingerGuideDialog();
        } else if (isFingerGuideShowed.equals("true")) {
        }
    }

    /**
     * The dialog cannot be cancelled. Only its button stores welcomeState "true" in welcomeMap and
     * saves the map under the user's key, which judgeWelcomeState reads back.
     */
    public void WellcomeDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("欢迎使用心动健康");
        alert.setIcon(R.drawable.reminder_state);//显示icon
        alert.setMessage(getResources().getString(R.string.wellcome));
        alert.setCancelable(false);
        alert.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                isWelcomeShowed = "true";
                welcomeMap.put("welcomeState", isWelcomeShowed);
                CommonUtils.saveSettingNote(getActivity(), userName + "welcomeMap", welcomeMap);
            }
        });
        alert.show();
    }

    public void FaceGuideDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("面部检测使用指导");
        alert.setIcon(R.drawable.reminder_state);//显示icon
        alert.setMessage(getResources().getString(R.string.faceGuide));
        alert.setCancelable(false);
        alert.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                isFaceGuideShowed = "true";
                welcomeMap.put("faceState", isFaceGuideShowed);
                CommonUtils.saveSettingNote(getActivity(), userName + "welcomeMap", welcomeMap);
            }
        });
        alert.show();
    }

    public void FingerGuideDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("指尖检测使用指导");
        alert.setIcon(R.drawable.reminder_state);//显示icon
        alert.setMessage(getResources().getString(R.string.fingerGuide));
        alert.setCancelable(false);
        alert.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                isFingerGuideShowed = "true";
                welcomeMap.put("fingerState", isFingerGuideShowed);
                CommonUtils.saveSettingNote(getActivity(), userName + "welcomeMap", welcomeMap);
            }
        });
        alert.show();
    }

    /**
     * The buttons are attached after show(), so tapping them does not dismiss automatically. The
     * positive button keeps the dialog open until getRGBData, still running on later frames,
     * reports the face close enough; Redetect then restarts sampling.
     */
    public void ShowFaceTooFarDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("面部距离较远警告！");
        alert.setIcon(R.drawable.alert);//显示icon
        alert.setMessage("请将面部靠近屏幕，以减少背景噪声干扰。");
        alert.setCancelable(false);
        alert.setPositiveButton("重新检测", null);
        alert.setNegativeButton("放弃本次检测", null);
        final AlertDialog alertDialog = alert.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!face_distance_ok) {
                    Toast.makeText(getActivity(), "请靠近屏幕！", Toast.LENGTH_SHORT).show();
                } else {
                    dialog_flag = 0;
                    Redetect();
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Abandoning clears the distance flag first, so the too-far branch cannot reopen
                // the dialog before the finishing branch runs.
                face_distance_ok = true;//防止继续弹窗
                cnt = FRAME_NUM;
                dialog_flag = 0;
                error_flag = true;
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Restarts sampling within the same run: it clears the wave view, resets the chronometer base
     * and zeroes cnt and the preparation and real-time counters. completed_flag and saved_flag are
     * left unchanged.
     */
    public void Redetect() {
        // 重置动态曲线视图控件
        Handler DWTransHandler = getDWTransHandler();
        if (DWTransHandler != null) {
            DWTransHandler.post(new DWTransThread(0, false, true));
        }
        ch.setBase(SystemClock.elapsedRealtime());
        big_hop_times = 0;
        motion_count = 0;
        data_prepare_cnt = 0;// 计数清零重新开始
        hr_count = 0;
        hr_sum = 0;
        cnt = 0;
    }

    /**
     * Opened by showRealTimeHr after four big jumps. Its button ends the run as failed by forcing
     * cnt to FRAME_NUM; it does not restart sampling.
     */
    public void ShowHrBigHopDialog() {
        String note = cameraType == 0 ? "检测到脉搏信号强度低，可能已被噪声淹没。检测过程中请保持手指静止，且不要用力按压摄像头。" :
                "检测到脉搏信号强度低，可能已被噪声淹没。检测过程中请减少头部晃动，并确保光照条件良好。";
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("信号强度低！");
        alert.setIcon(R.drawable.fatal_alert);//显示icon
        alert.setCancelable(false);
        alert.setMessage(note);
        alert.setPositiveButton("重新检测", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog_flag = 0;
                cnt = FRAME_NUM;
                error_flag = true;
            }
        });
        alert.create().show();
    }

    /**
     * Used both mid-run and from the finishing branch. The button's cnt = FRAME_NUM matters only
     * mid-run, because after finishing saved_flag already blocks a second pass.
     */
    public void ShowLowSNRDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("信号被噪声淹没！");
        alert.setIcon(R.drawable.fatal_alert);//显示icon
        alert.setCancelable(false);
        alert.setMessage("光源不稳定或光照不足会导致脉搏信号被噪声淹没，请排除干扰后重新检测");
        alert.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog_flag = 0;
                cnt = FRAME_NUM;
                error_flag = true;
            }
        });
        alert.create().show();
    }

    /**
     * Opened on a checked sample whose red average is under 140. Continuing requires at least 180
     * in the current slot, a higher level than the one that opened the dialog.
     */
    public void ShowNoFingerDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("未检测到手指！");
        alert.setIcon(R.drawable.alert);//显示icon
        alert.setMessage("请在测试开始前用指尖轻轻覆盖后置主摄像头，直到圆圈完全被红色覆盖。" +
                "注意：请勿用力按压，这样会阻断脉搏波导致检测失败。");
        alert.setCancelable(false);
        alert.setPositiveButton("继续检测", null);
        alert.setNegativeButton("放弃本次检测", null);
        final AlertDialog alertDialog = alert.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pulse_rgb[0][cnt] keeps being refreshed by new frames while the dialog is open,
                // because storage still runs and only cnt is held.
                if (pulse_rgb[0][cnt] < 180) {//红色通道值过低，视为未覆盖摄像头
                    LogUtils.d("红色通道当前像素值：" + Float.toString(pulse_rgb[0][cnt]));
                    Toast.makeText(getActivity(), "请用指尖覆盖后置主摄像头！", Toast.LENGTH_SHORT).show();
                } else {
                    dialog_flag = 0;
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cnt = FRAME_NUM;
                dialog_flag = 0;
                error_flag = true;
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Opened by RTHrThread when the real-time frame rate is below 10; its button ends the run as
     * failed.
     */
    public void ShowFrErrDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("手机性能不足！");
        alert.setIcon(R.drawable.fatal_alert);//显示icon
        alert.setCancelable(false);
        alert.setMessage("温馨提示：本软件集成了计算机视觉和图像处理" +
                "领域诸多算法，因此在CPU性能较低手机上运行可能会出现卡顿，" +
                "导致检测精度下降。您的手机可能不支持本软件的运行");
        alert.setPositiveButton("重新检测", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cnt = FRAME_NUM;
                dialog_flag = 0;
                error_flag = true;
            }
        });
        alert.create().show();
    }

    /**
     * Its button also drops faceDetectorListener, so the listener still registered on the camera
     * stops updating the face-count button and the no-face flags.
     */
    public void ShowMotionAlert() {
        String note = cameraType == 0 ? "手指移动或用力不均会影响检测精度，请保持静止并重新检测。" :
                "头部晃动、光源不稳定或环境光太暗会影响检测精度，请排除干扰后重新检测。";
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("检测到强干扰！");
        alert.setIcon(R.drawable.fatal_alert);//显示icon
        alert.setCancelable(false);
        alert.setMessage(note);
        alert.setPositiveButton("重新检测", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cnt = FRAME_NUM;
                dialog_flag = 0;
                error_flag = true;
                if (faceDetectorListener != null) {
                    faceDetectorListener = null;
                }
            }
        });
        alert.show();
    }

    public Rect ConvertRectCordinate(Rect rect) {
        //from camera cordinate system to preview one
        Camera.Parameters params = camera.getParameters();
        // Camera face rectangles use -1000..1000 on both axes. Each edge is shifted to 0..2000 and
        // scaled to the preview size; for example, left -500 on a 1280 px wide preview becomes 500
        // * 1280 / 2000 = 320.
        int left = (rect.left + 1000) * params.getPreviewSize().width / 2000;
        int top = (rect.top + 1000) * params.getPreviewSize().height / 2000;
        int right = (rect.right + 1000) * params.getPreviewSize().width / 2000;
        int bottom = (rect.bottom + 1000) * params.getPreviewSize().height / 2000;
        Rect new_rect = new Rect(left, top, right, bottom);
        LogUtils.d("Location of converted face : " + new_rect.left + " " + new_rect.top + " " + new_rect.right + " " + new_rect.bottom);
        return new_rect;
    }

    /**
     * 方法一：YuvImage压缩为JPEG后解码为Bitmap
     */
    Bitmap ByteArray2Bitmap(Camera.Parameters parameters, byte[] data) {
        // Rear-camera path: the preview bytes, in the camera's preview format, are JPEG-compressed
        // at quality 80 and decoded back into an ARGB_8888 bitmap.
        YuvImage yuvImage = new YuvImage(data, parameters.getPreviewFormat(), parameters.getPreviewSize().width, parameters.getPreviewSize().height, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, parameters.getPreviewSize().width, parameters.getPreviewSize().height), 80, stream);
        byte[] bytes = stream.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * 方法二：用RenderScript将YUV转换为RGBA的Bitmap
     *
     * @param data
     * @return a bitmap
     */
    Bitmap RenderScript2Bitmap(Camera.Parameters parameters, byte[] data) {
        // The allocations are built on the first call from that frame's byte length and preview
        // size, then reused. Every later frame must therefore have the same length and size.
        if (yuvType == null) {
            yuvType = new Type.Builder(rs, Element.U8(rs)).setX(data.length);
            in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);

            rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(parameters.getPreviewSize().width).setY(parameters.getPreviewSize().height);
            out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);
        }
        // Copies the bytes in, runs the intrinsic into the RGBA allocation, then copies the result
        // into a new bitmap of the preview size.
        in.copyFrom(data);
        yuvToRgbIntrinsic.setInput(in);
        yuvToRgbIntrinsic.forEach(out);
        Bitmap bmpout = Bitmap.createBitmap(parameters.getPreviewSize().width, parameters.getPreviewSize().height, Bitmap.Config.ARGB_8888);
        out.copyTo(bmpout);
        return bmpout;
    }

    float[] getRGBData(byte[] data) {
        Camera.Parameters parameters = camera.getParameters();
        Bitmap mBitmap;
        if (cameraType == 0) {
            mBitmap = ByteArray2Bitmap(parameters, data);
        } else {
            mBitmap = RenderScript2Bitmap(parameters, data);
        }
        LogUtils.d("裁剪前:mBitmap width=" + mBitmap.getWidth() + " mBitmap height=" + mBitmap.getHeight());
        Bitmap roiBitmap;
        // Front-camera region: a quarter of the width and half of the height, starting 100 px left
        // of centre and a quarter of the height down. For example, 1280x720 gives left 540, top
        // 180 and a 320 by 360 px crop.
        if (cameraType == 1) {
            int left, right, bottom, top;
            left = mBitmap.getWidth() / 2 - 100;
            top = mBitmap.getHeight() / 2 - mBitmap.getHeight() / 4;
            right = mBitmap.getWidth() / 4 + left;
            bottom = mBitmap.getHeight() / 2 + top;

            roiBitmap = Bitmap.createBitmap(mBitmap, left, top, right - left, bottom - top);
            LogUtils.d("裁剪后:left=" + left + " top=" + top + " right=" + right + " bottom=" + bottom);

        } else {
            LogUtils.d("裁剪后:bitmap width=" + mBitmap.getWidth() + " bitmap height=" + mBitmap.getHeight());
            roiBitmap = mBitmap;
        }
        // The converted face height must be at least half the frame height, for example 360 px for
        // a 720 px frame. Otherwise face_distance_ok turns false and onPreviewFrame warns that the
        // face is too far.
        if (null != face_rect_detection && cameraType == 1) {
            // 坐标转换
            Rect face_rect_detection_revised = ConvertRectCordinate(face_rect_detection);
            // 判断人脸是否足够大，不够要求人靠近镜头
            LogUtils.d("测试人脸高度" + (face_rect_detection_revised.right - face_rect_detection_revised.left));
            LogUtils.d("测试人脸宽度" + (face_rect_detection_revised.bottom - face_rect_detection_revised.top));
            if ((face_rect_detection_revised.bottom - face_rect_detection_revised.top) < (0.50) * mBitmap.getHeight()) {
                face_distance_ok = false;
            } else {
                face_distance_ok = true;
            }
        } else {
            face_distance_ok = true;
        }
        int[] pixels = new int[roiBitmap.getWidth() * roiBitmap.getHeight()];
        int w, h;
        w = roiBitmap.getWidth();
        h = roiBitmap.getHeight();
        roiBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        float[][] rgb = new float[3][pixels.length];
        float[] temp;
        float r, g, b;
        int i;
        // Each ARGB pixel is split into its red, green and blue bytes. The averages of these three
        // arrays become the frame's single colour sample.
        for (i = 0; i < pixels.length; i++) {
            int clr = pixels[i];
            temp = new float[3];
            r = temp[0] = (clr & 0x00ff0000) >> 16;//R
            g = temp[1] = (clr & 0x0000ff00) >> 8;//G
            b = temp[2] = (clr & 0x000000ff);//B
            Algorithm.RGB2YCrCb(temp);//计算YCrCb
            rgb[0][i] = r;
            rgb[1][i] = g;
            rgb[2][i] = b;
        }
        LogUtils.d("非ROI像素点数：0 ,总点数：" + Integer.toString(pixels.length));
        float[] rgb_avg = new float[3];
        rgb_avg[0] = Algorithm.calculateAvg(rgb[0]);
        rgb_avg[1] = Algorithm.calculateAvg(rgb[1]);
        rgb_avg[2] = Algorithm.calculateAvg(rgb[2]);
        return rgb_avg;
    }

    /**
     * One Toast is reused, so a repeated message replaces the text instead of queuing another
     * toast.
     */
    private void showToast(String text) {
        if (toast != null) {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        } else {
            toast = Toast.makeText(getActivity(), text, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Locks the face/finger choice when a run starts and unlocks it when the run finishes.
     */
    public void setRadioGroup(RadioGroup rg, boolean enabled) {
        for (int i = 0; i < rg.getChildCount(); i++) {
            rg.getChildAt(i).setEnabled(enabled);
        }
    }

    /**
     * Integer mean of the four entries just before index cnt, for example 70, 72, 74, 75 gives 291
     * / 4 = 72. cnt must be at least 4.
     */
    int calculateAvgRTHr(int[] real_time_hr, int cnt) {
        int sum = 0;
        for (int i = cnt - 4; i < cnt; i++) {
            sum = sum + real_time_hr[i];
        }
        return sum / 4;
    }

    /**
     * True only if the supported preview sizes contain an exact 1280x720 entry.
     */
    private boolean IsSupport720P(Camera.Parameters params) {
        for (Camera.Size size : params.getSupportedPreviewSizes()) {
            if (size.width == 1280 && size.height == 720) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only if the supported preview sizes contain CommonUtils' PREVIEW_WIDTH by
     * PREVIEW_HEIGHT exactly.
     */
    private boolean IsSupport480P(Camera.Parameters params) {
        for (Camera.Size size : params.getSupportedPreviewSizes()) {
            if (size.width == CommonUtils.PREVIEW_WIDTH && size.height == CommonUtils.PREVIEW_HEIGHT) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps 0..255 to this window's 0..1 brightness, for example 128 gives about 0.50 and 75 about
     * 0.29.
     */
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Raises the zoom value by 2 on the given Parameters only; the camera changes only if they are
     * later passed to setParameters. A zero maximum returns early, and exceptions are logged.
     */
    public void setZoom(Camera.Parameters parameters) {
        if (parameters.isZoomSupported()) {
            try {
                int maxZoom = parameters.getMaxZoom();
                if (maxZoom == 0) {
                    return;
                }

                int zoom = parameters.getZoom();
                LogUtils.d("-----------------zoom MAX:" + maxZoom + "   zoomCurrent : " + zoom);
                parameters.setZoom(zoom + 2);
                zoom = parameters.getZoom();
                LogUtils.d("-----------------zoom new:" + zoom);
            } catch (Exception ex) {
                LogUtils.d("--------exception zoom");
                ex.printStackTrace();
            }

        } else {
            LogUtils.d("--------the phone not support zoom");
        }
    }

    /*
    打开当前类型的摄像头，设置参数（白平衡、闪光灯、帧率、预览尺寸）并开始预览。
    * */
    private void openCamera() {
        try {
            // Camera id 1 opens for face mode and id 0 for finger mode, each with its own window
            // brightness.
            if (cameraType == 1) {
                camera = android.hardware.Camera.open(1);//0为后置，1为前置
                setBrightness(getActivity(), 128);// 参数为0-255
            } else {
                camera = android.hardware.Camera.open(0);
                setBrightness(getActivity(), 75);
            }
            LogUtils.d("手机品牌：" + android.os.Build.BRAND);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setVideoStabilization(true);
            parameters.setAutoExposureLock(false);
            // The front camera locks white balance. The rear camera leaves it free and turns the
            // torch on to light the fingertip.
            if (cameraType == 1) {
                parameters.setAutoWhiteBalanceLock(true);
            }
            if (cameraType == 0) {
                parameters.setAutoWhiteBalanceLock(false);
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            LogUtils.d("自动曝光锁定状态：" + Boolean.toString(parameters.getAutoExposureLock()));
            LogUtils.d("自动白平衡锁定状态：" + Boolean.toString(parameters.getAutoWhiteBalanceLock()));

            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                LogUtils.d("手机支持的预览尺寸：" + Integer.toString(size.width) + "*" + Integer.toString(size.height));
            }
            // 选用列表中最后一个帧率范围
            List<int[]> fpsList = parameters.getSupportedPreviewFpsRange();
            // Range values are thousandths of fps, so for example {15000, 30000} sets a frame rate
            // of 30 and that range.
            int[] range = fpsList.get(fpsList.size() - 1);
            max_supported_fps = range[1];
            LogUtils.d("摄像头支持的最大帧率：" + Integer.toString(range[0]) + " to " + Integer.toString(range[1]));
            parameters.setPreviewFrameRate(max_supported_fps / 1000);
            parameters.setPreviewFpsRange(range[0], range[1]);

            // The rear camera prefers CommonUtils' preview size. Otherwise either mode takes
            // 1280x720 when it is offered, else the default size stays.
            if (IsSupport480P(parameters) && cameraType == 0) {
                parameters.setPreviewSize(CommonUtils.PREVIEW_WIDTH, CommonUtils.PREVIEW_HEIGHT);
            } else if (IsSupport720P(parameters)) {
                parameters.setPreviewSize(1280, 720);
            }
            camera.setParameters(parameters);

            // Rotates the preview 90 degrees for the portrait layout and binds it to the current
            // holder. Any exception in this method is only printed.
            camera.setDisplayOrientation(90);//Rotates the preview image by the specified angle,clockwise.
            camera.setPreviewDisplay(cameraSurfaceHolder);
            camera.startPreview();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the newest accepted rate and keeps hr_sum consistent. It needs hr_count of at least
     * 1, with old_hr as the last entry.
     */
    void replaceLastHr(int old_hr, int new_hr) {
        hr_sum = hr_sum - old_hr;
        hr_count--;
        real_time_hr[hr_count] = new_hr;// 用新值替换最后一个要素
        hr_sum = hr_sum + new_hr;
        hr_count++;
    }

    /**
     * Runs on the UI thread for each RTHrThread result. After the checks for jumps and the values
     * 48 and 180, rates from 48 to 240 are appended. From the fourth entry in face mode, the
     * newest value is judged against the mean of the last four.
     */
    void showRealTimeHr(int hr_heartbeat) {
        if (hr_count > 2) {
            // Jumps are counted only once more than two rates are stored, by comparing the new
            // rate with the newest stored one.
            if (Math.abs(hr_heartbeat - real_time_hr[hr_count - 1]) >= 20) {
                big_hop_times++;
            }
        }
        if (big_hop_times >= 4 && dialog_flag == 0) {
            ShowHrBigHopDialog();
            dialog_flag = 1;
        }
        if (hr_heartbeat == 48 && dialog_flag == 0) {
            ShowMotionAlert();
            dialog_flag = 1;
        }
        if (hr_heartbeat == 180 && dialog_flag == 0) {
            ShowLowSNRDialog();
            dialog_flag = 1;
        }
        if (hr_heartbeat >= 48 && hr_heartbeat <= 240) {
            real_time_hr[hr_count] = hr_heartbeat;
            hr_sum = hr_sum + hr_heartbeat;
            hr_count++;
            if (hr_count >= 4 && cameraType == 1) {//4步长滑动平均
                int avg_hr;
                avg_hr = calculateAvgRTHr(real_time_hr, hr_count);
                boolean rise_flag = (avg_hr < 60) & (hr_heartbeat > 80);
                boolean drop_flag = (avg_hr > 80) & (hr_heartbeat < 60);


                // Trace with 70, 72, 74 stored: a new 76 gives mean 73, within 10, so 73 is
                // stored. A new 110 gives mean 81, so the midpoint 95 is stored. A new 130 gives
                // mean 86, off by 44, so it is removed and its slot zeroed.
                if (drop_flag || (Math.abs(avg_hr - hr_heartbeat) > 30)) {
                    // 剔除毛刺，撤回刚加入的值
                    hr_sum = hr_sum - hr_heartbeat;
                    hr_count--;
                    real_time_hr[hr_count] = 0;
                } else {
                    if (!rise_flag && Math.abs(avg_hr - hr_heartbeat) <= 10) {
                        replaceLastHr(hr_heartbeat, avg_hr);
                        Prompt_center.setText("实时心率：" + Integer.toString(avg_hr));
                    } else {
                        int mid_hr = (avg_hr + hr_heartbeat) / 2;
                        replaceLastHr(hr_heartbeat, mid_hr);
                        Prompt_center.setText("实时心率：" + Integer.toString(mid_hr));
                    }
                }
            }
            else {
                Prompt_center.setText("实时心率：" + Integer.toString(hr_heartbeat));
            }
        }
    }

    /**
     * 脉搏波提取：归一化、3点平滑、理想带通、尖峰压缩
     *
     * @param input_data
     * @param fs
     * @return 处理后的波形
     */
    float[] ExtractPulseWave(float[] input_data, float fs) {
        // Normalises by the mean and the range; for example, max 200, min 190 and mean 195 map 198
        // to 0.3. A flat series sets error_flag and is returned unchanged as the same array.
        float[] temp = new float[input_data.length];
        float max, min, avg;
        max = Algorithm.findMax(input_data);
        min = Algorithm.findMin(input_data);
        avg = Algorithm.calculateAvg(input_data);

        if (max == min) {
            error_flag = true;
            return input_data;
        }
        for (int i = 0; i < input_data.length; i++) {
            temp[i] = (input_data[i] - avg) / (max - min);
        }//归一化
        LogUtils.d("1、归一化：" + Arrays.toString(temp));

        temp = Algorithm.MovingAverageFilter_3P(temp);//3点平滑
        LogUtils.d("2、平滑：" + Arrays.toString(temp));

        temp = Algorithm.IdealPassing(temp, fs, 0.8f, 3);
        LogUtils.d("3、理想带通输出：" + Arrays.toString(temp));

        temp = Algorithm.SharpCompress(temp, 16);
        LogUtils.d("4、尖峰压缩输出：" + Arrays.toString(temp));

        return temp;
    }

    /**
     * Prepares the red and blue series for the SpO2 waves. Face mode smooths them first, then both
     * modes remove the baseline with 32 and compress spikes with 16.
     */
    float[] ExtractSpo2Wave(float[] input_data, float fs) {
        LogUtils.d("红蓝通道原始波形：" + Arrays.toString(input_data));
        if (cameraType == 1) {
            input_data = Algorithm.MovingAverageFilter_3P(input_data);//3点平滑
            LogUtils.d("红蓝通道滑动平均：" + Arrays.toString(input_data));
        }
        input_data = Algorithm.BaselineCancelation(input_data, 32);
        LogUtils.d("红蓝通道去基线：" + Arrays.toString(input_data));

        input_data = Algorithm.SharpCompress(input_data, 16);
        LogUtils.d("红蓝通道去尖峰：" + Arrays.toString(input_data));
        return input_data;
    }

    /**
     * Converts dp to px by screen density, for example 50 dp at 480 dpi is 150 px.
     */
    private int getPixelsFromDp(int DP) {
        DisplayMetrics metrics = new DisplayMetrics();
        android.view.WindowManager wm = getActivity().getWindowManager();
        wm.getDefaultDisplay().getMetrics(metrics);
        return DP * metrics.densityDpi / 160;
    }

    /**
     * The preview callback is cleared before stopping, so no frame reaches onPreviewFrame with a
     * released camera. camera is set to null so callers can test it.
     */
    private void releaseCamera() {
        try {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();

                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Quits the three HandlerThreads. quitSafely, available from API 18, still runs messages
     * already due; quit drops all pending messages.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 结束后台线程
        if (mBackgroundHandler != null) {
            if (Build.VERSION.SDK_INT >= 18) {
                mBackgroundHandler.getLooper().quitSafely();
            } else {
                mBackgroundHandler.getLooper().quit();
            }
            mBackgroundHandler = null;
        }
        if (RTHrHandler != null) {
            if (Build.VERSION.SDK_INT >= 18) {
                RTHrHandler.getLooper().quitSafely();
            } else {
                RTHrHandler.getLooper().quit();
            }
            RTHrHandler = null;
        }
        if (DWTransHandler != null) {
            if (Build.VERSION.SDK_INT >= 18) {
                DWTransHandler.getLooper().quitSafely();
            } else {
                DWTransHandler.getLooper().quit();
            }
            DWTransHandler = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("CameraAcitivity, onResume");
    }

    /**
     * Leaving the screen ends any run: cnt = FRAME_NUM together with error_flag makes the next
     * frame that arrives finish the run as failed.
     */
    @Override
    public void onPause() {
        super.onPause();
        cnt = FRAME_NUM;
        error_flag = true;// 结束本次采集
        if (camera != null) {
            camera.stopFaceDetection();
        }
        if (faceDetectorListener != null) {
            faceDetectorListener = null;
        }
        LogUtils.d("CameraAcitivity, onPause");
    }


    /**
     * 构造从人脸检测坐标系到预览视图坐标系的变换矩阵
     *
     * @return 变换矩阵
     */
    private Matrix buildFaceMatrix() {
        // half_frame_width is 22.5% of the screen width, for example 243 px on a 1080 px screen,
        // and is added to the final horizontal shift.
        int half_frame_width = (int) (screenWidth * 0.45f / 2);
        CommonUtils.dp2px(getActivity(), 50);
        android.hardware.Camera.CameraInfo info = new Camera.CameraInfo();
        boolean mirror = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        Matrix matrix = new Matrix();
        // Transform order: optional x flip, 90-degree rotation, scaling of the 2000-unit face
        // range to the view size, then a shift right by half the view width plus half_frame_width.
        matrix.setScale(mirror ? -1 : 1, 1);// 前置需要镜像
        matrix.postRotate(90);
        matrix.postScale(surfaceView.getWidth() / 2000f, surfaceView.getHeight() / 2000f);
        matrix.postTranslate(surfaceView.getWidth() / 2f + half_frame_width, 0f);
        return matrix;
    }

    /**
     * Needs an open camera. Detection starts only when the camera reports support for at least one
     * face.
     */
    public void startFaceDetection() {
        Camera.Parameters params = camera.getParameters();
        if (params.getMaxNumDetectedFaces() > 0) {
            camera.startFaceDetection();// 开启FaceDetectionListener监听
        } else {
            Toast.makeText(getActivity(), "您的手机摄像头不支持人脸检测", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 向动态曲线控件传递数据
     */
    private class DWTransThread implements Runnable {
        float data;//透传数据
        boolean isTransFinish;//本次透传是否是最后数据
        boolean isReset;//本次透传是否是重置传递

        public DWTransThread(float data, boolean isTransFinish, boolean isReset) {
            this.data = data;
            this.isTransFinish = isTransFinish;
            this.isReset = isReset;
        }

        @Override
        public void run() {
            // A reset clears the wave. Otherwise the value is appended without a redraw,
            // finishTransData closes the last sample, and postInvalidate schedules the redraw from
            // this worker thread.
            if (isReset) {
                dynamicWave.reset();
            } else {
                dynamicWave.transDataNotInvalidate(data);
                if (isTransFinish) {
                    dynamicWave.finishTransData();
                }
                dynamicWave.postInvalidate();
            }
        }
    }

    /**
     * 实时心率计算
     */
    private class RTHrThread implements Runnable {
        float[] input_data;
        float[][] multi_channel_data;
        float RT_fps;

        public RTHrThread(float[][] channel_data, float frame_rate) {
            // Holds its own copy of the window, so later frames can overwrite dynamic_rgb while
            // this task runs; the rate is capped at 30.
            multi_channel_data = channel_data;
            RT_fps = frame_rate;
            if (RT_fps > 30) {//最大为30fps
                RT_fps = 30;
            }
            LogUtils.d("实时采样率：" + Float.toString(RT_fps));
        }

        @Override
        public void run() {
            try {
                // The cnt check skips tasks still queued after a run has ended.
                if (cnt < FRAME_NUM) {
                    LogUtils.d("R通道波形：" + Arrays.toString(multi_channel_data[0]));
                    LogUtils.d("G通道波形：" + Arrays.toString(multi_channel_data[1]));
                    LogUtils.d("B通道波形：" + Arrays.toString(multi_channel_data[2]));

                    if (cameraType == 1) {
                        input_data = multi_channel_data[1];//Hue Channel
                    } else {
                        input_data = multi_channel_data[0];//only red channel
                    }


                    if (face_detect_success == 1) {//检测到人脸
                        // A frame rate below 10 opens the fatal dialog on the UI thread and blocks
                        // the estimate. Below 20 only a toast appears and the estimate still runs.
                        if (RT_fps < 10 && dialog_flag == 0) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    ShowFrErrDialog();
                                }
                            });
                            dialog_flag = 1;
                        } else if (RT_fps < 20) {
                            showToast("温馨提示：您的手机性能较低，可能导致检测精度下降！");
                        }
                        if (dialog_flag == 0) {//没有别的提示框
                            float[] filtered = ExtractPulseWave(input_data, RT_fps);
                            double[] rt_spectrum = Algorithm.CalcPulseSpectrum(filtered, RT_fps);
                            LogUtils.d("实时频谱：" + Arrays.toString(rt_spectrum));
                            int Loc = Algorithm.findMaxLocation(rt_spectrum);
                            // Same bin-to-bpm formula as the final result, using the window's own
                            // rate. The UI gets a final copy of the value through runOnUiThread.
                            heartRateValue = (int) (RT_fps * 60 * Loc / rt_spectrum.length);
                            LogUtils.d("实时心率：" + heartRateValue + " ,loc=" + Loc + " ,N=" + rt_spectrum.length);
                            final int rate = heartRateValue;
                            getActivity().runOnUiThread(new Runnable() {// 界面只能在主线程更新
                                public void run() {
                                    showRealTimeHr(rate);
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 前置摄像头时启动人脸检测，并更新进度条
     */
    private class FaceThread implements Runnable {
        public FaceThread(Camera camera) {
        }

        @Override
        public void run() {
            try {
                // Face mode registers a listener and starts detection once, while
                // faceDetectorListener is null; the run's end or a dialog clears it again. Finger
                // mode stops detection.
                if (cnt < FRAME_NUM) {
                    LogUtils.d("---------执行人脸检测线程-----------");
                    // 只在使用前置摄像头且尚未启动人脸检测时启动
                    if (cameraType == 1 && faceDetectorListener == null) {
                        faceDetectorListener = new FaceDetectorListener();
                        startFaceDetection();// 启动人脸数据捕获
                        camera.setFaceDetectionListener(faceDetectorListener);
                        LogUtils.d("-------已启动人脸检测-------");
                    } else if (cameraType == 0) {
                        camera.stopFaceDetection();

                    }
                }
                // Uses the 600-step bar scale, so the last frame of a run shows 600.
                int progress = cnt * max / FRAME_NUM;
                mProgressbar.setProgress(progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class FaceDetectorListener implements Camera.FaceDetectionListener {
        @Override
        public void onFaceDetection(android.hardware.Camera.Face[] faces, android.hardware.Camera camera) {
            // A detected face sets face_detection_ok, which lets onPreviewFrame store samples. On
            // the run's first face it also vibrates and starts the chronometer.
            if (faces.length > 0) {
                face_detect_success = 1;// 已经成功检测到人脸
                face_detection_ok = true;
                if (!chstartflag_face) {
                   System.out.println("-----2这里是不是一直执行？-------");
                    TipHelper.Vibrate(getActivity(), 10);
                    chstartflag_face = true;
                    ch.start();//检测到人脸后计时器开始计时
                }
                Rect rect = faces[0].rect;//Location of bounded face
                // Keeps a copy of the first face's rectangle in camera coordinates for getRGBData,
                // taken before the loop below rewrites left and right for drawing.
                face_rect_detection = new Rect(rect.left, rect.top, rect.right, rect.bottom);
                LogUtils.d("可信度：" + faces[0].score + " ,detected face number: " + faces.length + " ,Location of face 1: " +
                        "center X: " + rect.centerX() + " ,center Y: " + rect.centerY() + "   " + rect.left + " " + rect.top + " " + rect.right + " " + rect.bottom);
                float face_view_cnvas = screenHeight * 0.55f;
                LogUtils.d("测试画布大小" + face_view_cnvas);
                for (int i = 0; i < faces.length; i++) {
                    // For drawing, left and right are mirrored against 55% of the screen height.
                    // For example, a 2000 px screen gives 1100, and right 300 becomes 800.
                    faces[i].rect.right = (int) face_view_cnvas - faces[i].rect.right;
                    faces[i].rect.left = (int) face_view_cnvas - faces[i].rect.left;
                    faces[i].rect.bottom = faces[i].rect.bottom;
                    faces[i].rect.top = faces[i].rect.top;
                }

                facesView.setVisibility(View.VISIBLE);
                facesView.updateFaces(buildFaceMatrix(), faces);
                if (faceDetectorListener != null) {
                    btn_analysis.setVisibility(View.VISIBLE);
                    btn_analysis.setText("识别到" + Integer.toString(faces.length) + "张人脸");
                    btn_analysis.setClickable(false);
                    LogUtils.d("识别到" + Integer.toString(faces.length) + "张人脸");

                }
            } else {
                // No faces: the rectangle is dropped and the distance counts as fine. While the
                // listener is active, face_detection_ok turns false, so the next frame restarts
                // sampling through Redetect.
                Log.e("tag", "onFaceDetection: 未识别到人脸");
                if (null != face_rect_detection) {
                    face_rect_detection = null;
                }
                face_distance_ok = true;
                LogUtils.d("未识别到人脸");
                if (faceDetectorListener != null) {
                    face_num_ok = false;
                    face_detection_ok = false;
                }
            }
        }
    }

    class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 跳转到结果界面
            Intent intent = new Intent(getActivity(), ResultActivity.class);
            intent.putExtra("show_type", "current");
            intent.putExtra("heartvalue", heartvalue);
            intent.putExtra("spo2", spo2);
            intent.putExtra("data", pulse_result);
            intent.putExtra("pulse_red", pulse_red);
            intent.putExtra("pulse_blue", pulse_blue);
            intent.putExtra("userName", userName);
            intent.putExtra("nickName", nickName);
            intent.putExtra("cameraType", cameraType);
            intent.putExtra("fs", fps);
            startActivity(intent);
            getActivity().finish();
        }
    }

}
