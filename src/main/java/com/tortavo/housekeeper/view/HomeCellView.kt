/*
 * Shows a labelled count as a grid cell. The constructor reads name, count and line style from XML
 * attributes, then inflates the cell layout and fills it once. Line visibility is settled only at
 * construction. setData later recolours and rewrites the count text without touching the count
 * field.
 */
package com.tortavo.housekeeper.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.tortavo.framework.util.ResourceUtils
import com.braratro.housekeeper.R

class HomeCellView(context: Context?, attr: AttributeSet?, style: Int) : LinearLayout(context, attr, style) {
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attr: AttributeSet?) : this(context, attr, 0)

    var name: String? = ""
    var state: String? = ""
    var count: Int = 0
    var lineStyle: Int? = 0

    init {
        // Throws if a null context is passed. When the attribute is absent, name becomes null,
        // replacing the empty-string default.
        val array = context!!.obtainStyledAttributes(attr, R.styleable.HomeCellView)
        name = array.getString(R.styleable.HomeCellView_home_name)
        count = array.getInt(R.styleable.HomeCellView_home_count, 0)
        lineStyle = array.getInt(R.styleable.HomeCellView_home_line_style,0)
        array.recycle()
        // Must follow the attribute reads, since initView uses name, count and lineStyle as they
        // stand at this point.
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.view_home_cell, this)
        val mCount = findViewById<TextView>(R.id.tv_count)
        mCount.text = count.toString()
        val mName = findViewById<TextView>(R.id.tv_name)
        mName.text = name
        //线的样式：1：只有右边的线，2：只有底部的线，3：两条线都没有，
        if (lineStyle == 1 ) {
            val rightLine = findViewById<View>(R.id.right_line)
            rightLine.visibility = View.INVISIBLE
        }else if (lineStyle == 2 ) {
            val bottomLine = findViewById<View>(R.id.bottom_line)
            bottomLine.visibility = View.INVISIBLE
        }else if (lineStyle == 3) {
            val rightLine = findViewById<View>(R.id.right_line)
            rightLine.visibility = View.INVISIBLE
            val bottomLine = findViewById<View>(R.id.bottom_line)
            bottomLine.visibility = View.INVISIBLE

        }
    }

    fun setData(num : Int) {
        // Zero is drawn in color_c6 and every other value, negatives included, in color_c3; for
        // example setData(0) shows "0" in c6.
        when(num) {
            0 -> {
                findViewById<TextView>(R.id.tv_count).setTextColor(ResourceUtils.getColor(R.color.color_c6))

            }

            else ->  {
                findViewById<TextView>(R.id.tv_count).setTextColor(ResourceUtils.getColor(R.color.color_c3))
            }
        }

        findViewById<TextView>(R.id.tv_count).text = "$num"
    }

}
