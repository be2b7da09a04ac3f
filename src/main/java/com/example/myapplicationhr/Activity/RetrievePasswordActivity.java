/*
 * Password reset screen using the shared form with the "retrievePassword" endpoint. Only the exact
 * reply "success" closes it; every other server text is reported as a name/nickname mismatch.
 */
package com.example.myapplicationhr.Activity;

import android.os.Bundle;
import android.widget.Toast;

import com.example.myapplicationhr.R;

/**
 * 找回密码：用户名与昵称匹配时设置新密码
 */
public class RetrievePasswordActivity extends AccountFormActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initForm(R.layout.activity_retrieve_password, "retrievePassword", "提交中", "正在重置密码，马上就好");
    }

    /**
     * 处理重置结果：成功后回到登录界面
     */
    @Override
    protected void onReply(String result) {
        // Any reply other than exactly "success" keeps the form open, so the name or nickname can
        // be corrected.
        if ("success".equals(result)) {
            Toast.makeText(RetrievePasswordActivity.this, "密码重置成功，请使用新密码登录。", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(RetrievePasswordActivity.this, "用户名与昵称不匹配，请检查后再尝试。", Toast.LENGTH_SHORT).show();
        }
    }
}
