// Stand-in for the chart library's Utils: the platform helper the app calls.
package com.github.mikephil.charting.utils;

import android.os.Build;

public abstract class Utils {
    public static int getSDKInt() { return Build.VERSION.SDK_INT; }
}
