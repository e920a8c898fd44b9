/*
 * Lists LookModel records with search, paging and a state filter, on top of BaseSearchFragment.
 * createCall builds each request from statusFilter, pageSize, page and keyword, which the base
 * class and the filter callback keep current. onDataLoaded replaces the list and onMoreDataLoaded
 * appends to it. page advances by one only after a non-empty response, so the next call asks for
 * the following page.
 */
package com.tortavo.housekeeper.ui

import android.widget.ImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import retrofit2.Call
import com.tortavo.framework.callback.FilterCallback
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.manager.LookListAdapter
import com.tortavo.housekeeper.model.LookModel
import com.tortavo.housekeeper.model.SeeState
import com.tortavo.housekeeper.model.params.LookParams
import com.tortavo.housekeeper.view.FilterView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.braratro.framework.view.LoadingLayout
import com.braratro.housekeeper.R

class SeeFragment : BaseSearchFragment<LookModel>() {

    private var adapter: LookListAdapter? = null

    override fun initAdapter() {
        // statusFilter holds the selected state filter and is sent as status.
        statusFilter = SeeState.UNDO.stateType
        // initList creates the adapter before the filter is set up, so a reload started by a
        // filter selection finds it in place.
        initList()
        initFilter()
        view!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            activity!!.onBackPressed()
        }

    }

    override fun createCall(): Call<LookModel> {
        // Each call gets a fresh LookParams built from the current field values, so a changed
        // filter or keyword applies on the next request.
        val params = LookParams()
        params.status = statusFilter
        params.page_size = pageSize
        params.page = page
        params.keyword = keyword

        return getNetService().listSees(params)
    }

    override fun onDataLoaded(model: LookModel?) {
        if (model != null) {
            adapter?.setItems(model.data)
            // An empty first page shows the empty state and turns on no-more-data, which stops
            // further load-more. A non-empty page clears that flag.
            if (!model.data.isEmpty()) {
                page++
            } else {
                view!!.findViewById<LoadingLayout>(R.id.loading_layout).showEmpty()
            }
            view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setNoMoreData(model.data.isEmpty())
        }
    }

    override fun onMoreDataLoaded(model: LookModel?) {
        if (model != null) {
            // An empty page leaves the list and page unchanged and only marks that there is no
            // more data.
            if (!model.data.isEmpty()) {
                adapter?.addItems(model.data)
                page++
            }
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setNoMoreData(model.data.isEmpty())
        }
    }

    private fun initFilter() {
        val seeStateList = SeeState.values().toList()

        view!!.findViewById<FilterView>(R.id.filter_view).setFilterList(object : FilterCallback<SeeState> {
            override fun onSelect(data: SeeState) {
                // The chosen state's stateType becomes the status sent by createCall, then resetPage()
                // and refresh() reload the list.
                statusFilter = data.stateType
                resetPage()
                refresh()
            }

        }, seeStateList)
        // Marks the first SeeState in the filter view as selected.
        view!!.findViewById<FilterView>(R.id.filter_view).selectItem(0)
    }

    private fun initList() {
        adapter = LookListAdapter()
        view!!.findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.list).adapter = adapter
    }
}
