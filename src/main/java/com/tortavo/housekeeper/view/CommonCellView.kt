/*
 * Builds a labeled row view. The constructor reads the cell attributes from XML into public
 * fields, then initViews inflates the row layout and applies those fields to the label text, value
 * text, colors, placeholder and arrow icon, optionally adding a divider below. setData, setKeyText
 * and setLine change the row later. getCachedView stores each child lookup so repeated setters
 * skip findViewById.
 */
package com.tortavo.housekeeper.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.braratro.housekeeper.R
import java.util.HashMap

class CommonCellView : LinearLayout {

    /**
     * Shown as the text of tv_hint; hintStr, not key, becomes the placeholder of tv_value.
     */
    var key: String? = null
    var value: String? = null
    var keyColor: Int? = null
    var valueColor: Int? = null
    var showLine: Boolean = true
    var showArr: Boolean = false
    var hintStr: String? = null

    /**
     * Created in initViews only when showLine is true at construction, otherwise it stays null.
     */
    var line: View? = null

    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Attributes must be read before initViews, which dereferences keyColor and valueColor with
     * !!. getColor always returns an Int, falling back to color_c5 or color_c4, so both are
     * non-null there.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val ta = context!!.obtainStyledAttributes(attrs, R.styleable.CommonCellView)
        key = ta.getString(R.styleable.CommonCellView_cell_key)
        value = ta.getString(R.styleable.CommonCellView_cell_value)
        showLine = ta.getBoolean(R.styleable.CommonCellView_cell_show_line, showLine)
        keyColor = ta.getColor(R.styleable.CommonCellView_cell_key_color, ContextCompat.getColor(context, R.color.color_c5))
        valueColor = ta.getColor(R.styleable.CommonCellView_cell_value_color, ContextCompat.getColor(context, R.color.color_c4))
        showArr = ta.getBoolean(R.styleable.CommonCellView_cell_show_arrow, false)
        hintStr = ta.getString(R.styleable.CommonCellView_cell_hint)
        ta.recycle()
        initViews()
    }

    private fun initViews() {
        orientation = LinearLayout.VERTICAL
        View.inflate(context, R.layout.view_common_cell, this)
        (getCachedView(R.id.tv_hint) as TextView).setTextColor(keyColor!!)
        (getCachedView(R.id.tv_value) as TextView).setTextColor(valueColor!!)
        (getCachedView(R.id.tv_hint) as TextView).text = key
        (getCachedView(R.id.tv_value) as TextView).text = value
        if (showLine) {
            line = View(context)
            line!!.setBackgroundColor(ContextCompat.getColor(context, R.color.color_c2))
            // Height 1 is in pixels. Being added after the inflated content, the divider sits at
            // the bottom of the vertical layout.
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
            this.addView(line, lp)
        }
        if (!hintStr.isNullOrBlank()) {
            (getCachedView(R.id.tv_value) as TextView).hint = hintStr
        }
        (getCachedView(R.id.iv_arr) as ImageView).visibility = if (showArr) View.VISIBLE else View.GONE
    }

    fun setData(data: String?) {
        (getCachedView(R.id.tv_value) as TextView?)?.text = data
    }

    fun setKeyText(key: String) {
        (getCachedView(R.id.tv_hint) as TextView?)?.text = key
    }

    /**
     * Visibility changes only if the divider exists; for a cell built with showLine false, this
     * call only updates the field.
     */
    fun setLine(show: Boolean) {
        showLine = show
        line?.visibility = if (show) View.VISIBLE else View.GONE
    }

    // Looks up a child view by id, caching the result.
    fun getCachedView(key: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![key]
        // A failed lookup stores null, so the next call for that id retries findViewById.
        if (v == null) {
            v = this.findViewById(key)
            viewCache!![key] = v
        }
        return v
    }

}
