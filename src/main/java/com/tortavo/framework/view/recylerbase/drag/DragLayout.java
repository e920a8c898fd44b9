package com.tortavo.framework.view.recylerbase.drag;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;

import com.braratro.framework.R;
import com.tortavo.framework.view.recylerbase.DragAdapter;

import java.util.List;

/**
 * A grid of items (photos) shown by a DragAdapter, with a plus cell to add more while the plus
 * switch is open and the grid is not full. When sortable, a long press drags an item to another
 * place. What a tap does is up to the delegate. A layout may set the limit (bga_snpl_maxItemCount).
 * Set the switches, the span and the limit before setting the adapter, which copies them.
 */
public class DragLayout extends RecyclerView {
    private boolean plusSwitchOpened = true;
    private boolean sortable = true;
    private int spanCount = 3;
    private int maxItemCount = 9;
    private int plusDrawableResId;
    private Activity activity;
    private DragAdapter<?> dragAdapter;
    private DragLayoutDelegate delegate;
    private final GridLayoutManager gridLayoutManager;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DragLayout);
        maxItemCount = ta.getInt(R.styleable.DragLayout_bga_snpl_maxItemCount, maxItemCount);
        ta.recycle();
        gridLayoutManager = new GridLayoutManager(context, spanCount);
        setLayoutManager(gridLayoutManager);
        new ItemTouchHelper(new DragCallback()).attachToRecyclerView(this);
    }

    /**
     * The activity the cells are inflated in.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setIsPlusSwitchOpened(boolean plusSwitchOpened) {
        this.plusSwitchOpened = plusSwitchOpened;
    }

    public boolean isPlusSwitchOpened() {
        return plusSwitchOpened;
    }

    public void setIsSortable(boolean sortable) {
        this.sortable = sortable;
    }

    /**
     * Whether pictures can be added here, that is whether the plus switch is open.
     */
    public boolean isEditable() {
        return plusSwitchOpened;
    }

    public void setItemSpanCount(int spanCount) {
        this.spanCount = spanCount;
        gridLayoutManager.setSpanCount(spanCount);
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setMaxItemCount(int maxItemCount) {
        this.maxItemCount = maxItemCount;
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    /**
     * The drawable of the plus cell, for adapters that draw it from the layout.
     */
    public void setPlusDrawableResId(int plusDrawableResId) {
        this.plusDrawableResId = plusDrawableResId;
    }

    public void setDragAdapter(DragAdapter<?> dragAdapter) {
        this.dragAdapter = dragAdapter;
        gridLayoutManager.setSpanCount(dragAdapter.getSpanCount());
        setAdapter(dragAdapter);
    }

    public DragAdapter<?> getDragAdapter() {
        return dragAdapter;
    }

    public void setDelegate(DragLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public DragLayoutDelegate getDelegate() {
        return delegate;
    }

    /**
     * The items in their shown order (the adapter's own list).
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getData() {
        return (List<T>) dragAdapter.getData();
    }

    @SuppressWarnings("unchecked")
    public void setData(List<?> data) {
        ((DragAdapter<Object>) dragAdapter).setData((List<Object>) data);
    }

    @SuppressWarnings("unchecked")
    public void addItem(Object item) {
        ((DragAdapter<Object>) dragAdapter).addItem(item);
    }

    @SuppressWarnings("unchecked")
    public void addItems(List<?> items) {
        ((DragAdapter<Object>) dragAdapter).addItems((List<Object>) items);
    }

    public void removeItem(int position) {
        dragAdapter.removeItem(position);
    }

    /**
     * The number of items, the plus cell not counted.
     */
    public int getItemCount() {
        return dragAdapter.getData().size();
    }

    private class DragCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            if (!sortable || dragAdapter.isPlusItem(viewHolder.getAdapterPosition())) {
                return makeMovementFlags(0, 0);
            }
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return sortable;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder from, @NonNull ViewHolder to) {
            if (dragAdapter.isPlusItem(to.getAdapterPosition())) {
                return false;
            }
            dragAdapter.moveItem(from.getAdapterPosition(), to.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(@NonNull ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(@Nullable ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null && delegate != null) {
                delegate.onDragStart(DragLayout.this, viewHolder.itemView, viewHolder.getAdapterPosition(), getData());
            }
        }
    }
}
