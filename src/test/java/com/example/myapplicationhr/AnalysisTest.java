/*
 * Checks the analysis tab of MainActivity and the standalone AnalysisActivity. savedResult stores
 * a resting measurement on the server and then opens MainActivity with the extras a saved result
 * carries, so each call adds one reading to the day. The first test follows the day's average,
 * high and low across several saves and waits for the week's bar chart, which arrives late on
 * purpose. The second checks that turning a page moves the indicator dot.
 */
package com.example.myapplicationhr;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.myapplicationhr.Activity.AnalysisActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import server.AppServer;

import static com.example.myapplicationhr.AppTestSupport.post;
import static com.example.myapplicationhr.AppTestSupport.text;
import static com.example.myapplicationhr.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The analysis tab merges the day's saved results and charts the server's week; the analysis screen. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {

    /** What ResultActivity hands MainActivity after a saved resting measurement. */
    private MainActivity savedResult(String heartValue) throws Exception {
        // The test date is the current time, so each stored reading falls on today and counts
        // toward the day's figures and the last bar of the week.
        post("addHeartRate", "userName", "carol", "heartvalue", heartValue, "spo2value", "97", "kvalue", "0.30",
                "bvp", "[0.1, 0.5]", "testDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                "eating", "否", "sleeping", "否", "motion_state", "静息", "remark", "", "cameraType", "1", "fs", "30.0");
        // flag 2 together with the heart, SpO2 and blood values matches the shape of a result that
        // has just been saved.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", 2)
                .putExtra("userName", "carol").putExtra("nickName", "卡罗").putExtra("heartValue", heartValue)
                .putExtra("spo2Value", "97").putExtra("motion_state", "静息").putExtra("absorbRate", "0.80")
                .putExtra("testDate", "10:00").putExtra("bloodValue", "0.30");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search through the page's view tree, returning the first BarChart found or null
     * when there is none.
     */
    private static BarChart chartIn(View page) {
        if (page instanceof BarChart) {
            return (BarChart) page;
        }
        for (int i = 0; page instanceof ViewGroup && i < ((ViewGroup) page).getChildCount(); i++) {
            BarChart chart = chartIn(((ViewGroup) page).getChildAt(i));
            if (chart != null) {
                return chart;
            }
        }
        return null;
    }

    @Test
    public void analysisTabMergesTheDayAndChartsTheWeek() throws Exception {
        AppTestSupport.server();
        MainActivity first = savedResult("70");
        assertEquals("70", text(first, R.id.tv_avgHR));

        // Every server reply is held back by 600 ms, so the tab is laid out before the week's data
        // arrives and the chart has to update afterwards.
        AppServer.replyDelayMs = 600; // the week's data comes after the tab is drawn
        MainActivity second = savedResult("80");
        // Two resting readings, 70 and 80, give an average of 75, a high of 80 and a low of 70.
        assertEquals("75", text(second, R.id.tv_avgHR));
        assertEquals("80", text(second, R.id.dynamic_high));
        assertEquals("70", text(second, R.id.dynamic_low));
        ViewPager pager = second.findViewById(R.id.viewPager);
        BarChart weekChart = chartIn(pager.getChildAt(1));
        // Reads the chart's private mData field, because the data set is replaced when the delayed
        // reply lands; x index 6 must reach 75, the average of today's two readings.
        waitFor(() -> ReflectionHelpers.<BarData>getField(weekChart, "mData").getDataSetByIndex(0).getEntryForXIndex(6).getVal() == 75f);

        Locale locale = Locale.getDefault();
        // With German defaults, numbers format with a decimal comma; after saving 90 and then 60
        // the low must still read 60, so the day's figures must survive that formatting.
        Locale.setDefault(Locale.GERMANY); // a decimal comma
        try {
            savedResult("90");
            assertEquals("60", text(savedResult("60"), R.id.dynamic_low));
        } finally {
            // The default locale is restored in finally so that later tests run under the original
            // one.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void analysisScreenPagesMoveTheDots() {
        AnalysisActivity screen = Robolectric.buildActivity(AnalysisActivity.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        ImageView dot2 = screen.findViewById(R.id.dot2);
        // The drawable's source resource is recorded before the page change, so the last assertion
        // proves the change came from turning the page.
        int before = shadowOf(dot2.getDrawable()).getCreatedFromResId();
        pager.setCurrentItem(1);
        assertEquals(R.drawable.dot_selected, shadowOf(dot2.getDrawable()).getCreatedFromResId());
        assertNotEquals(before, R.drawable.dot_selected);
    }
}
