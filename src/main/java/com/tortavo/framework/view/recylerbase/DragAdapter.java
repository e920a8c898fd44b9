/*
 * Adapts a list of items to the cells of a DragLayout grid, adding a plus cell after the last item
 * while the copied plus switch is open and the list is below the copied limit. Subclasses draw
 * each cell in convert, which gets null for the plus cell; every cell, the plus cell included, is
 * inflated from one layout. Listeners set up when a cell is created find its position at tap time
 * and pass the tap, with the adapter's own list, to the delegate the layout holds at that moment.
 * The layout's drag callback reorders items through moveItem.
 */
package com.tortavo.framework.view.recylerbase;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braratro.framework.R;
import com.tortavo.framework.view.recylerbase.drag.DragLayout;
import com.tortavo.framework.view.recylerbase.drag.DragLayoutDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a DragLayout, one cell each from the given layout, followed by a plus cell while
 * the plus switch is open and fewer than maxItemCount items are shown. Taps on a cell, on the
 * plus cell and on a cell's delete view (id iv_delete) go to the layout's delegate.
 * The plus switch, the item limit and the span count are copied from the layout at construction.
 */
public abstract class DragAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    private final DragLayout layout;
    @LayoutRes
    private final int itemLayoutId;
    /**
     * The adapter's own list: setData copies the given items into it, and delegates receive this
     * same list through asObjects.
     */
    private final List<T> data = new ArrayList<>();
    protected boolean plusSwitchOpened;
    protected int maxItemCount;
    protected int spanCount;

    public DragAdapter(DragLayout layout, @LayoutRes int itemLayoutId) {
        this.layout = layout;
        this.itemLayoutId = itemLayoutId;
        this.plusSwitchOpened = layout.isPlusSwitchOpened();
        this.maxItemCount = layout.getMaxItemCount();
        this.spanCount = layout.getSpanCount();
    }

    /**
     * Shows item (null for the plus cell) in the cell at position.
     */
    protected abstract void convert(ViewHolder helper, int position, T item);

    public boolean isPlusItem(int position) {
        // Agrees with getItemCount: the plus cell exists only when the extra slot is counted, and
        // it always sits just after the last item.
        return plusSwitchOpened && data.size() < maxItemCount && position == data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public int getSpanCount() {
        return spanCount;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> items) {
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Adding or removing redraws every cell, so the plus cell appears or disappears as the
        // count crosses the limit.
        data.remove(position);
        notifyDataSetChanged();
    }

    public void moveItem(int from, int to) {
        // Removing and then inserting shifts the items in between: moving 0 to 2 in [a, b, c]
        // gives [b, c, a], and notifyItemMoved lets the grid animate just that move.
        data.add(to, data.remove(from));
        notifyItemMoved(from, to);
    }

    @Override
    public int getItemCount() {
        // Example with a limit of 9: four items with the plus switch open give 5 cells, the fifth
        // being the plus cell; nine items give 9 cells and no plus cell.
        return plusSwitchOpened && data.size() < maxItemCount ? data.size() + 1 : data.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout's activity must be set before cells are created, since the inflater is taken
        // from it; viewType is not used.
        View itemView = LayoutInflater.from(layout.getActivity()).inflate(itemLayoutId, parent, false);
        final ViewHolder holder = new ViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time rather than taken at bind, because drags move
                // cells without rebinding them; NO_POSITION or a missing delegate makes the tap do
                // nothing.
                int position = holder.getAdapterPosition();
                DragLayoutDelegate delegate = layout.getDelegate();
                if (position == RecyclerView.NO_POSITION || delegate == null) {
                    return;
                }
                if (isPlusItem(position)) {
                    delegate.onAddClick(layout, view, position, asObjects());
                } else {
                    delegate.onItemClick(layout, view, position, getItem(position), asObjects());
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int position = holder.getAdapterPosition();
                DragLayoutDelegate delegate = layout.getDelegate();
                // A long press on the plus cell is not consumed; on an item it goes to the
                // delegate and is consumed.
                if (position == RecyclerView.NO_POSITION || delegate == null || isPlusItem(position)) {
                    return false;
                }
                delegate.onItemLongClick(layout, view, position, getItem(position), asObjects());
                return true;
            }
        });
        // Only cells whose layout contains an iv_delete view get a delete listener.
        View deleteView = itemView.findViewById(R.id.iv_delete);
        if (deleteView != null) {
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    DragLayoutDelegate delegate = layout.getDelegate();
                    if (position != RecyclerView.NO_POSITION && delegate != null) {
                        delegate.onItemDeleteClick(layout, view, position, getItem(position), asObjects());
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The plus cell gets a null item, so convert has to check for null before using it.
        convert(holder, position, isPlusItem(position) ? null : getItem(position));
    }

    @SuppressWarnings("unchecked")
    private List<Object> asObjects() {
        // Only a cast: callers get the adapter's own list, so changes they make to it reach the
        // grid only after a notify.
        return (List<Object>) data;
    }
}
