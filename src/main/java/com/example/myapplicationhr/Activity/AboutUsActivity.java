/*
 * Shows the about screen from the activity_aboutus layout and closes it from either the back image
 * or the system back key. Both paths end in onBackPressed, which finishes the activity.
 */
package com.example.myapplicationhr.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.example.myapplicationhr.R;

/**
 * 关于我们界面：应用名称、版本和简介
 */
public class AboutUsActivity extends AppCompatActivity {

    private ImageView miv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);

        miv_back = (ImageView) findViewById(R.id.iv_aboutusback);

        // The back image goes through onBackPressed, so it leaves the screen the same way as the
        // system back key.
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
