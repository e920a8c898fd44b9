/*
 * Renders a two-column name and quantity table whose first row is a fixed header.
 */
package com.tortavo.housekeeper.manager

import android.widget.TextView
import com.tortavo.housekeeper.model.house.DetailItem
import com.braratro.housekeeper.R

class RoomConfigAdapter : BaseAdapter<DetailItem>(R.layout.item_config_layout) {
    override fun onBindItem(position: Int, holder: BaseHolder<DetailItem>?, item: DetailItem) {
        val itemView = holder!!.itemView
        // Row 0 ignores its item and shows header text, so the list needs a placeholder entry at
        // index 0.
        if (position == 0) {
            itemView.findViewById<TextView>(R.id.tv_col_1).text = "名称"
            itemView.findViewById<TextView>(R.id.tv_col_2).text = "数量"
        } else {
            itemView.findViewById<TextView>(R.id.tv_col_1).text = item.name
            itemView.findViewById<TextView>(R.id.tv_col_2).text = item.num.toString()
        }
    }
}
