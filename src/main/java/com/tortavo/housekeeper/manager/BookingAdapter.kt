/*
 * Fills a booking row with its code, status name, house, tenant, booking amount and creation date,
 * then attaches click handlers. Each handler is a new object holding the booking bound at that
 * moment. The house code and the arrow both open house detail, the call icon dials the tenant, and
 * a tap on the whole row opens booking detail.
 */
package com.tortavo.housekeeper.manager

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tortavo.housekeeper.model.BookingListModel
import com.tortavo.housekeeper.model.BookingState
import com.braratro.framework.util.DateFormatter
import com.braratro.housekeeper.R

class BookingAdapter : BaseAdapter<BookingListModel.BookingModel>(R.layout.item_booking_layout) {
    override fun onBindItem(position: Int, holder: BaseHolder<BookingListModel.BookingModel>?, t: BookingListModel.BookingModel) {
        holder!!.itemView.findViewById<TextView>(R.id.tv_no).text = "下订单号：${t.booking_code}"
        holder.itemView.findViewById<TextView>(R.id.tv_state).text = BookingState.getNameByCode(t.booking_status)
        holder.itemView.findViewById<TextView>(R.id.tv_house_name).text = t.house_name
        holder.itemView.findViewById<TextView>(R.id.tv_house_code).text = t.house_code
        holder.itemView.findViewById<TextView>(R.id.tv_tenant_name).text = t.account_name
        holder.itemView.findViewById<TextView>(R.id.tv_booking_amount).text = "¥${t.booking_amount}"
        // The creation time is scaled by 1000 in Long arithmetic, the same way as the bill dates.
        holder.itemView.findViewById<TextView>(R.id.tv_date).text = DateFormatter.instance.formatDate(t.create_time * 1000L)
        holder.itemView.findViewById<TextView>(R.id.tv_house_code).setOnClickListener(HouseDetailClickListener(holder.itemView, t))
        holder.itemView.findViewById<ImageView>(R.id.iv_arr).setOnClickListener(HouseArrowClickListener(holder.itemView, t))

        // The call icon is hidden for a null or empty phone, and its listener is attached only
        // when there is a number to dial.
        if (t.account_phone.isNullOrEmpty()) {
            holder.itemView.findViewById<ImageView>(R.id.iv_call).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_call).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.iv_call).setOnClickListener(CallPhoneClickListener(holder.itemView, t))
        }
        holder.itemView.setOnClickListener(BookingDetailClickListener(t))
    }
}
