/*
 * Covers the history screen reached from MainActivity: pages of ten records, pulling up for more,
 * pulling down to refresh, the empty and no-network toasts, late replies racing a refresh or a
 * closed screen, and opening one past result. Twelve records are posted first, numbered i = 1 to
 * 12 with heart rate 60 + i, K 0.25 + i/100, date May i, eating on even i, exercise only on i = 12
 * and remark "第i次". The gestures go through swipe, which sends real touch events to the refresh
 * layout, while rows waits for the adapter's count. Two steps call the layout's listeners
 * directly.
 */
package com.example.myapplicationhr;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.example.myapplicationhr.Activity.HistoryActivity;
import com.example.myapplicationhr.Activity.ResultActivity;
import com.example.myapplicationhr.Model.HeartRate;
import com.example.myapplicationhr.utils.itemAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import server.AppServer;

import static com.example.myapplicationhr.AppTestSupport.click;
import static com.example.myapplicationhr.AppTestSupport.next;
import static com.example.myapplicationhr.AppTestSupport.text;
import static com.example.myapplicationhr.AppTestSupport.waitFor;
import static com.example.myapplicationhr.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** History (pages of 10, pull up for more, pull down to refresh, empty / no-network) and a past result. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private HistoryActivity openHistory(String user) {
        // flag 1 marks a logged-in MainActivity, whose history entry opens HistoryActivity with
        // this user.
        Intent intent = new Intent().putExtra("userName", user).putExtra("nickName", "爱丽丝").putExtra("flag", 1)
                .setClassName("com.example.myapplicationhr", MainActivity.class.getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        click(main, R.id.linear_history);
        return next(HistoryActivity.class);
    }

    /** A finger on the pull-to-refresh layout moving from fromY to toY and lifting. */
    private void swipe(View layout, float fromY, float toY) {
        // Twenty moves 50 ms apart, a lift at 1100 ms, then two seconds of looper time, so the
        // layout's animation and its refresh or load callback both run.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 20; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 20, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static int rows(ListView list) {
        // Without an adapter the result is -1, so "not loaded yet" is never mistaken for an empty
        // list.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void pagesLoadMoreRefreshAndOpenPastResult() throws Exception {
        AppTestSupport.server();
        float[] pulse = new float[200];
        for (int i = 0; i < pulse.length; i++) {
            pulse[i] = (float) Math.sin(i / 5.0);
        }
        for (int i = 1; i <= 12; i++) {
            AppTestSupport.post("addHeartRate", "userName", "alice", "heartvalue", String.valueOf(60 + i), "spo2value", "98",
                    "kvalue", String.format("%.2f", 0.25 + i / 100.0), "phoneModel", "robolectric", "bvp", Arrays.toString(pulse),
                    "testDate", String.format("2024-05-%02d 08:30:00", i), "eating", i % 2 == 0 ? "是" : "否", "sleeping", "否",
                    "motion_state", i == 12 ? "运动" : "静息", "remark", "第" + i + "次", "cameraType", "1", "fs", "29.0");
        }
        HistoryActivity history = openHistory("alice");
        ListView list = history.findViewById(R.id.shuoList);
        View layout = history.findViewById(R.id.refreshLayout);
        waitFor(() -> rows(list) == 10);
        // The newest record, i = 12, comes first.
        assertEquals("2024-05-12 08:30:00", ((HeartRate) list.getAdapter().getItem(0)).getTestDate());

        // Up to five upward swipes bring the list to its end; the loop stops as soon as it cannot
        // scroll further.
        for (int i = 0; i < 5 && list.canScrollVertically(1); i++) {
            swipe(layout, 400, 20); // scroll to the end of the list
        }
        // Pulling up at the end loads the last two records, 12 in all, and reports that nothing is
        // left.
        swipe(layout, 400, 100); // pull up at the end
        waitForToast("当前用户历史记录已全部加载完成。");
        assertEquals(12, rows(list));

        // Pulling down at the top goes back to the first page of ten.
        swipe(layout, 50, 350); // pull down at the top
        waitFor(() -> rows(list) == 10);

        AppServer.replyDelayMs = 300; // load more, then refresh before its reply: the refreshed first page stays
        // The listeners are taken from the layout's private fields and called back to back, so the
        // load-more request is still waiting on the 300 ms delay when the refresh starts.
        ReflectionHelpers.<OnLoadMoreListener>getField(layout, "loadMoreListener").onLoadMore((RefreshLayout) layout);
        ReflectionHelpers.<OnRefreshListener>getField(layout, "refreshListener").onRefresh((RefreshLayout) layout);
        // The sleep lets both delayed replies arrive, and idling then runs their main-thread
        // callbacks.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(10, rows(list));
        assertEquals("2024-05-12 08:30:00", ((HeartRate) list.getAdapter().getItem(0)).getTestDate());
        AppServer.replyDelayMs = 0;

        shadowOf(list).performItemClick(0);
        ResultActivity result = next(ResultActivity.class);
        // The top row is record 12, with heart rate 72, K 0.37 and its remark; the remark cannot
        // be edited and the check boxes follow the stored eating, sleeping and motion values.
        assertEquals("72", text(result, R.id.tv_hr_value));
        assertEquals("0.37", text(result, R.id.tv_bloodviscosity_value));
        assertEquals("第12次", text(result, R.id.Result_Remark_text));
        assertFalse(result.findViewById(R.id.Result_Remark_text).isFocusableInTouchMode());
        assertTrue(((CheckBox) result.findViewById(R.id.Result_CheckSport_Radio_sportY)).isChecked());
        assertTrue(((CheckBox) result.findViewById(R.id.Result_CheckDiet_Radio_Y)).isChecked());
        assertTrue(((CheckBox) result.findViewById(R.id.Result_CheckAwake_Radio_N)).isChecked());
        assertEquals(View.INVISIBLE, result.findViewById(R.id.Result_resolve).getVisibility());

        ((itemAdapter) list.getAdapter()).clear();
        // Clearing the adapter alone does not lay the list out again, so it is measured at its
        // current size and laid out, and must then have no child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void emptyHistoryAndNoNetwork() throws Exception {
        AppTestSupport.server();
        // A user with no records gets the empty-history toast.
        openHistory("nobody");
        waitForToast("当前历史记录为空，请您在检测后再进行查询。");

        // With the server stopped the no-network toast shows; finally resets the server even if
        // the wait fails.
        AppServer.shared().stop();
        try {
            openHistory("nobody");
            waitForToast("无网络连接，请检查网络后再进行查询。");
        } finally {
            AppTestSupport.server();
        }

        // Under a 300 ms delay the screen is closed and destroyed before its reply; the 600 ms
        // sleep and idle let the late reply land on a destroyed screen.
        AppServer.replyDelayMs = 300; // leaving before the reply; then a recreated screen keeps one list
        Intent intent = new Intent().putExtra("userName", "nobody").putExtra("nickName", "无名");
        ActivityController<HistoryActivity> leaving = Robolectric.buildActivity(HistoryActivity.class, intent).setup();
        click(leaving.get(), R.id.iv_back);
        leaving.pause().stop().destroy();
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        // recreate rebuilds the screen as a configuration change would, and exactly one fragment
        // may exist afterwards.
        ActivityController<HistoryActivity> turned = Robolectric.buildActivity(HistoryActivity.class, intent).setup().recreate();
        assertEquals(1, turned.get().getSupportFragmentManager().getFragments().size());
    }
}
