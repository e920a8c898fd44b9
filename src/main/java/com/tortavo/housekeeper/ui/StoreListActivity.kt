/*
 * Lets the user pick a store from the list returned by listStores, delivers the choice over
 * EventBus, then closes. selectType, read from the intent extra KEY, decides the type stamped on
 * the chosen item and whether a no-store entry is offered.
 */
package com.tortavo.housekeeper.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.util.ToastUtils
import com.tortavo.housekeeper.api.enqueueWithCallbacks
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.manager.StoreListAdapter
import com.tortavo.housekeeper.model.StoreModel
import com.tortavo.housekeeper.view.setItemClickHandler
import com.braratro.housekeeper.R
import kotlinx.android.synthetic.main.activity_common_list.*
import org.greenrobot.eventbus.EventBus

class StoreListActivity : BaseActivity() {

    var adapter: StoreListAdapter? = null
        private set

    var selectType = 0  // 0 选择店铺  -1选择门店和不选择门店
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_list)
        // Defaults to 0 when the extra is absent.
        selectType = intent.getIntExtra(KEY, 0)
        initTopBar()
        initList()
        getData()
    }

    private fun initList() {
        simple_list.layoutManager = LinearLayoutManager(this)
        adapter = StoreListAdapter()
        simple_list.adapter = adapter
        // Any selectType other than 0 stamps type -1. For example, 5 gives -1, though no no-store
        // row is added for it. The item is posted on the default EventBus, so only subscribers
        // registered for its type receive it.
        adapter?.setItemClickHandler { _, view, item ->
            if (selectType == 0){
                item.type = 0
            }else{
                item.type = -1
            }
            EventBus.getDefault().post(item)
            finish()
        }
    }

    private fun getData() {
        showDefaultDialog()
        // Requests all stores with an empty parameter map. Failure only toasts the message and
        // leaves the list empty.
        getNetService().listStores(emptyMap()).enqueueWithCallbacks(
                {
                    dismissDialog()
                    ToastUtils.showShort(it?.msg)
                }, {
            dismissDialog()
            //门店可选择不选门店
            if (selectType == -1){
              // With selectType -1, a placeholder with store_id -1 goes in at index 0, so the
              // no-store choice appears first.
              it.data.add(0,StoreModel.StoreData().apply {
                  store_id = -1
                  type = -1
                      store_name = "不选择门店"
              })
            }
            adapter?.setItems(it.data)
        }
        )
    }

    private fun initTopBar() {
        top_bar.getBackView().setOnClickListener {
            onBackPressed()
        }
        top_bar.setTitle(getString(R.string.store))
    }

    companion object {
        const val KEY = "common_key"
    }
}
