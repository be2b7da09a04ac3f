/*
 * Static helpers for the app: dp, px and sp conversions from the current display metrics, screen
 * size lookups, resizing a view through its layout params, string storage in a named
 * SharedPreferences file, and a ShareSDK one-key share dialog with per-platform content and toast
 * feedback. No state is kept between calls; each call reads from the Context passed in.
 */
package com.example.myapplicationhr;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CommonUtils {
    /**
     * A fixed preview size in pixels, 640 by 480, which is a 4:3 ratio.
     */
    public static final int PREVIEW_WIDTH = 640;
    public static final int PREVIEW_HEIGHT = 480;

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative input, e.g. 10.2 dp at
        // density 3.0 gives 30.6 + 0.5 = 31.1, so 31 px; negative input is not rounded
        // symmetrically because the cast truncates toward zero.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px 的单位 转成为 dp
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取当前屏幕的宽度
     *
     * @param context 上下文
     * @return 宽度 px
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();

        // Fills dm from the default display of this Context's window manager; CameraPreviewDraw
        // calls this on every measure and size change.
        wm.getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }

    /**
     * 获取当前屏幕的高度
     *
     * @param context 上下文
     * @return 高度 px
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(dm);

        return dm.heightPixels;
    }

    /**
     * 给View 设置宽高
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view without layout params, for example one not yet attached to a parent, is left
        // unchanged.
        if (params == null) {
            return;
        }
        params.width = width;
        params.height = height;
        // Setting the params again, rather than only mutating them, makes the view request a new
        // layout.
        view.setLayoutParams(params);

    }

    public static int px2sp(Context context, float pxValue) {
        // scaledDensity includes the user's font size setting, so the same pixel value yields a
        // smaller sp when larger fonts are chosen.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);

    }

    public static void saveSettingNote(Context context, String key, Map<String, String> list) {
        // key names the preferences file, not an entry; each map entry becomes one string in it,
        // keys absent from the map are kept, and a null value removes its key.
        SharedPreferences.Editor editor = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : list.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    public static String getSettingNote(Context context, String key, String objKey) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // Returns null when the entry does not exist.
        return sharedPreferences.getString(objKey, null);
    }

    public static void showShare(String shareUrl, String bitmapPath, final Context context) {
        final OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle("心动APP，为您的心血管健康保驾护航");
        oks.setTitleUrl("http://app-download.example/release/app-release.apk");
        oks.setText("点击链接下载安装本软件，如已安装旧版本，请先卸载再重新安装：http://app-download.example/release/app-release.apk");
        // The shareUrl argument is used here as the image path of the default content.
        oks.setImagePath(shareUrl);
        oks.setUrl("http://app-download.example/release/app-release.apk");
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams shareParams) {
                // For these five platform names the content is replaced, using bitmapPath as the
                // image and a different download URL; other platforms keep the defaults set above.
                if ("Wechat".equals(platform.getName()) || "WechatFavorite".equals(platform.getName())
                        || "WechatMoments".equals(platform.getName()) || "QQ".equals(platform.getName())
                        || "QZone".equals(platform.getName())) {
                    shareParams.setTitle("心动APP，为您的心血管健康保驾护航");
                    shareParams.setUrl("http://203.0.113.10:8888/release/app-release.apk");
                    shareParams.setText("点击链接下载安装本软件，如已安装旧版本，请先卸载再重新安装: http://app-download.example/release/app-release.apk");
                    shareParams.setImagePath(bitmapPath);
                }
            }
        });
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // 回调信息，可以在这里获取基本的授权返回的信息，但是注意如果做提示和UI操作要传到主线程handler里去执行
                LogUtils.d("ShareLogin", "onComplete ---->  分享成功");
                Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                platform.getName();

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                // The stack trace and the message are logged as two separate lines.
                LogUtils.d("ShareLogin", "onError ---->  失败" + Arrays.toString(throwable.getStackTrace()));
                LogUtils.d("ShareLogin", "onError ---->  失败" + throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
                LogUtils.d("ShareLogin", "onCancel ---->  分享取消");
            }
        });
        // Opens the share UI; the outcome arrives later through the listener set above.
        oks.show(context);
    }

}
