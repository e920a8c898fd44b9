/*
 * Shows one labelled editable line in a surrender form, with an optional bottom divider.
 * Attributes read at construction set the label, starting text, hints and a disabled state.
 * setData and setDataWithPreview later replace the text, and the latter also locks it. getData
 * parses the entered text back as a negated number.
 */
package com.tortavo.housekeeper.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.tortavo.framework.util.ResourceUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.braratro.housekeeper.R

class SurrenderItemView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
    LinearLayout(context, attrs, defStyleAttr) {
    var content: String? = null
    var name: String? = null
    var hint: String? = null
    var showDivider: Boolean? = true
    var disabled: Boolean? = false
    var contentHint: String? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        // Missing attributes leave content, name, hint and contentHint null, showDivider true and
        // disabled false.
        val a = context?.obtainStyledAttributes(attrs, R.styleable.SurrenderItemView)
        content = a?.getString(R.styleable.SurrenderItemView_surrender_item_content)
        name = a?.getString(R.styleable.SurrenderItemView_surrender_item_name)
        hint = a?.getString(R.styleable.SurrenderItemView_surrender_item_hint)
        showDivider = a?.getBoolean(R.styleable.SurrenderItemView_surrender_show_divider,true)
        disabled = a?.getBoolean(R.styleable.SurrenderItemView_surrender_disabled,false)
        contentHint = a?.getString(R.styleable.SurrenderItemView_surrender_item_content_hint)
        a?.recycle()
        initView()
    }

    private fun initView() {
        orientation = VERTICAL

        View.inflate(context, R.layout.item_surender_view,this)
        findViewById<TextView>(R.id.tv_name).text = name
        // Blank starting content is not written, leaving the field as inflated.
        if (!content.isNullOrBlank()){
            findViewById<EditText>(R.id.tv_content).setText(content)
        }
        // This hint goes on the tv_hint view, separate from the content field's own hint set from
        // contentHint below; a blank hint clears it.
        if (hint.isNullOrBlank()) findViewById<TextView>(R.id.tv_hint).hint = "" else findViewById<TextView>(R.id.tv_hint).hint = hint

        // A disabled row greys the label with color_c5, and the next line makes the content
        // uneditable.
        if (disabled!!) {
            findViewById<TextView>(R.id.tv_name).setTextColor(ResourceUtils.getColor(R.color.color_c5))
        }

        findViewById<EditText>(R.id.tv_content).isEnabled = !disabled!!

        if (showDivider == true) {
            val divider = View(context)
            divider.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_c2
                )
            )
            // The divider is one pixel tall and inset 16dp each side; it is added after inflation
            // so it sits under the row.
            val dividerLp = LayoutParams(LayoutParams.MATCH_PARENT, 1)
            dividerLp.leftMargin = QMUIDisplayHelper.dpToPx(16)
            dividerLp.rightMargin = QMUIDisplayHelper.dpToPx(16)
            addView(divider, dividerLp)
        }

        // Any non-null contentHint, even an empty one, also right-aligns the content text.
        contentHint?.let {
            findViewById<EditText>(R.id.tv_content).hint = it
            findViewById<EditText>(R.id.tv_content).gravity = Gravity.END

        }
    }

    fun setData(amount: String) {
        findViewById<EditText>(R.id.tv_content).setText(amount)
    }

    fun setDataWithPreview(amount: String) {
        findViewById<EditText>(R.id.tv_content).setText(amount)
        // Unlike setData, this also disables editing, and nothing in this view re-enables it.
        findViewById<EditText>(R.id.tv_content).isEnabled = false

    }

    // The entered amount is returned negated; non-numeric input gives 0.0
    fun getData(): Double {
        val contentString = findViewById<EditText>(R.id.tv_content).text.toString()
        // Surrounding spaces are trimmed before parsing, so " 12.5 " returns -12.5 and an empty
        // field returns 0.0.
        val pay = if (contentString.trim().toDoubleOrNull() != null) {
            -findViewById<EditText>(R.id.tv_content).text.toString().trim().toDoubleOrNull()!!
        } else {
            0.0
        }
        return pay
    }

}
