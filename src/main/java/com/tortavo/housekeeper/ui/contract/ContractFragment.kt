/*
 * Shows a paged list of contracts filtered by status, built on BaseSearchFragment, which runs
 * createCall and hands results to onDataLoaded or onMoreDataLoaded. Picking a status in the filter
 * stores its stateType, resets the page and refreshes. During setup the first filter item is
 * selected. Tapping the search bar opens ContractListActivity with the current status, and tapping
 * an item opens its detail screen.
 */
package com.tortavo.housekeeper.ui.contract

import retrofit2.Call
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.tortavo.framework.callback.FilterCallback
import com.tortavo.framework.net.ApiClient
import com.tortavo.framework.util.ActivityUtils
import com.tortavo.housekeeper.api.NetService
import com.tortavo.housekeeper.manager.BaseAdapter
import com.tortavo.housekeeper.manager.ContractListAdapter
import com.tortavo.housekeeper.model.ContractList
import com.tortavo.housekeeper.model.ContractState
import com.tortavo.housekeeper.model.params.ContractParams
import com.tortavo.housekeeper.ui.BaseSearchFragment
import kotlinx.android.synthetic.main.activity_search_layout.*

class ContractFragment : BaseSearchFragment<ContractList>() {

    // Created in initList, so it stays null until initAdapter has run.
    private var adapter: ContractListAdapter? = null

    // The first page replaces all items. page advances only when items came back, so the next load
    // asks for the following page. An empty result shows the empty view and turns off load-more.
    override fun onDataLoaded(responseBody: ContractList?) {
        responseBody?.let {
            adapter?.setItems(it.data)
            if (it.data.isEmpty()) {
                loading_layout.showEmpty()
            } else {
                page++
            }
            refresh_layout.setNoMoreData(it.data.isEmpty())
        }
    }

    // Later pages are appended. An empty page leaves the items and page unchanged and marks the
    // end, so load-more stops.
    override fun onMoreDataLoaded(responseBody: ContractList?) {
        responseBody?.let {
            if (it.data.isNotEmpty()) {
                adapter?.addItems(it.data)
                page++
            }
            refresh_layout?.setNoMoreData(it.data.isEmpty())
        }
    }

    // Fresh params are built on each call from the current filter and page, so a refresh after
    // resetPage asks again from the reset page.
    override fun createCall(): Call<ContractList> {
        return ApiClient.getInstance().create(NetService::class.java).listContracts(ContractParams().apply {
            // statusFilter holds the state type chosen in the filter and is sent as the contract
            // status.
            this.contract_status = statusFilter
            page = this@ContractFragment.page
        })
    }

    override fun initAdapter() {
        // The search box is not editable here; searching happens in ContractListActivity, opened
        // from tv_search.
        search.setSearchEnable(false)
        // 筛选
        initFilter()
        initList()

        // 搜索
        tv_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@ContractFragment.activity, ContractListActivity::class.java)
                // The status passed here becomes contractStatus in ContractListActivity, so the
                // search keeps the chosen filter.
                intent.putExtra("common_key", statusFilter)
                startActivity(intent)
            }
        })
    }

    private fun initFilter() {
        val stateList = arrayListOf<ContractState>()
        // Every ContractState value, in declaration order, becomes a filter option.
        stateList.addAll(ContractState.values())
        filter_view.setFilterList(object : FilterCallback<ContractState> {
            override fun onSelect(item: ContractState) {
                statusFilter = item.stateType
                resetPage()
                refresh()
            }
        }, stateList)
        // Starts with the first state in declaration order as the selected filter.
        filter_view.selectItem(0)
    }

    private fun initList() {
        adapter = ContractListAdapter()
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter

        adapter!!.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<ContractList.ContractItemData> {
            override fun onItemClick(position: Int, view: View, info: ContractList.ContractItemData) {
                val intent = Intent(ActivityUtils.getActivity(view), ContractDetailActivity::class.java)
                // The detail screen reads the contract code under this same key.
                intent.putExtra("common_key", info.contract_code)
                startActivity(intent)
            }
        })
    }
}
