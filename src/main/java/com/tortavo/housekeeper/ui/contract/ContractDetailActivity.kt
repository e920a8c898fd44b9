/*
 * Shows one contract's details, loaded by its contract code. onCreate reads the code from the
 * "common_key" extra, wires retry and back in initViews, then starts requestDetail. On success
 * bindData fills the header, the contract-info block, the personal fields and the image list. On
 * failure the loading layout shows an error with a toast. The code stays in contractCode, so retry
 * repeats the same request.
 */
package com.tortavo.housekeeper.ui.contract

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.model.Const
import com.tortavo.framework.model.NetStatus
import com.tortavo.framework.net.ApiClient
import com.tortavo.framework.net.ResponseCallback
import com.tortavo.framework.util.CollectionUtils
import com.tortavo.framework.util.ToastUtils
import com.braratro.framework.util.UiHelper
import com.tortavo.housekeeper.api.NetService
import com.tortavo.housekeeper.model.ContractDetail
import com.tortavo.housekeeper.model.ContractState
import com.braratro.housekeeper.R
import kotlinx.android.synthetic.main.activity_contract_detail.*
import org.jetbrains.anko.intentFor

class ContractDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contract_detail)
        if (intent != null){
            // The code arrives under the same "common_key" that the start helper below puts it in.
            contractCode = intent.getStringExtra("common_key")
        }
        initViews()
        requestDetail()
    }

    /**
     * Empty until onCreate reads the extra; it is both sent as contract_code and shown as the
     * contract number.
     */
    private var contractCode: String = ""
    private fun requestDetail() {
        // The loading overlay covers the screen until the callback either hides it or switches to
        // the error view with its retry action.
        loading_layout.showLoading(true)
        val params = mapOf("contract_code" to contractCode)
        val call = ApiClient.getInstance().create(NetService::class.java).getContractDetail(params)
        call.enqueue(object : ResponseCallback<ContractDetail>(){
            override fun onSuccess(responseBody: ContractDetail?) {
                loading_layout.hideAll()
                // A null body or null data reaches bindData, which returns at once, leaving the
                // views blank while the overlay is already hidden.
                bindData(responseBody?.data)
            }

            override fun onError(status: NetStatus?) {
                loading_layout.showError()
                ToastUtils.showShort(status?.msg)
            }
        })
    }

    private fun bindData(data: ContractDetail.ContractData?) {
        if (data == null)return
        tv_no.text = "合同编号：$contractCode"
        // The numeric status is turned into its display text by ContractState rather than shown as
        // a number.
        tv_state.text = ContractState.getValue(data.contract_status)
        tv_store.text = data.store_name
        tv_apartment.text = data.house_info?.community_name
        tv_tenant_name.text = "租客姓名：" + data.account_name
        tv_house_no.text = data.house_code
        tv_address.text = data.house_info.community_addr

        // 合同信息
        contract_info.setData(data)

        // 其他信息
        tv_sex.text = Const.getGenderDesc(data.gender)
        tv_card_type.text = Const.getCardDesc(data.card_type)
        tv_card_code.text = data.card_id
        tv_mark.text = data.remark
        // The whole image block is hidden when the list is empty, so no blank gallery area
        // remains.
        if (CollectionUtils.isEmptyCollection(data.contract_imgs)){
            contract_pics_ll.visibility = View.GONE
        } else {
            contract_pics_ll.visibility = View.VISIBLE
            contract_pics.setImageList(data.contract_imgs)
        }

        // 拨打电话
        iv_call.setOnClickListener(CallClickListener(data, this))
    }

    /**
     * Keeps the data it was built with, so each tap dials the mobile number from the last bind;
     * toString turns that value into text for the dial call.
     */
    private class CallClickListener constructor(private val data: ContractDetail.ContractData, private val activity: ContractDetailActivity):View.OnClickListener {
        override fun onClick(v: View?) {
                UiHelper.instance.callPhone(activity, data.account_mobile.toString())
        }
        }

    /**
     * Retry reruns requestDetail with the current contractCode.
     */
    private fun initViews() {
        loading_layout.setRetryListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                requestDetail()
            }
        })
        top_bar.setTitle("合同详情")
        top_bar.backView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    companion object {
        /**
         * Puts the code under "common_key", the extra onCreate reads back.
         */
        fun start(ctx: Activity, code: String) {
            ctx.startActivity(ctx.intentFor<ContractDetailActivity>("common_key" to code))
        }
    }
}
