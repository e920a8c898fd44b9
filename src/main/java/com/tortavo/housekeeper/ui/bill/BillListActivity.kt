/*
 * Shows a paged list of bills and opens a detail screen for a tapped bill. The list holds either
 * overdue bills or bills of the status passed in the intent. Every request is built by
 * buildBillRequest from the shared fields billStatus, page and keyword, so these must be set
 * before a call is built. loadFirstPage resets page to 1 and replaces the list, while
 * fetchNextPage appends to it; a successful non-empty reply advances page by one. Startup,
 * pull-to-refresh, search and retry all go through loadFirstPage, and load-more goes through
 * fetchNextPage.
 */
package com.tortavo.housekeeper.ui.bill

import retrofit2.Call
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.model.NetStatus
import com.tortavo.framework.net.ResponseCallback
import com.tortavo.framework.net.ApiClient
import com.tortavo.framework.util.ToastUtils
import com.tortavo.framework.util.ActivityUtils
import com.tortavo.housekeeper.api.NetService
import com.tortavo.housekeeper.manager.BaseAdapter
import com.tortavo.housekeeper.manager.BillListAdapter
import com.tortavo.housekeeper.manager.ResultCallback
import com.tortavo.housekeeper.model.BillModel
import com.tortavo.housekeeper.model.params.BillDetailParams
import com.tortavo.housekeeper.model.params.BillParams
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.braratro.housekeeper.R
import kotlinx.android.synthetic.main.activity_overdue_bill.*

class BillListActivity : BaseActivity() {
    // -1 means the intent gave no status, and then buildBillRequest asks for overdue bills instead
    // of filtering by status.
    private var billStatus = -1
    // Number of the next page to request; it starts at 1 and grows only after a page that held
    // items.
    private var page = 1
    private var adapter: BillListAdapter? = null
    // Search text sent with every request; it stays in effect across refreshes until the search
    // reports new text.
    private var keyword = ""
    // The page on its way, if any; a new first page cancels it, as it counts from another page.
    private var pageCall: Call<BillModel>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_overdue_bill)
        readIntentParams()
        initViews()
        loading_layout.showLoading(true)
        loadFirstPage()
    }

    private fun readIntentParams() {
        // When the extra is missing, the default -1 keeps overdue mode.
        billStatus = intent.getIntExtra("common_key", -1)
    }

    private fun loadFirstPage() {
        page = 1
        pageCall?.cancel()
        // Ends any load-more in progress, whose call was just cancelled, so the footer does not
        // stay busy.
        refresh_layout?.finishLoadMore()
        val billModelCall: Call<BillModel>? = buildBillRequest()
        pageCall = billModelCall
        billModelCall?.enqueue(object : ResponseCallback<BillModel>() {
            override fun onSuccess(model: BillModel?) {
                dismissDialog()
                refresh_layout?.finishRefresh()
                val data: BillModel.BillData = model?.data!!
                adapter?.setItems(
                    data.bill_info
                )
                loading_layout.showContentView()
                // Example: a first page with 10 items sets page to 2, so the next load-more asks
                // for page 2. An empty first page keeps page at 1 and shows the empty view.
                if (data.bill_info.isNotEmpty()) {
                    page++
                } else {
                    loading_layout.showEmpty()
                }
                // An empty page turns load-more off; any items leave it on, even if there are
                // fewer than a full page.
                refresh_layout?.setNoMoreData(data.bill_info.isEmpty())
            }

            override fun onError(status: NetStatus?) {
                dismissDialog()
                refresh_layout?.finishRefresh()
                loading_layout.showError()
            }
        })
    }

    private fun buildBillRequest(): Call<BillModel>? {
        val api = ApiClient.getInstance().create(NetService::class.java)
        val params =
            BillParams()
        // Overdue mode sends overdue_days -1 with scene 1 and leaves bill_status unset; otherwise
        // only bill_status is sent.
        if (billStatus == -1) {
            params.overdue_days = -1
            params.scene = 1 // 过期账单
        } else {
            params.bill_status = billStatus
        }
        // page is read when the call is built, so loadFirstPage resets it first, while
        // fetchNextPage uses the value left by the last success.
        params.page = page
        params.keyword = keyword
        return api.listTotalBills(params)
    }

    private fun initViews() {
        iv_back.setOnClickListener { view: View? -> onBackPressed() }
        adapter = BillListAdapter()
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        adapter!!
            .setOnItemClickListener(object :
                BaseAdapter.OnItemClickListener<BillModel.BillData.BillInfoBean> {
                override fun onItemClick(
                    position: Int,
                    view: View,
                    info: BillModel.BillData.BillInfoBean
                ) {
                    val intent = Intent(
                        ActivityUtils.getActivity(view),
                        BillDetailActivity::class.java
                    )
                    val params = BillDetailParams(info.bill_code)
                    // Passes the bill code, wrapped in BillDetailParams, under the same key this
                    // screen reads its own status from.
                    intent.putExtra("common_key", params)
                    startActivity(intent)
                }
            })
        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                loadFirstPage()
            }
        })
        refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                fetchNextPage()
            }
        })
        search.setCallback(object : ResultCallback {
            override fun onResult(it: String) {
                keyword = it
                // Search shows a dialog instead of the full-screen loading state; both first-page
                // callbacks dismiss it.
                showDefaultDialog()
                loadFirstPage()
            }
        })
        loading_layout.setRetryListener(View.OnClickListener {
            // Retry returns to the full-screen loading state before reloading page 1.
            loading_layout.showLoading(true)
            loadFirstPage()
        })
    }

    private fun fetchNextPage() {
        val billModelCall: Call<BillModel>? = buildBillRequest()
        // Stored so that a refresh started meanwhile cancels this request, and its items are not
        // appended to the new first page.
        pageCall = billModelCall
        billModelCall?.enqueue(object : ResponseCallback<BillModel>() {
            override fun onSuccess(model: BillModel?) {
                refresh_layout?.finishLoadMore()
                val data: BillModel.BillData = model?.data!!
                // Example: after pages 1 and 2 succeed, page is 3; an empty reply keeps it at 3
                // and stops further load-more.
                if (!data.bill_info.isEmpty()) {
                    adapter?.addItems(
                        data.bill_info
                    )
                    page++
                }
                refresh_layout?.setNoMoreData(data.bill_info.isEmpty())
            }

            override fun onError(status: NetStatus?) {
                // page is not advanced on failure, so the next load-more asks for the same page
                // again.
                ToastUtils.showShort(status?.msg)
                refresh_layout?.finishLoadMore()
            }
        })
    }
}
