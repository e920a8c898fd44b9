/*
 * Shows maintenance orders, filtered by keyword and by a status taken from a set that depends on
 * the account role. initAdapter sets up the back button, list, adapter and filter, then picks the
 * first allowed status. createCall builds a new NetService and FixSearchParams on every call from
 * the inherited page, pageSize, keyword and statusFilter, and calls listMaintains. Loaded pages
 * replace or extend the FixListAdapter's items, and a null model is ignored.
 */
package com.tortavo.housekeeper.ui.fix

import retrofit2.Call
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.tortavo.framework.net.ApiClient
import com.braratro.housekeeper.R
import com.tortavo.housekeeper.account.AccountManager
import com.tortavo.housekeeper.api.NetService
import com.tortavo.housekeeper.manager.FixListAdapter
import com.tortavo.housekeeper.model.FixListModel
import com.tortavo.housekeeper.model.FixState
import com.tortavo.housekeeper.model.params.FixSearchParams
import com.tortavo.housekeeper.ui.BaseSearchFragment
import com.tortavo.housekeeper.view.FilterView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.braratro.framework.view.LoadingLayout

/**
 * <pre>
 *     desc   : 维修列表
 * </pre>
 */
class FixListFragment : BaseSearchFragment<FixListModel>() {

    override fun onDataLoaded(model: FixListModel?) {
        // A null model leaves the items, the empty view and the no-more-data state untouched.
        if (model != null) {
            adapter?.setItems(model.data)
            if (model.data.isNotEmpty()) {
                page += 1
            } else {
                // An empty first page switches the loading layout to its empty view.
                view!!.findViewById<LoadingLayout>(R.id.loading_layout).showEmpty()
            }
            view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setNoMoreData(model.data.isEmpty())
        }
    }

    override fun onMoreDataLoaded(model: FixListModel?) {
        if (model != null) {
            if (model.data.isNotEmpty()) {
                adapter?.addItems(model.data)
                page += 1
            }
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setNoMoreData(model.data.isEmpty())
        }
    }

    private var adapter: FixListAdapter? = null

    override fun initAdapter() {
        view!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            activity?.onBackPressed()
        }
        view!!.findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(activity)
        adapter = FixListAdapter()
        view!!.findViewById<RecyclerView>(R.id.list).adapter = adapter
        // A filter tap stores the status's stateType, resets paging and refreshes, in that order,
        // so the reload starts from the first page with the new status.
        view!!.findViewById<FilterView>(R.id.filter_view).setFilterList({
            statusFilter = it.stateType
            resetPage()
            refresh()
        }, filterStates)
        // statusFilter is set before fetchData so the first request already uses the first visible
        // filter.
        statusFilter = filterStates[0].stateType
        // Index 0 matches filterStates[0], the status just stored.
        view!!.findViewById<FilterView>(R.id.filter_view).selectItem(0)

    }

    override fun createCall(): Call<FixListModel> {
        // A new service and params object are made for each request, so no value carries over
        // between calls.
        val netService = ApiClient.getInstance().create(NetService::class.java)
        val params = FixSearchParams()
        params.pagesize = pageSize
        params.page = page
        params.search_key = keyword
        params.status = statusFilter
        return netService.listMaintains(params)
    }

    private val filterStates: List<FixState>
        get() {
            if (AccountManager.getInstance().isRoleTypeOne()) {
                return listOf(FixState.TODO, FixState.DOING)
            } else if (AccountManager.getInstance().isRoleTypeTwo()) {
                return listOf(FixState.DOING, FixState.DONE)
            } else {
                return FixState.values().toList()
            }
        }
}
