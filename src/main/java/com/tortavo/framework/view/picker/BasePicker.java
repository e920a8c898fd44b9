package com.tortavo.framework.view.picker;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/**
 * A picker shown as a dialog on the activity: a title (with a line under it if asked), the
 * picker's wheels or list, and cancel and confirm buttons. Confirming calls onConfirm.
 */
abstract class BasePicker {
    protected final Activity activity;
    protected CharSequence title;
    protected boolean showTopLine;
    protected AlertDialog dialog;
    private boolean wheelsBuilt;

    BasePicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Puts the wheels or the list into the dialog being built.
     */
    protected abstract void buildContent(AlertDialog.Builder builder);

    protected abstract void onConfirm();

    /**
     * A wheel's value changed, turned by hand or set in code, once all wheels are built.
     */
    protected void onWheelChanged() {
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setCustomTitle(makeTitleView())
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        onConfirm();
                    }
                });
        wheelsBuilt = false;
        buildContent(builder);
        wheelsBuilt = true;
        dialog = builder.create();
        dialog.show();
    }

    private View makeTitleView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setPadding(dp(20), dp(16), dp(20), dp(12));
        layout.addView(titleView);
        if (showTopLine) {
            View line = new View(activity);
            line.setBackgroundColor(Color.parseColor("#DDDDDD"));
            layout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        return layout;
    }

    protected int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    protected NumberPicker makeWheel() {
        // setValue does not call the value-change listener, so it is followed here.
        NumberPicker wheel = new NumberPicker(activity) {
            @Override
            public void setValue(int value) {
                super.setValue(value);
                if (wheelsBuilt) {
                    onWheelChanged();
                }
            }
        };
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (wheelsBuilt) {
                    onWheelChanged();
                }
            }
        });
        // The wheel is turned, not typed into.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return wheel;
    }

    /**
     * Shows the entries by their text, the wheel's values being their indices. The value stays
     * where it was when still in range. An empty list shows one blank entry.
     */
    protected static void fillWheel(NumberPicker wheel, List<?> items) {
        String[] names = new String[Math.max(1, items.size())];
        names[0] = "";
        for (int i = 0; i < items.size(); i++) {
            names[i] = nameOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
    }

    protected static String nameOf(Object item) {
        return item == null ? "" : item.toString();
    }

    protected static Object itemAt(List<?> items, int index) {
        return index < items.size() ? items.get(index) : null;
    }
}
