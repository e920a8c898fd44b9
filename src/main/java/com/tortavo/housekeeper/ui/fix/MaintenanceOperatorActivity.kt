/*
 * Lets the user pick a maintenance worker for an order. onCreate reads the order id from the
 * intent; initView builds the list, retry and click handling; loadOperators then fetches the
 * employees for that order through listMyEmployees and fills the adapter. Tapping a worker returns
 * it in a RESULT_OK intent under "common_key" and closes the screen.
 */
package com.tortavo.housekeeper.ui.fix

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.view.TopBar
import com.tortavo.housekeeper.api.enqueueWithCallbacks
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.manager.BaseAdapter
import com.tortavo.housekeeper.manager.BaseHolder
import com.tortavo.housekeeper.model.Operator
import com.tortavo.housekeeper.model.params.EmployeeParams
import com.braratro.framework.view.LoadingLayout
import com.braratro.housekeeper.R

/**
 * <pre>
 *     desc   : 选择维修人员
 * </pre>
 */
class MaintenanceOperatorActivity : BaseActivity() {

    private var orderId: Int? = null
    /**
     * Readable from outside, but only this class assigns it, once in initView.
     */
    var adapter: BaseAdapter<Operator>? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_operatar)

        // The key defaults to 0 when the extra is missing. It is set here before loadOperators, so
        // orderId!! below never sees null.
        this@MaintenanceOperatorActivity.orderId = intent.getIntExtra("common_key", 0)
        // initView must run first because it creates the adapter; without it, adapter?.setItems in
        // the success callback would do nothing.
        initView()
        loadOperators()
    }

    private fun loadOperators() {
        findViewById<LoadingLayout>(R.id.loading_layout).showLoading(true)
        // The first callback shows the error view, whose retry listener calls this method again.
        // The second shows the content and replaces the items with the response data.
        getNetService().listMyEmployees(EmployeeParams(orderId!!)).enqueueWithCallbacks({
            findViewById<LoadingLayout>(R.id.loading_layout)?.showError()
        }, {
            findViewById<LoadingLayout>(R.id.loading_layout)?.showContentView()
            adapter?.setItems(it.data)
        })
    }

    private fun initView() {
        findViewById<TopBar>(R.id.top_bar).setTitle("维修工人")
        findViewById<TopBar>(R.id.top_bar).getBackView().setOnClickListener { onBackPressed() }
        findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(this)
        adapter = object : BaseAdapter<Operator>(R.layout.view_operator_layout) {
            // Only the worker's real_name is bound; holder must be non-null or the !! throws.
            override fun onBindItem(position: Int, holder: BaseHolder<Operator>?, t: Operator) {
                holder!!.itemView.findViewById<TextView>(R.id.tv_name).text = t.real_name
            }
        }
        findViewById<RecyclerView>(R.id.list).adapter = adapter
        // Retry reruns the same request with the same orderId.
        findViewById<LoadingLayout>(R.id.loading_layout).setRetryListener(View.OnClickListener { loadOperators() })
        adapter?.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<Operator> {
            override fun onItemClick(position: Int, view: View, t: Operator) {
                val intent = Intent(this@MaintenanceOperatorActivity, FixDetailActivity::class.java)
                intent.putExtra("common_key", t)
                // The chosen Operator travels back as the "common_key" extra, the same key used
                // for the incoming order id.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }

    companion object
}
