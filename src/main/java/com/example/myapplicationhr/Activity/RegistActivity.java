package com.example.myapplicationhr.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.myapplicationhr.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
 * 注册新账户：成功后进入健康档案填写（activityFlag为first），保存后回到登录界面
 */
public class RegistActivity extends Activity {

    private EditText et_name;
    private EditText et_nickname;
    private EditText et_password;
    private EditText et_repeat;
    private Button btn_regist;
    private ImageView iv_back;
    String username;
    String nickname;
    String password;

    ProgressDialog progress;  //加载中对话框
    //服务器地址
    private String serverUrl = "http://server.example/msgserver/";

    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//关闭标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);

        et_name = (EditText) findViewById(R.id.et_regist_name);
        et_nickname = (EditText) findViewById(R.id.et_regist_nickname);
        et_password = (EditText) findViewById(R.id.et_regist_password);
        et_repeat = (EditText) findViewById(R.id.et_regist_repeat);
        btn_regist = (Button) findViewById(R.id.btn_regist);
        iv_back = (ImageView) findViewById(R.id.iv_regist_back);

        progress = new ProgressDialog(RegistActivity.this);
        progress.setTitle("注册中");
        progress.setIcon(R.drawable.login);
        progress.setMessage("注册中，马上就好");

        btn_regist.setOnClickListener(new registListener());
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 注册事件监听器：检查输入后在后台线程提交注册
     */
    private class registListener implements View.OnClickListener {
        public void onClick(View v) {
            username = et_name.getText().toString().trim();
            nickname = et_nickname.getText().toString().trim();
            password = et_password.getText().toString().trim();
            String repeat = et_repeat.getText().toString().trim();
            if (username.length() == 0) {
                et_name.requestFocus();
                et_name.setError("对不起，用户名不能为空");
            } else if (nickname.length() == 0) {
                et_nickname.requestFocus();
                et_nickname.setError("对不起，昵称不能为空");
            } else if (password.length() == 0) {
                et_password.requestFocus();
                et_password.setError("对不起，密码不能为空");
            } else if (repeat.length() == 0) {
                et_repeat.requestFocus();
                et_repeat.setError("对不起，确认密码不能为空");
            } else if (!repeat.equals(password)) {
                et_repeat.requestFocus();
                et_repeat.setError("对不起，两次输入的密码不一致");
            } else {
                progress.show();
                new Thread(new Runnable() {
                    public void run() {
                        String result = null;
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("userName", username));
                        params.add(new BasicNameValuePair("password", password));
                        params.add(new BasicNameValuePair("nickName", nickname));
                        try {
                            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
                            HttpClient client = new DefaultHttpClient();
                            HttpPost post = new HttpPost(serverUrl + "regist");
                            post.setEntity(entity);
                            HttpResponse response = client.execute(post);
                            Log.i("Regist Activity response", response.getStatusLine().toString());
                            if (response.getStatusLine().getStatusCode() == 200) {
                                result = EntityUtils.toString(response.getEntity(), "utf-8");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (result == null) {
                            result = "InternalFail";
                        }
                        Message msg = new Message();
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        }
    }

    /**
     * 处理注册结果
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String string = (String) msg.obj;
            progress.dismiss();
            switch (string) {
                case "success":
                    Toast.makeText(RegistActivity.this, "注册成功，请完善您的健康档案", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setClass(RegistActivity.this, UserProfileActivity.class);
                    intent.putExtra("userName", username);
                    intent.putExtra("activityFlag", "first");
                    startActivity(intent);
                    finish();
                    break;
                case "exist":
                    Toast.makeText(RegistActivity.this, "该用户名已被注册，请更换用户名。", Toast.LENGTH_SHORT).show();
                    break;
                case "InternalFail":
                    Toast.makeText(RegistActivity.this, "网络似乎有问题，请开启网络后再尝试。", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(RegistActivity.this, "未知原因,注册失败。", Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //返回登录界面（登录界面打开注册时已关闭）
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setClass(RegistActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
