/*
 * A section divider row: a horizontal strip with a set background color, 16dp of padding on every
 * side, and a text label. The label comes from the divider_name XML attribute, or later from
 * setTitle.
 */
package com.tortavo.housekeeper.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.braratro.housekeeper.R
import java.util.HashMap

class FixDividerView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Holds the label read in init. Assigning it later only stores the value and does not change
     * the text that is shown.
     */
    var dividerName: String? = ""
        set(value) {
            field = value
        }

    /**
     * The attribute must be read before initViews, which copies dividerName into the label. The
     * TypedArray is recycled right after that read.
     */
    init {
        // getString returns null when the attribute is absent.
        var ta = context!!.obtainStyledAttributes(attrs, R.styleable.FixDividerView)
        dividerName = ta.getString(R.styleable.FixDividerView_divider_name)
        ta.recycle()
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.color_c7))
        val padding = QMUIDisplayHelper.dpToPx(16)
        this.setPadding(padding, padding, padding, padding)
        initViews()
    }

    private fun initViews() {
        this.orientation = HORIZONTAL
        View.inflate(context, R.layout.layout_fix_divider, this)
        (findCachedView(R.id.tv_divider_name) as TextView).text = dividerName
    }

    /**
     * Replaces only the text that is shown; dividerName keeps its old value.
     */
    fun setTitle(title: String) {
        (findCachedView(R.id.tv_divider_name) as TextView).text = title
    }

    /**
     * Same lazy id-to-view cache as in the other views: a miss calls findViewById and stores the
     * result.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        var cachedView = viewCache!!.get(id)

        if (cachedView == null) {
            cachedView = findViewById(id)
            viewCache!!.put(id, cachedView)
        }

        return cachedView
    }


}
