/*
 * Drives the login, registration and password-retrieval screens under Robolectric against the
 * local AppServer, then checks both what the screens show and what the server holds afterwards.
 * Each test starts with server(), which clears stored data, so the only accounts a test sees are
 * the ones it posts itself before launching LoginActivity. The helpers type into fields, fill the
 * four-field form shared by registration and retrieval, read a field's error text and build a
 * fresh login screen. Screens the app starts are followed with next, which builds the most
 * recently started activity from its intent.
 */
package com.example.myapplicationhr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.example.myapplicationhr.Activity.LoginActivity;
import com.example.myapplicationhr.Activity.RegistActivity;
import com.example.myapplicationhr.Activity.RetrievePasswordActivity;
import com.example.myapplicationhr.Activity.UserProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

import static com.example.myapplicationhr.AppTestSupport.click;
import static com.example.myapplicationhr.AppTestSupport.next;
import static com.example.myapplicationhr.AppTestSupport.post;
import static com.example.myapplicationhr.AppTestSupport.server;
import static com.example.myapplicationhr.AppTestSupport.text;
import static com.example.myapplicationhr.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Log in, register and retrieve password: from the login screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Sets the text directly, with no focus or key events, so only the screen's own reaction to
     * the new text is exercised.
     */
    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Fills the account form (registration or password retrieval) and submits it. */
    private static void submitForm(Activity form, String name, String nickname, String password, String repeat) {
        // The same four ids exist on RegistActivity and RetrievePasswordActivity, and all four are
        // set before the click so validation sees the complete form.
        type(form, R.id.et_form_name, name);
        type(form, R.id.et_form_nickname, nickname);
        type(form, R.id.et_form_password, password);
        type(form, R.id.et_form_repeat, repeat);
        click(form, R.id.btn_form_submit);
    }

    private static String error(Activity activity, int id) {
        // String.valueOf turns a missing error into the text "null", so asserting on a field
        // without an error fails on a mismatch rather than with a NullPointerException.
        return String.valueOf(((EditText) activity.findViewById(id)).getError());
    }

    private static LoginActivity launch() {
        // setup runs the whole create, start and resume sequence, so anything the screen fills in
        // at startup, such as the remembered name, is in place before the test reads it.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void logInRemembersTheUserAndRefusesBadInput() throws Exception {
        server();
        // The account is seeded through a direct post, so the login screen is the only part of the
        // app under test here.
        post("regist", "userName", "alice", "password", "pw1", "nickName", "爱丽丝");
        LoginActivity login = launch();
        // The empty-name error comes before the password check; the password error only appears
        // once a name has been typed.
        click(login, R.id.btn_login);
        assertEquals("对不起，用户名不能为空", error(login, R.id.et_login_name));
        type(login, R.id.et_login_name, "alice");
        click(login, R.id.btn_login);
        assertEquals("对不起，密码不能为空", error(login, R.id.et_login_password));
        type(login, R.id.et_login_password, "wrong");
        click(login, R.id.btn_login);
        // A wrong password is only rejected after the server round trip, which happens off the
        // main thread, so the toast is polled for rather than asserted at once.
        waitForToast("用户名或密码不正确，请检查后再尝试。");

        type(login, R.id.et_login_password, "pw1");
        click(login, R.id.btn_login);
        waitForToast("登录成功");
        // The nickname was never typed on this screen, so the extra handed to MainActivity can
        // only come from the server's reply.
        Intent extras = next(MainActivity.class).getIntent();
        assertEquals("alice", extras.getStringExtra("userName"));
        assertEquals("爱丽丝", extras.getStringExtra("nickName"));
        assertTrue(login.isFinishing());
        // The remembered name lives in the preferences file "test", and the password must not be
        // stored there at all.
        SharedPreferences sp = login.getSharedPreferences("test", Context.MODE_PRIVATE);
        assertEquals("alice", sp.getString("name", ""));
        assertFalse(sp.contains("password"));

        LoginActivity again = launch();
        // A second login screen reads those preferences: the name is prefilled and the password
        // field starts empty.
        assertEquals("alice", text(again, R.id.et_login_name));
        assertEquals("", text(again, R.id.et_login_password));
        type(again, R.id.et_login_password, "pw1");
        // Stopping the shared server makes the request fail, which must produce the network toast;
        // the finally block calls server() again even if the wait fails, so later tests are not
        // left without a server.
        AppServer.shared().stop();
        try {
            click(again, R.id.btn_login);
            waitForToast("网络似乎有问题，请开启网络后再尝试。");
        } finally {
            server();
        }
    }

    @Test
    public void registerCreatesTheAccountThenTheProfile() throws Exception {
        server();
        post("regist", "userName", "alice", "password", "pw1", "nickName", "爱丽丝");
        LoginActivity login = launch();
        click(login, R.id.tv_login_regist);
        RegistActivity regist = next(RegistActivity.class);
        // The passwords differ ("pw2" against "pw3"), so the form is refused locally, and the
        // getUser reply "fail" confirms nothing reached the server.
        submitForm(regist, "bob", "鲍勃", "pw2", "pw3");
        assertEquals("对不起，两次输入的密码不一致", error(regist, R.id.et_form_repeat));
        assertEquals("fail", post("getUser", "userName", "bob"));

        // The name is switched to the seeded account and the repeat now matches, so this submit
        // reaches the server and is refused as a duplicate; the next assertion shows the existing
        // password was left untouched.
        type(regist, R.id.et_form_name, "alice");
        type(regist, R.id.et_form_repeat, "pw2");
        click(regist, R.id.btn_form_submit);
        waitForToast("该用户名已被注册，请更换用户名。");
        assertEquals("Success", post("login", "userName", "alice", "password", "pw1"));

        // Only the name changes; the nickname and both passwords keep their earlier values, so the
        // account is created with password "pw2".
        type(regist, R.id.et_form_name, "bob");
        click(regist, R.id.btn_form_submit);
        waitForToast("注册成功，请完善您的健康档案");
        assertEquals("Success", post("login", "userName", "bob", "password", "pw2"));
        UserProfileActivity profile = next(UserProfileActivity.class);
        // The profile screen must be opened with activityFlag "first"; confirming it returns to
        // LoginActivity and stores a profile that obtainUserInfo then returns.
        assertEquals("first", profile.getIntent().getStringExtra("activityFlag"));
        click(profile, R.id.btn_confirm);
        next(LoginActivity.class);
        waitForToast("保存用户信息成功");
        assertTrue(post("obtainUserInfo", "userName", "bob").contains("\"userName\":\"bob\""));
    }

    @Test
    public void retrievePasswordNeedsTheMatchingNickname() throws Exception {
        server();
        // The account starts with password "old", so each later login check shows whether a reset
        // took place.
        post("regist", "userName", "alice", "password", "old", "nickName", "爱丽丝");
        LoginActivity login = launch();
        click(login, R.id.tv_forget);
        RetrievePasswordActivity retrieve = next(RetrievePasswordActivity.class);
        // Both new-password fields match, so the only fault is the nickname; the following login
        // with "old" proves that a mismatch changes nothing.
        submitForm(retrieve, "alice", "鲍勃", "new", "new");
        waitForToast("用户名与昵称不匹配，请检查后再尝试。");
        assertEquals("Success", post("login", "userName", "alice", "password", "old"));

        // Only the nickname is corrected, and the other three fields keep what was typed before.
        type(retrieve, R.id.et_form_nickname, "爱丽丝");
        click(retrieve, R.id.btn_form_submit);
        waitForToast("密码重置成功，请使用新密码登录。");
        // On success the screen finishes itself, and only the new password is accepted from then
        // on.
        assertTrue(retrieve.isFinishing());
        assertEquals("Success", post("login", "userName", "alice", "password", "new"));
    }
}
