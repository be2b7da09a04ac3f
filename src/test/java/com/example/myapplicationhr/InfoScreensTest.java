/*
 * Robolectric tests that open a logged-in user's me tab and tap the help, privacy and about rows
 * in turn. Each tap is checked by the screen it starts, by some of that screen's text, and by that
 * screen's back button finishing it. meTab builds the hub that all three checks share, and
 * backCloses runs the same back-button check for each screen.
 */
package com.example.myapplicationhr;

import android.app.Activity;
import android.content.Intent;

import com.example.myapplicationhr.Activity.AboutUsActivity;
import com.example.myapplicationhr.Activity.NoticeActivity;
import com.example.myapplicationhr.Activity.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.example.myapplicationhr.AppTestSupport.click;
import static com.example.myapplicationhr.AppTestSupport.next;
import static com.example.myapplicationhr.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The notice (help), privacy and about screens open from the me tab, show their text, back closes. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /**
     * Flag 1 makes the me tab the first tab shown, as MainHubTest also checks. setClassName gives
     * the bare intent its component, since no Context is used to build it.
     */
    private MainActivity meTab() {
        Intent intent = new Intent().putExtra("userName", "alice").putExtra("nickName", "爱丽丝").putExtra("flag", 1);
        return Robolectric.buildActivity(MainActivity.class, intent.setClassName("com.example.myapplicationhr",
                MainActivity.class.getName())).setup().get();
    }

    /**
     * isFinishing turns true as soon as finish() is called, so this passes once the back click
     * finishes the screen, even though the activity is never driven through destroy.
     */
    private void backCloses(Activity screen, int backId) {
        click(screen, backId);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rowsOpenNoticePrivacyAndAbout() {
        MainActivity main = meTab();
        click(main, R.id.help);
        // Each screen is fetched right after its own row's click, so the row-to-screen pairing is
        // checked in order on the same hub.
        NoticeActivity notice = next(NoticeActivity.class);
        assertTrue(text(notice, R.id.tv_tips1).contains("静息心率"));
        assertTrue(text(notice, R.id.tv_tips6).contains("不能代替医疗器械"));
        backCloses(notice, R.id.iv_back);

        click(main, R.id.privacy);
        PrivacyActivity privacy = next(PrivacyActivity.class);
        backCloses(privacy, R.id.iv_privacyback);

        click(main, R.id.aboutus);
        AboutUsActivity about = next(AboutUsActivity.class);
        // The version text must match exactly, so any change to the about screen's version string
        // breaks this check.
        assertEquals("V1.0 Beta", text(about, R.id.tv_aboutus_version));
        backCloses(about, R.id.iv_aboutusback);
    }
}
