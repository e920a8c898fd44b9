/*
 * Drives a draggable photo grid in which the plus position shows an add icon instead of a picture.
 * The span and item limit are copied from the DragLayout. Real pictures show a delete badge only
 * when deletion was enabled at construction.
 */
package com.tortavo.housekeeper.manager

import android.view.View
import com.tortavo.framework.model.Pic
import com.tortavo.framework.util.loadImage
import com.tortavo.framework.view.recylerbase.DragAdapter
import com.tortavo.framework.view.recylerbase.ViewHolder
import com.tortavo.framework.view.recylerbase.drag.DragLayout
import com.braratro.housekeeper.R

class CommonPicAdapter(private val dragLayout: DragLayout, private val deleteEnabled: Boolean) : DragAdapter<Pic>(dragLayout, R.layout.drag_photo_layout) {
    /**
     * These values are copied once, so later changes to the layout's span or limit do not reach
     * this adapter.
     */
    init {
        spanCount = dragLayout.spanCount
        maxItemCount = dragLayout.maxItemCount
    }

    /**
     * The single-argument form leaves deletion off.
     */
    constructor(recyclerView: DragLayout) : this(recyclerView, false)

    /**
     * Returns null for the plus position, so callers never receive a Pic for it.
     */
    override fun getItem(position: Int): Pic? {
        return if (isPlusItem(position)) {
            null
        } else {
            super.getItem(position)
        }
    }

    /**
     * Both branches set the delete badge's visibility, so a reused cell never keeps it from an
     * earlier position.
     */
    override fun convert(helper: ViewHolder, position: Int, pic: Pic?) {
        if (isPlusItem(position)) {
            helper.setImageResource(R.id.iv_item_nine_photo_photo, R.drawable.ic_add_more)
            helper.getView<View>(R.id.iv_delete).visibility = View.GONE
        } else {
            if (deleteEnabled) {
                helper.getView<View>(R.id.iv_delete).visibility = View.VISIBLE
            } else {
                helper.getView<View>(R.id.iv_delete).visibility = View.GONE
            }
            val imageView = helper.getImageView(R.id.iv_item_nine_photo_photo)

            // Passes the picture URL, null when pic is null, along with 4 dp converted to pixels.
            imageView.loadImage(pic?.url, com.qmuiteam.qmui.util.QMUIDisplayHelper.dpToPx(4))
        }
    }
}
