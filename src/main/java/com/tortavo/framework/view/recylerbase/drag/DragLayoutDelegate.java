package com.tortavo.framework.view.recylerbase.drag;

import android.view.View;

import java.util.List;

/**
 * Told what the user does in a DragLayout. data is the layout's item list; item is data[position].
 * Only onItemClick must be written; the others do nothing unless overridden.
 */
public interface DragLayoutDelegate {
    void onItemClick(DragLayout layout, View view, int position, Object item, List<Object> data);

    default void onItemLongClick(DragLayout layout, View view, int position, Object item, List<Object> data) {
    }

    /**
     * A tap on the cell's delete view; removing the item is up to the delegate.
     */
    default void onItemDeleteClick(DragLayout layout, View view, int position, Object item, List<Object> data) {
    }

    /**
     * A tap on the plus cell, which stands at position data.size().
     */
    default void onAddClick(DragLayout layout, View view, int position, List<Object> data) {
    }

    default void onDragStart(DragLayout layout, View view, int position, List<Object> data) {
    }
}
