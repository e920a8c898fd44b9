/*
 * Binds house log entries as a vertical timeline. Each row shows name and action with its time,
 * and the row's position sets the text colors, the marker icon and whether the connecting line is
 * shown.
 */
package com.tortavo.housekeeper.manager

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tortavo.framework.util.ResourceUtils
import com.tortavo.housekeeper.model.house.LogInfo
import com.braratro.housekeeper.R

class HouseLogAdapter : BaseAdapter<LogInfo>(R.layout.item_log_layout) {

    override fun onBindItem(position: Int, holder: BaseHolder<LogInfo>?, item: LogInfo) {
        val itemView = holder!!.itemView
        val tv_log_content = itemView.findViewById<TextView>(R.id.tv_log_content)
        tv_log_content.text = "${item.logName}  ${item.logAction}"

        val tv_log_time = itemView.findViewById<TextView>(R.id.tv_log_time)
        tv_log_time.text = item.logTime

        // The first row gets color_c3 text and a red marker, the last gets gray styling with the
        // line hidden so the timeline ends there, and the rest are gray with the line shown. Every
        // branch sets all four properties, so a reused row keeps nothing from the row it showed
        // before. With a single item, position 0 takes the first branch and its line stays
        // visible.
        if (position == 0) {
            itemView.findViewById<TextView>(R.id.tv_log_time).setTextColor(ResourceUtils.getColor(R.color.color_c3))
            itemView.findViewById<TextView>(R.id.tv_log_content).setTextColor(ResourceUtils.getColor(R.color.color_c3))

            itemView.findViewById<View>(R.id.line).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.iv_start).setImageResource(R.mipmap.ic_log_circle_red)
        } else if (position == itemCount - 1) {
            itemView.findViewById<TextView>(R.id.tv_log_time).setTextColor(ResourceUtils.getColor(R.color.color_c5))
            itemView.findViewById<TextView>(R.id.tv_log_content).setTextColor(ResourceUtils.getColor(R.color.color_c4))

            // INVISIBLE hides the line but keeps its space in the layout, so the last row lines up
            // with the rows above it.
            itemView.findViewById<View>(R.id.line).visibility = View.INVISIBLE
            itemView.findViewById<ImageView>(R.id.iv_start).setImageResource(R.mipmap.ic_log_circle_gray)
        } else {
            itemView.findViewById<TextView>(R.id.tv_log_time).setTextColor(ResourceUtils.getColor(R.color.color_c5))
            itemView.findViewById<TextView>(R.id.tv_log_content).setTextColor(ResourceUtils.getColor(R.color.color_c4))

            itemView.findViewById<View>(R.id.line).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.iv_start).setImageResource(R.mipmap.ic_log_circle_gray)
        }

    }
}
