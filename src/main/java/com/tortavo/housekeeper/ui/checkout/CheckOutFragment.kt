package com.tortavo.housekeeper.ui.checkout

import retrofit2.Call
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.tortavo.framework.callback.FilterCallback
import com.braratro.housekeeper.R
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.manager.SurrenderListAdapter
import com.tortavo.housekeeper.model.CheckOutState
import com.tortavo.housekeeper.model.CheckUpList
import com.tortavo.housekeeper.ui.BaseSearchFragment
import com.tortavo.housekeeper.view.FilterView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.braratro.framework.view.LoadingLayout

class CheckOutFragment : BaseSearchFragment<CheckUpList>(){

    private var adapter: SurrenderListAdapter? = null


    override fun initAdapter() {
        view!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            activity?.onBackPressed()
        }
        // statusFilter holds the status filter, sent as change_status in createCall.
        this.statusFilter = CheckOutState.TODO.stateType
        // initList creates the adapter and list, and initFilter binds the filter. The adapter
        // must exist before a filter selection loads data.
        initList()
        initFilter()
    }

    override fun createCall(): Call<CheckUpList> {
        // Every value is sent as text. For example, page 2 becomes "2", and the status is
        // stringified through a template.
        val params = hashMapOf<String, String>().apply {
            put("page", "$page")
            put("change_status", "$statusFilter")
            put("pagesize", "$pageSize")
            put("keyword", keyword)
        }
        return getNetService().listCheckUps(params)
    }

    override fun onDataLoaded(data: CheckUpList?) {
        // A null response leaves the list, the page and the no-more-data flag exactly as they
        // were.
        data ?: return
        adapter?.setItems(data.data)
        // The page moves forward only on a non-empty result. An empty result shows the empty view
        // and keeps the current page.
        if (data.data.isNotEmpty()) {
            page++
        } else {
            view!!.findViewById<LoadingLayout>(R.id.loading_layout).showEmpty()
        }
        // No-more-data is set only when the returned page is empty.
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setNoMoreData(data.data.isEmpty())
    }

    override fun onMoreDataLoaded(data: CheckUpList?) {
        data ?: return
        // Empty pages add nothing and do not advance the page.
        if (data.data.isNotEmpty()) {
            adapter?.addItems(data.data)
            page++
        }
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setNoMoreData(data.data.isEmpty())
    }


    private fun initList() {
        adapter = SurrenderListAdapter()
        view!!.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(activity)
            // Inside apply, a bare adapter would refer to the RecyclerView's own property, so the
            // qualifier assigns the fragment's SurrenderListAdapter.
            adapter = this@CheckOutFragment.adapter
        }
    }

    private fun initFilter() {
        val list = ArrayList<CheckOutState>()
        list.addAll(CheckOutState.values())
        view!!.findViewById<FilterView>(R.id.filter_view).setFilterList(object : FilterCallback<CheckOutState> {
            override fun onSelect(data: CheckOutState) {
                // The new status is stored before resetPage and refresh, so the next createCall
                // sends it as change_status.
                statusFilter = data.stateType
                resetPage()
                refresh()
            }
        }, list)
        view!!.findViewById<FilterView>(R.id.filter_view).selectItem(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
