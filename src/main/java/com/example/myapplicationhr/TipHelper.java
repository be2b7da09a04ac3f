/*
 * Vibrates the device for the given milliseconds through the system vibrator service, and does
 * nothing when the service is unavailable.
 */
package com.example.myapplicationhr;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * 震动提示
 */
public class TipHelper {

    /**
     * @param milliseconds 震动时长（毫秒）
     */
    public static void Vibrate(final Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        if (vib != null) {
            vib.vibrate(milliseconds);
        }
    }
}
