package com.example.myapplicationhr.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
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
 * 找回密码：用户名与昵称匹配时设置新密码
 */
public class RetrievePasswordActivity extends Activity {

    private EditText et_name;
    private EditText et_nickname;
    private EditText et_password;
    private EditText et_repeat;
    private Button btn_retrieve;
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
        setContentView(R.layout.activity_retrieve_password);

        et_name = (EditText) findViewById(R.id.et_retrieve_name);
        et_nickname = (EditText) findViewById(R.id.et_retrieve_nickname);
        et_password = (EditText) findViewById(R.id.et_retrieve_password);
        et_repeat = (EditText) findViewById(R.id.et_retrieve_repeat);
        btn_retrieve = (Button) findViewById(R.id.btn_retrieve);
        iv_back = (ImageView) findViewById(R.id.iv_retrieve_back);

        progress = new ProgressDialog(RetrievePasswordActivity.this);
        progress.setTitle("提交中");
        progress.setIcon(R.drawable.login);
        progress.setMessage("正在重置密码，马上就好");

        btn_retrieve.setOnClickListener(new retrieveListener());
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 提交事件监听器：检查输入后在后台线程提交新密码
     */
    private class retrieveListener implements View.OnClickListener {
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
                et_password.setError("对不起，新密码不能为空");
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
                        params.add(new BasicNameValuePair("nickName", nickname));
                        params.add(new BasicNameValuePair("password", password));
                        try {
                            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
                            HttpClient client = new DefaultHttpClient();
                            HttpPost post = new HttpPost(serverUrl + "retrievePassword");
                            post.setEntity(entity);
                            HttpResponse response = client.execute(post);
                            Log.i("Retrieve response", response.getStatusLine().toString());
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
     * 处理重置结果
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String string = (String) msg.obj;
            progress.dismiss();
            if ("success".equals(string)) {
                Toast.makeText(RetrievePasswordActivity.this, "密码重置成功，请使用新密码登录。", Toast.LENGTH_SHORT).show();
                finish();
            } else if ("InternalFail".equals(string)) {
                Toast.makeText(RetrievePasswordActivity.this, "网络似乎有问题，请开启网络后再尝试。", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(RetrievePasswordActivity.this, "用户名与昵称不匹配，请检查后再尝试。", Toast.LENGTH_SHORT).show();
            }
            super.handleMessage(msg);
        }
    };
}
