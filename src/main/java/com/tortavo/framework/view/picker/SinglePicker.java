package com.tortavo.framework.view.picker;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import java.util.Arrays;

/**
 * One wheel of entries; confirming reports the entry the wheel stands on.
 */
public class SinglePicker<T> extends BasePicker {
    private final T[] items;
    private int selectedIndex;
    private int itemWidth;
    private NumberPicker wheel;
    private OnItemPickListener<T> onItemPickListener;

    public SinglePicker(Activity activity, T[] items) {
        super(activity);
        this.items = items;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    /**
     * The default look: a line under the title.
     */
    public void applyDefaultStyle() {
        this.showTopLine = true;
    }

    /**
     * Width of the wheel in dp.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    /**
     * A negative index (nothing picked yet) starts the wheel on the first entry.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = Math.max(0, index);
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        this.onItemPickListener = listener;
    }

    @Override
    protected void buildContent(AlertDialog.Builder builder) {
        wheel = makeWheel();
        fillWheel(wheel, Arrays.asList(items));
        wheel.setValue(selectedIndex);
        FrameLayout frame = new FrameLayout(activity);
        int width = itemWidth > 0 ? dp(itemWidth) : FrameLayout.LayoutParams.WRAP_CONTENT;
        frame.addView(wheel, new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        builder.setView(frame);
    }

    @Override
    protected void onConfirm() {
        selectedIndex = wheel.getValue();
        if (onItemPickListener != null) {
            onItemPickListener.onItemPicked(selectedIndex, items[selectedIndex]);
        }
    }
}
