package com.tortavo.framework.view.tagview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Tags laid out left to right, wrapping to a new line when the width is used up. Taps and long
 * presses on a tag go to the OnTagClickListener with the tag's position and text.
 */
class TagContainerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ViewGroup(context, attrs, defStyleAttr) {

    private val spacing = (8 * resources.displayMetrics.density).toInt()
    private var onTagClickListener: TagView.OnTagClickListener? = null

    /**
     * One unchecked tag per text, carrying the data at the same position.
     */
    fun setTags(tags: List<String>, data: List<Any?>) {
        removeAllViews()
        tags.forEachIndexed { position, text ->
            val tagView = TagView(context, text, data[position])
            tagView.setOnClickListener { onTagClickListener?.onTagClick(tagView, position, text) }
            tagView.setOnLongClickListener {
                onTagClickListener?.onTagLongClick(position, text)
                true
            }
            addView(tagView)
        }
    }

    fun setOnTagClickListener(listener: TagView.OnTagClickListener) {
        onTagClickListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Int.MAX_VALUE
        }
        for (i in 0 until childCount) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec)
        }
        val (usedWidth, usedHeight) = arrange(maxWidth, false)
        setMeasuredDimension(resolveSize(usedWidth + paddingLeft + paddingRight, widthMeasureSpec),
                resolveSize(usedHeight + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        arrange(r - l - paddingLeft - paddingRight, true)
    }

    /**
     * Walks the measured tags line by line, placing them when place is true, and gives the width
     * and height they take.
     */
    private fun arrange(maxWidth: Int, place: Boolean): Pair<Int, Int> {
        var x = 0
        var y = 0
        var lineHeight = 0
        var usedWidth = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += lineHeight + spacing
                lineHeight = 0
            }
            if (place) {
                child.layout(paddingLeft + x, paddingTop + y,
                        paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight)
            }
            usedWidth = maxOf(usedWidth, x + child.measuredWidth)
            x += child.measuredWidth + spacing
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
        return Pair(usedWidth, y + lineHeight)
    }
}
