/*
 * Shows one bill's details. onCreate reads a BillDetailParams from the "common_key" extra, sets up
 * the top bar and starts the network request while the loading layout is visible. On success,
 * bindDetail fills the header views and collects label/value rows into feeItems: the billing
 * period first, then each detail line, then a summary for bill types 1 and 2. addFeeViews then
 * renders each row as a CommonCellView. The call button dials the tenant's mobile number.
 */
package com.tortavo.housekeeper.ui.bill

import android.os.Bundle
import android.view.View
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.model.NetStatus
import com.tortavo.framework.net.ApiClient
import com.tortavo.framework.net.ResponseCallback
import com.tortavo.housekeeper.api.NetService
import com.tortavo.housekeeper.model.BillDetail
import com.tortavo.housekeeper.model.params.BillDetailParams
import com.tortavo.housekeeper.view.CommonCellView
import com.braratro.framework.util.DateFormatter
import com.braratro.framework.util.UiHelper
import com.braratro.housekeeper.R
import kotlinx.android.synthetic.main.activity_bill_detail.*

class BillDetailActivity: BaseActivity() {

    // Assigned in onCreate before loadDetail runs; loadDetail asserts it is non-null.
    private var detailParams: BillDetailParams? = null

    // Ordered label/value rows; the order of adds is the order of the cells on screen, and
    // addFeeViews only renders what is already here.
    private var feeItems = mutableListOf<Pair<String, String>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill_detail)
        // The same key and type BillFragment uses when it opens this screen.
        detailParams = intent.getParcelableExtra("common_key")
        initTopBar()
        loadDetail()
    }

    private fun initTopBar() {
        top_bar.getBackView().setOnClickListener { onBackPressed() }
        top_bar.setTitle("账单详情")
    }

    private fun loadDetail() {
        // The loading state stays up until the callback: onError replaces it with the error state,
        // and onSuccess hides it before binding.
        loading_layout.showLoading(true)
        ApiClient.getInstance().create(NetService::class.java)
                .getBillDetail(detailParams!!)
                .enqueue(object : ResponseCallback<BillDetail>() {
                    override fun onError(netStatus: NetStatus?) {
                        loading_layout.showError()
                    }

                    override fun onSuccess(data: BillDetail?) {
                        loading_layout.hideAll()
                        bindDetail(data)
                    }

                })
    }

    private fun bindDetail(detail: BillDetail?) {
        val detailData = detail!!.data

        tv_no.text = "账单编号：${detailData.bill_code}"

        // Status codes 10 to 70 map to fixed labels; any other code leaves the view empty.
        tv_state.text = when (detailData.bill_status) {
            10 -> "待支付"
            20 -> "部分支付"
            30 -> "已支付"
            40 -> "待退款"
            50 -> "已退款"
            60 -> "已核销"
            70 -> "已作废"
            else -> ""
        }
        tv_contract_no.text = "合同编号：${detailData.contract_code}"
        tv_tenant_name.text = "租客姓名：${detailData.account_name}"
        tv_address.text = detailData.community_addr
        tv_paid.text = "¥${detailData.paid_amount}"
        tv_payable.text = "¥${detailData.wait_to_pay}"
        // The listener reads account_mobile only when tapped.
        iv_call.setOnClickListener(CallClickListener(detailData, this, detail))

        // Added first so the period is always the top row.
        feeItems.add("账单日期" to formatPeriod(detailData.start_time, detailData.end_time))

        val detailBeans = detailData.detail

        addDetailItems(detailBeans)

        // only bill types 1 and 2 show the amount summary
        when (detailData.bill_type) {
            // Other bill types show only the period and the detail lines.
            1, 2 -> {
                addSummaryItems(detail.data)
            }
        }

        // Must run after every add above, or the missing rows never get a view.
        addFeeViews()
    }

    private fun addFeeViews() {
        feeItems.forEach {
            val view = CommonCellView(this)
            view.setKeyText(it.first)
            view.setData(it.second)
            fee_views.addView(view)
        }
        // the last cell has no divider line
        if (fee_views.childCount > 0) {
            (fee_views.getChildAt(fee_views.childCount - 1) as CommonCellView).setLine(false)
        }
    }

    private fun addDetailItems(detailBeans: List<BillDetail.BillDetailData.DetailBean>) {
        detailBeans.forEach {
            // Type 1 lines can also show a pre-discount amount; other types show the amount alone.
            if (it.type == 1) {
                feeItems.add(it.type_name to formatAmount(it))
            } else {
                feeItems.add(it.type_name to "¥${it.amount}")
            }
        }
    }

    private fun addSummaryItems(detailData: BillDetail.BillDetailData) {
        feeItems.add("账单总金额" to "¥${detailData.total_amount}")
        // The discount and coupon rows appear only when above zero, while the total, payable and
        // remark rows always appear.
        if (detailData.discount_amount > 0) {
            feeItems.add("活动优惠" to "¥${detailData.discount_amount}")
        }
        feeItems.add("应付总金额" to "¥${detailData.payable_amount}")
        if (detailData.coupon_amount > 0) {
            feeItems.add("优惠券" to "¥${detailData.coupon_amount}")
        }
        feeItems.add("备注" to detailData.finance_name)
    }

    // timestamps are in seconds
    private fun formatPeriod(startTimestamp: Long, endTimestamp: Long): String {
        // Converts to milliseconds, e.g. 1600000000 becomes 1600000000000, and joins the two dates
        // with a dash.
        return DateFormatter.instance.formatDate(startTimestamp * 1000) +
                "-" +
                DateFormatter.instance.formatDate(endTimestamp * 1000)
    }

    private fun formatAmount(bean: BillDetail.BillDetailData.DetailBean): String {
        // With amount 90 and original_amount 100, the result is "¥90" followed by the original
        // ¥100 in brackets; when both equal 90, it is just "¥90".
        return if (bean.original_amount != bean.amount) {
            "¥${bean.amount}(折前金额：¥${bean.original_amount})"
        } else {
            "¥${bean.amount}"
        }
    }

    class CallClickListener(private val data: BillDetail.BillDetailData, private val activity: BillDetailActivity, private val detail: BillDetail): View.OnClickListener {
        override fun onClick(v: View?) {
            // A null or blank number does nothing.
            if (!data.account_mobile.isNullOrBlank()) {
                UiHelper.instance.callPhone(activity, data.account_mobile)
            }
        }
    }

}
