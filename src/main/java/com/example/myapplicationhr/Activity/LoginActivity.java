/*
 * Shows a login form prefilled from the "test" shared preferences and checks that both fields are
 * non-empty. It then runs the credential check on a worker thread, which posts its result string
 * to handler on the UI thread. On "Success", handler starts queryUserInfo, which posts the user
 * name to serverUrl + "getUser" on a second thread, reduces the reply to "success", "InternalFail"
 * or "unknownfail", and posts that to userHandler. Only "success" opens MainActivity with the user
 * extras and closes this screen. The fields username, password, nickname and userResult are
 * written and read across the UI thread and these workers.
 */
package com.example.myapplicationhr.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.myapplicationhr.MainActivity;
import com.example.myapplicationhr.R;
import com.example.myapplicationhr.TipHelper;
import com.example.myapplicationhr.Web.LoginJudge;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always show it.
     */
    private long firstTime = 0;
    private EditText et_name;
    private EditText et_password;
    private Button btn_login;
    private TextView tv_forget;
    private TextView tv_regist;
    /**
     * Reply of the getUser request; the worker in queryUserInfo resets and normalises it before
     * posting it.
     */
    private String userResult;
    /**
     * Set on the UI thread by loginListener and read later by the worker threads and both
     * handlers.
     */
    String username;
    String password;
    String nickname;  //用户昵称
    boolean vipState;   //VIP状态
    String vipDate;     //VIP有效期

    ProgressDialog progress;  //加载中对话框
    //服务器地址
    private String serverUrl = "https://server.example/msgserver/";

    private static final int PERMISSION_REQUEST = 1;
    /**
     * Only the entries not yet granted are requested, each time onCreate runs.
     */
    String [] permissions = new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.VIBRATE};
    /**
     * Rebuilt on every checkPermission call, so it holds only the permissions missing at that
     * moment.
     */
    List<String> mPermissionList = new ArrayList<>();

    /**
     * If every permission is already granted, the list stays empty and no system dialog appears;
     * the login flow never waits for the answer.
     */
    private void checkPermission(){
        mPermissionList.clear();
        for (int i = 0;i<permissions.length;i++){
            if (ContextCompat.checkSelfPermission(this,permissions[i]) != PackageManager.PERMISSION_GRANTED){
                mPermissionList.add(permissions[i]);
            }
        }
        if (!mPermissionList.isEmpty()){
            //请求权限方法
            String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转成String数组
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST);
        }

    }

    /**
     * 响应授权
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // No branch reads grantResults, so the screen behaves the same whether the user grants or
        // denies.
        switch (requestCode){
            case PERMISSION_REQUEST:

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The framework requires window features to be requested before content is set, so this
        // must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//关闭标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        checkPermission();
        // init assigns tv_regist, tv_forget and btn_login, so it must run before the listeners
        // below are attached.
        init();
        tv_regist.setOnClickListener(new registListener());
        tv_forget.setOnClickListener(new forgetListener());
        btn_login.setOnClickListener(new loginListener());
    }

    private void init() {
        et_name = (EditText) findViewById(R.id.et_login_name);
        et_password = (EditText) findViewById(R.id.et_login_password);

        //调用缓存中的用户数据
        SharedPreferences sp = getSharedPreferences("test", Context.MODE_PRIVATE);
        String name = sp.getString("name", "");
        // Handler removes this key after a successful login, so after that it normally comes back
        // empty.
        String pass = sp.getString("password", "");
        et_name.setText(name);
        et_password.setText(pass);

        // 给用户名输入框添加图标
        Drawable accountIcon = getResources().getDrawable(R.drawable.account);
        // setCompoundDrawables draws using the drawable's own bounds, so without setBounds the
        // icon would have zero size; here it is 65 by 65 pixels.
        accountIcon.setBounds(0, 0, 65, 65);
        this.et_name.setCompoundDrawables(accountIcon, null, null, null);

        // 给密码输入框添加图标
        Drawable passwordIcon = getResources().getDrawable(R.drawable.password);
        passwordIcon.setBounds(0, 0, 65, 65);
        this.et_password.setCompoundDrawables(passwordIcon, null, null, null);

        btn_login = (Button) findViewById(R.id.btn_login);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        tv_regist = (TextView) findViewById(R.id.tv_login_regist);
        // 给textview设置大小、内容

        tv_regist.setTextSize(15);
        // Html.fromHtml turns the font tag into a red span for the registration link text.
        tv_regist.setText(Html.fromHtml("还没有帐号？|" + "<font color='#FF0000'>"
                + " 注册新账户" + "</font>"));

        // 创建一个ProgressDialog
        progress = new ProgressDialog(LoginActivity.this);
        progress.setTitle("登录中");
        progress.setIcon(R.drawable.login);
        progress.setMessage("登录中，马上就好");

    }

    //注册事件监听器
    private class registListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, RegistActivity.class);
            startActivity(intent);
            // This screen is finished, so going back from registration does not return here.
            finish();
        }
    }
    //忘记密码事件监听器
    private class forgetListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, RetrievePasswordActivity.class);
            // Unlike registration, this screen stays open, so going back returns to the login
            // form.
            startActivity(intent);
        }
    }

    /**
     * 登录事件监听器
     */
    private class loginListener implements View.OnClickListener {
        public void onClick(View v) {
            // Input is trimmed, so a name made only of spaces counts as empty and gets the error
            // hint.
            username = et_name.getText().toString().trim();// 获得用户名
            if (username != null && username.length() > 0) {
                username = et_name.getText().toString().trim();// 获得用户名
                password = et_password.getText().toString().trim();// 获得密码
                if (password != null && password.length() > 0) {
                    password = et_password.getText().toString().trim();// 获得密码
                    // 显示进度条
                    progress.show();
                    new Thread(new Runnable() {
                        public void run() {
                            // Runs off the UI thread; a null result becomes "InternalFail", so
                            // handler shows the network message instead of the credentials
                            // message.
                            String result = new LoginJudge().login("login", username,
                                    password);
                            if(result==null){
                                result="InternalFail";
                            }
                            Message msg = new Message();
                            msg.obj = result;
                            try {
                                // Because the dialog was shown before this thread started, the
                                // sleep keeps it visible for at least about one second.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // handler was created on the UI thread, so the result is handled there
                            // and may touch views.
                            handler.sendMessage(msg);
                        }
                    }).start();
                } else {
                    et_password.requestFocus();
                    et_password.setError("对不起，密码不能为空");
                }
            } else {
                et_name.requestFocus();// 聚焦到用户名输入框
                et_name.setError("对不起，用户名不能为空");// 设置提示信息
            }
        }
    }

    /**
     * handler处理类
     * 对登录的结果是否成功进行分析，
     * 不成功，提示用户数据错误，
     * 成功则设定缓存中的用户信息，并查询用户信息
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String result = (String) msg.obj;
            Log.i("TAG", "string=" + result);
            progress.dismiss();

            super.handleMessage(msg);
            // The match is exact and case-sensitive; any string other than "Success" or
            // "InternalFail" is reported as a wrong user name or password.
            if ("Success".equals(result)) {
                queryUserInfo();

                //缓存用户名，密码不缓存（并清除以前缓存的密码）
                SharedPreferences sp = getSharedPreferences("test", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("name", username);
                editor.remove("password");
                // commit writes synchronously, so the saved name is on disk before the UI thread
                // continues.
                editor.commit();
            } else if("InternalFail".equals(result)){
                Toast.makeText(LoginActivity.this, "网络似乎有问题，请开启网络后再尝试。", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(LoginActivity.this, "用户名或密码不正确，请检查后再尝试。", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler userHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // msg.obj is always one of the three strings set by queryUserInfo; any other value
            // would match no case and do nothing.
            switch (msg.obj.toString()) {
                case "InternalFail":
                    Toast.makeText(LoginActivity.this, "网络似乎有问题，请开启网络后再尝试", Toast.LENGTH_SHORT).show();
                    break;
                case "success":
                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                    TipHelper.Vibrate(LoginActivity.this,20);
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, MainActivity.class);
                    //传递 用户名、昵称、VIP状态、VIP有效期
                    intent.putExtra("userName", username);
                    intent.putExtra("nickName",nickname);
                    intent.putExtra("updateState","update");
                    vipState = true;
                    intent.putExtra("vipState",vipState);
                    if(vipState){
                        vipDate = "有效期至:2020年12月31日";
                    }else{
                        vipDate = "";
                    }
                    intent.putExtra("vipDate",vipDate);
                    LoginActivity.this.startActivity(intent);
                    // Finishing here means going back from MainActivity does not return to the
                    // login form.
                    LoginActivity.this.finish();

                    break;
                case "unknownfail":
                    Toast.makeText(LoginActivity.this, "未知原因,获取用户信息失败。", Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 查询服务器上该用户信息
     */
    public void queryUserInfo(){
        // The network request runs on its own thread because the UI thread may not do network I/O.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("userName", username));
                // Reset before the request, so an IOException leaves it null and it is later
                // mapped to "InternalFail".
                userResult = null;
                try {
                    // Form-encodes the single pair as UTF-8, giving a body like userName=<encoded
                    // name>.
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost(serverUrl + "getUser");
                    post.setEntity(entity);
                    HttpResponse response = client.execute(post);

                    Log.i("Login Activity response",response.getStatusLine().toString());
                    // Only status 200 reads the body; any other status is treated as a network
                    // failure.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        userResult = EntityUtils.toString(response.getEntity(), "utf-8");
                    } else {
                        userResult = "InternalFail";
                        System.out.println("未连接到网络，获取更新信息失败！！");
                    }
                    client.getConnectionManager().shutdown();
                } catch (IOException e) {
                    // On an IOException, userResult stays null and becomes "InternalFail" below.
                    e.printStackTrace();
                }

                // Normalises the reply, for example: null gives "InternalFail", "fail" gives
                // "unknownfail", and a body of [{"nickName":"a"}] gives "success" with nickname
                // set to "a".
                if (userResult == null) {
                    userResult = "InternalFail";
                } else if (userResult.equals("success")) {
                    userResult = "success";
                } else if (userResult.equals("InternalFail")) {
                    userResult = "InternalFail";
                } else if (userResult.equals("fail")) {
                    userResult = "unknownfail";
                } else {
                    JSONArray jsonArray;
                    try {
                        // Any other body is parsed as a JSON array; if it parses, the result is
                        // "success" even when the array is empty, and nickname keeps the value
                        // from the last element, or its previous value if there are none.
                        jsonArray = new JSONArray(userResult);
                        userResult = "success";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject subObject = jsonArray.getJSONObject(i);
                            nickname = subObject.getString("nickName");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        userResult = "unknownfail";
                    }
                }

                Message msg = new Message();
                msg.obj = userResult;
                // userHandler runs on the UI thread, so it can show toasts and start MainActivity.
                userHandler.sendMessage(msg);
            }
        }).start();
    }

    //监听返回键，两次确认后退出
    @Override
    public void onBackPressed (){
        long secondTime = System.currentTimeMillis();

        // Example: a first press at 10000 ms shows the toast and sets firstTime to 10000; a press
        // at 11500 (1500 ms later) exits, while one at 12500 (2500 ms later) shows the toast
        // again.
        if (secondTime - firstTime > 2000) {
            Toast.makeText(LoginActivity.this, "再按一次退出心动健康", Toast.LENGTH_SHORT).show();
            TipHelper.Vibrate(LoginActivity.this,15);
            firstTime = secondTime;
        }else {
            //退出应用
            finish();
        }
    }
}
