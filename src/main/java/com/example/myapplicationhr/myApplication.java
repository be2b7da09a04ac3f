/*
 * Application object that, on start, copies share images bundled in assets/pic into the app's
 * external pic directory and keeps a list of open activities so they can be finished one at a time
 * or all together.
 */
package com.example.myapplicationhr;

import android.app.Activity;
import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @description: Application管理器
 */
public class myApplication extends Application {
    private List<Activity> activityList;

    @Override
    public void onCreate() {
        super.onCreate();
        activityList=new ArrayList<Activity>();
        copySharePictures();
    }

    // 分享用的图片：外部存储pic目录中缺少的，从assets/pic复制过去
    private void copySharePictures() {
        File dir = getExternalFilesDir("pic");
        try {
            // Files already present are skipped, so earlier copies are never overwritten; the try
            // sits outside the loop, so one IOException stops the remaining copies.
            for (String name : getAssets().list("pic")) {
                File file = new File(dir, name);
                if (!file.exists()) {
                    try (InputStream in = getAssets().open("pic/" + name); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
            }
        } catch (IOException e) {
            LogUtils.e("复制分享图片失败：" + e.getMessage());
        }
    }

    // 添加Activity方法
    public void addActivity(Activity activity) {
        // The contains check keeps each activity in the list at most once.
        if (!activityList.contains(activity)) {
            activityList.add(activity);//把当前Activity添加到集合中
        }
    }

    //单个关闭
    public void removeActivity(Activity activity) {
        // Only tracked activities are finished.
        if (activityList.contains(activity)) {
            activityList.remove(activity);//把当前Activity从集合中移除
            activity.finish();
        }
    }

    //全部关闭
    public void removeAllActivity() {
        //通过循环，把集合中的所有Activity销毁
        for (Activity activity : activityList) {
            // Each activity is finished but stays in the list.
            activity.finish();
        }
    }
}
