/*
 * Robolectric test that runs a face measurement through MeasureTest's helpers and opens the result
 * screen from the analysis button. It checks the shown rate, the heart-rate verdict and the
 * blood-viscosity verdict. After picking the no-sport radio and tapping resolve, it waits for the
 * next activity to start, reads the saved measurement from the shared AppServer and checks that
 * the analysis tab shows the same rate as its average.
 */
package com.example.myapplicationhr;

import com.example.myapplicationhr.Activity.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import device.PhoneCamera;
import server.AppServer;

import static com.example.myapplicationhr.AppTestSupport.click;
import static com.example.myapplicationhr.AppTestSupport.next;
import static com.example.myapplicationhr.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The result of a measurement is shown, saved on the server, and the analysis tab opens with it. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    @Test
    public void resultIsShownSavedAndAnalysed() throws Exception {
        MainActivity main = MeasureTest.openMeasureTab();
        int rate = MeasureTest.measure(main, PhoneCamera.face(72), 72);
        click(main, R.id.btn_analysis);
        ResultActivity result = next(ResultActivity.class);

        assertEquals(Integer.toString(rate), text(result, R.id.tv_hr_value));
        assertEquals("正常", text(result, R.id.Result_HeartRatio_result));
        float k = Float.parseFloat(text(result, R.id.tv_bloodviscosity_value));
        String verdict = text(result, R.id.Result_bloodViscosity_result);
        // The expected verdict is derived from the shown value. For example, 0.50 gives 偏高, 0.42
        // and 0.35 give 正常, and 0.20 gives 偏低.
        assertEquals(k > 0.42f ? "偏高" : k >= 0.28f ? "正常" : "偏低", verdict);

        result.findViewById(R.id.Result_CheckSport_Radio_sportN).performClick();
        click(result, R.id.Result_resolve);
        // Resolve saves over the network before the next screen starts, so the test waits. peek
        // leaves the intent in place for next to take.
        AppTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        MainActivity analysis = next(MainActivity.class);

        List<Map<String, String>> saved = AppServer.shared().getMeasurements();
        // Exactly one record means the save ran once on the server that openMeasureTab set up.
        assertEquals(1, saved.size());
        assertEquals(Integer.toString(rate), saved.get(0).get("heartvalue"));
        int spo2 = Integer.parseInt(saved.get(0).get("spo2value"));
        // The saved SpO2 must lie between 90 and 99 inclusive.
        assertTrue("spo2 " + spo2, spo2 >= 90 && spo2 <= 99);
        assertNotNull(analysis.findViewById(R.id.tv_avgHR));
        assertEquals(Integer.toString(rate), text(analysis, R.id.tv_avgHR));
    }
}
