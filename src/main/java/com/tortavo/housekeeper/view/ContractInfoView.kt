/*
 * Shows a read-only contract summary. initView inflates a layout of CommonCellView rows, and
 * setData fills each row from a ContractDetail.ContractData, turning timestamps, money and the
 * deposit/payment scheme into strings. Optional rows are shown or hidden on every call, so setData
 * can be repeated with different contracts.
 */
package com.tortavo.housekeeper.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.tortavo.housekeeper.model.ContractDetail
import com.braratro.framework.util.DateFormatter
import com.braratro.housekeeper.R
import java.util.HashMap

class ContractInfoView : LinearLayout {

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = LinearLayout.VERTICAL
        initView()
    }

    private var viewCache: HashMap<Int, View?>? = null

    private fun initView() {
        View.inflate(context, R.layout.view_contract_info, this)
    }

    /**
     * Timestamps are multiplied by 1000 before formatting, and the Long literal keeps the product
     * in Long range. With deposit_month 1 and payment_month 3 the pay-way row reads 押1付3, and a
     * rental of 2500 becomes ¥2500/月. A blank promotion_name falls back to a fixed no-activity
     * text.
     */
    fun setData(info: ContractDetail.ContractData){
        (getCachedView(R.id.sign_day) as CommonCellView).setData(DateFormatter.formatDate(info.sign_time*1000L))
        (getCachedView(R.id.tenant_day) as CommonCellView).setData(DateFormatter.formatDate(info.start_time*1000L))
        (getCachedView(R.id.surrender_day) as CommonCellView).setData(DateFormatter.formatDate(info.end_time*1000L))
        // Zero means there is no actual end date, so the row is hidden rather than formatting a
        // zero timestamp.
        if (info.actual_end_date==0L){
            (getCachedView(R.id.real_surrender_day) as CommonCellView).visibility = View.GONE
        }
        else{
            (getCachedView(R.id.real_surrender_day) as CommonCellView).visibility = View.VISIBLE
            (getCachedView(R.id.real_surrender_day) as CommonCellView).setData(DateFormatter.formatDate(info.actual_end_date*1000))

        }
        (getCachedView(R.id.pay_way) as CommonCellView).setData("押"+info.deposit_month+"付"+info.payment_month)
        (getCachedView(R.id.rental_fee) as CommonCellView).setData("¥"+info.rental+"/月")
        (getCachedView(R.id.deposit_fee) as CommonCellView).setData("¥"+info.show_deposit)
        (getCachedView(R.id.service_amount) as CommonCellView).setData("¥"+info.service_fee+"/月")
        (getCachedView(R.id.net_amount) as CommonCellView).setData("¥"+info.net_fee+"/月")
        // Any finance_id above zero shows the finance description; zero or a negative value hides
        // that row.
        if (info.finance_id>0){
            (getCachedView(R.id.fiance_desc) as CommonCellView).visibility = View.VISIBLE
            (getCachedView(R.id.fiance_desc) as CommonCellView).setData(info.financeDesc)
        }
        else{
            (getCachedView(R.id.fiance_desc) as CommonCellView).visibility = View.GONE
        }
        (getCachedView(R.id.activity) as CommonCellView).setData(if (info.promotion_name.isNullOrBlank()) "没参加活动" else info.promotion_name)
    }

    // Looks up a child view by id, caching the result.
    fun getCachedView(key: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![key]
        // setData casts each result to CommonCellView, so every id it passes must name a
        // CommonCellView in the inflated layout.
        if (v == null) {
            v = this.findViewById(key)
            viewCache!![key] = v
        }
        return v
    }
}
