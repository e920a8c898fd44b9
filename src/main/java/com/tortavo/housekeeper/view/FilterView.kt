/*
 * A drop-down filter: a header row shows a title or the chosen state, and tapping it slides a list
 * of state items down from above, with a fading mask behind it. setFilterList must be called
 * before anything else. It picks the header title from the type of the first item, installs an
 * adapter whose rows are bound by bindFilterItem, and wires up the clicks. Choosing a row runs
 * selectItem, then hideList, then the caller's callback. Whether the list is open or closed is
 * read from the list container's translationY (0 means open, hiddenOffset means closed), and every
 * child lookup goes through findCachedView.
 */
package com.tortavo.housekeeper.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tortavo.framework.callback.FilterCallback
import com.tortavo.housekeeper.manager.BaseAdapter
import com.tortavo.housekeeper.manager.BaseHolder
import com.tortavo.housekeeper.manager.FilterBaseAdapter
import com.tortavo.housekeeper.model.BillState
import com.tortavo.housekeeper.model.BookingState
import com.tortavo.housekeeper.model.CheckOutState
import com.tortavo.housekeeper.model.ContractState
import com.tortavo.housekeeper.model.FixState
import com.tortavo.housekeeper.model.RenewState
import com.tortavo.housekeeper.model.ReplaceState
import com.tortavo.housekeeper.model.SeeState
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.braratro.housekeeper.R
import java.util.HashMap

