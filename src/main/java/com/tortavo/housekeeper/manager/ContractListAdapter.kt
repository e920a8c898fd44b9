/*
 * Binds a contract row with its code, a state label from ContractState, the house, the tenant and
 * a start-to-end date range.
 */
package com.tortavo.housekeeper.manager

import android.widget.TextView
import com.tortavo.housekeeper.model.ContractList
import com.tortavo.housekeeper.model.ContractState
import com.braratro.framework.util.DateFormatter
import com.braratro.housekeeper.R

class ContractListAdapter : BaseAdapter<ContractList.ContractItemData>(R.layout.view_contract_item) {
    override fun onBindItem(position: Int, holder: BaseHolder<ContractList.ContractItemData>?, data: ContractList.ContractItemData) {
        // Every lookup and assignment uses safe calls, so a null holder leaves the row untouched
        // instead of throwing, unlike the force-unwrapped adapters.
        val tvNo = holder?.findView<TextView>(R.id.tv_no)
        val tvState = holder?.findView<TextView>(R.id.tv_state)
        val tvHouseName = holder?.findView<TextView>(R.id.tv_house_name)
        val tvTenantName = holder?.findView<TextView>(R.id.tv_tenant_name)
        val tvDate = holder?.findView<TextView>(R.id.tv_date)
        tvNo?.text = "合同编号：${data.contract_code}"
        tvState?.text = ContractState.getValue(data.contract_status)
        tvHouseName?.text = data.house_name
        tvTenantName?.text = data.account_name
        // Both times are scaled by 1000 in Long arithmetic before formatting, then joined by a
        // spaced dash.
        tvDate?.text = "${DateFormatter.instance.formatDate(data.start_time * 1000L)}   -   ${DateFormatter.instance.formatDate(data.end_time * 1000L)}"
    }
}
