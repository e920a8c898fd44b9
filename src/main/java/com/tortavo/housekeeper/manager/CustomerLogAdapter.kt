/*
 * Draws customer log entries as a vertical timeline, each row showing name plus action and the
 * time. A row's colors, marker icon and connector line depend on its position. Position 0 gets
 * highlight colors and a red marker, the bottom row drops its connector, and rows in between keep
 * gray text with a line.
 */
package com.tortavo.housekeeper.manager

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tortavo.framework.util.ResourceUtils
import com.tortavo.housekeeper.model.UserCrmInfo
import com.braratro.housekeeper.R

class CustomerLogAdapter : BaseAdapter<UserCrmInfo.UserCrmLog>(R.layout.item_log_layout) {
    override fun onBindItem(position: Int, holder: BaseHolder<UserCrmInfo.UserCrmLog>?, t: UserCrmInfo.UserCrmLog) {
        holder!!.itemView.findViewById<TextView>(R.id.tv_log_content).text = "${t.log_name}  ${t.log_action}"
        holder.itemView.findViewById<TextView>(R.id.tv_log_time).text = t.log_time

        // The first-row check runs before the last-row check. So with one item, that row gets the
        // highlight colors and red marker rather than the gray end styling.
        if (position == 0) {
            holder.itemView.findViewById<TextView>(R.id.tv_log_time).setTextColor(ResourceUtils.getColor(R.color.color_c3))
            holder.itemView.findViewById<TextView>(R.id.tv_log_content).setTextColor(ResourceUtils.getColor(R.color.color_c3))
            // The only row is also the last, so it has no line below it either.
            holder.itemView.findViewById<View>(R.id.line).visibility = if (itemCount == 1) View.INVISIBLE else View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.iv_start).setImageResource(R.mipmap.ic_log_circle_red)
        } else if (position == (itemCount - 1)) {
            holder.itemView.findViewById<TextView>(R.id.tv_log_time).setTextColor(ResourceUtils.getColor(R.color.color_c5))
            holder.itemView.findViewById<TextView>(R.id.tv_log_content).setTextColor(ResourceUtils.getColor(R.color.color_c4))
            holder.itemView.findViewById<View>(R.id.line).visibility = View.INVISIBLE
            holder.itemView.findViewById<ImageView>(R.id.iv_start).setImageResource(R.mipmap.ic_log_circle_gray)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_log_time).setTextColor(ResourceUtils.getColor(R.color.color_c5))
            holder.itemView.findViewById<TextView>(R.id.tv_log_content).setTextColor(ResourceUtils.getColor(R.color.color_c4))
            holder.itemView.findViewById<View>(R.id.line).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.iv_start).setImageResource(R.mipmap.ic_log_circle_gray)
        }
    }
}
