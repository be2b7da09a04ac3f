/*
 * Hosts three tab fragments in fl_main_container, switched by the rg_main_tab radio group.
 * onCreate copies the launching Intent's extras into dataBundle, adds the camera permission flag,
 * then checks the starting tab, which calls showTab through the listener. showTab creates each
 * fragment the first time it is shown, with dataBundle as arguments, and after that only hides and
 * shows it. When camera permission is granted later, the measure and me fragments are removed so
 * showTab rebuilds them with the updated flag.
 */
package com.example.myapplicationhr;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.example.myapplicationhr.Activity.AnalysisFragment;
import com.example.myapplicationhr.Activity.CameraActivity;
import com.example.myapplicationhr.Activity.Tab_Setting_Fragment;

/**
 * 主界面：底部三个标签（测量 / 分析 / 我的）切换三个Fragment，
 * 启动时带来的数据和相机权限状态通过同一个Bundle交给各Fragment
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int CAMERA_REQUEST = 1;
    /**
     * Tags let showTab find existing instances, so switching back does not create duplicates.
     */
    private static final String TAG_MEASURE = "measure";
    private static final String TAG_ANALYSIS = "analysis";
    private static final String TAG_ME = "me";

    private RadioGroup mrg_tab;
    /**
     * Passed as arguments to every fragment created in showTab, so a fragment created after an
     * update, such as the permission flag, receives the new value.
     */
    private Bundle dataBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //用户名、昵称，以及保存检测结果后带回的检测数据
        Bundle extras = getIntent().getExtras();
        // An empty bundle is used when the activity starts without extras, so the putBoolean calls
        // never hit null.
        dataBundle = extras != null ? new Bundle(extras) : new Bundle();
        // The flag is set before the request, so fragments created now see false until a grant
        // arrives.
        boolean permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        dataBundle.putBoolean("permission", permission);
        if (!permission) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
        }

        mrg_tab = (RadioGroup) findViewById(R.id.rg_main_tab);
        // The listener is attached before the check below, so the initial check already creates
        // and shows the first tab.
        mrg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId);
            }
        });

        //flag：2 打开分析页，1 打开我的页，其他打开测量页
        int flag = getIntent().getIntExtra("flag", 0);
        if (flag == 2) {
            mrg_tab.check(R.id.rb_analysis);
        } else if (flag == 1) {
            mrg_tab.check(R.id.rb_me);
        } else {
            mrg_tab.check(R.id.rb_measure);
        }
    }

    /**
     * 显示所选标签对应的Fragment（首次显示时创建），隐藏其他标签的
     */
    private void showTab(int checkedId) {
        // Any id other than rb_analysis or rb_me maps to the measure tab, including -1 when
        // nothing is checked.
        String tag = checkedId == R.id.rb_analysis ? TAG_ANALYSIS
                : checkedId == R.id.rb_me ? TAG_ME : TAG_MEASURE;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (String t : new String[]{TAG_MEASURE, TAG_ANALYSIS, TAG_ME}) {
            Fragment f = fm.findFragmentByTag(t);
            // Others are hidden rather than removed, so their state survives tab switches.
            if (f != null && !t.equals(tag)) {
                transaction.hide(f);
            }
        }
        Fragment target = fm.findFragmentByTag(tag);
        if (target == null) {
            if (tag.equals(TAG_ANALYSIS)) {
                target = new AnalysisFragment();
            } else if (tag.equals(TAG_ME)) {
                target = new Tab_Setting_Fragment();
            } else {
                target = new CameraActivity();
            }
            target.setArguments(dataBundle);
            transaction.add(R.id.fl_main_container, target, tag);
        } else {
            transaction.show(target);
        }
        // commitNow applies the transaction at once, so the next findFragmentByTag already sees
        // the change, e.g. just after the removals in onRequestPermissionsResult.
        transaction.commitNow();
    }

    /**
     * 获得相机权限后，重新创建读取权限状态的测量页和我的页
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant reacts; a denial leaves the flag false and the fragments as they are.
        if (requestCode == CAMERA_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            dataBundle.putBoolean("permission", true);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // The analysis tab is kept; only the measure and me fragments are removed.
            for (String t : new String[]{TAG_MEASURE, TAG_ME}) {
                Fragment f = fm.findFragmentByTag(t);
                if (f != null) {
                    transaction.remove(f);
                }
            }
            transaction.commitNow();
            // Re-shows the checked tab. If it is measure or me, its fragment was just removed, so
            // a fresh one is created with permission set to true.
            showTab(mrg_tab.getCheckedRadioButtonId());
        }
    }
}
