/*
 * Base for paged search lists: subclasses supply the request through createCall, build their
 * adapter in initAdapter and receive results in onDataLoaded or onMoreDataLoaded. View creation,
 * retry, pull-to-refresh, a new search keyword and a pending refresh on resume all lead to
 * refresh, which sets page to 1 before building the call. Load-more reuses createCall without
 * changing page. keyword, page and statusFilter are protected state that subclasses can read when
 * building the call.
 */
package com.tortavo.housekeeper.ui

import retrofit2.Call
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tortavo.framework.BasePageFragment
import com.tortavo.framework.model.BaseModel
import com.tortavo.framework.util.ToastUtils
import com.tortavo.housekeeper.api.enqueueWithCallbacks
import com.tortavo.housekeeper.manager.ResultCallback
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.braratro.housekeeper.R
import kotlinx.android.synthetic.main.activity_search_layout.*

abstract class BaseSearchFragment<T : BaseModel<*>> : BasePageFragment() {
    // Not read in this class; available to subclasses building the request.
    protected val pageSize = 10
    protected var page = 1
    // Set by fetchDataIfNeeded and consumed once in onResume, so several requests before the next
    // resume cause a single refresh.
    private var needRefresh = false
    // Empty until the search box reports a result; each new result replaces it and restarts from
    // the first page.
    protected var keyword: String = ""
    protected var statusFilter = 0
    abstract fun createCall(): Call<T>
    abstract fun initAdapter()
    public override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.activity_search_layout, container, false)
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fetchData()
    }

    override fun initView() {
        bindListeners()
        initAdapter()
    }

    private fun bindListeners() {
        loading_layout.setRetryListener(View.OnClickListener { fetchData() })
        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                refresh()
            }
        })
        refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                loadMore()
            }
        })
        search.setCallback(object : ResultCallback {
            override fun onResult(result: String) {
                // The dialog shown here is dismissed by either outcome of refresh.
                showDialog()
                keyword = result
                refresh()
            }
        })
    }

    override fun fetchData() {
        // loading_layout is null when the fragment has no view, so a call at that time does
        // nothing.
        if (loading_layout != null) {
            loading_layout.showLoading(true)
            refresh()
        }
    }

    override fun onResume() {
        super.onResume()
        if (needRefresh) {
            needRefresh = false
            refresh()
        }
    }

    // Only records the request; the refresh happens at the next onResume, and passing false drops
    // a pending one.
    open fun fetchDataIfNeeded(isNeeded: Boolean) {
        needRefresh = isNeeded
    }

    abstract fun onDataLoaded(data: T?)
    abstract fun onMoreDataLoaded(data: T?)
    protected fun resetPage() {
        page = 1
    }

    // page is reset before createCall so the subclass builds a first-page request; both outcomes
    // dismiss the dialog and stop the refresh animation.
    protected fun refresh() {
        page = 1
        createCall().enqueueWithCallbacks({
            dismissDialog()
            // A response arriving after the view is gone skips all UI updates, including
            // onDataLoaded.
            if (refresh_layout != null) {
                refresh_layout.finishRefresh()
                loading_layout.showError()
            }
            return@enqueueWithCallbacks
        }, {
            dismissDialog()
            if (refresh_layout != null) {
                refresh_layout.finishRefresh()
                loading_layout.showContentView()
                onDataLoaded(it)
            }
            return@enqueueWithCallbacks
        })
    }

    // page is not changed here, and errors show a toast instead of the error view, so items
    // already loaded stay visible.
    private fun loadMore() {
        createCall().enqueueWithCallbacks({
            if (refresh_layout != null) {
                ToastUtils.showShort(it?.msg)
                refresh_layout.finishLoadMore()
            }
            return@enqueueWithCallbacks
        }, {
            // As in refresh, results arriving without a view are not delivered to
            // onMoreDataLoaded.
            if (refresh_layout != null) {
                refresh_layout.finishLoadMore()
                onMoreDataLoaded(it)
            }
            return@enqueueWithCallbacks
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
