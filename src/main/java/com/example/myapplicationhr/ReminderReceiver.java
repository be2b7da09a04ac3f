/*
 * Shows a short toast when it receives either of two broadcast actions, one for a daily reminder
 * and one for a weekly reminder; any other action leaves it silent.
 */
package com.example.myapplicationhr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class ReminderReceiver extends BroadcastReceiver {

    private static final String Action1 = "EveryDayReminder";
    private static final String Action2 = "EveryWeekReminder" ;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Action1)){
           Toast.makeText(context,"收到每天提醒的广播",Toast.LENGTH_SHORT).show();
        }
        else if (intent.getAction().equals(Action2)){
            Toast.makeText(context,"收到每周提醒的广播",Toast.LENGTH_SHORT).show();
        }
    }
}
