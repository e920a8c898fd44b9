/*
 * Generic RecyclerView adapter that inflates one layout for every row and keeps the row list. On
 * each bind it attaches the optional item-click listener to the holder, then hands the row to the
 * subclass's onBindItem.
 */
package com.tortavo.housekeeper.manager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.support.v7.widget.RecyclerView

/**
 * 说明：RecyclerViewAdapter 封装基类
 */
abstract class BaseAdapter<T>(private val layoutId: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * setItems replaces the list and redraws everything. addItems, clearItems and removeItem need
     * a MutableList; addItems does nothing otherwise.
     */
    private var items: List<T> = mutableListOf()

    fun setItems(value: List<T>) {
        items = value
        notifyDataSetChanged()
    }

    fun getItems(): List<T> = items

    /**
     * Holders receive the listener when they are created, so it must be set before rows are
     * inflated; holders made earlier keep the old value.
     */
    private var listener: OnItemClickListener<T>? = null
        private set

    interface OnItemClickListener<T> {
        fun onItemClick(position: Int, view: View, item: T)
    }

    abstract fun onBindItem(position: Int,holder: BaseHolder<T>? , item: T)

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // All holders come from createHolder, so this cast matches.
        bindHolder(holder as BaseHolder<T>?,position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return createHolder(parent,viewType)
    }

    fun createHolder(parent: ViewGroup,
                     viewType: Int) : BaseHolder<T>{
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(layoutId, parent, false)
        return BaseHolder(view, listener)
    }

    fun bindHolder(holder: BaseHolder<T>?,position: Int){
        // The click listener captures the position and item at bind time; it is refreshed on each
        // rebind.
        holder?.bindClickListener(position,items[position])
        onBindItem(position, holder, items[position])
    }

    fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        this.listener = listener
    }

    fun addItems(list: List<T>) {
        (items as? MutableList)?.addAll(list)
        notifyDataSetChanged()
    }

    fun clearItems() {
        (items as MutableList).clear()
        notifyDataSetChanged()
    }

    fun removeItem(o: T) {
        (items as MutableList)?.remove(o)
        notifyDataSetChanged()
    }

    /**
     * The row count follows the current list, including any changes made through the add, clear
     * and remove helpers.
     */
    override fun getItemCount() = items.size

}
