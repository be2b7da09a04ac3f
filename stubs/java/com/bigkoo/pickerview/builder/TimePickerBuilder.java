// Stand-in for the picker library's TimePickerBuilder: collects settings, builds a TimePickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final PickerOptions o = new PickerOptions();

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        o.context = context;
        o.timeSelectListener = listener;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        o.timeSelectChangeListener = listener;
        return this;
    }

    /** Wheels shown: year, month, day, hours, minutes, seconds. */
    public TimePickerBuilder setType(boolean[] type) { o.type = type; return this; }
    public TimePickerBuilder isDialog(boolean isDialog) { o.isDialog = isDialog; return this; }
    public TimePickerBuilder addOnCancelClickListener(View.OnClickListener listener) { o.cancelListener = listener; return this; }
    /**
     * This setter and the next two only store their value in this stub; the real builder applies
     * the visible item count, line spacing and alpha gradient to its wheels.
     */
    public TimePickerBuilder setItemVisibleCount(int count) { o.itemsVisibleCount = count; return this; }
    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) { o.lineSpacingMultiplier = multiplier; return this; }
    public TimePickerBuilder isAlphaGradient(boolean gradient) { o.isAlphaGradient = gradient; return this; }
    public TimePickerBuilder setDate(Calendar date) { o.date = date; return this; }
    public TimePickerBuilder setTitleText(String text) { o.textContentTitle = text; return this; }
    public TimePickerBuilder setCancelText(String text) { o.textContentCancel = text; return this; }
    public TimePickerBuilder setSubmitText(String text) { o.textContentConfirm = text; return this; }
    public TimePickerBuilder setCancelColor(int color) { o.textColorCancel = color; return this; }
    public TimePickerBuilder setSubmitColor(int color) { o.textColorConfirm = color; return this; }
    public TimePickerBuilder setOutSideCancelable(boolean cancelable) { o.cancelable = cancelable; return this; }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        o.startDate = startDate;
        o.endDate = endDate;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(o);
    }
}
