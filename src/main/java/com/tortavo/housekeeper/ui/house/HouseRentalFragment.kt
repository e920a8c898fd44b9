/*
 * Shows a house's rental terms as a table of lease, payment and price rows plus three fee cells.
 * fetchData takes the detail already held by HouseDetailActivity, so this fragment issues no
 * request of its own. showRentalInfo then fills every view in one pass.
 */
package com.tortavo.housekeeper.ui.house

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tortavo.framework.BasePageFragment
import com.tortavo.housekeeper.manager.RoomInfoAdapter
import com.tortavo.housekeeper.model.house.ColData
import com.tortavo.housekeeper.model.house.HouseDetail
import com.tortavo.housekeeper.view.CommonCellView
import com.braratro.housekeeper.R

class HouseRentalFragment : BasePageFragment() {
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_house_rental, container, false)
    }

    override fun fetchData() {
        // Reads the detail from the host activity. If the activity has none yet, nothing is drawn.
        val data = (activity as HouseDetailActivity).houseDetail
        if (data != null) {
            showRentalInfo(data)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun showRentalInfo(houseDetail: HouseDetail?) {
        val listView = view!!.findViewById<RecyclerView>(R.id.list_rental)
        // Vertical scrolling is switched off, so the list never scrolls by itself.
        listView.layoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        val adapter = RoomInfoAdapter()
        view!!.findViewById<RecyclerView>(R.id.list_rental).adapter = adapter
        val array = ArrayList<ColData>()
        // Header row. Every later row uses the same three columns.
        array.add(ColData("租期", "付款方式", "价格"))
        val data = houseDetail?.data
        // Adds one row per price combo, and each row repeats its SKU's month range. For minMonth
        // 3, maxMonth 12, paymentMonth 1, depositMonth 2 and price 2500, the row reads 3-12个月,
        // 付1押2, ¥2500/月. A SKU without combos adds no row.
        data?.priceSku?.forEach {
            val minMonth = it.minMonth
            val maxMonth = it.maxMonth
            it.priceCombo?.forEach {
                array.add(ColData("$minMonth-${maxMonth}个月",
                    "付${it.paymentMonth}押${it.depositMonth}",
                    "¥${it.price}/月"))
            }
        }
        adapter.setItems(array)
        view!!.findViewById<CommonCellView>(R.id.view_net_fee)
            .setData("¥${data?.netFee}")
        view!!.findViewById<CommonCellView>(R.id.view_service_fee)
            .setData("¥${data?.serviceFee}")
        view!!.findViewById<CommonCellView>(R.id.view_penal_fee)
            .setData("¥${data?.penalbond}")
    }
}
