// Stand-in for the picker library's OptionsPickerBuilder: collects settings, builds an OptionsPickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final PickerOptions o = new PickerOptions();

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        o.context = context;
        o.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setTitleText(String text) { o.textContentTitle = text; return this; }
    public OptionsPickerBuilder setTitleColor(int color) { o.textColorTitle = color; return this; }
    public OptionsPickerBuilder setCancelColor(int color) { o.textColorCancel = color; return this; }
    public OptionsPickerBuilder setSubmitColor(int color) { o.textColorConfirm = color; return this; }
    public OptionsPickerBuilder setBgColor(int color) { o.bgColorWheel = color; return this; }
    public OptionsPickerBuilder setOutSideColor(int color) { o.outSideColor = color; return this; }
    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) { o.cancelable = cancelable; return this; }
    /**
     * This setter and the next four only store their value in this stub; the real builder applies
     * them to the wheels' text size, divider colour, centre text colour, restore-on-change
     * behaviour and label placement.
     */
    public OptionsPickerBuilder setContentTextSize(int size) { o.textSizeContent = size; return this; }
    public OptionsPickerBuilder setDividerColor(int color) { o.dividerColor = color; return this; }
    public OptionsPickerBuilder setTextColorCenter(int color) { o.textColorCenter = color; return this; }
    public OptionsPickerBuilder isRestoreItem(boolean restore) { o.isRestoreItem = restore; return this; }
    public OptionsPickerBuilder isCenterLabel(boolean center) { o.isCenterLabel = center; return this; }

    public OptionsPickerBuilder setSelectOptions(int option1, int option2) {
        return setSelectOptions(option1, option2, 0);
    }

    public OptionsPickerBuilder setSelectOptions(int option1, int option2, int option3) {
        o.option1 = option1;
        o.option2 = option2;
        o.option3 = option3;
        return this;
    }

    public OptionsPickerBuilder setLabels(String label1, String label2, String label3) {
        o.label1 = label1;
        o.label2 = label2;
        o.label3 = label3;
        return this;
    }

    public OptionsPickerBuilder setOptionsSelectChangeListener(OnOptionsSelectChangeListener listener) {
        o.optionsSelectChangeListener = listener;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<T>(o);
    }
}
