/*
 * Sends form posts to the server. login builds the userName/password pairs; post encodes any pair
 * list as a UTF-8 form, posts it to the base address plus the interface name and returns the body
 * text. Callers get null on an I/O failure or any status other than 200. execute blocks, so these
 * calls belong off the main thread, as AccountFormActivity does.
 */
package com.example.myapplicationhr.Web;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 登录验证：把用户名和密码（注册、找回密码时连同昵称）提交到服务器的指定接口
 */
public class LoginJudge {

    //服务器地址
    private String serverUrl = "https://server.example/msgserver/";

    /**
     * @param type     接口名，如 "login"
     * @return 服务器返回的文本；无法连接或返回码不是200时为null
     */
    public String login(String type, String userName, String password) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userName", userName));
        params.add(new BasicNameValuePair("password", password));
        return post(type, params);
    }

    /**
     * 把表单参数以UTF-8提交到接口type
     *
     * @return 服务器返回的文本；无法连接或返回码不是200时为null
     */
    public String post(String type, List<NameValuePair> params) {
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            // A new client is created for each call; nothing is shared between posts.
            HttpClient client = new DefaultHttpClient();
            // The interface name is appended directly to the base address, e.g. "login" or
            // "regist".
            HttpPost post = new HttpPost(serverUrl + type);
            post.setEntity(entity);
            HttpResponse response = client.execute(post);
            // The status line is logged for every response, non-200 ones included.
            Log.i("LoginJudge response", response.getStatusLine().toString());
            if (response.getStatusLine().getStatusCode() == 200) {
                // The body is decoded as UTF-8, matching the request encoding.
                return EntityUtils.toString(response.getEntity(), "UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