class FilterView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Lazily created map from view id to the child found for it, so repeated lookups skip
     * findViewById.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Closed position of the list container: 300dp above its laid-out place, converted to pixels.
     * showList and the anchor click compare against it with exact equality.
     */
    private var hiddenOffset: Float = -QMUIDisplayHelper.dpToPx(300).toFloat()
    private val animDuration: Long = 200
    /**
     * Adapter position of the chosen row, or -1 while nothing is chosen, in which case no row is
     * highlighted.
     */
    private var selectedIndex: Int = -1

    /**
     * Reads mList[0] to choose the header title, so the list must not be empty. If the first item
     * is none of the listed state types, the header text is left unchanged.
     */
    fun <T> setFilterList(call: FilterCallback<T>, mList: List<T>) {
        with(findCachedView(R.id.filter_list) as RecyclerView) {
            layoutManager = LinearLayoutManager(this@FilterView.context)
        }
        when (mList[0]) {
            is ContractState -> (findCachedView(R.id.tv_state) as TextView).text = "合同状态"
            is BillState -> (findCachedView(R.id.tv_state) as TextView).text = "订单状态"
            is FixState -> (findCachedView(R.id.tv_state) as TextView).text = "维修状态"
            is SeeState -> (findCachedView(R.id.tv_state) as TextView).text = "带看状态"
            is CheckOutState -> (findCachedView(R.id.tv_state) as TextView).text = "退租状态"
            is BookingState -> (findCachedView(R.id.tv_state) as TextView).text = "下定状态"
            is RenewState -> (findCachedView(R.id.tv_state) as TextView).text = "续租状态"
            is ReplaceState -> (findCachedView(R.id.tv_state) as TextView).text = "换房状态"
        }
        // Each bound row defers to bindFilterItem, which both sets the row's label and highlights
        // the row that matches selectedIndex.
        var mAdapter = object : FilterBaseAdapter<T>() {
            override fun onBindItem(position: Int, holder: BaseHolder<T>?, item: T) {
                bindFilterItem(position, item, holder)
            }
        }
        mAdapter.setItems(mList)
        (findCachedView(R.id.filter_list) as RecyclerView).adapter = mAdapter

        // Order matters here: selectItem updates the header and the highlight before the list
        // closes and the chosen item is passed to the callback.
        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<T> {
            override fun onItemClick(position: Int, view: View, itemData: T) {
                selectItem(position)
                hideList()
                call.onSelect(itemData)
            }

        })
        // Tapping the dimmed mask outside the list closes it.
        findCachedView(R.id.mask)!!.setOnClickListener {
            hideList()
        }

        // filter view click to show or hide the list
        (findCachedView(R.id.filter_anchor_view) as ConstraintLayout).setOnClickListener {
            // While the list is animating, its translationY lies strictly between hiddenOffset and
            // 0. It then matches neither branch, so the tap is ignored.
            if ((findCachedView(R.id.list_ll) as LinearLayout).translationY >= 0) {
                hideList()
            } else if ((findCachedView(R.id.list_ll) as LinearLayout).translationY == hiddenOffset) {
                showList()
            }

        }
    }

    /**
     * Redraws every row so the old highlight clears and the new one appears, then puts the chosen
     * item's state text in the header. Which text field is used depends on the state type; for
     * example, index 2 of a BookingState list shows that item's stateName.
     */
    fun selectItem(index: Int) {
        selectedIndex = index
        var mAdapter = (findCachedView(R.id.filter_list) as RecyclerView).adapter as FilterBaseAdapter<*>
        mAdapter.notifyDataSetChanged()
        var mitem = mAdapter.getItems()?.get(index)
        when (mitem) {
            is BillState -> {
                (findCachedView(R.id.tv_state) as TextView).text = mitem.stateVal
            }
            is ContractState -> {
                (findCachedView(R.id.tv_state) as TextView).text = mitem.stateValue
            }
            is FixState -> {
                (findCachedView(R.id.tv_state) as TextView).text = mitem.stateValue
            }
            is SeeState -> {
                (findCachedView(R.id.tv_state) as TextView).text = mitem.stateVal
            }
            is CheckOutState -> {
                (findCachedView(R.id.tv_state) as TextView).text = mitem.stateValue
            }
            is BookingState -> {
                (findCachedView(R.id.tv_state) as TextView).text = mitem.stateName
            }
            is RenewState -> {
                (findCachedView(R.id.tv_state) as TextView).text = mitem.stateName
            }
            is ReplaceState -> {
                (findCachedView(R.id.tv_state) as TextView).text = mitem.stateName
            }
        }
    }

    /**
     * holder must be non-null. The row's TextView is selected only when position equals
     * selectedIndex, so while selectedIndex is -1 no row is selected.
     */
    private fun <T> bindFilterItem(position: Int, item: T, holder: BaseHolder<T>?) {
        (holder!!.findView(R.id.tv_filter) as TextView).isSelected = position == selectedIndex
        when (item) {
            is ContractState -> {
                (holder.findView(R.id.tv_filter) as TextView).text = item.stateValue
            }
            is BillState -> {
                (holder.findView(R.id.tv_filter) as TextView).text = item.stateVal
            }
            is FixState -> {
                (holder.findView(R.id.tv_filter) as TextView).text = item.stateValue
            }
            is SeeState -> {
                (holder.findView(R.id.tv_filter) as TextView).text = item.stateVal
            }
            is CheckOutState -> {
                (holder.findView(R.id.tv_filter) as TextView).text = item.stateValue
            }
            is BookingState -> {
                (holder.findView(R.id.tv_filter) as TextView).text = item.stateName
            }
            is RenewState -> {
                (holder.findView(R.id.tv_filter) as TextView).text = item.stateName
            }
            is ReplaceState -> {
                (holder.findView(R.id.tv_filter) as TextView).text = item.stateName
            }
        }
    }

    /**
     * Runs only from the fully closed position. The mask and the list become visible when their
     * animations start, and the arrow and header are marked selected so that their selected-state
     * styling applies.
     */
    private fun showList() {
        if ((findCachedView(R.id.list_ll) as LinearLayout).translationY == hiddenOffset) {
            findCachedView(R.id.mask)!!.animate().withStartAction {
                findCachedView(R.id.mask)!!.visibility = View.VISIBLE
            }.alpha(1f).setDuration(animDuration).start()

            (findCachedView(R.id.list_ll) as LinearLayout).animate().withStartAction {
                (findCachedView(R.id.anchor_arr) as ImageView).isSelected = true
                (findCachedView(R.id.tv_state) as TextView).isSelected = true
                (findCachedView(R.id.list_ll) as LinearLayout).visibility = View.VISIBLE
            }.translationY(0f).setDuration(animDuration).start()
        }
    }

    /**
     * Runs only when translationY is at least 0, which is the fully open position. Visibility and
     * the selected flags are cleared in the end actions, after the 200 ms animations finish.
     */
    private fun hideList() {
        if ((findCachedView(R.id.list_ll) as LinearLayout).translationY >= 0) {
            findCachedView(R.id.mask)!!.animate().withEndAction {
                findCachedView(R.id.mask)!!.visibility = View.GONE
                (findCachedView(R.id.anchor_arr) as ImageView).isSelected = false
                (findCachedView(R.id.tv_state) as TextView).isSelected = false
            }.alpha(0f).setDuration(animDuration).start()
            (findCachedView(R.id.list_ll) as LinearLayout).animate().withEndAction {
                (findCachedView(R.id.list_ll) as LinearLayout).visibility = View.GONE
            }.translationY(hiddenOffset).setDuration(animDuration).start()
        }
    }

    /**
     * Looks up a child once and then reuses it. A null result is stored, but since null counts as
     * a miss, the next call searches again.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache!!.get(id)
        if (cachedView == null) {
            cachedView = findViewById(id)
            viewCache!![id] = cachedView
        }
        return cachedView
    }

    /**
     * Inflates the layout into this view, so the ids used by the methods above resolve to its
     * children.
     */
    init {
        View.inflate(context, R.layout.view_filter, this)
    }
}
