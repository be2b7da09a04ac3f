// Stand-in for the picker library's TimePickerView: wheels for the date/time fields setType turns on,
// kept inside the setRangDate range; confirm hands back the picked Date.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private final int[] values = new int[6];
    private final int[] mins = new int[6];
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? options.startDate : calendar(1900, 0, 1, 0, 0, 0);
        end = options.endDate != null ? options.endDate : calendar(2100, 11, 31, 23, 59, 59);
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            values[i] = date.get(FIELDS[i]);
            if (options.type[i]) {
                final int field = i;
                wheels[i] = addWheel();
                wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        values[field] = mins[field] + newVal;
                        update();
                        if (mPickerOptions.timeSelectChangeListener != null) {
                            mPickerOptions.timeSelectChangeListener.onTimeSelectChanged(getTime());
                        }
                    }
                });
            }
        }
        update();
    }

    private static Calendar calendar(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute, second);
        return c;
    }

    /** Keeps each field inside the range the fields above it allow, and refills the wheels. */
    private void update() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 6; i++) {
            int max;
            if (atEnd) {
                max = end.get(FIELDS[i]);
            } else if (i == 2) {
                max = calendar(values[0], values[1], 1, 0, 0, 0).getActualMaximum(Calendar.DAY_OF_MONTH);
            } else {
                max = new int[]{0, 11, 0, 23, 59, 59}[i];
            }
            int min = atStart ? start.get(FIELDS[i]) : (i == 2 ? 1 : 0);
            values[i] = Math.max(min, Math.min(values[i], max));
            mins[i] = min;
            atStart = atStart && values[i] == start.get(FIELDS[i]);
            atEnd = atEnd && values[i] == end.get(FIELDS[i]);
            if (wheels[i] != null) {
                String[] items = new String[max - min + 1];
                for (int k = 0; k < items.length; k++) {
                    // Every item carries its unit label here; by default the real view shows the
                    // numbers alone and draws the label once, beside the centre item.
                    items[k] = (i == 1 ? min + k + 1 : min + k) + LABELS[i];
                }
                fillWheel(wheels[i], items, values[i] - min);
            }
        }
    }

    private Date getTime() {
        return calendar(values[0], values[1], values[2], values[3], values[4], values[5]).getTime();
    }

    @Override
    protected void returnData(View clickView) {
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null) {
                values[i] = mins[i] + wheels[i].getValue();
            }
        }
        update();
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(getTime(), clickView);
        }
    }
}
