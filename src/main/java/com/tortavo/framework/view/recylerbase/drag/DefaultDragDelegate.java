package com.tortavo.framework.view.recylerbase.drag;

import android.view.View;

import java.util.List;

/**
 * A delegate that does nothing, to extend with the methods wanted.
 */
public class DefaultDragDelegate implements DragLayoutDelegate {
    @Override
    public void onItemClick(DragLayout layout, View view, int position, Object item, List<Object> data) {
    }
}
