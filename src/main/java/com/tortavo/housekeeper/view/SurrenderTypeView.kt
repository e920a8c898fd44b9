/*
 * A vertical row for choosing one of six fixed type names. It stacks a 30dp header strip, the
 * inflated row and an inset one-pixel divider. Unless surrender_disabled is set, tapping the row
 * opens a SinglePicker that is created once and reused. A pick stores its index, shows the name
 * and posts a StateChangeEvent. surrenderType gives the choice as a 1-based code, and setData
 * loads a code and hides the arrow.
 */
package com.tortavo.housekeeper.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.tortavo.framework.util.getActivity
import com.tortavo.framework.view.picker.OnItemPickListener
import com.tortavo.framework.view.picker.SinglePicker
import com.tortavo.housekeeper.model.event.StateChangeEvent
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.braratro.housekeeper.R
import kotlinx.android.synthetic.main.item_surrender_type_view.view.*
import org.greenrobot.eventbus.EventBus

class SurrenderTypeView(context: Context?, attributeSet: AttributeSet?, style: Int) :
    LinearLayout(context, attributeSet, style) {
    /**
     * A name's position here fixes its code: index 0 is type 1 and index 5 is type 6.
     */
    private val typeNames = arrayOf("到期退房", "违约退房", "转租退房", "换房退房", "违规退房", "无责退房")
    private var picker: SinglePicker<String>? = null
    /**
     * -1 means nothing is chosen, so surrenderType reads 0.
     */
    private var selectedIndex = -1
    private var readOnly: Boolean = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    init {
        // A null context throws here.
        val typeArray =
            context!!.obtainStyledAttributes(attributeSet, R.styleable.SurrenderItemView)
        readOnly = typeArray.getBoolean(R.styleable.SurrenderItemView_surrender_disabled, false)
        typeArray.recycle()
        setupViews()
    }

    private fun setupViews() {
        this.orientation = VERTICAL
        val headerView = View(context).apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.color_c7))
        }
        val dimenH = QMUIDisplayHelper.dpToPx(30)
        addView(headerView, LayoutParams(LayoutParams.MATCH_PARENT, dimenH))

        // Inflating between the two addView calls puts the row's views after the header and before
        // the divider.
        View.inflate(context, R.layout.item_surrender_type_view, this)
        val divideView = View(context).apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.color_c2))
        }
        // The height is one raw pixel, not converted from dp.
        val divideParams = LayoutParams(LayoutParams.MATCH_PARENT, 1)
        divideParams.leftMargin = QMUIDisplayHelper.dpToPx(16)
        divideParams.rightMargin = QMUIDisplayHelper.dpToPx(16)
        addView(divideView, divideParams)

        if (readOnly) {
            arr_right.visibility = View.GONE
        } else {
            arr_right.visibility = View.VISIBLE
            this.setOnClickListener { showPicker() }
        }
    }

    private fun showPicker() {
        // Title, style, selection and listener are applied again on every open, so the picker
        // starts at the current selectedIndex.
        if (picker == null) {
            picker = SinglePicker(getActivity(), typeNames)
        }

        picker?.let { picker ->
            picker.setTitleText("请选择")
            picker.applyDefaultStyle()
            picker.setItemWidth(200)
            picker.setSelectedIndex(selectedIndex)
            picker.setOnItemPickListener(object : OnItemPickListener<String> {
                override fun onItemPicked(index: Int, item: String?) {
                    selectedIndex = index
                    tv_type.text = item
                    EventBus.getDefault().post(StateChangeEvent())
                }
            })
            picker.show()
        }
    }

    val surrenderType: Int
        get() {
            // For example, picking index 2 gives type 3.
            return selectedIndex + 1
        }

    fun setData(surrenderType: Int) {
        arr_right.visibility = View.GONE
        // Codes outside 1 to the six names are ignored and keep the previous text and index; code
        // 6 shows typeNames[5].
        if (surrenderType >= 1 && surrenderType <= typeNames.size) {
            tv_type.text = typeNames[surrenderType - 1]
            selectedIndex = surrenderType - 1
        }
    }
}
