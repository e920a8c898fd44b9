/*
 * Binds each house to an item_house_layout card showing its code, status, store and community
 * location, address, monthly rent, and two tag buttons for house type and rent type; tapping the
 * card opens HouseDetailActivity for that house.
 */
package com.tortavo.housekeeper.manager

import android.widget.TextView
import com.tortavo.framework.util.ActivityUtils
import com.tortavo.housekeeper.model.house.BaseHouseInfo
import com.tortavo.housekeeper.ui.house.HouseDetailActivity
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.braratro.housekeeper.R
import android.content.Intent

class HouseBaseAdapter : BaseAdapter<BaseHouseInfo>(R.layout.item_house_layout) {

    override fun onBindItem(position: Int, holder: BaseHolder<BaseHouseInfo>?, item: BaseHouseInfo) {
        val itemView = holder!!.itemView
        val tv_no = itemView.findViewById<TextView>(R.id.tv_no)
        tv_no.text = "房源编号：${item.houseCode}"

        //房源状态
        val tv_state = itemView.findViewById<TextView>(R.id.tv_state)
        // Only codes 10, 20, 25, 40, 50 and 60 have labels, and any other code, such as 30, shows
        // an empty string so a reused card is cleared.
        val houseStatus = when (item.houseStatus) {
            10 -> "装修中"
            20 -> "待销售"
            25 -> "半满"
            40 -> "已销售"
            50 -> "已入住"
            60 -> "已下架"
            else -> ""
        }
        tv_state.text = houseStatus

        //门店小区
        val tv_store_addr = itemView.findViewById<TextView>(R.id.tv_store_addr)
        tv_store_addr.text = "${item.storeName}  ${item.communityName} ${item.buildNo}号楼 ${item.houseNo}室"

        //小区地址
        val tv_address = itemView.findViewById<TextView>(R.id.tv_address)
        tv_address.text = "地址：${item.communityAddr}"

        //租金
        val tv_rental = itemView.findViewById<TextView>(R.id.tv_rental)
        tv_rental.text = "租金：¥${item.minPrice}/月"

        //分散集中式
        val btn_house_type = itemView.findViewById<QMUIRoundButton>(R.id.btn_house_type)
        // House type and rent type below both label only codes 1 and 2; any other value leaves the
        // round button's text empty.
        val houseType = when (item.houseType) {
            1 -> "分散式"
            2 -> "集中式"
            else -> ""
        }
        btn_house_type.text = houseType

        //整合租
        val btn_rent_type = itemView.findViewById<QMUIRoundButton>(R.id.btn_rent_type)
        val rentType = when (item.rentType) {
            1 -> "整租"
            2 -> "合租"
            else -> ""
        }
        btn_rent_type.text = rentType

        // Only the house code is passed, under common_key, and the listener is replaced on each
        // bind so it always follows the current item.
        itemView.setOnClickListener {
            val intent = Intent(ActivityUtils.getActivity(itemView), HouseDetailActivity::class.java)
            intent.putExtra("common_key", item.houseCode)
            ActivityUtils.getActivity(itemView).startActivity(intent)
        }
    }

}
