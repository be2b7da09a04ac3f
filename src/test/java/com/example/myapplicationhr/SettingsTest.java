/*
 * Robolectric tests of the me tab, opened with MainHubTest.open(1) after the test server starts.
 * The first test taps each row and checks the extras of the started screen. It then runs the
 * update check with AppServer.latestVersion as the server sets it, then null, then V2.0, and
 * follows the dialog's download link. Finally it logs out and checks that the stored preferences
 * are cleared. The second test picks a daily reminder through pickReminder, checks its text and
 * the single alarm scheduled, fires that alarm, then reopens the tab and picks never, which leaves
 * no alarm.
 */
package com.example.myapplicationhr;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.myapplicationhr.Activity.FeedbackActivity;
import com.example.myapplicationhr.Activity.HistoryActivity;
import com.example.myapplicationhr.Activity.LoginActivity;
import com.example.myapplicationhr.Activity.UserProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import server.AppServer;

import static com.example.myapplicationhr.AppTestSupport.click;
import static com.example.myapplicationhr.AppTestSupport.next;
import static com.example.myapplicationhr.AppTestSupport.text;
import static com.example.myapplicationhr.AppTestSupport.waitFor;
import static com.example.myapplicationhr.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab's rows, update check and logout; the reminder picked, saved, scheduled and fired. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * This one application instance is used for the preference, alarm and started-activity
     * shadows, so every check reads the same state.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        main = MainHubTest.open(1);
    }

    @Test
    public void rowsUpdateCheckAndLogout() throws Exception {
        click(main, R.id.img_userinfo);
        // carol and 卡罗尔 are the user and nickname that MainHubTest.open puts on the hub's intent.
        assertEquals("carol", next(UserProfileActivity.class).getIntent().getStringExtra("userName"));
        click(main, R.id.linear_history);
        assertEquals("卡罗尔", next(HistoryActivity.class).getIntent().getStringExtra("nickName"));
        click(main, R.id.sendback);
        assertEquals("carol", next(FeedbackActivity.class).getIntent().getStringExtra("userName"));
        click(main, R.id.linear_vip);
        // The toast is read right after the click, unlike the update checks below, which must wait
        // for the server's answer.
        assertEquals("当前用户为尊贵的v1会员", ShadowToast.getTextOfLatestToast());

        click(main, R.id.update);
        waitForToast("当前您是最新版本。");
        // latestVersion is static on AppServer, so setting it changes what the running server
        // answers to the next update check.
        AppServer.latestVersion = null;
        click(main, R.id.update);
        waitForToast("未知原因,获取更新信息失败。");
        AppServer.latestVersion = "V2.0";
        // The earlier dialog is kept so that the wait ends only on a newly shown one.
        Dialog before = ShadowDialog.getLatestDialog();
        click(main, R.id.update);
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) update.findViewById(android.R.id.message)).getText().toString().contains("V2.0"));
        update.findViewById(android.R.id.button1).performClick();
        // Runs queued main-thread work so that the view intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://app-server.example/basic/app-release.apk", view.getDataString());

        // A name is stored first; otherwise the emptiness check after logout would prove nothing.
        app.getSharedPreferences("test", Context.MODE_PRIVATE).edit().putString("name", "carol").commit();
        click(main, R.id.btnLoginout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After logout the login screen starts with an empty name field.
        assertEquals("", text(next(LoginActivity.class), R.id.et_login_name));
        assertTrue(app.getSharedPreferences("test", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(main.isFinishing());
    }

    /** Opens the reminder picker, turns its wheels (frequency, hour, minute) and confirms. */
    private static void pickReminder(MainActivity main, int... values) {
        // The wheels are found in layout order, and each one's value is set directly, not through
        // a label index. So values 0, 8, 30 mean frequency 0, hour 8 and minute 30.
        click(main, R.id.reminder);
        List<View> views = new ArrayList<>();
        collect(main.findViewById(android.R.id.content), views);
        int wheel = 0;
        for (View v : views) {
            if (v instanceof NumberPicker) {
                ((NumberPicker) v).setValue(values[wheel++]);
            }
        }
        // The content must hold exactly three pickers. Fewer values than wheels would already have
        // thrown on values[wheel++].
        assertEquals(3, wheel);
        for (View v : views) {
            if (v instanceof Button && "确定".equals(((Button) v).getText().toString())) {
                v.performClick();
            }
        }
    }

    /**
     * Pre-order walk that includes the root itself, so the wheels come in the order the layout
     * nests them.
     */
    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void dailyReminderIsSavedScheduledAndFiresNeverCancelsIt() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        pickReminder(main, 0, 8, 30);
        // Frequency 0 gives the daily text with the picked 8 and 30.
        assertEquals("每天:8时30分", text(main, R.id.tv_reminder));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // Together with the hour and minute checks, this makes the trigger the next 8:30 within
        // one day from now.
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() <= AlarmManager.INTERVAL_DAY);
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("收到每天提醒的广播", ShadowToast.getTextOfLatestToast());

        // The reopened hub shows the saved reminder, so the choice outlives the activity that made
        // it.
        main = MainHubTest.open(1);
        assertEquals("每天:8时30分", text(main, R.id.tv_reminder));
        pickReminder(main, 2, 0, 0);
        assertEquals("永不", text(main, R.id.tv_reminder));
        assertEquals("您选择永不提醒。", ShadowToast.getTextOfLatestToast());
        // Picking frequency 2 (never) leaves no alarm scheduled, so the daily alarm made above has
        // been cancelled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
