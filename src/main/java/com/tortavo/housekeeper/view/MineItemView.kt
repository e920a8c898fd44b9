/*
 * Builds a vertical settings-style row. The constructor takes a name and icon from XML attributes,
 * inflates the row layout, then appends a divider under it. setContent later fills the row's
 * content text on demand.
 */
package com.tortavo.housekeeper.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.tortavo.framework.util.ResourceUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.braratro.housekeeper.R

class MineItemView(ct: Context?, attr: AttributeSet?, style: Int) : LinearLayout(ct,attr,style) {
    constructor(ct: Context) : this(ct, null)
    constructor(context: Context?, attr: AttributeSet?) : this(context, attr, 0)

    var name: String? = null
    var icon: Drawable? = null


    init {
        // With a null context every read is skipped, so name and icon stay null and the row shows
        // no text or icon.
        val a = ct?.obtainStyledAttributes(attr, R.styleable.MineItemView)
        name = a?.getString(R.styleable.MineItemView_mine_name)
        icon = a?.getDrawable(R.styleable.MineItemView_mine_icon)
        a?.recycle()
        initView()
    }

    private fun initView() {
        orientation = VERTICAL
        View.inflate(context, R.layout.item_user_info,this)
        val divider = View(context)
        divider.setBackgroundColor(ResourceUtils.getColor(R.color.color_c2))
        // The divider is one pixel tall, not one dp, and inset 16dp on each side.
        val dividerLp = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1)
        dividerLp.marginStart = QMUIDisplayHelper.dp2px(context, 16)
        dividerLp.marginEnd = QMUIDisplayHelper.dp2px(context, 16)
        // Added after inflation so it sits below the inflated row in this vertical layout.
        addView(divider,dividerLp)
        val tvName = findViewById<TextView>(R.id.tv_name)
        tvName.text = name
        val imgIcon = findViewById<ImageView>(R.id.iv_icon)
        imgIcon.setImageDrawable(icon)
    }

    fun setContent(content: String?) {
        findViewById<TextView>(R.id.tv_mine_content).apply {
            text = content
        }
    }
}
