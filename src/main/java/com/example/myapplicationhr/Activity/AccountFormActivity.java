/*
 * Shared base for account forms. A subclass calls initForm from onCreate with its layout and
 * server endpoint. Tapping submit checks the four fields in order; if they all pass, userName,
 * nickName and password are posted through LoginJudge on a new thread. The reply returns to the
 * main thread through handler, which dismisses the progress dialog and then either shows a network
 * toast or passes the text to the subclass's onReply. username, nickname and password are
 * package-visible, so onReply can reuse what was submitted (RegistActivity forwards username).
 */
package com.example.myapplicationhr.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.example.myapplicationhr.R;
import com.example.myapplicationhr.Web.LoginJudge;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 账户表单（注册、找回密码）：用户名、昵称、密码及确认，检查输入后在后台线程提交到服务器，
 * 服务器的回复（无网络时为InternalFail）交给onReply处理
 */
public abstract class AccountFormActivity extends Activity {

    private EditText et_name;
    private EditText et_nickname;
    private EditText et_password;
    private EditText et_repeat;
    /**
     * Filled from the trimmed inputs at each submit, before the worker thread starts; the thread
     * and onReply read these values afterwards.
     */
    String username;
    String nickname;
    String password;
    /**
     * Interface name appended to LoginJudge's server address, e.g. "regist" or "retrievePassword".
     */
    private String endpoint;

    ProgressDialog progress;  //加载中对话框

    /**
     * 设置表单布局（含iv_form_back、et_form_*、btn_form_submit），endpoint为提交的服务器接口
     */
    protected void initForm(int layout, String endpoint, String progressTitle, String progressMessage) {
        // Call after super.onCreate. requestWindowFeature has to come before setContentView, and
        // the findViewById calls below need the layout already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//关闭标题栏
        setContentView(layout);
        this.endpoint = endpoint;
        et_name = (EditText) findViewById(R.id.et_form_name);
        et_nickname = (EditText) findViewById(R.id.et_form_nickname);
        et_password = (EditText) findViewById(R.id.et_form_password);
        et_repeat = (EditText) findViewById(R.id.et_form_repeat);

        progress = new ProgressDialog(this);
        progress.setTitle(progressTitle);
        progress.setIcon(R.drawable.login);
        progress.setMessage(progressMessage);

        // Every subclass layout must contain btn_form_submit and iv_form_back. Otherwise
        // findViewById returns null and setOnClickListener throws.
        findViewById(R.id.btn_form_submit).setOnClickListener(new submitListener());
        findViewById(R.id.iv_form_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 处理服务器回复
     */
    protected abstract void onReply(String result);

    /**
     * 提交事件监听器：检查输入后在后台线程提交
     */
    private class submitListener implements View.OnClickListener {
        public void onClick(View v) {
            // Inputs are trimmed, so a field of only spaces counts as empty. The checks run top to
            // bottom and stop at the first failure, which gets focus and an error mark.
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
                // Shown before the thread starts and dismissed only in handleMessage, which runs
                // for every outcome, network failure included.
                progress.show();
                new Thread(new Runnable() {
                    public void run() {
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("userName", username));
                        params.add(new BasicNameValuePair("nickName", nickname));
                        params.add(new BasicNameValuePair("password", password));
                        // Runs off the main thread because the HTTP post blocks. LoginJudge
                        // returns null when it cannot connect or gets a status other than 200.
                        String result = new LoginJudge().post(endpoint, params);
                        // Null becomes the marker "InternalFail", so handleMessage can tell a
                        // network failure apart from server text. A server reply equal to that
                        // marker is handled the same way.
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
     * Created as a field on the main thread, so handleMessage and onReply run on the UI thread,
     * where toasts and startActivity are allowed.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            progress.dismiss();
            String result = (String) msg.obj;
            if (result.equals("InternalFail")) {
                Toast.makeText(AccountFormActivity.this, "网络似乎有问题，请开启网络后再尝试。", Toast.LENGTH_SHORT).show();
            } else {
                onReply(result);
            }
            super.handleMessage(msg);
        }
    };
}
