/*
 * ViewHolder that carries the adapter's click listener and, on each bind, makes a tap on the whole
 * row report its position, row view and item.
 */
package com.tortavo.housekeeper.manager

import android.support.annotation.IdRes
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 说明：ViewHolder 基类
 */
class BaseHolder<T>(view: View, val listener: BaseAdapter.OnItemClickListener<T>?)
    : RecyclerView.ViewHolder(view) {
    fun <M : View> findView(@IdRes id: Int): M {
        return itemView.findViewById<M>(id)
    }

    fun bindClickListener(position: Int,item: T) {
        itemView.setOnClickListener {
           listener?.onItemClick(position,itemView,item)
        }
    }

}
