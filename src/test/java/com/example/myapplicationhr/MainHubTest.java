/*
 * Robolectric tests of the main hub's tabs. open builds MainActivity with a user, a nickname and a
 * flag. shown checks the fragment manager: the fragment of the asked type must be visible, every
 * other fragment must not be, and its arguments must carry the user name, the nickname and the
 * camera-permission flag. The first test grants the camera before building, dismisses the welcome
 * dialog, clicks through the three tab radio buttons and then reopens with flags 0, 2 and 1. The
 * second test starts without the permission and feeds the grant in through
 * onRequestPermissionsResult.
 */
package com.example.myapplicationhr;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.example.myapplicationhr.Activity.AnalysisFragment;
import com.example.myapplicationhr.Activity.CameraActivity;
import com.example.myapplicationhr.Activity.Tab_Setting_Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.example.myapplicationhr.AppTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main hub's three tabs, the flag that picks the first tab, and what the fragments are handed. */
@RunWith(RobolectricTestRunner.class)
public class MainHubTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from AppTestSupport.server, run before the hub is built.
        AppTestSupport.server();
    }

    /**
     * Static so that SettingsTest can reuse it. The flag picks the first tab: 0 gives measure, 1
     * gives me and 2 gives analysis, as the first test checks.
     */
    static MainActivity open(int flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("userName", "carol").putExtra("nickName", "卡罗尔").putExtra("flag", flag);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The fragment of the tab shown now, checked to be the only visible one and handed the user's data. */
    private static <T extends Fragment> T shown(MainActivity main, Class<T> type, boolean permission) {
        // If no fragment of the type is attached, shown stays null and the isVisible call below
        // throws, so the test fails instead of passing.
        T shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // If more than one fragment of the type is attached, the last one in the manager's
                // list is the one checked.
                shown = type.cast(f);
            } else {
                assertFalse(f.isVisible());
            }
        }
        assertTrue(shown.isVisible());
        Bundle args = shown.getArguments();
        assertEquals("carol", args.getString("userName"));
        assertEquals("卡罗尔", args.getString("nickName"));
        // getBoolean gives false for a missing key, so a false expectation also passes if the hub
        // never put the flag.
        assertEquals(permission, args.getBoolean("permission"));
        return shown;
    }

    @Test
    public void tabsShowTheirFragmentsWithUserDataAndPermission() {
        // The grant comes before the activity is built, so the hub already holds the permission
        // when it first hands arguments to its fragments, and all of them get true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = open(0);
        shown(main, CameraActivity.class, true);
        // Right after setup the latest dialog is the welcome one. button1 is its positive button,
        // which closes it before the tabs are clicked.
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertEquals("欢迎使用心动健康", ((TextView) welcome.findViewById(R.id.alertTitle)).getText().toString());
        welcome.findViewById(android.R.id.button1).performClick();

        click(main, R.id.rb_analysis);
        shown(main, AnalysisFragment.class, true);
        click(main, R.id.rb_me);
        shown(main, Tab_Setting_Fragment.class, true);
        click(main, R.id.rb_measure);
        shown(main, CameraActivity.class, true);

        // the welcome dialog is shown once per user; flag 2 opens analysis, 1 opens me
        ShadowDialog.reset();
        shown(open(0), CameraActivity.class, true);
        // reset cleared the recorded dialogs, so a null here means reopening for the same user
        // showed no new dialog.
        assertNull(ShadowDialog.getLatestDialog());
        shown(open(2), AnalysisFragment.class, true);
        shown(open(1), Tab_Setting_Fragment.class, true);
    }

    @Test
    public void cameraPermissionGrantedLaterReachesTheFragments() {
        MainActivity main = open(1);
        shown(main, Tab_Setting_Fragment.class, false);
        // Without the permission, the hub asks for the camera on create. The shadow records that
        // request, and its first permission is checked here.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The callback is called directly after granting in the shadow, so the hub's own
        // permission checks after this also see the grant.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shown(main, Tab_Setting_Fragment.class, true);
        // Looked up from the activity, so the view is found inside the me fragment's layout.
        assertTrue(main.findViewById(R.id.iv_head).hasOnClickListeners());
    }
}
