/*
 * Shows one customer's CRM record and the list of dispatch logs for them. The customer is looked
 * up by the mobile number passed in the launching intent under "common_key". While the request
 * runs the loading layout shows progress, then switches to an error view with retry or to the
 * content. initViews must run before loadLogs, because the adapter it creates is what receives the
 * logs.
 */
package com.tortavo.housekeeper.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.model.Const
import com.tortavo.housekeeper.api.enqueueWithCallbacks
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.manager.CustomerLogAdapter
import com.tortavo.housekeeper.model.UserCrmInfo
import com.braratro.housekeeper.R
import kotlinx.android.synthetic.main.assign_order_activity.*

class AssignLogActivity : BaseActivity() {
    // Created in initViews; null only before that runs.
    private var adapter: CustomerLogAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.assign_order_activity)
        initViews()
        loadLogs()
    }

    private fun loadLogs() {
        loading_layout.showLoading(true)
        // If the intent lacks the extra, getStringExtra returns null and that null is sent as the
        // account_mobile value.
        getNetService().getCrmUserInfo(mapOf("account_mobile" to intent.getStringExtra("common_key")))
            .enqueueWithCallbacks({
                loading_layout.showError()
                return@enqueueWithCallbacks
            }, {
                loading_layout.showContentView()
                bindUserInfo(it)
                return@enqueueWithCallbacks
            })
    }

    private fun bindUserInfo(info: UserCrmInfo) {
        val user_info = info.data.user_info
        view_name.setData(user_info.account_name)
        view_mobile.setData(user_info.account_mobile)
        view_gender.setData(Const.getGenderDesc(user_info.gender))
        // Logs are dropped if the adapter was never created; onCreate sets it in initViews before
        // the first load.
        if (adapter != null) {
            adapter!!.setItems(info.data.logs)
        }
    }

    private fun initViews() {
        top_bar.getBackView().setOnClickListener(View.OnClickListener { v: View? -> onBackPressed() })
        top_bar.setTitle("派单记录")
        // Retry repeats the whole lookup, including showing the loading state again.
        loading_layout.setRetryListener(View.OnClickListener { loadLogs() })
        // The list's own vertical scrolling is turned off, so it does not scroll by itself.
        log_List.setLayoutManager(object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        })
        adapter = CustomerLogAdapter()
        log_List.setAdapter(adapter)
    }
}
