package com.tortavo.framework.view.picker;

/**
 * Told which entry of a list was picked when the picker is confirmed.
 */
public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
