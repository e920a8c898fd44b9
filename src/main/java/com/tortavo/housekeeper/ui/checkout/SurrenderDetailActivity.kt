/*
 * Shows one surrender request and lets the user prepare it for preview. onCreate reads the request
 * code from the intent, sets up listeners, then fetches the detail from the network service. On
 * success bindDetail fills the header and passes negated fee values to the fee views; on failure
 * the loading view shows an error with retry. EventBus state changes decide whether the preview
 * button is enabled. Submitting copies the current view values into CheckUpParams and opens
 * SurrenderPreviewActivity, and back presses ask for confirmation first.
 */
package com.tortavo.housekeeper.ui.checkout

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.util.SharedPrefs
import com.tortavo.framework.util.loadImage
import com.tortavo.housekeeper.api.enqueueWithCallbacks
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.model.CheckUpDetail
import com.tortavo.housekeeper.model.event.StateChangeEvent
import com.tortavo.housekeeper.model.params.CheckUpParams
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.braratro.framework.util.DateFormatter
import com.braratro.framework.util.UiHelper
import com.braratro.housekeeper.R
import kotlinx.android.synthetic.main.activity_surrender_detail.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast

class SurrenderDetailActivity : BaseActivity() {
    /**
     * Request code from the launching intent, used both as the detail query key and in the
     * displayed order number.
     */
    private var changeCode: String = ""
    /**
     * Set by bindDetail after a successful load so buildParams can read contract_code; it stays
     * null before that.
     */
    private var detailData: CheckUpDetail.DetailData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_surrender_detail)
        usesEventBus = true
        // This runs before initListeners, so tv_no already shows the code when the header text is
        // set.
        intent?.let { changeCode = it.getStringExtra("common_key")!! }
        initListeners()
        // Listeners are wired before the first fetch, so the retry listener exists if this request
        // fails.
        getSurrenderInfo()
    }

    private fun getSurrenderInfo() {
        loading_view.showLoading(true)
        getNetService().getCheckOutDetail(mapOf("change_code" to changeCode))
            .enqueueWithCallbacks({
                toast(it!!.msg)
                loading_view.showError()
            }) {
                loading_view.hideAll()
                bindDetail(it)
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStateChangeEvent(event: StateChangeEvent) {
        if (!isDestroyed) {
            // The preview button is enabled only when a reason type above zero is chosen and at
            // least one photo is present; for example, type 2 with zero photos keeps it disabled.
            val picsSize = pics_view.pics.size
            submit_preview.isEnabled = surrender_type.surrenderType > 0 && picsSize > 0
        }
    }

    private fun bindDetail(detail: CheckUpDetail?) {
        detailData = detail?.data
        val dataBean = detail!!.data
        iv_room.loadImage(dataBean.house_info?.house_pic)
        // Both dates are multiplied by 1000 before formatting, so a stored value of 5 becomes
        // 5000.
        tv_date.text =
            "${DateFormatter.formatDate(dataBean.house_info.start_date * 1000)}-${
                DateFormatter.formatDate(
                    dataBean.house_info.end_date * 1000
                )
            }"

        iv_avatar.loadImage(dataBean.house_info.account_img, true)
        tv_tenant_name.text = dataBean.house_info.account_name
        address.text = dataBean.house_info.house_name
        tv_price.text = "\u00a5${dataBean.house_info.rent_price}/月"
        // Known status codes map to fixed labels, and any other code leaves the state text blank.
        tv_state.text = when (dataBean.change_status) {
            10 -> "待确认物资"
            15 -> "待财务审核"
            20 -> "待支付"
            30 -> "退租完成"
            else -> ""
        }
        bindFees(detail)
        // The listener keeps the bound data, so the number is read from the last loaded detail at
        // click time.
        iv_call.setOnClickListener(CallTenantListener(dataBean, this, detail))
    }

    private class CallTenantListener(
        val data: CheckUpDetail.DetailData,
        val activity: SurrenderDetailActivity,
        val detail: CheckUpDetail
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            data.house_info.account_mobile.let {
                UiHelper.callPhone(activity, it)
            }
        }
    }


    private fun bindFees(detail: CheckUpDetail) {
        val data = detail.data
        // Each amount is negated before conversion, so a water_amount of 30 is shown as -30.
        water_fee.setData((0 - data.water_amount).toString())
        electricity_fee.setData((0 - data.electric_amount).toString())
        goods_fee.setData((0 - data.loss_amount).toString())
        break_fee.setData((0 - data.penalbond).toString())
        activity_back.setData((0 - data.promotionrecover).toString())
        rent_fee.setData((0 - data.rental).toString())
        services_fee.setData((0 - data.service_fee).toString())
        deposit_fee.setData((0 - data.deposit).toString())
        gas_fee.setData((0 - data.gas_amount).toString())
        view_net_fee.setData((0 - data.net_fee).toString())
    }


    private fun initListeners() {
        top_bar.getBackView().setOnClickListener { onBackPressed() }
        top_bar.setTitle("退租详情")
        tv_no.text = "退租申请单号：$changeCode"
        loading_view.setRetryListener { getSurrenderInfo() }
        // The popup opens below the tapped view, raised by 10dp.
        warn_ll.setOnClickListener { view ->
            QMUIPopup(this, QMUIPopup.DIRECTION_BOTTOM).also {
                it.setPositionOffsetYWhenBottom(-com.qmuiteam.qmui.util.QMUIDisplayHelper.dpToPx(10))
                it.setContentView(R.layout.view_pop_warn)
                it.show(view)
            }
        }

        submit_preview.setOnClickListener {
            val params = buildParams()
            val intent = Intent(this, SurrenderPreviewActivity::class.java)
            // The built params travel as a serializable extra, together with a true flag under a
            // second key.
            intent.putExtra("common_key", params)
            intent.putExtra("common_key_2", true)
            startActivity(intent)
        }

        // Show the warning popup automatically only the first time
        if (SharedPrefs.getDefault().getBooleanOr("sp://show//pop", true)){
            warn_ll.postDelayed({
                // warn_ll is read again when the delayed task runs; if it is null then, neither
                // the click nor the flag write happen, so the popup is tried on a later visit.
                warn_ll?.let {
                    it.performClick()
                    SharedPrefs.getDefault().putBoolean("sp://show//pop", false)
                }
            },500)
        }
    }

    /**
     * Values come from the views, not from detailData, so whatever the fee views hold at submit
     * time is sent.
     */
    private fun buildParams(): CheckUpParams {
        val param = CheckUpParams()
        param.contract_code = detailData?.contract_code
        param.change_imgs = pics_view.pics
        param.change_reasontype = surrender_type.surrenderType

        param.water_amount = water_fee.getData()
        param.electric_amount = electricity_fee.getData()
        param.loss_amount = goods_fee.getData()
        param.penalbond = break_fee.getData()

        param.promotionrecover = activity_back.getData()
        param.rental = rent_fee.getData()
        param.service_fee = services_fee.getData()
        param.deposit = deposit_fee.getData()

        param.gas_amount = gas_fee.getData()
        param.net_fee = view_net_fee.getData()

        // totalFee is read only after every amount field is set, so this must stay the last
        // assignment.
        param.total_amount = param.totalFee
        return param
    }

    /**
     * Holds no state, so a single shared instance serves every dialog.
     */
    private object DismissAction : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: com.qmuiteam.qmui.widget.dialog.QMUIDialog, index: Int) {
            dialog.dismiss()
        }
    }

    override fun onBackPressed() {
        com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(this).setTitle("退出编辑").setMessage("确定要放弃当前编辑内容吗？")
            .addAction("取消", DismissAction)
            .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, QMUIDialogAction.ActionListener { dialog, index ->
                super.onBackPressed()
                // The parent back handling runs only from this confirm action; cancel just closes
                // the dialog.
                dialog.dismiss()
            })
            .show()
    }
}
