/*
 * Robolectric tests of the measure tab. They are driven by the PhoneCamera helper, which installs
 * a camera, runs the preview on the tab's surface view and feeds frames made by a Scene.
 * openMeasureTab prepares the server, the camera permission, the camera and the hub. measure taps
 * the preview, feeds 600 frames and reads the rate label. Both helpers are static and reused by
 * ResultTest. The tests cover a face scene, a low-noise scene, a faceless scene, a scene whose
 * green flips every frame, fingertip mode and a dark frame, each judged by a label or by the
 * latest dialog's message.
 */
package com.example.myapplicationhr;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.SurfaceView;
import android.widget.TextView;

import com.example.myapplicationhr.Activity.CameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import device.PhoneCamera;

import java.util.Random;

import static com.example.myapplicationhr.AppTestSupport.click;
import static com.example.myapplicationhr.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Measuring the heart rate from the face (front camera) and from the fingertip (rear camera). */
@RunWith(RobolectricTestRunner.class)
public class MeasureTest {
    /**
     * Rebuilt in setUp before each test, so every test starts from a fresh hub.
     */
    private MainActivity main;

    /** The measure tab of a logged-in user, camera allowed, preview running. */
    static MainActivity openMeasureTab() throws Exception {
        AppTestSupport.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission and the camera are both in place before the hub is built, so the tab's
        // setup sees them.
        PhoneCamera.install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("userName", "bob").putExtra("nickName", "鲍勃");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The preview is bound to the tab's own surface view, which is the same view tapped to
        // start a run.
        PhoneCamera.showPreview(main, (SurfaceView) main.findViewById(R.id.camera_mysurfaceview));
        return main;
    }

    /** Taps the preview to start, then holds the scene before the camera for a whole measurement. */
    static int measure(MainActivity main, PhoneCamera.Scene scene, int bpm) {
        click(main, R.id.camera_mysurfaceview);
        // 600 frames make up a whole run. After them the analysis button must offer the result and
        // the label must hold a number.
        PhoneCamera.feed(scene, 600);
        assertEquals("查看检测结果", text(main, R.id.btn_analysis));
        int rate = Integer.parseInt(text(main, R.id.heartRateLabel));
        // The rate may miss the scene's rate by up to 8. For example, bpm 72 accepts anything from
        // 64 to 80.
        assertTrue("rate " + rate, Math.abs(rate - bpm) <= 8);
        return rate;
    }

    @Before
    public void setUp() throws Exception {
        main = openMeasureTab();
    }

    /**
     * The seconds argument is ignored, so every frame has the same colour apart from the face
     * case's green step.
     */
    private static PhoneCamera.Scene scene(final float r, final float g, final float b, final boolean face) {
        return new PhoneCamera.Scene() {
            int frame;

            public float[] rgb(double seconds) {
                // frame++ % 2 goes 0, 1, 0, 1, so with g = 150 and a face the green runs 150, 154,
                // 150, 154, a flip on every frame.
                return new float[]{r, g + (face ? 4 * (frame++ % 2) : 0), b};
            }

            public boolean hasFace() {
                return face;
            }
        };
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void faceGivesRateAndRefusesNoFaceOrShaking() {
        measure(main, PhoneCamera.face(72), 72);
        CameraActivity tab = (CameraActivity) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CameraActivity).findFirst().get();
        int[] earlier = new int[100]; // a run of three values after a longer one
        System.arraycopy(new int[]{70, 72, 74, 90, 90}, 0, earlier, 0, 5);
        // The private fields are set by name through reflection, so renaming real_time_hr or
        // hr_count breaks this test.
        ReflectionHelpers.setField(tab, "real_time_hr", earlier);
        ReflectionHelpers.setField(tab, "hr_count", 3);
        // 72 is the mean of the first three entries, (70 + 72 + 74) / 3. With hr_count 3, the two
        // 90s beyond it must not move the result; including all five would give 79.2.
        assertEquals(72, tab.getFinalHrByAvgRealTimeArray());

        // The fixed seed makes the noise the same on every run. A spread of 0.3 on a green of 150
        // is the whole signal this scene offers.
        final Random noise = new Random(1);
        PhoneCamera.Scene weak = new PhoneCamera.Scene() {
            public float[] rgb(double seconds) {
                return new float[]{200, 150 + (float) noise.nextGaussian() * 0.3f, 120};
            }

            public boolean hasFace() {
                return true;
            }
        };
        click(main, R.id.camera_mysurfaceview);
        PhoneCamera.feed(weak, 600);
        // The low-signal message is read from the latest dialog, which dialogMessage also requires
        // to be showing.
        assertTrue(dialogMessage().startsWith("检测到脉搏信号强度低"));
        Dialog bigHop = ShadowDialog.getLatestDialog();
        bigHop.onBackPressed(); // only its button ends the run
        assertTrue(bigHop.isShowing());
        bigHop.findViewById(android.R.id.button1).performClick();
        // Feeding frames after the button has ended the run must not throw; nothing else is
        // asserted.
        PhoneCamera.feed(weak, 5);

        PhoneCamera.Scene nobody = new PhoneCamera.Scene() {
            public float[] rgb(double seconds) {
                return new float[]{90, 90, 90};
            }

            public boolean hasFace() {
                return false;
            }
        };
        click(main, R.id.camera_mysurfaceview);
        PhoneCamera.feed(nobody, 30);
        // The no-face state shows on the analysis button's label, not in a dialog.
        assertEquals("未检测到人脸", text(main, R.id.btn_analysis));

        // There is no new tap: these frames go to the run started above, now with a face whose
        // green flips every frame, which brings up the shaking dialog.
        PhoneCamera.feed(scene(200, 150, 120, true), 100);
        assertTrue(dialogMessage().startsWith("头部晃动"));
    }

    @Test
    public void fingertipGivesRateAndAsksForFingerOnDarkFrame() {
        // Switches the tab to fingertip mode before the measurement.
        click(main, R.id.top_rg_b);
        measure(main, PhoneCamera.finger(90), 90);

        click(main, R.id.camera_mysurfaceview);
        // Five dark frames with no face are enough to bring up the dialog asking for a fingertip.
        PhoneCamera.feed(scene(40, 10, 10, false), 5);
        assertTrue(dialogMessage().startsWith("请在测试开始前用指尖"));
    }
}
