/*
 * Lets a user view and edit a health profile and post it to a server. The profile holds gender,
 * birth year and month, height, weight, six yes/no heart conditions and free text. onCreate reads
 * userName and activityFlag from the launching intent and starts a background POST to
 * obtainUserInfo, which copies the JSON reply into the activity's String fields; it then builds
 * the views, picker data and pickers. When the reply arrives, loadHandler reruns initview on the
 * main thread so the widgets show the loaded values. Pickers and listeners write the same shared
 * fields that saveUserInfo reads on a worker thread before posting to addUserInfo and reporting
 * through saveHandler.
 */
package com.example.myapplicationhr.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.myapplicationhr.Model.UserInfo;
import com.example.myapplicationhr.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the three picker buttons, the save button and the back arrow,
 * and onClick dispatches on the view id.
 */
public class UserProfileActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * The three pickers are built in onCreate after initview, so onClick checks each for null
     * before showing it.
     */
    private TimePickerView pv_borndate;
    private OptionsPickerView op_height;
    private OptionsPickerView op_weight;

    private Button mbtn_born;
    private Button mbtn_height;
    private Button mbtn_weight;
    private Button mbtn_confirm;
    private ImageView miv_back;
    private TextView mtv_total;
    private RadioGroup mrd_gender;
    private RadioButton rbtn_man;
    private RadioButton rbtn_woman;
    private EditText met_userinput;

    private CheckBox mck_atrial_fibrillation;
    private CheckBox mck_coronary_heart_disease;
    private CheckBox mck_tachycardia;
    private CheckBox mck_bradycardia;
    private CheckBox mck_heart_failure;
    private CheckBox mck_hypertension;

    /**
     * Endpoint names such as "addUserInfo" and "obtainUserInfo" are appended directly, so this
     * base must end with a slash.
     */
    private String serverUrl = "https://api.example/msgserver/";
    /**
     * Status key sent to loadHandler: "getsuccess", "InternalFail", or null when no JSON record
     * was parsed, which the handler treats as "unknownfail".
     */
    private String loadResult;
    /**
     * Raw response body on HTTP 200, "InternalFail" on any other status, and still null if the
     * request threw an IOException.
     */
    private String userInfoResult;
    /**
     * Reset to null at the start of each save, then mapped to one of the three keys saveHandler
     * switches on.
     */
    String saveResult = null;

    /**
     * Shown as the limit in the character counter, while the too-long alert fires from 250
     * characters.
     */
    private int total = 255;

    Bundle dataBundle;
    String userName;
    String activityFlag;
    String savedUserName;
    /**
     * Free text loaded from the server; initview puts it into the edit box, and it stays null
     * until a record is parsed.
     */
    String userinputStr = null;
    Map<String,String> map = new HashMap<String,String>();
    //男或女
    String userGender;
    //出生日期
    String bornDate;
    //身高
    String userHeight;
    //体重
    String userWeight;
    //房颤
    String atrialFibrillation;
    //冠心病
    String coronaryHeartDisease;
    //心动过速
    String tachycardia;
    //心动过缓
    String bradycardia;
    //心衰
    String heartFailure;
    //高血压
    String hypertension;



    /**
     * Picker option lists filled by initData; a picker's selected index is looked up here to get
     * the value string.
     */
    private List<String> Height = new ArrayList<>();   //身高数据
    private List<String> Weight = new ArrayList<>();   //体重数据

    /**
     * 限制输入emoji，会导致文章内容无法保存出异常。
     */
    private InputFilter emojiFilter = new InputFilter() {
        // Matches characters in two surrogate-pair ranges and one BMP symbol range.
        Pattern emoji = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning "" drops the whole inserted chunk when any character matches, so a paste
            // containing one matching character loses all its text; returning null keeps the input
            // unchanged.
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                Toast toast = Toast.makeText(UserProfileActivity.this, "不支持输入表情!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return "";
            }
            return null;
        }
    };

    /**
     *  保存后在主线程更新UI的handler
     */
    Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SimpleDateFormat formtter = new SimpleDateFormat("HH:mm");
            // msg.obj must be non-null here, and saveUserInfo always sends one of the three keys
            // below; any other key shows nothing.
            String obj = msg.obj.toString() ;
            switch (obj) {
                case "savesuccess":

                    Toast.makeText(UserProfileActivity.this,"保存用户信息成功",Toast.LENGTH_SHORT).show();
                    break;

                case "unknownfail":

                    Toast.makeText(UserProfileActivity.this,"未知原因,保存失败",Toast.LENGTH_SHORT).show();
                    break;

                case "InternalFail":

                    Toast.makeText(UserProfileActivity.this,"网络似乎出了点问题哦 ‘(*>﹏<*)’",Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     *  获取后在主线程更新UI的handler
     */
    Handler loadHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            // The null default covers a load that parsed no record, which then shows the "fill in
            // your information first" toast.
            String obj = "unknownfail";
            if (msg.obj != null){
                obj = msg.obj.toString() ;
            }
            switch (obj) {
                case "getsuccess":
                    Toast.makeText(UserProfileActivity.this,"获取用户信息成功",Toast.LENGTH_SHORT).show();
                    // Reruns initview so the fields just loaded by the background thread reach the
                    // widgets; the first call in onCreate usually runs before the reply and sees
                    // null fields.
                    initview();

                    break;

                case "unknownfail":

                    Toast.makeText(UserProfileActivity.this,"请先填写用户信息",Toast.LENGTH_SHORT).show();
                    break;

                case "InternalFail":

                    Toast.makeText(UserProfileActivity.this,"获取失败，网络似乎出了点问题哦 ‘(*>﹏<*)’",Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile);

        //获取登录或注册时带过来的userName
        dataBundle=getIntent().getExtras();
        // userName is the key for both the load and the save request; activityFlag "first" makes
        // saving go on to LoginActivity.
        userName=dataBundle.getString("userName");
        activityFlag=dataBundle.getString("activityFlag");

        // Only starts the load thread and returns, so the reply can arrive at any time after the
        // views are built.
        initServerData(userName);
        initview();
        // Must run before the height and weight pickers are built, because setPicker takes the
        // lists filled here.
        initData();
        initBornTimePicker();
        initHeightPicker();
        initWeightPicker();
    }



    private void initview(){
        mtv_total=(TextView)findViewById(R.id.tv_total);
        mbtn_born=(Button)findViewById(R.id.btn_born);
        mbtn_height=(Button)findViewById(R.id.btn_height);
        mbtn_weight=(Button)findViewById(R.id.btn_weight);
        mbtn_confirm=(Button)findViewById(R.id.btn_confirm);
        miv_back=(ImageView)findViewById(R.id.iv_back);
        mrd_gender=(RadioGroup)findViewById(R.id.rd_gender);
        rbtn_man=(RadioButton)findViewById(R.id.man);
        rbtn_woman=(RadioButton)findViewById(R.id.woman);
        mck_atrial_fibrillation = (CheckBox)findViewById(R.id.atrial_fibrillation);
        mck_coronary_heart_disease = (CheckBox)findViewById(R.id.coronary_heart_disease);
        mck_tachycardia = (CheckBox)findViewById(R.id.tachycardia);
        mck_bradycardia = (CheckBox)findViewById(R.id.bradycardia);
        mck_heart_failure = (CheckBox)findViewById(R.id.heart_failure);
        mck_hypertension = (CheckBox)findViewById(R.id.hypertension);
        met_userinput=(EditText)findViewById(R.id.et_userinput);
        // The watcher is removed before it is added because initview runs a second time after
        // loading, and two watchers would duplicate the counter updates and the alert.
        met_userinput.setFilters(new InputFilter[] {emojiFilter});
        met_userinput.removeTextChangedListener(watcher);
        met_userinput.addTextChangedListener(watcher);

        // "女" selects the woman button, while null or any other value selects the man button. On
        // the reload call the listeners from the first call are still attached, so these
        // setChecked calls can fire them.
        if(userGender==null){
            rbtn_man.setChecked(true);
        }else if(userGender.equals("女")){
            rbtn_woman.setChecked(true);
        }else{
            rbtn_man.setChecked(true);
        }
        if (bornDate != null){
            mbtn_born.setText(bornDate);
        }
        if (userHeight != null){
            mbtn_height.setText(userHeight);
        }
        if (userWeight != null){
            mbtn_weight.setText(userWeight);
        }

        // null or "否" unchecks the box and "是" checks it; any other value, such as the "true" the
        // listeners below write, leaves the box as it is.
        if (atrialFibrillation == null || atrialFibrillation.equals("否")){
            mck_atrial_fibrillation.setChecked(false);
        }else if(atrialFibrillation.equals("是")){
            mck_atrial_fibrillation.setChecked(true);
        }

        if (coronaryHeartDisease == null || coronaryHeartDisease.equals("否")){
            mck_coronary_heart_disease.setChecked(false);
        }else if(coronaryHeartDisease.equals("是")){
            mck_coronary_heart_disease.setChecked(true);
        }

        if (tachycardia == null || tachycardia.equals("否")){
            mck_tachycardia.setChecked(false);
        }else if(tachycardia.equals("是")){
            mck_tachycardia.setChecked(true);
        }

        if (bradycardia == null || bradycardia.equals("否")){
            mck_bradycardia.setChecked(false);
        }else if(bradycardia.equals("是")){
            mck_bradycardia.setChecked(true);
        }

        if (heartFailure == null || heartFailure.equals("否")){
            mck_heart_failure.setChecked(false);
        }else if(heartFailure.equals("是")){
            mck_heart_failure.setChecked(true);
        }

        if (hypertension == null || hypertension.equals("否")){
            mck_hypertension.setChecked(false);
        }else if(hypertension.equals("是")){
            mck_hypertension.setChecked(true);
        }


        // Setting the text also runs the watcher, so the counter shows the loaded text's length.
        met_userinput.setText(userinputStr);


        mbtn_born.setOnClickListener(this);
        mbtn_height.setOnClickListener(this);
        mbtn_weight.setOnClickListener(this);
        mbtn_confirm.setOnClickListener(this);
        //添加退出界面监听
        miv_back.setOnClickListener(this);

        //为性别单选添加一个点击响应事件
        mrd_gender.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {       //添加监听
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            //按照id得到对应的button,然后获取选中的详细性别
                            int checkedButtonId = group.getCheckedRadioButtonId();
                            System.out.println("-----checkboxId"+ checkedButtonId +"-----");

                            RadioButton checkedButton = (RadioButton) findViewById(checkedButtonId);
                            String gender = checkedButton.getText().toString();

                            Toast.makeText(UserProfileActivity.this,"你的性别为:" + gender, Toast.LENGTH_SHORT).show();

                            // The saved gender is the checked button's label, trimmed; initview
                            // restores the woman button only when this equals "女", so reloading
                            // relies on that label.
                            userGender = gender.trim();
                        }
                     }

        );

        //为各个状态CheckBox添加点击监听
        mck_atrial_fibrillation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 if (isChecked){
                        atrialFibrillation = "true";
                 }else {
                        atrialFibrillation = null;
                 }
            }
        });

        mck_coronary_heart_disease.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    coronaryHeartDisease = "true";
                }else {
                    coronaryHeartDisease = null;
                }
            }
        });

        mck_tachycardia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    tachycardia = "true";
                }else {
                    tachycardia = null;
                }
            }
        });

        mck_bradycardia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    bradycardia = "true";
                }else {
                    bradycardia = null;
                }
            }
        });

        mck_heart_failure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    heartFailure = "true";
                }else {
                    heartFailure = null;
                }
            }
        });

        mck_hypertension.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    hypertension = "true";
                }else {
                    hypertension = null;
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but each view has one id, so at most one branch runs per
        // click.
        if (v.getId() == R.id.btn_born) {
            if (pv_borndate != null) {
                pv_borndate.show(v);
                Toast.makeText(this,"使用者年龄需要在16-80岁之间",Toast.LENGTH_SHORT).show();
            }
        }
        if (v.getId() == R.id.btn_height) {
            if (op_height != null) {
                op_height.show();
            }
        }
        if (v.getId() == R.id.btn_weight) {
            if (op_weight != null) {
                op_weight.show();
            }
        }

        //保存按钮
        if(v.getId() == R.id.btn_confirm){
            // saveUserInfo only starts a thread, so in the "first" flow the switch to
            // LoginActivity happens without waiting for the server's answer.
            saveUserInfo();
            if ((activityFlag != null) && (activityFlag.equals("first"))){
                Intent intent= new Intent();
                intent.setClass(UserProfileActivity.this, LoginActivity.class);
                UserProfileActivity.this.startActivity(intent);
                UserProfileActivity.this.finish();
            }
        }else if (v.getId() == R.id.iv_back){
              // The back arrow goes through the same onBackPressed path as the system back key.
              onBackPressed();
              UserProfileActivity.this.finish();
        }
    }




    /**
     * 初始化身高、体重数据
     */
    private void initData() {
        // Heights run from "50" to "220" (171 entries) and weights from "40" to "120" (81
        // entries), so picker index i maps to height 50+i and weight 40+i.
        for (int i = 50; i <= 220; i++) {
            Height.add(String.valueOf(i));
        }
        for (int i = 40; i <= 120; i++) {
            Weight.add(String.valueOf(i));
        }
    }

    //从UI中获取，保存用户信息
    public void saveUserInfo(){
        // All network work runs off the main thread, and the outcome returns to it through
        // saveHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 用于获取系统时间
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                //将数据传入服务器,服务器地址有变的话要更换。
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("userName", userName));
                // Cleared so that a result from an earlier save cannot be reported for this one.
                saveResult = null;

                System.out.println("测试输出userGender"+userGender);
                System.out.println("测试输出bornDate"+bornDate);
                System.out.println("测试输出height"+userHeight);
                System.out.println("测试输出weight"+userWeight);

                // These defaults apply to values the user never picked and match the pickers'
                // initial selections: 男, 2000年01月, 170厘米, 70公斤.
                if (userGender == null){
                    params.add(new BasicNameValuePair("userGender", "男"));
                }else{
                    params.add(new BasicNameValuePair("userGender", userGender));
                }
                if (bornDate == null){
                    params.add(new BasicNameValuePair("bornDate", "2000年01月"));
                }else {
                    params.add(new BasicNameValuePair("bornDate", bornDate));
                }
                if (userHeight == null){
                    params.add(new BasicNameValuePair("height","170厘米"));
                }else {
                    // Picker values are bare numbers of at most three characters and get the unit
                    // appended, for example "170" becomes "170厘米". Values loaded from the server
                    // already carry the unit ("170厘米" is five characters) and are sent unchanged.
                    if (userHeight.length()<=3) {
                        params.add(new BasicNameValuePair("height", userHeight+"厘米"));
                    }else{
                        params.add(new BasicNameValuePair("height", userHeight));
                    }
                }
                if (userWeight == null){
                    params.add(new BasicNameValuePair("weight","70公斤"));
                }else {
                    if (userWeight.length()<=3) {
                        params.add(new BasicNameValuePair("weight", userWeight+"公斤"));
                    }else{
                        params.add(new BasicNameValuePair("weight",	 userWeight));
                    }
                }
                // Save time from the device clock, in a format such as 2024-05-01 09:30.
                params.add(new BasicNameValuePair("saveDate", formatter.format(new Date())));
                params.add(new BasicNameValuePair("phoneModel", Build.MODEL));
                // Sent as typed; the 255-character limit is only advised by the alert and not
                // enforced here.
                params.add(new BasicNameValuePair("userInput", met_userinput.getText().toString()));

                // Each condition flag is taken from the checkbox state, not from the String fields
                // the listeners write.
                if (mck_atrial_fibrillation.isChecked()) {
                    params.add(new BasicNameValuePair("atrialFibrillation", "是"));
                }else {
                    params.add(new BasicNameValuePair("atrialFibrillation", "否"));
                }
                if (mck_coronary_heart_disease.isChecked()) {
                    params.add(new BasicNameValuePair("coronaryHeart", "是"));
                }else {
                    params.add(new BasicNameValuePair("coronaryHeart", "否"));
                }
                if (mck_tachycardia.isChecked()) {
                    params.add(new BasicNameValuePair("tachyCardia", "是"));
                }else {
                    params.add(new BasicNameValuePair("tachyCardia", "否"));
                }
                if (mck_bradycardia.isChecked()) {
                    params.add(new BasicNameValuePair("bradyCardia", "是"));
                }else {
                    params.add(new BasicNameValuePair("bradyCardia", "否"));
                }
                if (mck_heart_failure.isChecked()) {
                    params.add(new BasicNameValuePair("heartFailure", "是"));
                }else {
                    params.add(new BasicNameValuePair("heartFailure", "否"));
            }
                if (mck_hypertension.isChecked()) {
                    params.add(new BasicNameValuePair("hypertension", "是"));
                }else {
                    params.add(new BasicNameValuePair("hypertension", "否"));
                }


                try {
                    // UTF-8 form encoding is needed because several values contain Chinese text.
                    UrlEncodedFormEntity uf = new UrlEncodedFormEntity(params, "UTF-8");

                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost(serverUrl+"addUserInfo");

                    post.setEntity(uf);
                    HttpResponse response = client.execute(post);

                    Log.i("response", "" + response.getStatusLine().toString());
                    // A 200 body is kept verbatim and mapped below, while any other status becomes
                    // "InternalFail".
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        //获得从服务器端发来的返回结果
                        saveResult = EntityUtils.toString(response.getEntity(), "utf-8");
                    } else {
                        saveResult = "InternalFail";
                        System.out.println("未连接到网络，添加用户信息失败！！");
                    }
                    // Reached only when execute did not throw.
                    client.getConnectionManager().shutdown();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.i("TAG", "httpResult=" + saveResult);

                // Maps the outcome to a handler key. null (IOException) becomes "InternalFail", a
                // body of exactly "success" becomes "savesuccess", and "InternalFail" is kept. Any
                // other body, for example "fail", becomes "unknownfail".
                if (saveResult == null){
                    saveResult = "InternalFail";
                }else if (saveResult.equals("success")) {
                    saveResult = "savesuccess";
                }else if (saveResult.equals("InternalFail")) {
                    saveResult = "InternalFail";
                } else {
                    saveResult = "unknownfail";
                }
                Message message = new Message();
                message.obj = saveResult;
                // saveHandler was created with the activity on the main thread, so handleMessage
                // and its toast run there.
                saveHandler.sendMessage(message);
            }
        }).start();
    }

           /*
               显示历史用户信息
            */
    private UserInfo initServerData(final String userNameToSelect){


        // This object is returned at once and the thread does not write to it; the loaded values
        // go into the activity's fields instead.
        UserInfo userInfo = new UserInfo();

        new Thread(new Runnable() {
            @Override
            public void run() {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Concatenating with "" turns a null name into the string "null" rather than a
                // null parameter.
                params.add(new BasicNameValuePair("userName","" + userNameToSelect));

                try {
                    UrlEncodedFormEntity uf = new UrlEncodedFormEntity(params, "UTF-8");

                    HttpPost post = new HttpPost(serverUrl+"obtainUserInfo");

                    post.setEntity(uf);
                    HttpResponse response = new DefaultHttpClient().execute(post);
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        //获得从服务器端发来的返回结果
                        userInfoResult = EntityUtils.toString(response.getEntity(), "utf-8");
                    } else {
                        userInfoResult = "InternalFail";
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // No response body at all, from an IOException, is reported the same way as a
                // non-200 status.
                if (userInfoResult == null ){
                    loadResult = "InternalFail";
                    System.out.println("未返回任何数据，网络失败");
                }
                else if(userInfoResult.equals("InternalFail")){
                    loadResult = "InternalFail";
                }
                else{
                    try {
                        // The body must be a JSON array of objects. Each element overwrites the
                        // same fields, so the last record wins. A missing key throws
                        // JSONException, which ends the loop and leaves loadResult as the previous
                        // row set it, or null if it was the first row.
                        JSONArray array = new JSONArray(userInfoResult);
                        //遍历将取到的信息放入各字段中
                        for(int i=0;i<array.length();i++){
                            JSONObject info = array.getJSONObject(i);
                            userGender = info.getString("userGender");

                            bornDate = info.getString("bornDate");
                            userHeight = info.getString("height");
                            userWeight = info.getString("weight");
                            atrialFibrillation = info.getString("atrialFibrillation");
                            coronaryHeartDisease = info.getString("coronaryHeart");
                            tachycardia = info.getString("tachyCardia");
                            bradycardia = info.getString("bradyCardia");
                            heartFailure = info.getString("heartFailure");
                            hypertension = info.getString("hypertension");
                            userinputStr = info.getString("userInput");

                            System.out.println("---测试获取用户信息------" + info.getString("saveDate") + "-----------------");
                            System.out.println("---测试获取用户信息------" + info.getString("phoneModel") + "-----------------");
                            System.out.println("---测试获取用户信息------" + info.getString("userInput") + "-----------------");
                            loadResult = "getsuccess";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                //更新UI必须在主线程中更新，在子线程中无法更新。
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.obj = loadResult;
                        loadHandler.sendMessage(message);
                    }
                }).start();

            }
        }).start();

        return userInfo;
    }

    /**
     * 出生日期选择器
     */
    private void initBornTimePicker() {
        //时间范围,最早80年前
        Calendar beforOlderDate = Calendar.getInstance();
        // The selectable range is from 80 years before today up to 16 years before today, and the
        // picker opens at the younger end.
        beforOlderDate.add(Calendar.YEAR, -80);
        //最迟要16岁以上
        Calendar beforYoungDate = Calendar.getInstance();
        beforYoungDate.add(Calendar.YEAR, -16);

        pv_borndate = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Toast.makeText(UserProfileActivity.this,"您的出生年月为:" + getTime(date),Toast.LENGTH_SHORT).show();
                mbtn_born.setText(getTime(date));
                // Stored as "yyyy年MM月" (for example 1990年05月), the same format as the default sent
                // when no date was picked.
                bornDate = getTime(date);//保存出生年月，保存用户信息时上传
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, true, false, false, false, false}) //分别对应“年月日时分秒”，只显示年和月
                .isDialog(true)//是否显示为对话框样式

                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                //时间的范围
                .setRangDate(beforOlderDate, beforYoungDate)
                .setDate(beforYoungDate)
                .setTitleText("选择出生年月")//头部标题
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")
                .setCancelColor(Color.LTGRAY)//取消按钮颜色
                .setSubmitColor(Color.rgb(76,176,206))//确定按钮颜色
                .setOutSideCancelable(true)
                .build();

        //对话框改为底部全宽显示
        Dialog mDialog = pv_borndate.getDialog();
        // The picker was built with isDialog(true), so a dialog is expected; the null checks keep
        // the layout changes from running without one.
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pv_borndate.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    /**
     * 身高选择器
     */
    private void initHeightPicker(){

        //选项选择器
        op_height = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String height = Height.get(options1);
                Toast.makeText(UserProfileActivity.this,"您的身高为:" + height+"厘米",Toast.LENGTH_SHORT).show();
                mbtn_height.setText(height + "厘米");
                userHeight = height;//将身高信息传出到外部
            }
        })
                .setTitleText("选择身高(厘米)")
                .setContentTextSize(18)//设置滚轮文字大小
                .setDividerColor(Color.LTGRAY)//设置分割线的颜色
                .setSelectOptions(120, 0)//默认选中项
                .setBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setCancelColor(Color.LTGRAY)
                .setSubmitColor(Color.rgb(76,176,206))
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setLabels("厘米", "", "")
                .setOutSideCancelable(true)//点击的外部的时候退出
                .setOutSideColor(0x00000000) //设置外部遮罩颜色
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();
        // initData must have filled Height before this call, or the wheel would have no options.
        op_height.setPicker(Height);//一级选择器

    }


    /**
     * 体重选择器
     */
    private void initWeightPicker(){

        //选项选择器
        op_weight = new OptionsPickerBuilder  (this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String weight = Weight.get(options1);
                Toast.makeText(UserProfileActivity.this,"您的体重为:" + weight+"公斤",Toast.LENGTH_SHORT).show();
                mbtn_weight.setText(weight + "公斤");

                userWeight = weight;
            }
        })
                .setTitleText("选择体重(公斤)")
                .setContentTextSize(18)//设置滚轮文字大小
                .setDividerColor(Color.LTGRAY)//设置分割线的颜色
                .setSelectOptions(30, 0)//默认选中项
                .setBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setCancelColor(Color.LTGRAY)
                .setSubmitColor(Color.rgb(76,176,206))
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setLabels("公斤", "", "")
                .setOutSideCancelable(true)//点击的外部的时候退出
                .setOutSideColor(0x00000000) //设置外部遮罩颜色
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();
        op_weight.setPicker(Weight);//一级选择器

    }

    //获取选择到的时间
    private String getTime(Date date) {
        Log.d("getTime()", "choice date millis: " + date.getTime());
        // A new formatter per call, for example "2001年03月" for a date in March 2001.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
        return format.format(date);
    }


    /**
     * 输入字数检测
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            /** 得到输入的字符个数 */
            mtv_total.setText( s.length() + "/" + total + " ");
            // afterTextChanged runs on every edit, so once the text reaches 250 characters each
            // further change, including a deletion that stays at or above 250, shows the alert
            // again.
            if (s.length() >= 250){
                showContentToolongAlert();
            }
        }
    };

    public void showContentToolongAlert(){

        AlertDialog.Builder builder = new AlertDialog.Builder(UserProfileActivity.this);
        builder.setTitle("输入字符超限！");
        builder.setIcon(R.drawable.text_longalert);
        // The dialog cannot be dismissed by back or an outside touch; the empty positive-button
        // handler lets the default dismissal close it.
        builder.setCancelable(false);
        builder.setMessage("输入的字符过多，会导致存储失败。请您精简语言控制补充的疾病信息字符在255及以内，感谢您的使用。");
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // 显示
        builder.show();

    }

    @Override
    public void onBackPressed(){
        // Both the system back key and the toolbar back arrow end here.
        super.onBackPressed();
        this.finish();
    }
}
