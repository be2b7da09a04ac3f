/*
 * The settings tab fragment builds a profile header and a column of setting rows. Each row either
 * opens another screen, starts sharing, checks for an update or logs out. The fragment arguments
 * supply the user name, nickname and a permission flag, and the user name is passed on to almost
 * every screen the fragment opens. A three-column picker stores a reminder frequency and time as a
 * setting note and arms repeating broadcasts through AlarmManager. The update check posts a form
 * on a worker thread, reduces the reply to a status string and passes it to a Handler, which reads
 * the version fields and shows a toast or a dialog.
 */
package com.example.myapplicationhr.Activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.myapplicationhr.CommonUtils;
import com.example.myapplicationhr.FileUtil;
import com.example.myapplicationhr.LogUtils;
import com.example.myapplicationhr.MainActivity;
import com.example.myapplicationhr.PictureSelectorActivity;
import com.example.myapplicationhr.R;
import com.example.myapplicationhr.ReminderReceiver;
import com.example.myapplicationhr.TipHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab_Setting_Fragment extends Fragment {
    /**
     * Static, so the values are shared by every instance and outlive the view; onCreateView
     * overwrites them only when arguments are present, otherwise the previous values remain.
     */
    private static String username, nickname, userInfoResult;
    private TextView tv_name, mtv_reminder;
    private RelativeLayout mPrivacy, mAboutus, mUpdate, mReminder, mCeshi, mshare, mSendback, mHelp;
    private LinearLayout mHistory, mVIP, mUserInfo, mEmotion;
    private ImageView mUserinfo, miv_head;
    private boolean isPermissionOk;
    private Button btnLoginout;
    /**
     * The two share paths are built in onCreateView under the app's external "pic" directory;
     * userReminder is not read or written anywhere in this class.
     */
    private String shareImagePath, shareBitmapPath, userReminder;
    private String serverUrl = "https://app-server.example/msgserver/";
    /**
     * The worker thread in checkUpdate writes userResult and the version fields, and the Handler
     * reads them on its own thread after the message arrives.
     */
    private String userResult, currentVersion, latestVersion, userCategory, updateDescription;
    private String updateUrl = "https://app-server.example/basic/app-release.apk";
    /**
     * Hold the reminder shown and saved: frequency is one entry of freq, and time has the form
     * hour + "时" + minute + "分", for example "8时30分".
     */
    String frequency, time;
    private OptionsPickerView op_reminder;
    /**
     * Reused on every selection; its "userid", "freq" and "time" keys are overwritten each time
     * before it is saved.
     */
    Map<String, String> reminder_data = new HashMap<>();
    /**
     * The index order matters: scheduleReminder arms index 0 daily and index 1 weekly, and index 2
     * ("永不") matches no alarm action, so it only cancels.
     */
    private List<String> freq = Arrays.asList("每天", "每周", "永不");
    /**
     * Filled by initData; both lists must be filled before initReminderPicker hands them to the
     * picker.
     */
    private List<String> hours = new ArrayList<String>();
    private List<String> minutes = new ArrayList<String>();
    /**
     * The request code used by the head-image pick; onActivityResult reacts only to this code.
     */
    private final int ACTION_PICK = 1;
    private NotificationManager mNotificationManager;
    /**
     * Every notify with this fixed id replaces the previous notification instead of adding another
     * one.
     */
    public static final int DEFAULT_NOTIFICATION_ID = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_setting, container, false);
        String dirPath = getActivity().getExternalFilesDir("pic").getAbsolutePath();
        shareImagePath = dirPath + "/heart.png";
        shareBitmapPath = dirPath + "/link3.jpg";
        // Reads the reminder saved by the picker; both values are null until a first selection has
        // been saved, and then the label keeps its layout text.
        frequency = CommonUtils.getSettingNote(getActivity(), "reminder", "freq");
        time = CommonUtils.getSettingNote(getActivity(), "reminder", "time");

        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setSelected(true);
        btnLoginout = (Button) view.findViewById(R.id.btnLoginout);
        mEmotion = (LinearLayout) view.findViewById(R.id.emotion);
        mUserinfo = (ImageView) view.findViewById(R.id.img_userinfo);
        mUserInfo = (LinearLayout) view.findViewById(R.id.linear_userinfo);
        mVIP = (LinearLayout) view.findViewById(R.id.linear_vip);
        miv_head = (ImageView) view.findViewById(R.id.iv_head);
        mHistory = (LinearLayout) view.findViewById(R.id.linear_history);
        mSendback = (RelativeLayout) view.findViewById(R.id.sendback);
        mHelp = (RelativeLayout) view.findViewById(R.id.help);
        mPrivacy = (RelativeLayout) view.findViewById(R.id.privacy);
        mAboutus = (RelativeLayout) view.findViewById(R.id.aboutus);
        mUpdate = (RelativeLayout) view.findViewById(R.id.update);
        mshare = (RelativeLayout) view.findViewById(R.id.share);
        mReminder = (RelativeLayout) view.findViewById(R.id.reminder);
        mtv_reminder = (TextView) view.findViewById(R.id.tv_reminder);
        if (frequency != null) {
            // "永不" is shown alone; any other frequency is joined with the time, for example "每天"
            // and "8时30分" give "每天:8时30分".
            mtv_reminder.setText(frequency.equals("永不") ? frequency : frequency + ":" + time);
        }
        // Kept in a field for sendFlagAutoCancelNotification.
        mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        // Without arguments, isPermissionOk stays false, so the head image gets no click listener,
        // and the name label keeps its layout text.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tv_name.setText("用户：" + bundle.getString("nickName"));
            username = bundle.getString("userName");
            nickname = bundle.getString("nickName");
            isPermissionOk = bundle.getBoolean("permission");
            //读取头像
            Bitmap image = BitmapFactory.decodeFile(getActivity().getFilesDir().getAbsolutePath() + "/" + username + "_head.png");
            if (image != null) {
                miv_head.setImageBitmap(image);
            }
        }

        //初始化数据
        initData();
        // initData has just filled the hour and minute lists that this picker needs, and
        // op_reminder must exist before the row's click listener calls show().
        initReminderPicker();
        mReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                op_reminder.show();
            }
        });

        // Only a user granted the permission flag can tap the head image to pick a new one.
        if (isPermissionOk) {
            miv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Grows the image from nothing to full size around its centre over 200 ms,
                    // while the gallery picker is launched at the same time.
                    Animation animation = new ScaleAnimation(
                            0.0f, 1.0f, 0.0f, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(200);
                    miv_head.startAnimation(animation);
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    // Started from the fragment, so the result comes back to this fragment's
                    // onActivityResult with ACTION_PICK as the request code.
                    startActivityForResult(intent, ACTION_PICK);
                }
            });
        }

        // The icon and the row below both open the same profile screen for the current user.
        mUserinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), UserProfileActivity.class);
                intent.putExtra("userName", username);
                startActivity(intent);
            }
        });
        mUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), UserProfileActivity.class);
                intent.putExtra("userName", username);
                startActivity(intent);
            }
        });
        mVIP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "当前用户为尊贵的v1会员", Toast.LENGTH_SHORT).show();
            }
        });
        // Tapping the emotion block does nothing.
        mEmotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), HistoryActivity.class);
                intent.putExtra("userName", username);
                intent.putExtra("nickName", nickname);
                startActivity(intent);
            }
        });
        mSendback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), FeedbackActivity.class);
                intent.putExtra("userName", username);
                startActivity(intent);
            }
        });
        mPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inetPrivacy = new Intent();
                inetPrivacy.setClass(getActivity(), PrivacyActivity.class);
                inetPrivacy.putExtra("userName", username);
                startActivity(inetPrivacy);
            }
        });
        mHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), NoticeActivity.class);
                intent.putExtra("userName", username);
                intent.putExtra("activityFlag", "1");
                startActivity(intent);
            }
        });
        mAboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inetaboutus = new Intent();
                inetaboutus.setClass(getActivity(), AboutUsActivity.class);
                inetaboutus.putExtra("userName", username);
                startActivity(inetaboutus);
            }
        });
        mUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns at once; the outcome arrives later through updateHandler.
                checkUpdate();
            }
        });
        mshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享功能
                CommonUtils.showShare(shareImagePath, shareBitmapPath, getActivity());
            }
        });
        btnLoginout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                TipHelper.Vibrate(getActivity(), 20);

                // The account is cleared only after the user confirms; the negative button just
                // closes the dialog.
                new AlertDialog.Builder(getActivity())
                        .setMessage("确定退出当前帐号并删除登录信息吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // getActivity() still returns the host after finish(), because the
                                // fragment stays attached until the activity is destroyed, so the
                                // preferences can still be cleared afterwards.
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                                //清除之前保存的登录信息
                                SharedPreferences preferences = getActivity().getSharedPreferences("test", Context.MODE_PRIVATE);
                                // commit() writes synchronously and empties the whole "test"
                                // preferences file, not just the login keys.
                                preferences.edit().clear().commit();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create()
                        .show();
            }
        });
        return view;
    }

    /**
     * 消息推送通知
     */
    private void sendNotification() {
        //创建通知管理器
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        //创建建造器
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getActivity());
        //设置小图标
        notificationBuilder.setSmallIcon(R.drawable.alert);
        //设置标题
        notificationBuilder.setContentTitle("最简单的Notification");
        //设置通知内容
        notificationBuilder.setContentText("只有小图标、标题、内容");
        //创建Notification
        Notification notification = notificationBuilder.build();
        //通过通知管理器来发起通知。如果id不同，则每click，在statu那里增加一个提示
        notificationManager.notify(1, notification);
    }

    /**
     * 发送点击后自动清除的通知
     */
    private void sendFlagAutoCancelNotification() {
        // Tapping the notification opens MainActivity; with request code 0 and
        // FLAG_UPDATE_CURRENT, a matching earlier PendingIntent is reused and its extras are
        // updated.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(getActivity())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Send Notification Use FLAG_AUTO_CLEAR")
                .setContentText("Hi,My id is " + DEFAULT_NOTIFICATION_ID + ",i can be clear.")
                .setContentIntent(pendingIntent).build();
        // 点击自动删除消息
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        //通过通知管理器来发起通知。如果id不同，则每click，在statu那里增加一个提示
        mNotificationManager.notify(DEFAULT_NOTIFICATION_ID, notification);
        System.out.println("-----执行了通知代码------");
    }

    /**
     * @param hour   24h
     * @param minute
     */
    private Long getSecondsNext(int hour, int minute) {
        // Returns milliseconds, not seconds, until the next occurrence of hour:minute; for
        // example, at 14:00 a target of 8:30 has already passed today, so a day is added and the
        // result is 18.5 h = 66,600,000 ms.
        long now = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long time = cal.getTimeInMillis();
        // Only a strictly earlier target moves to tomorrow; a target equal to now returns 0, so
        // the alarm fires right away.
        if (now > time) {
            cal.add(Calendar.DATE, 1);
            time = cal.getTimeInMillis();
        }
        return Long.valueOf(time - now);
    }

    /**
     * 按所选频率设置提醒闹钟（0每天，1每周），“永不”则取消已设置的提醒
     */
    private void scheduleReminder(int freqIndex, int hour, int minute) {
        // Each pass cancels one action's alarm and then re-arms only the chosen one, so switching
        // between daily and weekly never leaves both armed.
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        String[] actions = {"EveryDayReminder", "EveryWeekReminder"};
        for (int i = 0; i < actions.length; i++) {
            // The two PendingIntents share request code 0, but Intent matching compares the
            // action, so the two are separate and each can be cancelled on its own.
            Intent intent = new Intent(getActivity(), ReminderReceiver.class).setAction(actions[i]);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pendingIntent);
            if (i == freqIndex) {
                // The first alarm fires at the next occurrence of the chosen time, and later ones
                // repeat every 1 or 7 days; the weekly option is not tied to a weekday. Since API
                // 19 repeating alarms are delivered inexactly.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + getSecondsNext(hour, minute),
                        AlarmManager.INTERVAL_DAY * (i == 0 ? 1 : 7), pendingIntent);
            }
        }
    }

    /**
     * 填充提醒时间的小时和分钟选项
     */
    private void initData() {
        // The values are not zero-padded ("0" to "23", "0" to "59"), so 8:05 reads "8时5分", and
        // Integer.parseInt turns them back into numbers when the alarm is scheduled.
        for (int i = 0; i <= 23; i++)
            hours.add(String.valueOf(i));
        for (int i = 0; i <= 59; i++)
            minutes.add(String.valueOf(i));
    }

    private void initReminderPicker() {
        //条件选择器
        op_reminder = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The three indexes pick independent entries from freq, hours and minutes, because
                // setNPicker below does not link the columns.
                frequency = freq.get(options1);
                time = hours.get(options2) + "时" + minutes.get(options3) + "分";
                if (frequency.equals("永不")) {
                    Toast.makeText(getActivity(), "您选择永不提醒。", Toast.LENGTH_SHORT).show();
                    mtv_reminder.setText(frequency);

                } else {
                    Toast.makeText(getActivity(), "您选择" + time + "提醒。", Toast.LENGTH_SHORT).show();
                    // This label is built the same way as the one onCreateView restores from the
                    // saved note.
                    mtv_reminder.setText(freq.get(options1) + ":" + hours.get(options2) + "时" + minutes.get(options3) + "分");
                }
                // username can be null here if the fragment had no arguments.
                reminder_data.put("userid", username);
                reminder_data.put("freq", frequency);
                reminder_data.put("time", time);
                // Saved under the "reminder" note, whose "freq" and "time" keys onCreateView reads
                // to restore the label.
                CommonUtils.saveSettingNote(getActivity(), "reminder", reminder_data);
                // options1 goes to scheduleReminder as the frequency index, and the hour and
                // minute strings are parsed back to ints.
                scheduleReminder(options1, Integer.parseInt(hours.get(options2)), Integer.parseInt(minutes.get(options3)));
            }
        })
                .setTitleText("选择提醒频率/时间")
                .setContentTextSize(18)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0, 0)
                .setBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setCancelColor(Color.LTGRAY)
                .setSubmitColor(Color.rgb(76, 176, 206))
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setLabels("提醒", "时", "分")
                .setOutSideCancelable(true)
                .setOutSideColor(Color.TRANSPARENT)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        //不需要实时显示点击后的Option的值
                    }
                })
                .build();
        // The three columns are independent lists rather than cascaded ones.
        op_reminder.setNPicker(freq, hours, minutes);
    }

    /**
     * Runs the request on a new thread, because network work is not allowed on the main thread;
     * the result goes back only through updateHandler.
     */
    public void checkUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
                data.add(new BasicNameValuePair("userName", username));
                //当前用户使用的当前版本号
                data.add(new BasicNameValuePair("currentVersion", "V1.0 Beta"));
                // Clears the previous check's result so the null test below reflects this request
                // only; latestVersion and updateDescription are not reset.
                userResult = currentVersion = null;
                try {
                    UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(data, "UTF-8");
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(serverUrl + "obtainUser");
                    httpPost.setEntity(formEntity);
                    //通过httpclient对象，见哟HttpPost对象传过去
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    Log.i("response", httpResponse.getStatusLine().toString());
                    // Any status other than 200 becomes "InternalFail"; an IOException leaves
                    // userResult null, which the next block also maps to "InternalFail".
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        //获取服务器响应内容
                        userResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                    } else {
                        userResult = "InternalFail";
                        System.out.println("未连接到网络，获取更新信息失败！！");
                    }
                    httpClient.getConnectionManager().shutdown();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Turns the reply into one of three statuses: null gives "InternalFail", "fail"
                // gives "unknownfail", and any other text except "success" or "InternalFail" is
                // parsed as a JSON array of version records.
                if (userResult == null) {
                    userResult = "InternalFail";
                } else if (userResult.equals("success")) {
                    userResult = "success";
                } else if (userResult.equals("InternalFail"))
                    userResult = "InternalFail";
                else if (userResult.equals("fail"))
                    userResult = "unknownfail";
                else {
                    //获取版本信息
                    try {
                        JSONArray jsonArray = new JSONArray(userResult);
                        userResult = "success";
                        // Each element overwrites the fields, so the last record in the array
                        // wins; a missing key throws JSONException, and the reply becomes
                        // "unknownfail".
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            currentVersion = jsonObject.getString("currentVersion");
                            latestVersion = jsonObject.getString("latestVersion");
                            updateDescription = jsonObject.getString("updateDescription");
                            System.out.println("-----测试测试-----" + updateDescription);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        userResult = "unknownfail";
                    }
                }
                // A plain "success" reply or an empty array leaves currentVersion null; this maps
                // it to "unknownfail" so that the Handler's success branch has a version to
                // compare.
                if ("success".equals(userResult) && currentVersion == null) {
                    userResult = "unknownfail"; //回复中没有版本信息
                }
                // The status string travels as message.obj, and the version fields stay in the
                // instance fields for the Handler to read.
                Message message = new Message();
                message.obj = userResult;
                updateHandler.sendMessage(message);
            }
        }).start();

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment,
     * normally the main thread, so toasts and dialogs are shown there.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the three statuses produced by checkUpdate are handled; any other string is
            // ignored.
            switch (msg.obj.toString()) {
                case "success":
                    // The versions are compared as exact strings, not by order, so any difference
                    // at all, even an older latest version, opens the update dialog.
                    if (currentVersion.equals(latestVersion)) {
                        Toast.makeText(getActivity(), "当前您是最新版本。", Toast.LENGTH_SHORT).show();
                    } else {
                        updateDialog();
                    }
                    break;
                case "InternalFail":
                    Toast.makeText(getActivity(), "网络似乎有问题，请开启网络后再尝试", Toast.LENGTH_SHORT).show();
                    break;
                case "unknownfail":
                    Toast.makeText(getActivity(), "未知原因,获取更新信息失败。", Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The dialog cannot be dismissed with back or by tapping outside, so one of the two buttons
     * must be pressed.
     */
    public void updateDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle("更新提示"); //设置对话框标题
        builder.setIcon(R.drawable.reminder_state);
        builder.setMessage("当前最新版本为：" + latestVersion + ",您现在使用的版本为：" + currentVersion + "." + updateDescription);
        builder.setCancelable(false); //设置为不可取消,则不能通过back键或者点击外部取消
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() { //设置确定按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the APK link with ACTION_VIEW, leaving the download to whichever app
                // handles the URL.
                Uri uri = Uri.parse(updateUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // Only closes the dialog; nothing is stored, so the next check prompts again.
        builder.setNegativeButton("不再提示", new DialogInterface.OnClickListener() { //设置取消按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to a successful gallery pick started by the head-image listener.
        if (resultCode == Activity.RESULT_OK && requestCode == ACTION_PICK) {
            Uri uri = data.getData();
            Intent inetGallery = new Intent();
            inetGallery.setClass(getActivity(), PictureSelectorActivity.class);
            // Passes the picked content Uri as the file path FileUtil resolves for it, along with
            // the user's names, to the picture selector.
            inetGallery.putExtra("img_uri", FileUtil.getFilePathByUri(getActivity(), uri));
            inetGallery.putExtra("userName", username);
            inetGallery.putExtra("nickName", nickname);
            LogUtils.d(FileUtil.getFilePathByUri(getActivity(), uri));
            startActivity(inetGallery);
            // Finishes the host activity, so the picture selector takes its place in the back
            // stack.
            getActivity().finish();
        }
    }
}
