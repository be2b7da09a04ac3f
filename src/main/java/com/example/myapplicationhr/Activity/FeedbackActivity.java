/*
 * Collects a feedback text and a contact string, shows live character counters, and posts them
 * with the user name, device model and current time to a server endpoint. The text watchers keep
 * nullFlag current as the feedback changes, and the submit button reads that flag to choose
 * between a too-short dialog and a confirmation dialog. Confirming starts a background thread that
 * builds a form-encoded POST and maps the reply to one of three result codes. It hands that code
 * to a Handler, which shows a matching toast on the main thread. The userName extra is read once,
 * in initview, and reused for every submission.
 */
package com.example.myapplicationhr.Activity;

import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.myapplicationhr.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class FeedbackActivity extends AppCompatActivity {

    private EditText met_feedback;
    private EditText met_contact;
    private Button mbtn_feedback;
    private TextView mtv_total1;
    private TextView mtv_total2;
    private ImageView miv_back;
    private Bundle dataBundle;


    /**
     * These limits only appear as the denominator of the two counters, e.g. 42 feedback characters
     * show as "42/255 ".
     */
    private int feedbackLimit = 255;
    private int contactLimit = 30;
    /**
     * True while the feedback holds 10 characters or fewer. It starts true, so an untouched form
     * counts as too short.
     */
    private boolean nullFlag = true;

    private String serverUrl = "https://server.example/msgserver/"; //服务器接口

    private String userName;

    /**
     * Written by the upload thread and sent to the handler as the message payload; it holds the
     * raw server reply until that reply is mapped to a result code.
     */
    String suggestResult = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initview();
    }

    private void initview(){
        // The launching intent must carry extras, because getExtras returns null when there are
        // none and the next line would then throw.
        dataBundle = getIntent().getExtras();
        userName = dataBundle.getString("userName");

        met_feedback = findViewById(R.id.et_feedback);
        met_contact = findViewById(R.id.et_contact);
        mbtn_feedback = findViewById(R.id.btn_feedback);
        mtv_total1 = findViewById(R.id.tv_total1);
        mtv_total2 = findViewById(R.id.tv_total2);
        miv_back = findViewById(R.id.iv_back);

        // Both fields share one filter instance, so emoji are rejected in each. setFilters
        // replaces any filters the layout declared for these fields.
        met_feedback.setFilters(new InputFilter[]{emojiFilter});
        met_contact.setFilters(new InputFilter[]{emojiFilter});
        met_feedback.addTextChangedListener(feedbackWatcher);
        met_contact.addTextChangedListener(contactWatcher);

        mbtn_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only feedbackWatcher sets nullFlag, so until the feedback text has changed, the button
                // always opens the too-short dialog.
                if(nullFlag == true){
                    showContentTooshortAlert();
                }else{
                    showConfirmAlert();
                }
            }
        });

        miv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overridden onBackPressed calls super and then finish, so the back icon
                // behaves like the system back key.
                onBackPressed();
                finish();
            }
        });

    }



    //表情不支持输入
    private InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Only the newly inserted source is scanned. One matching character makes the method
            // return "", which drops the whole insertion: pasting "ok" plus an emoji drops all
            // three characters. Returning null keeps the input as typed.
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                Toast toast =Toast.makeText(FeedbackActivity.this, "不支持输入表情!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return "";
            }
            return null;
        }
    };


    //反馈内容输入限制
    private TextWatcher feedbackWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, so the counter always matches the current length, including
            // after deletions.
            mtv_total1.setText(s.length() + "/" + feedbackLimit + " ");
            // Ten characters or fewer keeps submission blocked; the eleventh character enables it.
            if(s.length()<=10){
                nullFlag = true;
            }else {
                nullFlag = false;
            }
            // Fires on every edit that leaves 250 or more characters, including deletions that
            // stay at or above 250. The text itself is never truncated here.
            if(s.length()>=250){
                showContentToolongAlert();
            }
            System.out.println("flag的状态" + nullFlag);
        }
    };

    //联系方法输入限制
    private TextWatcher contactWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mtv_total2.setText(s.length() + "/" + contactLimit + " ");
            // Contact counterpart of the feedback check: any edit that leaves 28 or more
            // characters opens the warning, and the text is left as is.
            if(s.length()>=28){
                showContactToolongAlert();
            }
        }
    };

    /*文本输入框超出限定弹窗*/
    public void showContentToolongAlert(){
        // The dialog cannot be cancelled, so the user must press the positive button; its empty
        // listener leaves only the default dismiss.
        AlertDialog.Builder dialog = new AlertDialog.Builder(FeedbackActivity.this);
        dialog.setTitle("输入字符超限！");
        dialog.setIcon(R.drawable.text_longalert);
        dialog.setCancelable(false);
        dialog.setMessage("输入的字符过多，会导致存储失败。反馈内容应控制字符在255及以内，请您精简语言后再进行反馈，" +
                "感谢您的使用。");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    public void showContactToolongAlert(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(FeedbackActivity.this);
        dialog.setTitle("输入字符超限！");
        dialog.setIcon(R.drawable.text_longalert);
        dialog.setCancelable(false);
        dialog.setMessage("输入的字符过多，会导致存储失败。联系方式应控制字符在30及以内，请确认您的联系方式" +
                "，感谢您的使用。");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }


    /*文本内容过少提示弹窗*/
    public void showContentTooshortAlert(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(FeedbackActivity.this);
        dialog.setTitle("输入内容过短！");
        dialog.setIcon(R.drawable.text_shortalert);
        dialog.setCancelable(false);
        dialog.setMessage("您输入的内容太短，请详细描述您遇到的问题或者意见，以便开发者改进，为您提供更加优质的服务。");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    /*反馈内容信息预览确认弹窗*/
    public void showConfirmAlert(){
        // Only the positive button starts the upload. The negative button just dismisses, and the
        // typed text stays for further editing.
        AlertDialog.Builder dialog = new AlertDialog.Builder(FeedbackActivity.this);
        dialog.setTitle("请确认您的反馈内容");
        dialog.setIcon(R.drawable.confirm_alert);
        dialog.setCancelable(false);
        dialog.setMessage("请确认您遇到问题是否描述清楚，或者您的意见是否已善了。现在提交？");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int which) {
                saveSuggestion();
            }
        });
        dialog.setNegativeButton("继续修改", new DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    public void saveSuggestion(){
        // The request runs on a new thread because Android blocks network access on the main
        // thread. Each confirmation starts its own thread, so confirming twice sends two posts.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The timestamp is precise to the minute and uses the device's default time zone.
                SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                List<NameValuePair> suggestParams = new ArrayList<>();
                suggestParams.add(new BasicNameValuePair("suggestUser", userName));
                System.out.println("测试输出suggestUser"+userName);
                // The field contents are read from this background thread when the request is
                // built, not when the dialog was confirmed.
                suggestParams.add(new BasicNameValuePair("suggestContent",met_feedback.getText().toString()));
                suggestParams.add(new BasicNameValuePair("suggestPhoneNumber",met_contact.getText().toString()));
                suggestParams.add(new BasicNameValuePair("suggestPhoneModel", android.os.Build.MODEL));
                suggestParams.add(new BasicNameValuePair("suggestDate",time.format(new java.util.Date())));
                suggestResult = null;
                try {
                    // The five fields are form-encoded as UTF-8 and posted to serverUrl with
                    // "addSuggestion" appended.
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(suggestParams, "UTF-8");
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost post = new HttpPost(serverUrl + "addSuggestion");
                    post.setEntity(entity);//把参数列表放进entity
                    HttpResponse res = httpClient.execute(post);
                    Log.i("response",res.getStatusLine().toString());
                    // On HTTP 200 the body becomes the raw result; any other status is recorded
                    // directly as InternalFail.
                    if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        HttpEntity httpEntity = res.getEntity();
                        suggestResult = EntityUtils.toString(httpEntity,"utf-16");
                        System.out.println("-------"+suggestResult+"--------");
                    }else {
                        suggestResult = "InternalFail";
                        System.out.println("未连接到网络，添加用户信息失败！！");
                    }
                    httpClient.getConnectionManager().shutdown();
                } catch (IOException e) {
                    // After an IOException the stack trace is printed and execution continues to
                    // the mapping below, so a message is still sent.
                    e.printStackTrace();
                }
                Log.i("TAG","httpResult=" + suggestResult);
                // The raw result maps to one of three codes. Null becomes InternalFail, an exact
                // "success" becomes savesuccess, InternalFail stays as is, and anything else
                // becomes unknownfail; a body of "error", for example, yields unknownfail. These
                // three strings match the handler's case labels.
                if (suggestResult == null) {
                    suggestResult = "InternalFail";
                }else if(suggestResult.equals("success")){
                    suggestResult = "savesuccess";
                }else if(suggestResult.equals("InternalFail")){
                    suggestResult = "InternalFail";
                }else{
                    suggestResult = "unknownfail";
                }
                // The Handler was created as a field while the activity was constructed on the
                // main thread, so handleMessage runs there and can show toasts.
                Message message = new Message();
                message.obj = suggestResult;
                handler.sendMessage(message);
            }
        });
        thread.start();
    }
    /************进行UI操作修改开始******************/
    Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            SimpleDateFormat dateFormat=new SimpleDateFormat("HH:mm");
            // The mapping above always produces one of these three codes, so every message shows
            // exactly one toast.
            switch (msg.obj.toString()) {
                case "savesuccess":
                    Toast.makeText(FeedbackActivity.this, "已收到您的反馈，感谢您的使用~", Toast.LENGTH_SHORT).show();
                    break;
                case "InternalFail":
                    Toast.makeText(FeedbackActivity.this, "网络似乎出了点问题哦 ‘(*>﹏<*)’", Toast.LENGTH_SHORT).show();
                    break;
                case "unknownfail":
                    Toast.makeText(FeedbackActivity.this, "未知原因,发送反馈失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


}
