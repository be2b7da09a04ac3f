/*
 * Follows the avatar from the gallery pick through PictureSelectorActivity to the saved file and
 * the picture MainActivity shows, and checks the share icons on two tabs. pick answers the
 * ACTION_PICK that tapping the head picture starts with a file URI, after which MainActivity
 * finishes and the crop screen receives the path. Cancel saves nothing, while confirm writes a
 * square PNG into the app's files directory and reopens MainActivity showing it. shareTo clicks
 * one entry of the share list dialog and checks the ACTION_SEND intent wrapped in the chooser.
 * setUp resets the server and grants CAMERA before each test.
 */
package com.example.myapplicationhr;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import android.os.SystemClock;
import android.view.MotionEvent;
import org.robolectric.util.ReflectionHelpers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.example.myapplicationhr.AppTestSupport.click;
import static com.example.myapplicationhr.AppTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The avatar picked from the gallery, cropped and saved; sharing from the measure and me tabs. */
@RunWith(RobolectricTestRunner.class)
public class AvatarShareTest {
    /**
     * Expected inside the shared text from the measure tab; the me tab shares a different link.
     */
    private static final String LINK = "http://app-download.example/release/app-release.apk";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        // Granting CAMERA up front keeps any permission request from interrupting the screens
        // under test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Taps the head picture on the me tab and answers the gallery pick with the picture; the crop screen opens. */
    private static PictureSelectorActivity pick(MainActivity main, File picture) {
        click(main, R.id.iv_head);
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Delivers the gallery's answer to MainActivity's onActivityResult, as if a picture had
        // been chosen there.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(main.isFinishing());
        PictureSelectorActivity selector = next(PictureSelectorActivity.class);
        // The crop screen gets the plain file path as a string extra, not the URI.
        assertEquals(picture.getPath(), selector.getIntent().getStringExtra("img_uri"));
        return selector;
    }

    private static ImageView head(MainActivity main) {
        return (ImageView) main.findViewById(R.id.iv_head);
    }

    @Test
    public void pickedPictureIsCroppedSavedAndShownCancelSavesNothing() throws Exception {
        File picture = File.createTempFile("gallery", ".png");
        picture.deleteOnExit();
        // A 400 × 300 image whose shorter side, 300, bounds the square crop.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The avatar file the test expects for the user MainHubTest logs in.
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "carol_head.png");

        click(pick(MainHubTest.open(1), picture), R.id.picSelector_cancel);
        MainActivity main = next(MainActivity.class);
        // After cancel, no file exists and the me tab's logout button is visible again.
        assertFalse(saved.exists());
        assertTrue(main.findViewById(R.id.btnLoginout).isShown());

        click(pick(main, picture), R.id.picSelector_confirm);
        BufferedImage avatar = ImageIO.read(saved);
        // the square crop frame spans the fitted picture's full height: 300 x 300 picture pixels
        assertEquals(300, avatar.getWidth());
        assertEquals(300, avatar.getHeight());
        main = next(MainActivity.class);
        Bitmap shown = ((BitmapDrawable) head(main).getDrawable()).getBitmap();
        // The shown bitmap has the saved file's size, which proves the head picture was loaded
        // from that file.
        assertEquals(avatar.getWidth(), shown.getWidth());
        assertEquals(avatar.getHeight(), shown.getHeight());

        PictureSelectorView view = pick(main, picture).findViewById(R.id.picture_selector_view);
        // bmpLeft is private, so it is read by reflection before and after the drag.
        float left = ReflectionHelpers.<Float>getField(view, "bmpLeft");
        long t = SystemClock.uptimeMillis();
        // The finger goes down at x = 100 and makes ten 2 px moves, ending at x = 120, a 20 px
        // drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100 + 2 * i, 100, 0));
        }
        // the picture follows a 20 px drag by a fifth of it
        assertEquals(left + 4, ReflectionHelpers.<Float>getField(view, "bmpLeft"), 0.01f);
        view.setBmp(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)); // a picture set after layout is fitted too
        shadowOf(Looper.getMainLooper()).idle();
        // As with the 400 × 300 picture, the square crop takes the picture's height, so a 200 ×
        // 100 bitmap saves 100 pixels wide.
        assertEquals(100, view.saveBmp().getWidth());
    }

    /** Picks a platform in the share stand-in's list; returns the ACTION_SEND the chooser was started with, whose picture decodes. */
    private static Intent shareTo(int platform) throws Exception {
        // The share list is an AlertDialog, and its item index selects the platform.
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(list.isShowing());
        shadowOf(list).clickOnItem(platform);
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The chooser wraps the real ACTION_SEND in EXTRA_INTENT; its stream must be a file path
        // that ImageIO can decode.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("心动APP，为您的心血管健康保驾护航", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(LINK));
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(picture + " is no picture", ImageIO.read(new File(picture.getPath())));
        return send;
    }

    @Test
    public void shareIconsHandTheAppLinkToThePickedPlatform() throws Exception {
        click(MainHubTest.open(0), R.id.share);
        // Entry 4 on the measure tab must attach heart.png.
        Intent weibo = shareTo(4);
        assertTrue(weibo.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/heart.png"));

        click(MainHubTest.open(1), R.id.share);
        // Entry 0 on the me tab must carry a different download link and attach link3.jpg.
        Intent wechat = shareTo(0);
        assertTrue(wechat.getStringExtra(Intent.EXTRA_TEXT).contains("http://203.0.113.10:8888/release/app-release.apk"));
        assertTrue(wechat.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/link3.jpg"));
    }
}
