// Stand-in for the share SDK's OnekeyShare: a dialog of platform names; the pick goes to Android's
// share sheet (ACTION_SEND) with the title, text, link and picture, then the callback is told.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private static final String[] PLATFORMS = {"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo"};
    private String title;
    /**
     * Stored but never read in this stub; the real OnekeyShare uses it as the link that the shared
     * title points to.
     */
    private String titleUrl;
    private String text;
    private String imagePath;
    private String url;
    /**
     * Only stored here, with no effect on sharing; in the real SDK it makes authorization go
     * through a web page instead of the platform's app.
     */
    private boolean disableSSO;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() { disableSSO = true; }
    public void setTitle(String title) { this.title = title; }
    public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
    public void setText(String text) { this.text = text; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public void setUrl(String url) { this.url = url; }
    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) { customizeCallback = callback; }
    public void setCallback(PlatformActionListener callback) { this.callback = callback; }

    public void show(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(PLATFORMS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(context, new Platform(PLATFORMS[which]));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelled();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelled();
                    }
                })
                .show();
    }

    private void cancelled() {
        if (callback != null) {
            callback.onCancel(null, 0);
        }
    }

    private void share(Context context, Platform platform) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setUrl(url);
        params.setImagePath(imagePath);
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, params.getText() + " " + params.getUrl());
        if (params.getImagePath() != null && params.getImagePath().length() > 0) {
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(params.getImagePath())));
            send.setType("image/*");
        } else {
            send.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(send, platform.getName());
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onError(platform, 0, e);
            }
            return;
        }
        // Reported as soon as the system chooser starts and with action 0, while the real SDK
        // reports completion only after the chosen platform finishes the share.
        if (callback != null) {
            callback.onComplete(platform, 0, new HashMap<String, Object>());
        }
    }
}
