/*
 * Builds an AlertDialog single-choice list from the items' names and reports the checked entry to
 * an OnItemPickListener when the dialog is confirmed; an optional height is applied to the
 * dialog's list once the dialog is shown.
 */
package com.tortavo.framework.view.picker;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import java.util.List;

/**
 * A list with one entry checked; confirming reports the checked entry.
 */
public class PickListPicker<T> extends BasePicker {
    private final List<T> items;
    /**
     * -1 shows the list with no entry checked; onConfirm stores the checked position here so the
     * next show starts on it.
     */
    private int selectedIndex = -1;
    private int contentHeight;
    private OnItemPickListener<T> onPickListener;

    public PickListPicker(Activity activity, List<T> items) {
        super(activity);
        this.items = items;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setShowTopLine() {
        this.showTopLine = true;
    }

    /**
     * Height of the list in dp; 0 lets the list take the height it needs.
     */
    public int getContentHeight() {
        return contentHeight;
    }

    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setOnPickListener(OnItemPickListener<T> listener) {
        this.onPickListener = listener;
    }

    @Override
    protected void buildContent(AlertDialog.Builder builder) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = nameOf(items.get(i));
        }
        // A tap only checks the entry; the confirm button reports it.
        builder.setSingleChoiceItems(names, selectedIndex, null);
    }

    @Override
    public void show() {
        super.show();
        // The height is set on the list held by the shown dialog, so it is changed after the base
        // show; 0 or less keeps the list's own height.
        if (contentHeight > 0) {
            ListView listView = dialog.getListView();
            listView.getLayoutParams().height = dp(contentHeight);
            listView.requestLayout();
        }
    }

    @Override
    protected void onConfirm() {
        int index = dialog.getListView().getCheckedItemPosition();
        selectedIndex = index;
        // With nothing checked the position is INVALID_POSITION: the listener is not told, and
        // selectedIndex goes back to -1.
        if (index != ListView.INVALID_POSITION && onPickListener != null) {
            onPickListener.onItemPicked(index, items.get(index));
        }
    }
}
