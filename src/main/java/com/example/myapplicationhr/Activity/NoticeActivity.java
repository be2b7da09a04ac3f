/*
 * Shows a fixed screen of six health-measurement tips, each written as HTML with a coloured arrow
 * marker. It reads "userName" and "activityFlag" from the launching intent into fields. Both the
 * back image and the system back key close the screen.
 */
package com.example.myapplicationhr.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.myapplicationhr.R;

/**
 * 声明界面，提醒注意事项
 */
public class NoticeActivity extends AppCompatActivity {

    private ImageView miv_back;
    private TextView mtv_tips1,mtv_tips2,mtv_tips3,mtv_tips4,mtv_tips5,mtv_tips6;
    private TextView mtv_theory,mtv_gesture;

    private String userName;
    private Bundle dataBundle;
    private String activityFlag;

    /**
     * 页面加载
     *
     * 设置页面各个点击事件
     * 并显示提示界面
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        //获取传递的数据
        dataBundle = this.getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so whoever launches this
        // screen must pass a bundle; missing keys simply give null strings.
        userName = dataBundle.getString("userName");
        activityFlag = dataBundle.getString("activityFlag");

        miv_back = (ImageView) findViewById(R.id.iv_back);
        //返回点击事件监听
        miv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow goes through the same path as the system back key, which ends in
                // finishing the activity.
                onBackPressed();
                finish();
            }
        });
        mtv_tips1 = (TextView) findViewById(R.id.tv_tips1);
        mtv_tips1.setTextSize(16);
        // setTextSize with a plain number uses sp units; Html.fromHtml renders only the leading
        // arrow in the colour from the font tag, and tips 2 to 6 follow the same pattern.
        mtv_tips1.setText(Html.fromHtml("<font color='#e84e4e'>➣</font>" + "正常成年人静息心率为60-100次/分钟（职业运动员可能低至50次/分钟），" +
                "心动过缓（小于50）和心动过速（大于150）大多心血管健康存在问题，应及早就医检查。"));

        mtv_tips2 = (TextView) findViewById(R.id.tv_tips2);
        mtv_tips2.setTextSize(16);
        mtv_tips2.setText(Html.fromHtml("<font color='#e84e4e'>➣</font>" + "运动心率的实时检测可以指导运动者合理控制运动强度，" +
                "达到最佳运动效果并确保运动安全。"));

        mtv_tips3 = (TextView) findViewById(R.id.tv_tips3);
        mtv_tips3.setTextSize(16);
        mtv_tips3.setText(Html.fromHtml("<font color='#e84e4e'>➣</font>" + "人的夜间心率平均比白天心率平均值下降10%-20%，" +
                "而夜间的心率加快与心血管疾病的发生是呈正相关的。"));

        mtv_tips4 = (TextView) findViewById(R.id.tv_tips4);
        mtv_tips4.setTextSize(16);
        // This tip colours two phrases inside the sentence as well as the leading arrow.
        mtv_tips4.setText(Html.fromHtml("<font color='#e84e4e'>➣</font>" + "为了确保检测数据的准确，建议用户根据" +
                        "<font color='#e84e4e'>软件提示</font>进行心率的测量。由于人脸视频易受灯光和抖动干扰影响，面部检测时应使用双手持握手机并尽可能" +
                        "<font color='#FF3300'>保持光照和视频稳定</font>。昏暗的弱光场景建议切换指尖检测"
        ));

        mtv_tips5 = (TextView) findViewById(R.id.tv_tips5);
        mtv_tips5.setTextSize(16);
        mtv_tips5.setText(Html.fromHtml("<font color='#e84e4e'>➣</font>" + "本产品不会保存或上传任何视频或图像数据，您可以放心使用。"));

        mtv_tips6 = (TextView) findViewById(R.id.tv_tips6);
        mtv_tips6.setTextSize(16);
        mtv_tips6.setText(Html.fromHtml("<font color='#e84e4e'>➣注意！</font>" + "本产品不能代替医疗器械，" +
                "检测结果主要用于" + "<font color='#FF3300'>心血管健康辅助导诊</font>，不能作为确诊依据!"
        ));
    }

    /**
     * 返回事件监听
     */
    @Override
    public void onBackPressed() {
        // The default back handling already finishes the activity; finish is then called as well.
        super.onBackPressed();
        finish();
    }
}
