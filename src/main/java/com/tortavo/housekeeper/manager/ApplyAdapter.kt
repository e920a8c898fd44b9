/*
 * Binds renewal and room-change application rows into item_renew_layout. onBindItem first sets the
 * views that depend on apply_type, then the shared tenant, contract and date text, and last the
 * click handlers. Those handlers call the tenant, open the house detail screen, or open the old or
 * new contract.
 */
package com.tortavo.housekeeper.manager

import android.view.View
import com.tortavo.framework.util.ViewUtils
import com.tortavo.housekeeper.model.ApplyListModel
import com.tortavo.housekeeper.model.RenewState
import com.tortavo.housekeeper.model.ReplaceState
import com.tortavo.housekeeper.ui.contract.ContractDetailActivity
import com.tortavo.housekeeper.ui.house.HouseDetailActivity
import com.braratro.framework.util.DateFormatter
import com.braratro.framework.util.UiHelper
import com.braratro.housekeeper.R
import kotlinx.android.synthetic.main.item_renew_layout.view.*

class ApplyAdapter : BaseAdapter<ApplyListModel.ApplyData>(R.layout.item_renew_layout) {
    override fun onBindItem(position: Int, holder: BaseHolder<ApplyListModel.ApplyData>?, item: ApplyListModel.ApplyData) {
        holder!!.itemView.run {
            bindTypeSpecificViews(this, item)
            //初始化通用信息
            tv_tenant_name.text = item.account_name
            tv_contract_old.text = "原租客合同：${item.contract_code}"
            tv_contract_new.text = "新租客合同：${item.new_contract_code}"
            // apply_time is in seconds; multiplying by 1000 gives the milliseconds the formatter
            // takes.
            tv_date.text = DateFormatter.instance.formatDate((item.apply_time * 1000).toLong())
            //初始化点击事件
            bindClickListeners(this, item)
        }
    }

    /**
     * 根据不同type 初始化相关信息
     *
     * @param itemView
     * @param data
     */
    private fun bindTypeSpecificViews(itemView: View, data: ApplyListModel.ApplyData) {
        // Type 1 shows the house block and takes its status name from RenewState. Type 2 hides it
        // and uses ReplaceState. Any other type sets none of these views, so they keep whatever a
        // recycled row showed before.
        if (data.apply_type == 1) {
            itemView.run {
                house_info_cl.visibility = View.VISIBLE
                tv_no.text = "续租单号：${data.apply_code}"
                tv_state.text = RenewState.getNameByCode(data.apply_status)
                tv_house_name.text = data.community_name
                tv_house_code.text = data.house_code
                tv_date_hint.text = "续约申请日期："
            }
        } else if (data.apply_type == 2) {
            itemView.run {
                tv_no.text = "换房单号：${data.apply_code}"
                tv_state.text = ReplaceState.getNameByCode(data.apply_status)
                // Only the house block is hidden; tv_house_name and tv_house_code are not updated
                // for this type.
                house_info_cl.visibility = View.GONE
                tv_date_hint.text = "申请换房日期："
            }
        }
    }

    private fun bindClickListeners(itemView: View, data: ApplyListModel.ApplyData) {
        itemView.run {
            iv_call.run {
                // With no mobile number the call icon is hidden, so it cannot be tapped.
                if (data.account_mobile.isNullOrEmpty())
                    visibility = View.GONE
                else {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        UiHelper.instance.callPhone(ViewUtils.getActivity(it),data.account_mobile)
                    }
                }
            }
            //打开房屋信息
            tv_house_code.setOnClickListener {
                // The house code text and the arrow open the same house detail screen.
                HouseDetailActivity.start(ViewUtils.getActivity(it),data.house_code)
            }
            iv_arr.setOnClickListener {
                HouseDetailActivity.start(ViewUtils.getActivity(it),data.house_code)
            }
            //查看合同
            old_contract.setOnClickListener {
                ContractDetailActivity.start(ViewUtils.getActivity(it),data.contract_code)
            }
            new_contract.setOnClickListener {
                // The new contract opens by new_contract_code, the old one by contract_code.
                ContractDetailActivity.start(ViewUtils.getActivity(it),data.new_contract_code)
            }
        }
    }
}
