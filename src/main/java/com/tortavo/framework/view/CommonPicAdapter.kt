/*
 * Adapter for the drag photo grid that binds Pic items into cells: the plus position shows an add
 * icon with its delete button hidden, and each picture cell shows a rounded image whose delete
 * button follows the deletable flag.
 */
package com.tortavo.framework.view

import android.view.View
import com.tortavo.framework.model.Pic
import com.tortavo.framework.util.loadImage
import com.tortavo.framework.view.recylerbase.DragAdapter
import com.tortavo.framework.view.recylerbase.ViewHolder
import com.tortavo.framework.view.recylerbase.drag.DragLayout
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.braratro.framework.R

internal class CommonPicAdapter(recyclerView: DragLayout, private val deletable:Boolean) : DragAdapter<Pic>(recyclerView,R.layout.drag_photo_layout) {

    private val dragLayout: DragLayout = recyclerView

    /**
     * The plus switch and maximum count are copied once from the layout, so they must be set on it
     * before this adapter is built.
     */
    init {
        plusSwitchOpened = recyclerView.isPlusSwitchOpened()
        maxItemCount= recyclerView.getMaxItemCount()
    }

    fun isDeletable(): Boolean {
        return this.deletable
    }



    /**
     * The plus position has no backing Pic, so it yields null instead of reading the data list.
     */
    override fun getItem(position: Int): Pic? {
        if (isPlusItem(position)) {
            return null
        }
        return super.getItem(position)
    }

    override fun convert(helper: ViewHolder, position: Int, item: Pic?) {
        if (isPlusItem(position)) {
            helper.setImageResource(R.id.iv_item_nine_photo_photo, R.drawable.ic_add_more)
            helper.getView<View>(R.id.iv_delete).visibility=View.GONE
        } else {
            if(isDeletable()){
                helper.getView<View>(R.id.iv_delete).visibility=View.VISIBLE
            }else{
                helper.getView<View>(R.id.iv_delete).visibility=View.GONE
            }
            // A 4dp corner radius is converted to pixels for the current screen density.
            helper.getImageView(R.id.iv_item_nine_photo_photo).loadImage(item?.url, QMUIDisplayHelper.dpToPx(4))
        }
    }
}
