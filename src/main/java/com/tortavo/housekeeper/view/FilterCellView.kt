/*
 * Renders one filter group as a title plus a tag container built from the group's cells, and keeps
 * a list of the cells whose tags are checked. A tag click toggles the tag and then adds its cell
 * to selectedCells or removes it. getSelectTags turns that list into a single type-to-values
 * entry, and reset clears the list and rebuilds the tags.
 */
package com.tortavo.housekeeper.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.tortavo.framework.view.tagview.TagContainerLayout
import com.tortavo.framework.view.tagview.TagView
import com.tortavo.housekeeper.model.house.FilterCell
import com.tortavo.housekeeper.model.house.FilterLinearData
import com.braratro.housekeeper.R

class FilterCellView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Kept so that reset can rebuild the tags and getSelectTags can read the type; it stays null
     * until setFilterData is called.
     */
    private var filterData: FilterLinearData? = null // 筛选item的数据源
    /**
     * Kept in click order, which becomes the order of values in the joined string.
     */
    private val selectedCells = mutableListOf<FilterCell>()   // 已选中的筛选项

    init {
        initView()
    }

    private fun initView() {
        orientation = LinearLayout.VERTICAL
        inflate(context, R.layout.filter_cell_layout, this)
    }

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    fun setFilterData(linearData: FilterLinearData) {
        filterData = linearData
        val tvTagName = findViewById<TextView>(R.id.tv_tag_name)
        tvTagName.text = linearData.name

        // Tag names follow the order of filters, so each tag's text lines up with the cell passed
        // to it as data; the click listener is bound again on every call.
        val tagNames = mutableListOf<String>()
        val cells = linearData.filters
        for (cell in cells) {
            tagNames.add(cell.name)
        }

        val containerLayout = findViewById<TagContainerLayout>(R.id.tags)
        containerLayout.setTags(tagNames, linearData.filters)

        bindTagClick(findViewById(R.id.tags)) { tagView ->
            if (tagView.checked)
                selectedCells.add(tagView.getData())
            else
                selectedCells.remove(tagView.getData())
        }
    }

    /**
     * 绑定点击事件
     */
    private fun bindTagClick(layout: TagContainerLayout, callback: (TagView) -> Unit) {
        layout.setOnTagClickListener(TagClickListener { callback.invoke(it) })
    }

    /**
     * Joins the values of the selected cells with commas, in selection order, under the group's
     * type; for example, values a then b give {type: "a,b"}, and with nothing selected the map is
     * empty.
     */
    fun getSelectTags(): Map<String, String> {
        val result = mutableMapOf<String, String>()
        val param = StringBuilder()
        for ((index, i) in selectedCells.indices.withIndex()) {
            val cell = selectedCells[i]
            if (index == 0) {
                param.append(cell.value)
            } else {
                param.append("," + cell.value)
            }
        }

        if (param.isNotBlank()) {
            // filterData can't be null here, because a non-blank string needs a selected cell, and
            // cells are selected only after setFilterData.
            result[filterData!!.type] = param.toString()
        }

        return result
    }

    fun reset() {
        selectedCells.clear()
        // Calls setFilterData again with the stored group so the tags are rebuilt; if no group was
        // ever set, only the list is cleared.
        filterData?.let { setFilterData(it) }
    }

    private class TagClickListener(private val callback: (TagView) -> Unit) : TagView.OnTagClickListener {

        override fun onTagClick(tagView: TagView, position: Int, text: String?) {
            // Toggles before the callback so the callback sees the new checked state.
            tagView.toggle()
            callback.invoke(tagView)
        }

        override fun onTagLongClick(position: Int, text: String?) {}

        override fun onTagCrossClick(position: Int) {}
    }
}
