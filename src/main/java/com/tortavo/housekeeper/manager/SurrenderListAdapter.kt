/*
 * Binds each checkout request to a card showing its code, status label, house, tenant and
 * requested date, with a call icon and a whole-card tap. The tap opens a different screen by
 * status: the detail screen for status 10 and the preview screen otherwise. Both screens receive
 * the request code.
 */
package com.tortavo.housekeeper.manager

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.tortavo.framework.util.ViewUtils
import com.tortavo.housekeeper.model.CheckUpItem
import com.tortavo.housekeeper.ui.checkout.SurrenderDetailActivity
import com.tortavo.housekeeper.ui.checkout.SurrenderPreviewActivity
import com.braratro.framework.util.DateFormatter
import com.braratro.framework.util.UiHelper
import com.braratro.housekeeper.R

class SurrenderListAdapter : BaseAdapter<CheckUpItem>(R.layout.item_surrender_card) {
    override fun onBindItem(position: Int, holder: BaseHolder<CheckUpItem>?, item: CheckUpItem) {
        bindView(holder!!, item)
    }

    private fun bindView(holder: BaseHolder<CheckUpItem>, item: CheckUpItem) {
        val noView = holder.itemView.findViewById<TextView?>(R.id.surrender_no)
        val stateView = holder.itemView.findViewById<TextView?>(R.id.tv_surrender_state)
        val tenantTextView = holder.itemView.findViewById<TextView?>(R.id.tv_tenant_name)
        val houseTextView = holder.itemView.findViewById<TextView?>(R.id.tv_house_name)
        val timeTextView = holder.itemView.findViewById<TextView?>(R.id.tv_surrender_time)
        val imageCallView = holder.itemView.findViewById<ImageView?>(R.id.iv_call)

        noView?.text = "退租申请单号：${item.change_code}"
        // Unlisted status codes yield an empty label, so recycled cards don't keep old text.
        stateView?.text = when (item.checkout_status) {
            10 -> "待确认物资"
            15 -> "待财务审核"
            20 -> "待支付"
            30 -> "退租完成"
            else -> ""
        }

        holder.itemView.setOnClickListener {
            val activity = ViewUtils.getActivity(it)
            var intent = Intent(activity, SurrenderPreviewActivity::class.java)
            // Status 10 replaces the default preview intent; all other codes, including unlisted
            // ones, stay on preview.
            if (item.checkout_status == 10) {
                intent = Intent(activity, SurrenderDetailActivity::class.java)
            }
            // Both target screens receive the same extras: false under common_key_2 and the change
            // code under common_key.
            intent.putExtra("common_key_2", false)
            intent.putExtra("common_key", item.change_code)
            activity.startActivity(intent)
        }

        houseTextView?.text = item.house_name
        tenantTextView?.text = "租客：${item.account_name}"
        // As in the viewing cards, the date is multiplied by 1000 before formatting.
        timeTextView?.text = "申请退租日：${DateFormatter.formatDateTime(item.checkout_date * 1000)}"

        imageCallView?.setOnClickListener {
            val activity = ViewUtils.getActivity(it)
            UiHelper.callPhone(activity, item.account_mobile)
        }
    }
}
