// Stand-in for the picker library's BasePickerView: title bar (cancel, title, confirm) over a row of
// NumberPicker wheels, shown in a Dialog (isDialog) or as a layer over the activity's content.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

/**
 * Built here from NumberPicker widgets, and shown or dismissed with no animation; the real view
 * uses its own WheelView widgets and slides the panel in and out.
 */
public abstract class BasePickerView {
    protected final PickerOptions mPickerOptions;
    protected final LinearLayout wheelsLayout;
    private final LinearLayout contentContainer;
    private final FrameLayout rootView;
    private Dialog mDialog;
    private View clickView;

    protected BasePickerView(PickerOptions options) {
        mPickerOptions = options;
        Context context = options.context;
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        int match = ViewGroup.LayoutParams.MATCH_PARENT;

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setText(options.textContentCancel);
        cancel.setTextColor(options.textColorCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPickerOptions.cancelListener != null) {
                    mPickerOptions.cancelListener.onClick(v);
                }
                dismiss();
            }
        });
        TextView title = new TextView(context);
        title.setText(options.textContentTitle);
        title.setTextColor(options.textColorTitle);
        title.setGravity(Gravity.CENTER);
        Button submit = new Button(context);
        submit.setText(options.textContentConfirm);
        submit.setTextColor(options.textColorConfirm);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData(clickView != null ? clickView : v);
                dismiss();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(wrap, wrap));
        bar.addView(title, new LinearLayout.LayoutParams(0, wrap, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(wrap, wrap));

        wheelsLayout = new LinearLayout(context);
        wheelsLayout.setGravity(Gravity.CENTER);
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(options.bgColorWheel);
        contentContainer.setClickable(true);
        contentContainer.addView(bar, new LinearLayout.LayoutParams(match, wrap));
        contentContainer.addView(wheelsLayout, new LinearLayout.LayoutParams(match, wrap));

        rootView = new FrameLayout(context);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(match, wrap, Gravity.BOTTOM));
        if (options.isDialog) {
            mDialog = new Dialog(context);
            mDialog.setCanceledOnTouchOutside(options.cancelable);
            mDialog.setContentView(rootView);
        } else {
            rootView.setBackgroundColor(options.outSideColor);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPickerOptions.cancelable) {
                        dismiss();
                    }
                }
            });
        }
    }

    /** Confirm pressed: hand the picks to the listener. */
    protected abstract void returnData(View clickView);

    /** Adds one wheel to the row. */
    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(mPickerOptions.context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Fills a wheel with the given texts and selects index value (clamped). */
    protected static void fillWheel(NumberPicker wheel, String[] items, int value) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, items.length - 1));
        wheel.setDisplayedValues(items.length > 0 ? items : null);
        wheel.setValue(Math.max(0, Math.min(value, items.length - 1)));
        wheel.setWrapSelectorWheel(false);
    }

    public void show(View v) {
        clickView = v;
        show();
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        } else if (rootView.getParent() == null) {
            // The overlay goes into the activity's content view here; by default the real picker
            // attaches it to the window's decor view.
            ViewGroup content = ((Activity) mPickerOptions.context).findViewById(android.R.id.content);
            content.addView(rootView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    public boolean isShowing() {
        return mDialog != null ? mDialog.isShowing() : rootView.getParent() != null;
    }

    /** The Dialog holding the picker when built with isDialog(true), else null. */
    public Dialog getDialog() {
        return mDialog;
    }

    /** The picker's panel (title bar and wheels); its parent is a FrameLayout. */
    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }
}
