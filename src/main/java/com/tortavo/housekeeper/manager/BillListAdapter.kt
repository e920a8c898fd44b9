/*
 * Binds one bill per row: tenant name, billing period, bill number, payable amount, an optional
 * house name and a status label chosen from the numeric bill status.
 */
package com.tortavo.housekeeper.manager

import android.view.View
import android.widget.TextView
import com.tortavo.housekeeper.model.BillModel
import com.braratro.framework.util.DateFormatter
import com.braratro.housekeeper.R

class BillListAdapter : BaseAdapter<BillModel.BillData.BillInfoBean>(R.layout.view_bill_item) {
    override fun onBindItem(position: Int, holder: BaseHolder<BillModel.BillData.BillInfoBean>?, billInfo: BillModel.BillData.BillInfoBean) {
        holder!!.itemView.findViewById<TextView>(R.id.tv_tenant_name).text = billInfo.account_name
        // Both times are multiplied by 1000 before formatting. The L suffix makes the product a
        // Long, so 1600000000 becomes 1600000000000 without Int overflow.
        holder.itemView.findViewById<TextView>(R.id.tv_date).text = DateFormatter.instance.formatDate(billInfo.start_time * 1000L) + "   -   " + DateFormatter.instance.formatDate(billInfo.end_time * 1000L)
        holder.itemView.findViewById<TextView>(R.id.tv_no).text = "账单编号：${billInfo.bill_code}"
        holder.itemView.findViewById<TextView>(R.id.tv_amount).text = "¥${billInfo.payable_amount}"
        // Both branches set visibility, so a reused row is hidden again when the house name is
        // null, empty or blank.
        if (billInfo.house_name.isNullOrBlank()) {
            holder.itemView.findViewById<TextView>(R.id.tv_house_name).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_house_name).text = billInfo.house_name
            holder.itemView.findViewById<TextView>(R.id.tv_house_name).visibility = View.VISIBLE
        }

        // Only codes 10 to 70, in steps of 10, have labels. Any other code gives an empty string,
        // which clears the state text.
        val value = when (billInfo.bill_status) {
            10 -> "待支付"
            20 -> "部分支付"
            30 -> "已支付"
            40 -> "待退款"
            50 -> "已退款"
            60 -> "已核销"
            70 -> "已作废"
            else -> ""
        }
        holder.itemView.findViewById<TextView>(R.id.tv_state).text = value
    }
}
