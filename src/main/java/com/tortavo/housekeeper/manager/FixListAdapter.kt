/*
 * Binds each repair order to an item_fix_card card. It fills the order code, a status label and a
 * four-line detail block from three text views, and makes the card open FixDetailActivity for that
 * order.
 */
package com.tortavo.housekeeper.manager

import android.content.Intent
import android.widget.TextView
import com.tortavo.framework.util.ActivityUtils
import com.tortavo.housekeeper.model.FixItem
import com.tortavo.housekeeper.ui.fix.FixDetailActivity
import com.braratro.framework.util.DateFormatter
import com.braratro.housekeeper.R

class FixListAdapter : BaseAdapter<FixItem>(R.layout.item_fix_card) {

    override fun onBindItem(position: Int, holder: BaseHolder<FixItem>?, item: FixItem) {
        val itemView = holder!!.itemView
        var fix_no = itemView.findViewById<TextView>(R.id.fix_no)
        var tv_fix_detail = itemView.findViewById<TextView>(R.id.tv_fix_detail)
        var tv_state = itemView.findViewById<TextView>(R.id.tv_state)

        // The listener is set again on every bind and captures this item, so a reused card opens
        // the order it was last bound to; order id, house id, house number and order code go under
        // numbered common_key extras.
        holder.itemView.setOnClickListener { v ->
            val intent = Intent(ActivityUtils.getActivity(v), FixDetailActivity::class.java)
            intent.putExtra("common_key", item.order_id)
            intent.putExtra("common_key_2", item.house_id)
            intent.putExtra("common_key_3", item.house_no)
            intent.putExtra("common_key_4", item.order_code)
            ActivityUtils.getActivity(v).startActivity(intent)
        }


        // Statuses 1 to 5 each get a fixed label, and any other value clears the text so a reused
        // card drops the previous state.
        when (item.status) {
            1 -> tv_state?.text = "待处理"
            2 -> tv_state?.text = "处理中"
            3 -> tv_state?.text = "待评价"
            4 -> tv_state?.text = "已评价"
            5 -> tv_state?.text = "已取消"
            else -> {
                tv_state?.text = ""
            }
        }

        fix_no?.text = "维修工单号：${item.order_code}"
        tv_fix_detail?.text = "租        客：${item.applier_name}\n" +
                "地         址:${item.address}\n" +
                "报修内容:${item.problem_desc}\n" +
                "报修时间：${DateFormatter.formatDateTime(item.create_time * 1000)}"
    }

}
