/*
 * Shows a list of communities for one store and lets the user pick one. onCreate sets the layout,
 * then the top bar, then the list, then loads the data, in that order. initList must run before
 * getData because the success callback fills the adapter that initList creates. Tapping a row
 * posts that row's CommunityModel.CommunityData on the default EventBus and closes the screen.
 */
package com.tortavo.housekeeper.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.tortavo.framework.BaseActivity
import com.tortavo.framework.util.ToastUtils
import com.tortavo.housekeeper.api.enqueueWithCallbacks
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.manager.CommunityListAdapter
import com.tortavo.housekeeper.model.CommunityModel
import com.tortavo.housekeeper.view.setItemClickHandler
import com.braratro.housekeeper.R
import kotlinx.android.synthetic.main.activity_common_list.*

import org.greenrobot.eventbus.EventBus

class CommunityListActivity: BaseActivity() {

    private var adapter: CommunityListAdapter? = null

    fun getAdapter(): CommunityListAdapter? = adapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_list)
        initTopBar()
        initList()
        // Runs last so the adapter already exists when the response arrives.
        getData()
    }

    private fun initList() {
        with(simple_list) {
            layoutManager = LinearLayoutManager(this@CommunityListActivity)
            // qualified: inside with(), a bare "adapter" would resolve to the RecyclerView's own property
            this@CommunityListActivity.adapter = CommunityListAdapter()
            simple_list.adapter = this@CommunityListActivity.adapter
            this@CommunityListActivity.adapter?.setItemClickHandler { _, _, item: CommunityModel.CommunityData ->
                EventBus.getDefault().post(item)
                finish()
            }
        }
    }

    private fun getData() {
        showDefaultDialog()
        getNetService().listCommunities(
                mapOf(
                        "store_id" to "${intent.getLongExtra("common_key", 0)}"
                )
        ).enqueueWithCallbacks(
                callFail = {
                    dismissDialog()
                    ToastUtils.showShort(it?.msg)
                },
                callSuccess = {
                    dismissDialog()
                    getAdapter()?.setItems(it.data)
                }
        )
    }

    private fun initTopBar() = with(top_bar) {
        backView.setOnClickListener { onBackPressed() }
        setTitle(getString(R.string.community))
    }
}
