/*
 * Runs the house filter panel. getTags loads the filter groups, renderCells builds one
 * FilterCellView per group inside filter_ll, and the buttons act on those children. Reset clears
 * each group's selection. Confirm merges every group's selection into one map, hands it to the
 * callback set with setFilterBack and hides the panel, and tapping filter_house_layout hides the
 * panel without submitting.
 */
package com.tortavo.housekeeper.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.tortavo.framework.callback.FilterCallback
import com.tortavo.framework.model.Const
import com.tortavo.housekeeper.api.enqueueWithCallbacks
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.model.house.FilterData
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.braratro.housekeeper.R

/**
 * 房源筛选界面
 */
class FilterHouseView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
    : LinearLayout(context, attrs, defStyleAttr) {

    private var filterData: FilterData? = null  // 筛选源数据
    /**
     * When no callback is set, submitting still hides the panel, but the result goes nowhere.
     */
    private var filterCallback: FilterCallback<MutableMap<String, String>>? = null  // 数据回调

    init {
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.view_filter_house, this)
        bindListeners()
    }

    /**
     * 渲染筛选项
     */
    fun renderCells() {
        // Removes old children first so repeated calls don't stack duplicate groups; null
        // filterData or null data leave the list empty, and null groups are skipped.
        findViewById<LinearLayout>(R.id.filter_ll).removeAllViews()
        filterData?.let {
            it.data?.filterNotNull()?.forEach {
                val cellView = FilterCellView(context)
                cellView.setFilterData(it)
                findViewById<LinearLayout>(R.id.filter_ll).addView(cellView)
            }
        }
    }

    private fun clearFilterCells() {
        val linearLayout = findViewById<LinearLayout>(R.id.filter_ll)
        val views = mutableListOf<FilterCellView>()
        for (i in 0 until linearLayout.childCount) {
            // The cast assumes filter_ll holds only FilterCellViews, which renderCells ensures.
            views.add(linearLayout.getChildAt(i) as FilterCellView)
        }
        for (view in views) {
            view.reset()
        }
    }

    private fun submitFilters() {
        val result = mutableMapOf<String, String>()
        val linearLayout = findViewById<LinearLayout>(R.id.filter_ll)
        val views = mutableListOf<FilterCellView>()
        for (i in 0 until linearLayout.childCount) {
            views.add(linearLayout.getChildAt(i) as FilterCellView)
        }
        for (view in views) {
            // Each group adds at most one key, its type, so if two groups share a type, the later
            // one overwrites the earlier.
            result.putAll(view.getSelectTags())
        }

        filterCallback?.onSelect(result)
        visibility = View.GONE
    }

    fun setFilterBack(iCallback: FilterCallback<MutableMap<String, String>>) {
        // Replaces any earlier callback, so only the last one registered receives results.
        this.filterCallback = iCallback
    }

    private fun bindListeners() {
        findViewById<QMUIRoundButton>(R.id.btn_reset).setOnClickListener { clearFilterCells() }
        findViewById<QMUIRoundButton>(R.id.btn_confirm).setOnClickListener {
            submitFilters()
            visibility = View.GONE
        }
        // A tap on this layout hides the panel without collecting or sending any selection.
        findViewById<LinearLayout>(R.id.filter_house_layout).setOnClickListener {
            visibility = View.GONE
        }
    }

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Nothing is shown until this runs, and both callbacks rebuild every group view, which drops
     * any current selection.
     */
    fun getTags() {
        // In the status callback the groups come from Const.LOCAL_HOUSE_FILTER instead of the
        // response, so the panel still has filters to show. Both paths re-render.
        getNetService().getFilterData()
                .enqueueWithCallbacks({ status ->
                    filterData = Gson().fromJson(Const.LOCAL_HOUSE_FILTER, FilterData::class.java)
                    renderCells()
                }) { data ->
                    filterData = data
                    renderCells()
                }
    }
}
