/*
 * Shows each house as one text block: code, the status label from Const.getHouseStatus and booking
 * text on the first line, then the community address on the second.
 */
package com.tortavo.housekeeper.manager

import android.widget.TextView
import com.tortavo.framework.model.Const
import com.tortavo.housekeeper.model.house.BaseHouseInfo
import com.braratro.housekeeper.R

class HouseAssociateAdapter : BaseAdapter<BaseHouseInfo>(R.layout.layout_house_item) {

    override fun onBindItem(position: Int, holder: BaseHolder<BaseHouseInfo>?, item: BaseHouseInfo) {
        val houseInfoTv = holder?.findView<TextView>(R.id.tv_house_info)
        houseInfoTv?.text = "${item.houseCode}    ${Const.getHouseStatus(item.houseStatus)} ${item.getBookingDesc()} \n${item.communityAddr}"
    }

}
