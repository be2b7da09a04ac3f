// Stand-in for the picker library's OptionsPickerView: one to three independent wheels of items.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker[] wheels = new NumberPicker[3];

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> options1Items) {
        setNPicker(options1Items, null, null);
    }

    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        wheelsLayout.removeAllViews();
        List<?>[] lists = {options1Items, options2Items, options3Items};
        String[] labels = {mPickerOptions.label1, mPickerOptions.label2, mPickerOptions.label3};
        int[] picks = {mPickerOptions.option1, mPickerOptions.option2, mPickerOptions.option3};
        for (int i = 0; i < 3; i++) {
            wheels[i] = null;
            if (lists[i] == null) {
                continue;
            }
            String label = labels[i] == null ? "" : labels[i];
            String[] items = new String[lists[i].size()];
            for (int k = 0; k < items.length; k++) {
                // Each item shows its toString with the label appended to every item here; the
                // real view uses getPickerViewText for items implementing IPickerViewData and
                // draws labels apart from the item text.
                items[k] = lists[i].get(k) + label;
            }
            wheels[i] = addWheel();
            fillWheel(wheels[i], items, picks[i]);
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (mPickerOptions.optionsSelectChangeListener != null) {
                        mPickerOptions.optionsSelectChangeListener.onOptionsSelectChanged(pick(0), pick(1), pick(2));
                    }
                }
            });
        }
    }

    private int pick(int i) {
        return wheels[i] == null ? 0 : wheels[i].getValue();
    }

    @Override
    protected void returnData(View clickView) {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(pick(0), pick(1), pick(2), clickView);
        }
    }
}
