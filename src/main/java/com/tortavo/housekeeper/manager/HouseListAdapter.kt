/*
 * Shows each house entry as one text block, with code, status name and booking text on the first
 * line and the info text on the second.
 */
package com.tortavo.housekeeper.manager

import android.widget.TextView
import com.tortavo.housekeeper.model.HouseInnerData
import com.braratro.housekeeper.R

class HouseListAdapter : BaseAdapter<HouseInnerData>(R.layout.layout_house_item) {

    override fun onBindItem(position: Int, holder: BaseHolder<HouseInnerData>?, item: HouseInnerData) {
        val houseInfoTv = holder?.findView<TextView>(R.id.tv_house_info)
        houseInfoTv?.text = "${item.house_code}    ${item.status_name} ${item.bookingDesc} \n${item.info}"
    }

}
