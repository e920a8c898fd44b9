package com.tortavo.framework.view.tagview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.AppCompatTextView
import android.util.TypedValue

/**
 * A tag of a TagContainerLayout: a rounded label, checked or not, carrying the data it stands for.
 * A checked tag is filled blue with white text; an unchecked one is white with a grey outline.
 */
class TagView(context: Context, text: String, private val tagData: Any?) : AppCompatTextView(context) {

    var checked: Boolean = false
        set(value) {
            field = value
            refreshLook()
        }

    init {
        this.text = text
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        val density = resources.displayMetrics.density
        setPadding((12 * density).toInt(), (5 * density).toInt(), (12 * density).toInt(), (5 * density).toInt())
        refreshLook()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getData(): T = tagData as T

    fun toggle() {
        checked = !checked
    }

    private fun refreshLook() {
        val density = resources.displayMetrics.density
        background = GradientDrawable().apply {
            cornerRadius = 14 * density
            setColor(if (checked) Color.parseColor("#2F80ED") else Color.WHITE)
            setStroke(density.toInt().coerceAtLeast(1), Color.parseColor(if (checked) "#2F80ED" else "#BBBBBB"))
        }
        setTextColor(if (checked) Color.WHITE else Color.parseColor("#333333"))
    }

    interface OnTagClickListener {
        fun onTagClick(tagView: TagView, position: Int, text: String?)

        fun onTagLongClick(position: Int, text: String?)

        /**
         * A tap on a tag's cross (remove) mark. The tags of TagContainerLayout show none, so it
         * is not called there.
         */
        fun onTagCrossClick(position: Int)
    }
}
