/*
 * An avatar selection screen that receives a user name, nickname and image file path from the
 * starting intent and shows the decoded image in a PictureSelectorView sized from the screen
 * width. Confirm takes the view's bitmap, writes it as a PNG into the app's internal files
 * directory named after the user, and returns to MainActivity. Cancel and any key press return to
 * MainActivity without saving. Screen metrics must be read before the view is sized, because every
 * size field comes from them.
 */
package com.example.myapplicationhr;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像选择Activity
 *
 */
public class PictureSelectorActivity extends AppCompatActivity {

    private Matrix matrix;
    private Button picSelector_cancel, picSelector_confirm;
    private PictureSelectorView pictureSelectorView;
    private Uri img_uri;
    private String username, nickname;
    private Bitmap bmp_save;
    private String bmp_savePath;

    private int screenWidth; // dp
    private int screenHeight; // dp
    /**
     * The dp and px pairs both come from getAndroidScreenProperty; only the px values are applied
     * to the layout.
     */
    private int viewWidth; // 选择框大小 dp
    private int screenWidth_px; // 原生 px
    private int screenHeight_px;// 原生 px
    private int viewWidth_px; // 选择框大小 px
    private int viewHeight_px; // 选择框大小 px
    private int viewHeight; // 选择框大小 dp
    private double viewHeight_ratio = 0.8;
    private double viewWidth_ratio = 0.8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("Pic Selector Activity begin");
        setContentView(R.layout.picture_selector);

        // 获取尺寸
        getAndroidScreenProperty();
        // The selection box is 80% of the screen width with a 0.8 height-to-width ratio. A 1080 px
        // wide screen gives 864 × 691 px, since 864 × 0.8 = 691.2 is truncated.
        viewWidth = (int) (screenWidth * viewWidth_ratio);
        viewHeight = (int) (viewWidth * 0.8);
        viewWidth_px = (int) (screenWidth_px * viewWidth_ratio);
        viewHeight_px = (int) (viewWidth_px * 0.8);
        pictureSelectorView = (PictureSelectorView) findViewById(R.id.picture_selector_view);
        ViewGroup.LayoutParams para = pictureSelectorView.getLayoutParams();
        para.height = viewHeight_px;
        para.width = viewWidth_px;
        pictureSelectorView.setLayoutParams(para);

        // 申请权限
        requestMyPermissions();

        Intent intent = getIntent();
        // Expects extras "userName", "nickName" and "img_uri", where img_uri is a file system path
        // passed to BitmapFactory.decodeFile rather than a content URI.
        username = intent.getExtras().getString("userName");
        nickname = intent.getExtras().getString("nickName");
        String imagePath = intent.getExtras().getString("img_uri");
        // decodeFile returns null when the path cannot be decoded (or cannot be read yet): the
        // user is told and goes back to the me tab, as with cancel.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            Toast.makeText(this, "无法读取所选图片，请重新选择", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, MainActivity.class).putExtra("picSelectorFlag", false).putExtra("flag", 1)
                    .putExtra("userName", username).putExtra("nickName", nickname));
            finish();
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        matrix = new Matrix();
        matrix.postScale(1, (float) ((double) viewHeight_px / h));

        // 设置头像图片
        pictureSelectorView.setBmp(bitmap);

        // 初始化控件
        picSelector_cancel = (Button) findViewById(R.id.picSelector_cancel);
        picSelector_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PictureSelectorActivity.this, MainActivity.class);
                intent.putExtra("picSelectorFlag", false);
                intent.putExtra("flag", 1);
                intent.putExtra("userName", username);
                intent.putExtra("nickName", nickname);
                startActivity(intent);
                finish();
            }
        });
        picSelector_confirm = (Button) findViewById(R.id.picSelector_confirm);
        picSelector_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bmp_save = pictureSelectorView.saveBmp();
                // The file name comes from the user name, so each user has one avatar file that is
                // overwritten on every confirm.
                bmp_savePath = getFilesDir().getAbsolutePath() +    "/" + username + "_head.png";
                System.out.println("save path:" + bmp_savePath);
                File path_file = new File(bmp_savePath);
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(path_file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;//无法写入头像文件
                }
                // PNG is lossless, so the quality argument of 100 does not change the output.
                bmp_save.compress(Bitmap.CompressFormat.PNG, 100,
                        fileOutputStream);
                try {
                    fileOutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                picSelector_confirm.setBackgroundColor(getResources().getColor(R.color.lightgray));

                Intent intent = new Intent(PictureSelectorActivity.this, MainActivity.class);
                // The same extras as the cancel path go back to MainActivity: picSelectorFlag
                // false, flag 1 and both names.
                intent.putExtra("picSelectorFlag", false);
                intent.putExtra("flag", 1);
                intent.putExtra("userName", username);
                intent.putExtra("nickName", nickname);
                startActivity(intent);
                finish();
            }
        });
    }

    //申请权限方法
    private void requestMyPermissions() {
        // 申请权限
        //检测文件读写权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The permission request is asynchronous, so the code goes on at once, and the log
            // line runs before the user answers. Both requests use request code 100.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            LogUtils.d("申请写SD权限成功");
        }
        else {
            LogUtils.d("已有写SD权限");
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
            LogUtils.d("申请读SD权限成功");
        } else
        {
            LogUtils.d("已有读SD权限");
        }
    }

    public void getAndroidScreenProperty() {
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // Converts physical pixels to dp by dividing by density, so 1080 px at density 3.0 gives
        // 360 dp.
        screenWidth_px = dm.widthPixels; // 屏幕宽（像素，如：480px）
        screenHeight_px = dm.heightPixels; // 屏幕高（像素，如：800px）
        float density = dm.density; // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi; // 屏幕密度dpi（120 / 160 / 240）
        screenWidth = (int) (screenWidth_px / density); // 屏幕宽（dp，如：410dp）
        screenHeight = (int) (screenHeight_px / density); // 屏幕高（dp，如：763dp）
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for every key code, not only back. It passes both names, as the other exits do,
        // then finishes this activity before the key is handed to the superclass.
        Intent intent = new Intent(PictureSelectorActivity.this, MainActivity.class);
        intent.putExtra("picSelectorFlag", false);
        intent.putExtra("flag", 1);
        intent.putExtra("userName", username);
        intent.putExtra("nickName", nickname);
        startActivity(intent);
        finish();
        return super.onKeyDown(keyCode, event);
    }
}
