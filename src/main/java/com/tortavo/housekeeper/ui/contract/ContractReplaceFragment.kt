/*
 * Lists contract applications in the replacement flow, filtered by a ReplaceState status and a
 * keyword. Setup, filtering and paging match the renewal list, but the request uses apply_type 2
 * and goes to replaceContracts. The shared RenewParams instance is refilled on each createCall
 * from page, pageSize, keyword and statusFilter. The first page replaces the adapter's items and
 * later pages are appended to them.
 */
package com.tortavo.housekeeper.ui.contract

import retrofit2.Call
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.braratro.housekeeper.R
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.manager.ApplyAdapter
import com.tortavo.housekeeper.model.ApplyListModel
import com.tortavo.housekeeper.model.ReplaceState
import com.tortavo.housekeeper.model.params.RenewParams
import com.tortavo.housekeeper.ui.BaseSearchFragment
import com.tortavo.housekeeper.view.FilterView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.braratro.framework.view.LoadingLayout

class ContractReplaceFragment : BaseSearchFragment<ApplyListModel>() {

    private val params = RenewParams()
    private var adapter: ApplyAdapter? = null

    override fun initAdapter() {
        // Default status before any filter choice; the filter row then selects its third entry.
        statusFilter = ReplaceState.TOUNRENT.state

        view!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            this@ContractReplaceFragment.activity?.onBackPressed()
        }
        initFilter()
        initList()
    }

    private fun initList() {
        adapter = ApplyAdapter()
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.list)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.list).adapter = adapter
    }

    private fun initFilter() {
        val replaceStates = arrayListOf<ReplaceState>()
        replaceStates.addAll(ReplaceState.values())
        view!!.findViewById<FilterView>(R.id.filter_view).setFilterList({
            statusFilter = it.state
            // Resetting the page before refresh makes the reload start at the first page for the
            // newly chosen status.
            resetPage()
            refresh()
        }, replaceStates)
        view!!.findViewById<FilterView>(R.id.filter_view).selectItem(2)
    }

    override fun createCall(): Call<ApplyListModel> {
        params.page = page
        params.page_size = pageSize
        params.apply_type = 2
        params.keyword = keyword
        params.apply_status = statusFilter
        return getNetService().replaceContracts(params)
    }

    override fun onDataLoaded(model: ApplyListModel?) {
        // Model and data must both be non-null; otherwise this line throws.
        model!!.data!!
        adapter?.setItems(model.data)
        if (model.data.isNotEmpty()) {
            page += 1
        } else {
            view!!.findViewById<LoadingLayout>(R.id.loading_layout).showEmpty()
        }
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setNoMoreData(model.data.isEmpty())
    }

    override fun onMoreDataLoaded(model: ApplyListModel?) {
        model!!.data!!
        if (model.data.isNotEmpty()) {
            adapter?.addItems(model.data)
            page += 1
        }
        // An empty result marks the list as having no more data; a non-empty one clears that mark.
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setNoMoreData(model.data.isEmpty())
    }
}
