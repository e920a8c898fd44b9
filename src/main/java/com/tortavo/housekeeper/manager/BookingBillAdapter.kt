/*
 * Shows a booking's bills as a four-column table. Row 0 holds the column headings, and later rows
 * hold bill number, status name, start date and payable amount.
 */
package com.tortavo.housekeeper.manager

import android.widget.TextView
import com.tortavo.framework.model.Const
import com.tortavo.housekeeper.model.BookingDetail
import com.braratro.framework.util.DateFormatter
import com.braratro.housekeeper.R

class BookingBillAdapter : BaseAdapter<BookingDetail.BillInfo>(R.layout.item_booking_order_layout) {
    override fun onBindItem(position: Int, holder: BaseHolder<BookingDetail.BillInfo>?, t: BookingDetail.BillInfo) {
        val itemView = holder!!.itemView
        // The element at position 0 is never displayed because its row shows the headings, so the
        // first list element acts as a placeholder.
        if (position == 0) {
            itemView.findViewById<TextView>(R.id.tv_col_1).text = "账单编号"
            itemView.findViewById<TextView>(R.id.tv_col_2).text = "状态"
            itemView.findViewById<TextView>(R.id.tv_col_3).text = "日期"
            itemView.findViewById<TextView>(R.id.tv_col_4).text = "支付金额(元)"
        } else {
            itemView.findViewById<TextView>(R.id.tv_col_1).text = t.bill_code
            itemView.findViewById<TextView>(R.id.tv_col_2).text = Const.getBillSateName(t.bill_status)
            itemView.findViewById<TextView>(R.id.tv_col_3).text = DateFormatter.instance.formatDate(t.start_time * 1000L)
            // Concatenating with an empty string turns the amount into its string form.
            itemView.findViewById<TextView>(R.id.tv_col_4).text = "" + t.payable_amount
        }
    }
}
