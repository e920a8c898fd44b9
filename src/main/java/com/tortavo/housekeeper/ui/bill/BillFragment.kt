/*
 * Lists bills on top of BaseSearchFragment. Choosing a state in the filter view stores its
 * stateType in statusFilter and refreshes. createCall builds the list request from statusFilter,
 * page and keyword. onDataLoaded replaces the adapter's items and onMoreDataLoaded appends to
 * them. page only advances when a non-empty batch arrives. A row tap opens BillDetailActivity for
 * that bill_code, and tapping the search text opens BillListActivity with the current filter.
 */
package com.tortavo.housekeeper.ui.bill

import retrofit2.Call
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tortavo.framework.callback.FilterCallback
import com.tortavo.framework.net.ApiClient
import com.tortavo.framework.util.ActivityUtils
import com.tortavo.housekeeper.api.NetService
import com.tortavo.housekeeper.manager.BaseAdapter
import com.tortavo.housekeeper.manager.BillListAdapter
import com.tortavo.housekeeper.model.BillModel
import com.tortavo.housekeeper.model.BillModel.BillData.BillInfoBean
import com.tortavo.housekeeper.model.BillState
import com.tortavo.housekeeper.model.params.BillDetailParams
import com.tortavo.housekeeper.model.params.BillParams
import com.tortavo.housekeeper.ui.BaseSearchFragment
import com.braratro.housekeeper.R
import kotlinx.android.synthetic.main.fragment_bill.*

class BillFragment: BaseSearchFragment<BillModel>() {


    private var listAdapter: BillListAdapter? = null

    override fun onDataLoaded(data: BillModel?) {
        // Replaces the list. A non-empty result moves page on so the next request asks for the
        // following page, while an empty one shows the empty state and marks that no more data
        // exists.
        val billData = data?.data!!
        listAdapter?.setItems(billData.bill_info)
        if (billData.bill_info.isNotEmpty()) {
            page += 1
        } else {
            loading_layout.showEmpty()
        }
        refresh_layout?.setNoMoreData(billData.bill_info.isEmpty())
    }

    override fun onMoreDataLoaded(data: BillModel?) {
        // An empty batch leaves page unchanged and turns off further loading.
        val billData = data?.data!!
        if (billData.bill_info.isNotEmpty()) {
            listAdapter?.addItems(billData.bill_info)
            page += 1
        }
        refresh_layout?.setNoMoreData(billData.bill_info.isEmpty())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept in contentView and reused, so the layout is inflated only
        // once.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_bill, container, false)
        }
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun createCall(): Call<BillModel> {
        return ApiClient.getInstance().create(NetService::class.java).listTotalBills(BillParams().apply {
            // statusFilter holds the stateType of the chosen filter and is sent as the bill status.
            this.bill_status = statusFilter
            // Uses the page as it stands now; it only grows in the two load callbacks.
            this.page = this@BillFragment.page
            this.keyword = this@BillFragment.keyword
        })
    }

    override fun initAdapter() {
        // Typing here is off; tapping tv_search leads to a separate search screen instead.
        search.setSearchEnable(false)
        initFilter()
        initList()
        tv_search.setOnClickListener {
            val intent = Intent(activity, BillListActivity::class.java)
            intent.putExtra("common_key", statusFilter)
            startActivity(intent)
        }
    }

    private fun initList() {
        listAdapter = BillListAdapter()
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = listAdapter
        listAdapter!!.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<BillInfoBean> {
            override fun onItemClick(position: Int, itemView: View, data: BillInfoBean) {
                val intent = Intent(ActivityUtils.getActivity(itemView), BillDetailActivity::class.java)
                // BillDetailActivity reads this extra under the same key to fetch the bill.
                intent.putExtra("common_key", BillDetailParams(data.bill_code))
                startActivity(intent)
            }
        })
    }

    private fun initFilter() {
        val stateList = mutableListOf<BillState>()
        // All states in declaration order; position 0 is preselected below.
        stateList.addAll(BillState.values())
        filter_view.setFilterList(object : FilterCallback<BillState> {
            override fun onSelect(t: BillState) {
                statusFilter = t.stateType
                // Shows the dialog, then reloads with the new status filter.
                showDialog()
                refresh()
            }
        }, stateList)
        filter_view.selectItem(0)
    }

}
