/*
 * Registration screen built on AccountFormActivity with the "regist" endpoint. onReply turns the
 * server text into either the next screen or a toast.
 */
package com.example.myapplicationhr.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.example.myapplicationhr.R;

/**
 * 注册新账户：成功后进入健康档案填写（activityFlag为first），保存后回到登录界面
 */
public class RegistActivity extends AccountFormActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initForm(R.layout.activity_regist, "regist", "注册中", "注册中，马上就好");
    }

    /**
     * 处理注册结果
     */
    @Override
    protected void onReply(String result) {
        // "success" opens UserProfileActivity with the submitted username and closes this screen.
        // "exist" keeps the form open so another name can be tried. Any other text counts as a
        // generic failure.
        switch (result) {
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
            default:
                Toast.makeText(RegistActivity.this, "未知原因,注册失败。", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    //返回登录界面（登录界面打开注册时已关闭）
    @Override
    public void onBackPressed() {
        // Does not call super.onBackPressed. A fresh LoginActivity is started and this screen is
        // finished.
        Intent intent = new Intent();
        intent.setClass(RegistActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
