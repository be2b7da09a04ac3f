/*
 * Shows the privacy text from its layout, and closes when the user taps the iv_privacyback image
 * or presses the system back key.
 */
package com.example.myapplicationhr.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.example.myapplicationhr.R;

/**
 * 隐私说明界面
 */
public class PrivacyActivity extends AppCompatActivity {

    private ImageView miv_back;

    /*
     * 隐私界面初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        miv_back = (ImageView)findViewById(R.id.iv_privacyback);

        // A tap on the image takes the same path as the system back key.
        miv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
