/*
 * Copies the three column strings of each row item into a three-column table row.
 */
package com.tortavo.housekeeper.manager

import android.widget.TextView
import com.tortavo.housekeeper.model.house.ColData
import com.braratro.housekeeper.R

class RoomInfoAdapter : BaseAdapter<ColData>(R.layout.item_room_layout) {
    override fun onBindItem(position: Int, holder: BaseHolder<ColData>?, item: ColData) {
        val itemView = holder!!.itemView
        // Position is not checked, so any header row must come from the data itself.
        itemView.findViewById<TextView>(R.id.tv_col_1).text = item.col_1
        itemView.findViewById<TextView>(R.id.tv_col_2).text = item.col_2
        itemView.findViewById<TextView>(R.id.tv_col_3).text = item.col_3
    }
}
