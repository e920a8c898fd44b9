/*
 * Form view for a repair log entry: a radio group picks one of three handling types, a text field
 * holds the result and a drag grid holds photos. Each change to the radio group or the text field
 * calls notifyStateChanged, which tells the listener whether a type is chosen and the result is
 * non-blank. The view is its own grid delegate, so taps in the grid open a photo pager, delete a
 * photo or open the media picker. getLogParams later reads the type, the trimmed text and the
 * photo paths together.
 */
package com.tortavo.housekeeper.view

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.callback.MultiSelectCallback
import com.tortavo.framework.model.Pic
import com.tortavo.framework.util.getActivity
import com.tortavo.framework.view.recylerbase.drag.DragLayout
import com.tortavo.framework.view.recylerbase.drag.DragLayoutDelegate
import com.tortavo.housekeeper.manager.CommonPicAdapter
import com.tortavo.housekeeper.model.params.AddLogParams
import com.braratro.framework.model.ImagePagerModel
import com.braratro.framework.util.UiHelper
import com.braratro.framework.view.ImagePagerFragment
import com.braratro.housekeeper.R
import kotlinx.android.synthetic.main.view_add_fix_log.view.*

/**
 * 添加维修日志：处理方式（1 添加日志，2 完成维修，3 取消工单）、处理结果和图片。
 * Complete once a way is chosen and the result is not blank; every change of the two reports it.
 */
class AddFixLogView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), DragLayoutDelegate {

    interface StateChangeListener {
        fun onStateChanged(done: Boolean)
    }

    private var stateChange: StateChangeListener? = null

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_add_fix_log, this)
        // Hooked up before any listener exists; until setStateChange is called, these changes
        // report to no one.
        rg_log_type.setOnCheckedChangeListener { _, _ -> notifyStateChanged() }
        et_log_result.setTextChangeHandler { notifyStateChanged() }
        add_log_pics.setDragAdapter(CommonPicAdapter(add_log_pics, true))
        add_log_pics.setActivity(getActivity())
        // Routes the grid's item, delete and plus-cell taps to the overrides below.
        add_log_pics.setDelegate(this)
    }

    fun setStateChange(listener: StateChangeListener) {
        stateChange = listener
    }

    private fun notifyStateChanged() {
        // Example: type 2 with a result of only spaces reports false, since isNotBlank ignores
        // whitespace.
        stateChange?.onStateChanged(logType() != 0 && et_log_result.text.toString().isNotBlank())
    }

    // checkedRadioButtonId is -1 when nothing is checked, which falls to else and gives 0.
    private fun logType(): Int = when (rg_log_type.checkedRadioButtonId) {
        R.id.rb_log_add -> 1
        R.id.rb_log_finish -> 2
        R.id.rb_log_cancel -> 3
        else -> 0
    }

    /**
     * maintain_imgs holds the photos' local paths, to be uploaded by the caller.
     */
    fun getLogParams(): AddLogParams {
        val params = AddLogParams()
        params.type = logType()
        params.maintain_result = et_log_result.text.toString().trim()
        // Keeps the grid's order, which is the order the photos were added or dragged into.
        params.maintain_imgs = add_log_pics.getData<Pic>().map { it.url }
        return params
    }

    fun reset() {
        // Clearing a checked group fires the radio listener, so a listener hears done = false.
        rg_log_type.clearCheck()
        et_log_result.setText("")
        add_log_pics.setData(emptyList<Pic>())
    }

    override fun onItemClick(layout: DragLayout?, view: View?, position: Int, item: Any?, data: MutableList<Any>?) {
        val activity = getActivity() as FragmentActivity
        // The pager opens at the tapped position over the same url list; the host must be a
        // FragmentActivity or the cast above throws.
        ImagePagerFragment.newInstance(ImagePagerModel(position, add_log_pics.getData<Pic>().map { it.url }))
            .show(activity.supportFragmentManager, ImagePagerFragment::class.java.simpleName)
    }

    override fun onItemDeleteClick(layout: DragLayout?, view: View?, position: Int, item: Any?, data: MutableList<Any>?) {
        add_log_pics.removeItem(position)
    }

    override fun onAddClick(layout: DragLayout?, view: View?, position: Int, data: MutableList<Any>?) {
        // The picker may add only as many as still fit in the grid.
        UiHelper.selectMedia(getActivity() as BaseActivity, add_log_pics.maxItemCount - add_log_pics.itemCount, object : MultiSelectCallback<String> {
            override fun onSingleSelect(path: String) {
                add_log_pics.addItem(Pic(path))
            }

            override fun onMultiSelect(paths: List<String>) {
                add_log_pics.addItems(paths.map { Pic(it) })
            }
        })
    }
}
