/*
 * Opens MainActivity as a logged-in user with flag 1, moves to FeedbackActivity through the me
 * tab's entry, and checks the character counters, the too-short and too-long dialogs, the confirm
 * step and what the server stores. dialogMessage reads the latest dialog's message and dismisses
 * it, and repeat builds long inputs. The steps depend on order: the content and contact fields
 * keep their values from one step to the next.
 */
package com.example.myapplicationhr;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.example.myapplicationhr.Activity.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.AppServer;

import static com.example.myapplicationhr.AppTestSupport.click;
import static com.example.myapplicationhr.AppTestSupport.next;
import static com.example.myapplicationhr.AppTestSupport.server;
import static com.example.myapplicationhr.AppTestSupport.text;
import static com.example.myapplicationhr.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Feedback from the me tab: counters, too-short / too-long dialogs, confirm posts addSuggestion and the thanks toast shows. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private static String dialogMessage() {
        // The dialog is dismissed after reading, so if a later step shows no new dialog,
        // getLatestDialog returns this one and the isShowing check fails.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return message;
    }

    private static String repeat(char c, int n) {
        char[] chars = new char[n];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    @Test
    public void feedbackIsCheckedAndSent() throws Exception {
        AppServer server = server();
        Intent intent = new Intent().putExtra("userName", "alice").putExtra("nickName", "爱丽丝").putExtra("flag", 1)
                .setClassName("com.example.myapplicationhr", MainActivity.class.getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        click(main, R.id.sendback);
        FeedbackActivity feedback = next(FeedbackActivity.class);
        EditText content = feedback.findViewById(R.id.et_feedback);
        EditText contact = feedback.findViewById(R.id.et_contact);

        click(feedback, R.id.btn_feedback);
        assertTrue(dialogMessage().startsWith("您输入的内容太短"));
        // A 10-character text updates the counter to "10/255 " (with a trailing space) and is
        // still refused, so the minimum length is above 10.
        content.setText("十个字的反馈还不够长");
        assertEquals("10/255 ", text(feedback, R.id.tv_total1));
        click(feedback, R.id.btn_feedback);
        assertTrue(dialogMessage().startsWith("您输入的内容太短"));

        // The dialog appears without any click, so the length check runs as the text changes,
        // already at 250 characters.
        content.setText(repeat('长', 250));
        assertTrue(dialogMessage().contains("反馈内容应控制字符在255及以内"));
        // The same happens for the contact field at 28 of 30 characters.
        contact.setText(repeat('1', 28));
        assertEquals("28/30 ", text(feedback, R.id.tv_total2));
        assertTrue(dialogMessage().contains("联系方式应控制字符在30及以内"));

        // Sixteen and eleven characters give the counters "16/255 " and "11/30 ".
        content.setText("测量结果页面希望能显示历史平均值");
        contact.setText("13800000000");
        assertEquals("16/255 ", text(feedback, R.id.tv_total1));
        assertEquals("11/30 ", text(feedback, R.id.tv_total2));
        click(feedback, R.id.btn_feedback);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Submitting opens a confirmation dialog, and only its positive button sends the feedback.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // "success" read with the declared UTF-8, not the UTF-16 default, maps to the thanks toast
        waitForToast("已收到您的反馈，感谢您的使用~");

        List<Map<String, String>> stored = server.getSuggestions();
        // The server holds exactly one suggestion, with the user taken from MainActivity's extras
        // and both texts as typed.
        assertEquals(1, stored.size());
        assertEquals("alice", stored.get(0).get("suggestUser"));
        assertEquals("测量结果页面希望能显示历史平均值", stored.get(0).get("suggestContent"));
        assertEquals("13800000000", stored.get(0).get("suggestPhoneNumber"));
    }
}
