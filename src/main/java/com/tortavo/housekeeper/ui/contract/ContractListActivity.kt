/*
 * Searchable, paged list of contracts for one status code passed under "common_key".
 * fetchFirstPage resets pageNumber to 1 and replaces the list, while fetchNextPage appends the
 * next page. Both build their query in createRequest from the shared contractStatus, pageNumber
 * and keyword fields. Pull-to-refresh, a new search term and retry all restart at page one.
 * Load-more continues from pageNumber, which grows by one after each non-empty page.
 */
package com.tortavo.housekeeper.ui.contract

import retrofit2.Call
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.model.NetStatus
import com.tortavo.framework.net.ApiClient
import com.tortavo.framework.net.ResponseCallback
import com.tortavo.framework.util.ActivityUtils
import com.tortavo.framework.util.ToastUtils
import com.tortavo.housekeeper.api.NetService
import com.tortavo.housekeeper.manager.BaseAdapter
import com.tortavo.housekeeper.manager.ContractListAdapter
import com.tortavo.housekeeper.manager.ResultCallback
import com.tortavo.housekeeper.model.ContractList
import com.tortavo.housekeeper.model.ContractState
import com.tortavo.housekeeper.model.params.ContractParams
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.braratro.housekeeper.R
import kotlinx.android.synthetic.main.activity_contract_list.*

class ContractListActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contract_list)
        initViews()
        if (intent != null) {
            // 0 is used when no status is passed, and it is then sent as contract_status 0.
            contractStatus = intent.getIntExtra("common_key", 0)
            // The full-screen loading view covers only this first load and retry; later refreshes
            // rely on the refresh header or the search dialog.
            loading_layout.showLoading(true)
            fetchFirstPage()
        }
    }

    private fun fetchFirstPage() {
        // Resetting before the request is built makes refresh, search and retry always ask for
        // page 1.
        pageNumber = 1
        val call = createRequest()
        call?.enqueue(object : ResponseCallback<ContractList>() {
            override fun onSuccess(responseBody: ContractList?) {
                // Closes the dialog shown for a search and ends the refresh header, since this
                // call serves both paths.
                dismissDialog()
                refresh_layout.finishRefresh()
                responseBody!!
                adapter?.setItems(responseBody.data)
                // The content view is shown first so the loading or error view clears; for an
                // empty result showEmpty below replaces it.
                loading_layout.showContentView()
                // With items on page 1, pageNumber becomes 2, the page load-more asks for next; an
                // empty page shows the empty view and blocks load-more.
                if (responseBody.data.isNotEmpty()) {
                    pageNumber++
                } else {
                    loading_layout.showEmpty()
                }
                refresh_layout.setNoMoreData(responseBody.data.isEmpty())
            }

            // On failure the list keeps its earlier items and the whole screen switches to the
            // error view, whose retry restarts at page one.
            override fun onError(status: NetStatus?) {
                dismissDialog()
                refresh_layout.finishRefresh()
                loading_layout.showError()
            }
        })
    }

    private fun createRequest(): Call<ContractList>? {
        val service = ApiClient.getInstance().create(NetService::class.java)
        val params = ContractParams()
        // negative codes select by remaining time instead of by contract status
        when (contractStatus) {
            -2 -> {
                // Code -2 asks for scene 1 with end_time_remain 30, and code -1 asks for scene 1
                // with end_time_remain -1; neither sets contract_status.
                params.scene = 1
                params.end_time_remain = 30
            }
            -1 -> {
                params.scene = 1
                params.end_time_remain = -1
            }
            else -> {
                // Any other code, including 0, is sent unchanged as contract_status.
                params.contract_status = contractStatus
            }
        }
        // Page and keyword are read when the request is built, so each request carries the latest
        // search term and page.
        params.page = pageNumber
        params.keyword = keyword
        return service.listContracts(params)
    }

    private fun initViews() {
        val stateList = arrayListOf<ContractState>()
        stateList.addAll(ContractState.values())

        iv_back.setOnClickListener {
            onBackPressed()
        }
        adapter = ContractListAdapter()
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // Item taps open the detail screen, which reads the contract code under the same key.
        adapter!!.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<ContractList.ContractItemData> {
            override fun onItemClick(position: Int, view: View, info: ContractList.ContractItemData) {
                val intent = Intent(ActivityUtils.getActivity(view), ContractDetailActivity::class.java)
                intent.putExtra("common_key", info.contract_code)
                startActivity(intent)
            }
        })
        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                fetchFirstPage()
            }
        })
        refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                fetchNextPage()
            }
        })
        // A new search term replaces keyword and reloads from page one under a progress dialog
        // that the callbacks close.
        search.setCallback(object : ResultCallback {
            override fun onResult(searchResult: String) {
                keyword = searchResult
                showDefaultDialog()
                fetchFirstPage()
            }
        })

        loading_layout.setRetryListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                loading_layout.showLoading(true)
                fetchFirstPage()
            }
        })
    }

    // Set once from the intent; negative values switch createRequest to the remaining-time query.
    private var contractStatus:Int = 0
    // Next page to request: 1 after a reset, and incremented only when a page returned items.
    private var pageNumber: Int = 1
    private var adapter:ContractListAdapter? = null
    // Empty until a search is made; it is sent with every request.
    private var keyword:String = ""
    // Uses pageNumber as advanced by the last successful load. An empty page leaves it unchanged
    // and turns off load-more, so no further page is requested until a refresh.
    private fun fetchNextPage() {
        val call = createRequest()
        call?.enqueue(object : ResponseCallback<ContractList>() {
            override fun onSuccess(responseBody: ContractList?) {
                refresh_layout?.finishLoadMore()
                if (responseBody!!.data.isNotEmpty()) {
                    adapter?.addItems(responseBody.data)
                    pageNumber++
                }
                refresh_layout?.setNoMoreData(responseBody.data.isEmpty())
            }

            // A failed page only ends the load-more spinner and shows the message; pageNumber is
            // untouched, so the next load-more asks for the same page.
            override fun onError(status: NetStatus?) {
                ToastUtils.showShort(status?.msg)
                refresh_layout?.finishLoadMore()
            }
        })
    }
}
