/*
 * Shows a paged, searchable list of bookings filtered by booking status, built on
 * BaseSearchFragment. initAdapter sets the default status, wires the back button, creates the
 * adapter and list, and then binds the status filter. Picking a filter stores its state, resets
 * the page and refreshes. createCall fills BookingParams from the inherited page, pageSize,
 * statusFilter and keyword. onDataLoaded replaces the items and onMoreDataLoaded appends them, and
 * each moves the page forward only when a non-empty page arrives.
 */
package com.tortavo.housekeeper.ui.booking

import retrofit2.Call
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.tortavo.framework.callback.FilterCallback
import com.tortavo.framework.util.containsKey
import com.tortavo.framework.util.remove
import com.braratro.housekeeper.R
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.manager.BookingAdapter
import com.tortavo.housekeeper.model.BookingListModel
import com.tortavo.housekeeper.model.BookingState
import com.tortavo.housekeeper.model.params.BookingParams
import com.tortavo.housekeeper.ui.BaseSearchFragment
import com.tortavo.housekeeper.view.FilterView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.braratro.framework.view.LoadingLayout

/**
 * 预约列表
 */
class BookingListFragment : BaseSearchFragment<BookingListModel>() {

    private var adapter: BookingAdapter? = null
    /**
     * One params object is reused for every request, and createCall overwrites all four of its
     * fields each time, so no value carries over from an earlier filter or search.
     */
    private var params = BookingParams()
    /**
     * Holds an ordinal, which is only valid as a filter position because initFilter builds the
     * filter list from BookingState.values() in declaration order.
     */
    private var statusIndex: Int = 0

    override fun initAdapter() {
        // statusFilter carries the booking status filter, sent as booking_status in createCall.
        // statusIndex is the filter position to highlight.
        this.statusFilter = BookingState.BOOKING.state
        this.statusIndex = BookingState.BOOKING.ordinal
        view!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            activity?.onBackPressed()
        }
        // initList sets up the adapter and list before the filter is bound, so a load from the
        // filter has an adapter to fill.
        initList()
        initFilter()
    }

    /**
     * 事件绑定
     */
    private fun initFilter() {
        val list = ArrayList<BookingState>()
        // values() keeps declaration order, so position i in the filter is the constant with
        // ordinal i, and statusIndex can be passed straight to selectItem.
        list.addAll(BookingState.values())
        view!!.findViewById<FilterView>(R.id.filter_view)
                .setFilterList(object : FilterCallback<BookingState> {
                    override fun onSelect(data: BookingState) {
                        statusFilter = data.state
                        // The page is reset before refresh, so createCall reads the first page for
                        // the new status instead of the old filter's page count.
                        resetPage()
                        refresh()
                    }
                }, list)

        // setFilterList runs first so that the index passed here refers to a populated filter.
        view!!.findViewById<FilterView>(R.id.filter_view)
                .selectItem(statusIndex)
    }

    private fun initList() {
        adapter = BookingAdapter()

        val list = view!!.findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
    }

    override fun createCall(): Call<BookingListModel> {
        params.page = page
        params.page_size = pageSize
        params.booking_status = statusFilter
        params.keyword = keyword
        return getNetService().listBookings(params)
    }

    override fun onDataLoaded(data: BookingListModel?) {
        // A null model or a null data list throws here, before any adapter or paging state is
        // touched.
        data!!.data!!
        adapter?.setItems(data.data)
        // The page advances only when rows arrive. For example, a first load with 10 rows moves
        // page on for the next load-more, while an empty result shows the empty view and leaves
        // page as it was.
        if (data.data.isNotEmpty()) {
            page++
        } else {
            view!!.findViewById<LoadingLayout>(R.id.loading_layout).showEmpty()
        }
        // No-more-data is set only by an empty page, so a short but non-empty page still allows
        // one more load-more attempt.
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setNoMoreData(data.data.isEmpty())
    }

    override fun onResume() {
        super.onResume()
        // Any stored value for this key reloads the list on resume; the key is removed, so the
        // next resume does not reload again.
        if (containsKey("sp://refresh//booking")) {
            remove("sp://refresh//booking")
            refresh()
        }
    }

    override fun onMoreDataLoaded(data: BookingListModel?) {
        data!!.data!!
        // An empty page leaves both the adapter and the page counter unchanged.
        if (data.data.isNotEmpty()) {
            adapter?.addItems(data.data)
            page++
        }
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setNoMoreData(data.data.isEmpty())
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
