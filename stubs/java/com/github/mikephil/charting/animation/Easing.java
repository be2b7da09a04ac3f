// Stand-in for the chart library's Easing: the easing curves chart animations can use.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {
    public enum EasingOption implements TimeInterpolator {
        EaseInOutQuart;

        @Override
        public float getInterpolation(float t) {
            t *= 2f;
            if (t < 1f) return 0.5f * t * t * t * t;
            t -= 2f;
            return -0.5f * (t * t * t * t - 2f);
        }
    }
}
