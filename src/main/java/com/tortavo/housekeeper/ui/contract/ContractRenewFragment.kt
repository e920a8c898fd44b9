/*
 * Lists contract applications in the renewal flow, filtered by a renew status and a search
 * keyword. initAdapter wires the back button, fills the status filter with every RenewState and
 * attaches an ApplyAdapter to the list. createCall copies the inherited page, pageSize, keyword
 * and statusFilter into one reused RenewParams with apply_type 1 and sends it to renewContracts.
 * onDataLoaded replaces the items, onMoreDataLoaded appends them, and both advance page only after
 * a non-empty page.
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
import com.tortavo.housekeeper.model.RenewState
import com.tortavo.housekeeper.model.params.RenewParams
import com.tortavo.housekeeper.ui.BaseSearchFragment
import com.tortavo.housekeeper.view.FilterView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.braratro.framework.view.LoadingLayout

/**
 * <pre>
 *     desc   : 续约中的合同
 * </pre>
 */
class ContractRenewFragment : BaseSearchFragment<ApplyListModel>() {

    private val params = RenewParams()
    private var adapter: ApplyAdapter? = null

    override fun initAdapter() {
        // Default status, stored before the filter is built, so a request made before any filter
        // tap still carries a status.
        statusFilter = RenewState.TOPAY.state

        view!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            this@ContractRenewFragment.activity?.onBackPressed()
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
        val renewStates = arrayListOf<RenewState>()
        renewStates.addAll(RenewState.values())
        view!!.findViewById<FilterView>(R.id.filter_view).setFilterList({
            statusFilter = it.state
            // The page is reset before refresh so the new status is fetched from the first page,
            // not from where the old list stopped.
            resetPage()
            refresh()
        }, renewStates)
        view!!.findViewById<FilterView>(R.id.filter_view).selectItem(1)
    }

    override fun createCall(): Call<ApplyListModel> {
        params.page = page
        params.page_size = pageSize
        params.apply_type = 1
        params.keyword = keyword
        params.apply_status = statusFilter
        return getNetService().renewContracts(params)
    }

    override fun onDataLoaded(model: ApplyListModel?) {
        // Requires model and its data to be non-null; either being null throws here.
        model!!.data!!
        adapter?.setItems(model.data)
        if (model.data.isNotEmpty()) {
            // Advance only after a non-empty page: if page was 1 and items came back, the next
            // createCall asks for page 2.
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
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setNoMoreData(model.data.isEmpty())
    }
}
