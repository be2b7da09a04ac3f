/*
 * Robolectric tests of the health-profile screen. openProfile opens a user's me tab, taps the
 * profile row and waits for the first load's toast. pick turns the NumberPicker wheels found under
 * a view and presses a button chosen by its label. The first test fills every field, saves, reads
 * the stored record back by posting obtainUserInfo, then reopens the profile to see the form
 * reloaded. The second test saves an untouched form to check the defaults, types a long note to
 * see the counter and warning dialog, then stops the shared AppServer to check the save and load
 * failure toasts, restarting it in finally.
 */
package com.example.myapplicationhr;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.myapplicationhr.Activity.UserProfileActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.AppServer;

import static com.example.myapplicationhr.AppTestSupport.click;
import static com.example.myapplicationhr.AppTestSupport.next;
import static com.example.myapplicationhr.AppTestSupport.post;
import static com.example.myapplicationhr.AppTestSupport.server;
import static com.example.myapplicationhr.AppTestSupport.text;
import static com.example.myapplicationhr.AppTestSupport.waitFor;
import static com.example.myapplicationhr.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The health profile opened from the me tab; pickers, gender, disease boxes and note saved with addUserInfo and loaded back. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Opens the me tab of the given user and the profile from its row, once the first load has answered. */
    private UserProfileActivity openProfile(String user) throws InterruptedException {
        // Flag 1 shows the me tab first, which is where the profile row sits.
        Intent intent = new Intent().putExtra("userName", user).putExtra("nickName", "昵称").putExtra("flag", 1)
                .setClassName("com.example.myapplicationhr", MainActivity.class.getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The count is taken before the click, so the wait ends on the load's own toast, whether
        // it reports success or failure. The offline case below relies on that.
        int toasts = ShadowToast.shownToastCount();
        click(main, R.id.linear_userinfo);
        UserProfileActivity profile = next(UserProfileActivity.class);
        // The profile loads over the network, so the test waits for a toast beyond the earlier
        // count before touching the form.
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return profile;
    }

    /**
     * Depth-first with the parent before its children, so views come back in layout order. The
     * same list passed in is filled and returned.
     */
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) find(((ViewGroup) root).getChildAt(i), type, found);
        }
        return found;
    }

    /** Turns the picker's wheels to the given items and presses its confirm button. */
    private static void pick(View picker, String confirm, String... items) {
        List<NumberPicker> wheels = find(picker, NumberPicker.class, new ArrayList<>());
        for (int i = 0; i < items.length; i++) {
            // The label's index is used as the wheel's value, which matches only when the wheel's
            // values start at 0. A label not among the displayed values gives -1, and fewer wheels
            // than items makes get throw.
            wheels.get(i).setValue(Arrays.asList(wheels.get(i).getDisplayedValues()).indexOf(items[i]));
        }
        for (Button b : find(picker, Button.class, new ArrayList<>())) {
            // Every button carrying the label is clicked, not just the first one found.
            if (b.getText().toString().equals(confirm)) b.performClick();
        }
    }

    private static boolean checked(UserProfileActivity p, int id) {
        return ((CheckBox) p.findViewById(id)).isChecked();
    }

    @Test
    public void filledProfileIsSavedAndComesBack() throws Exception {
        server();
        UserProfileActivity profile = openProfile("alice");
        assertEquals("请选择出生年月", text(profile, R.id.btn_born));

        click(profile, R.id.btn_born);
        Dialog born = ShadowDialog.getLatestDialog();
        // The birth picker lives in a dialog, so its window's decor view is searched. The height
        // and weight pickers are searched in the activity's content instead.
        pick(born.getWindow().getDecorView(), "确认", "1990年", "1月");
        // The wheels pick 1990年 and 1月, and the button shows the month padded to two digits:
        // 1990年01月.
        assertEquals("1990年01月", text(profile, R.id.btn_born));
        View content = profile.findViewById(android.R.id.content);
        click(profile, R.id.btn_height);
        pick(content, "确定", "175厘米");
        click(profile, R.id.btn_weight);
        pick(content, "确定", "105公斤");
        assertEquals("175厘米", text(profile, R.id.btn_height));
        assertEquals("105公斤", text(profile, R.id.btn_weight));
        click(profile, R.id.woman);
        click(profile, R.id.atrial_fibrillation);
        click(profile, R.id.hypertension);
        ((EditText) profile.findViewById(R.id.et_userinput)).setText("偶尔胸闷");
        // The counter counts the four characters of the note against 255, and a trailing space is
        // part of the text.
        assertEquals("4/255 ", text(profile, R.id.tv_total));
        click(profile, R.id.btn_confirm);
        waitForToast("保存用户信息成功");

        // The server answers with a one-element JSON array. The regex strips the leading [ and
        // trailing ] so the single object parses; two records would not.
        JSONObject stored = new JSONObject(post("obtainUserInfo", "userName", "alice").replaceAll("^\\[|\\]$", ""));
        assertEquals("女", stored.getString("userGender"));
        assertEquals("1990年01月", stored.getString("bornDate"));
        assertEquals("175厘米", stored.getString("height"));
        assertEquals("105公斤", stored.getString("weight"));
        assertEquals("偶尔胸闷", stored.getString("userInput"));
        // Checked disease boxes are stored as 是 and unchecked ones as 否.
        assertEquals("是", stored.getString("atrialFibrillation"));
        assertEquals("否", stored.getString("coronaryHeart"));
        assertEquals("是", stored.getString("hypertension"));

        UserProfileActivity again = openProfile("alice");
        // showedToast searches every toast shown in the test so far, not only the latest one.
        assertTrue(ShadowToast.showedToast("获取用户信息成功"));
        assertEquals("1990年01月", text(again, R.id.btn_born));
        assertEquals("175厘米", text(again, R.id.btn_height));
        assertEquals("105公斤", text(again, R.id.btn_weight));
        assertTrue(((RadioButton) again.findViewById(R.id.woman)).isChecked());
        assertTrue(checked(again, R.id.atrial_fibrillation) && checked(again, R.id.hypertension));
        assertTrue(!checked(again, R.id.coronary_heart_disease) && !checked(again, R.id.tachycardia));
        assertEquals("偶尔胸闷", text(again, R.id.et_userinput));
        assertEquals("4/255 ", text(again, R.id.tv_total));
    }

    @Test
    public void untouchedFormSavesDefaultsLongNoteWarnsAndServerDownToasts() throws Exception {
        server();
        UserProfileActivity profile = openProfile("bob");
        click(profile, R.id.btn_confirm);
        waitForToast("保存用户信息成功");
        JSONObject stored = new JSONObject(post("obtainUserInfo", "userName", "bob").replaceAll("^\\[|\\]$", ""));
        // Joining with | lets one assertion cover all five defaults of an untouched form.
        assertEquals("男|2000年01月|170厘米|70公斤|否", String.join("|", stored.getString("userGender"),
                stored.getString("bornDate"), stored.getString("height"), stored.getString("weight"),
                stored.getString("heartFailure")));

        char[] note = new char[250];
        Arrays.fill(note, '闷');
        ((EditText) profile.findViewById(R.id.et_userinput)).setText(new String(note));
        // 250 characters give the counter 250/255, and they also bring up the warning dialog
        // checked below.
        assertEquals("250/255 ", text(profile, R.id.tv_total));
        Dialog tooLong = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) tooLong.findViewById(android.R.id.message)).getText().toString().contains("255及以内"));
        tooLong.dismiss();

        openProfile("bob");
        // From here on, requests to the shared server fail. finally restarts it so that later
        // tests find a server.
        AppServer.shared().stop();
        try {
            // The earlier profile's save button is used after the server has stopped.
            click(profile, R.id.btn_confirm);
            waitForToast("网络似乎出了点问题哦 ‘(*>﹏<*)’");
            UserProfileActivity offline = openProfile("bob");
            assertTrue(ShadowToast.showedToast("获取失败，网络似乎出了点问题哦 ‘(*>﹏<*)’"));
            // A failed load leaves the birth button at its placeholder text.
            assertEquals("请选择出生年月", text(offline, R.id.btn_born));
        } finally {
            server();
        }
    }
}
