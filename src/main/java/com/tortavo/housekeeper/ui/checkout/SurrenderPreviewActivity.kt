/*
 * Shows a tenant move-out settlement in one of two modes, chosen by a boolean intent extra. One
 * mode is a read-only view fetched from the server by change code; the other previews check-up
 * params passed in the intent and lets them be submitted. Both paths pass each fee through
 * addAmountCell, which puts every non-zero amount into either the refund list or the tenant-pays
 * list, and then render a coloured total line. Submitting first uploads the pictures with
 * ImageUploader, replaces the params' picture list with the upload result, and then posts the
 * params.
 */
package com.tortavo.housekeeper.ui.checkout

import android.os.Bundle
import android.view.View
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.util.ResourceUtils
import com.tortavo.framework.util.SpanUtils
import com.tortavo.framework.util.ToastUtils
import com.tortavo.framework.util.loadImage
import com.tortavo.housekeeper.api.enqueueWithCallbacks
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.manager.ImageUploader
import com.tortavo.housekeeper.manager.UploadCallback
import com.tortavo.housekeeper.model.CheckUpDetail
import com.tortavo.housekeeper.model.params.CheckUpParams
import com.tortavo.housekeeper.view.CommonCellView
import com.braratro.framework.util.ActivityStack
import com.braratro.framework.util.DateFormatter
import com.braratro.framework.util.UiHelper
import com.braratro.housekeeper.R
import kotlinx.android.synthetic.main.activity_surrender_preview.*
import org.jetbrains.anko.toast
import kotlin.math.abs

class SurrenderPreviewActivity : BaseActivity() {
    /**
     * Set only in preview mode; uploadPicsAndPost overwrites its change_imgs before postData sends
     * it.
     */
    private var params: CheckUpParams? = null

    private var fromCheckUp = false

    /**
     * Identifies the move-out request: it is sent as change_code in the detail query and shown in
     * the request number line. It stays empty in preview mode.
     */
    private var changeCode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_surrender_preview)
        // This flag picks the mode, and "common_key" then holds either a parcelable CheckUpParams
        // or a change code string.
        fromCheckUp = intent.getBooleanExtra("common_key_2", false)
        if (fromCheckUp) {
            params = intent.getParcelableExtra("common_key")
            initPreviewMode()
            bindParams()
            // Preview data comes from the intent, so the loading overlay is hidden at once without
            // any request.
            loading_view.hideAll()
        } else {
            changeCode = if (intent != null) {
                // The string extra is required here; a missing value fails at this non-null
                // assertion.
                intent.getStringExtra("common_key")!!
            } else {
                ""
            }
            initViews()
            getSurrenderInfo()
        }
    }

    private fun initViews() {
        top_bar.backView.setOnClickListener { finish() }
        // Detail mode is read-only, so the submit button is hidden; preview mode instead wires it
        // to uploadPicsAndPost.
        btn_post.visibility = View.GONE
        top_bar.setTitle("退租详情")
        // Retry reruns the whole fetch, which shows the loading state again.
        loading_view.setRetryListener {
            getSurrenderInfo()
        }
    }

    private fun getSurrenderInfo() {
        loading_view.showLoading(true)
        // The first lambda handles failure by showing the server message and the error state; the
        // second handles success by hiding the overlay and binding the response.
        getNetService().getCheckOutDetail(mapOf("change_code" to changeCode)).enqueueWithCallbacks(
            {
                toast(it!!.msg)
                loading_view.showError()
            },
            {
                loading_view.hideAll()
                bindDetail(it)
            }
        )
    }

    private fun initPreviewMode() {
        top_info_ll.visibility = View.GONE
        top_bar.backView.setOnClickListener { finish() }
        top_bar.setTitle("预览详情")
        btn_post.setOnClickListener { uploadPicsAndPost() }
    }

    private fun bindDetail(detail: CheckUpDetail?) {
        val data = detail!!.data
        tv_no.text = "退租申请单号：$changeCode"
        iv_room.loadImage(data.house_info?.house_pic)
        tv_date.text =
            "${DateFormatter.formatDate(data.house_info.start_date * 1000)}-${DateFormatter.formatDate(data.house_info.end_date * 1000)}"
        iv_avatar.loadImage(data.house_info.account_img, true)
        tv_tenant_name.text = data.house_info.account_name
        address.text = data.house_info.house_name
        tv_price.text = "¥${data.house_info.rent_price}/月"
        // Maps the numeric status code to a label; any code not listed here shows an empty label.
        tv_state.text = when (data.change_status) {
            10 -> {
                "待确认物资"
            }
            15 -> {
                "待财务审核"
            }
            20 -> {
                "待支付"
            }
            30 -> {
                "退租完成"
            }
            else -> {
                ""
            }
        }
        pics_view.setData(data.change_imgs)
        surrender_type.setData(data.change_reasontype)
        bindPayItems(detail)
        iv_call.setOnClickListener {
            UiHelper.callPhone(this, data.house_info.account_mobile)
        }
    }

    private fun bindPayItems(detail: CheckUpDetail) {
        val data: CheckUpDetail.DetailData = detail.data
        addAmountCell("水费/¥", data.water_amount)
        addAmountCell("电费/¥", data.electric_amount)
        addAmountCell("燃气费/¥", data.gas_amount)
        addAmountCell("网费/¥", data.net_fee)
        addAmountCell("物资赔损/¥(选填)", data.loss_amount)
        addAmountCell("违约金/¥", data.penalbond)
        addAmountCell("金融产品违约金/¥", data.finance_penalbond)
        addAmountCell("活动追回/¥", data.promotionrecover)
        addAmountCell("租金/¥", data.rental)
        addAmountCell("服务费/¥", data.service_fee)
        addAmountCell("押金/¥", data.deposit)
        // Turns off the divider line on the last cell added to the refund list; the tenant-pays
        // list is not adjusted this way.
        if (we_pay_ll.childCount > 0) {
            (we_pay_ll.getChildAt(we_pay_ll.childCount - 1) as CommonCellView).setLine(false)
        }
        // A positive total means a refund to the tenant, while zero or negative means the tenant
        // pays. abs drops the sign for display, so -350.0 shows "¥350.0" under the tenant-pays
        // label.
        if (data.total_amount > 0) {
            val totalFeeStr = SpanUtils()
                .append("以上总计：我们还需退还  ").setForegroundColor(ResourceUtils.getColor(R.color.color_c8))
                .append("¥" + abs(data.total_amount)).setForegroundColor(
                ResourceUtils.getColor(R.color.color_c3)
            ).build()
            tv_total_amount.text = totalFeeStr.spannedText!!
        } else {
            val totalFeeStr = SpanUtils()
                .append("以上总计：租客需支付  ")
                .setForegroundColor(ResourceUtils.getColor(R.color.color_c8))
                .append("¥" + abs(data.total_amount)).setForegroundColor(
                ResourceUtils.getColor(R.color.color_c3)
            ).build()
            tv_total_amount.text = totalFeeStr.spannedText
        }
    }

    // Negative amounts are owed by the tenant, positive ones are refunded to the tenant
    private fun addAmountCell(key: String, number: Double) {
        // Zero amounts add no cell at all. The shown value is the absolute amount as Double's
        // toString, e.g. -12.5 shows "12.5" in the tenant-pays list.
        if (number < 0) {
            val costCellView = CommonCellView(this)
            costCellView.setKeyText(key)
            costCellView.setData(abs(number).toString())
            user_pay_ll.addView(costCellView)
        } else if (number > 0) {
            val costCellView = CommonCellView(this)
            costCellView.setKeyText(key)
            costCellView.setData(abs(number).toString())
            we_pay_ll.addView(costCellView)
        }
    }

    /**
     * Fills the same rows as bindPayItems from the intent params, except that there is no finance
     * penalty row; it also fills the reason type and the pictures.
     */
    private fun bindParams() {
        val params = this.params
        addAmountCell("水费/¥", params!!.water_amount)
        addAmountCell("电费/¥", params.electric_amount)
        addAmountCell("燃气费/¥", params.gas_amount)
        addAmountCell("网费/¥", params.net_fee)
        addAmountCell("物资赔损/¥(选填)", params.loss_amount)
        addAmountCell("违约金/¥", params.penalbond)
        addAmountCell("活动追回/¥", params.promotionrecover)
        addAmountCell("租金/¥", params.rental)
        addAmountCell("服务费/¥", params.service_fee)
        addAmountCell("押金/¥", params.deposit)
        if (we_pay_ll.childCount > 0) {
            (we_pay_ll.getChildAt(we_pay_ll.childCount - 1) as CommonCellView).setLine(false)
        }
        surrender_type.setData(params.change_reasontype)
        pics_view.setData(params.change_imgs)
        // Uses the same sign rule as detail mode, applied to totalFee.
        if (params.totalFee > 0) {
            val totalFeeStr = SpanUtils()
                .append("以上总计：我们还需退还  ").setForegroundColor(ResourceUtils.getColor(R.color.color_c8))
                .append("¥" + abs(params.totalFee))
                .setForegroundColor(ResourceUtils.getColor(R.color.color_c3)).build()
            tv_total_amount.text = totalFeeStr.spannedText
        } else {
            val totalFeeStr = SpanUtils()
                .append("以上总计：租客需支付  ")
                .setForegroundColor(ResourceUtils.getColor(R.color.color_c8))
                .append("¥${abs(params.totalFee)}")
                .setForegroundColor(ResourceUtils.getColor(R.color.color_c3)).build()
            tv_total_amount.text = totalFeeStr.spannedText
        }
    }

    private fun uploadPicsAndPost() {
        // The dialog stays open until the upload fails or the post request completes.
        showDefaultDialog()
        val pics = params!!.change_imgs
        ImageUploader(
            pics,
            object : UploadCallback {
                override fun onSuccess(list: List<String>) {
                    // Replaces the picture list with the list the uploader returns, so the posted
                    // params carry that result rather than the original entries.
                    params!!.change_imgs = list
                    postData()
                }

                override fun onFailure(list: List<String>) {
                    // On failure nothing is posted, and the params keep their original pictures so
                    // a retry uploads them again.
                    ToastUtils.showShort("上传图片失败请重试")
                    dismissDialog()
                }
            }
        ).upload()
    }

    private fun postData() {
        getNetService().checkUpContract(params!!).enqueueWithCallbacks(
            {
                dismissDialog()
                // On failure the dialog closes and this screen stays open with the params
                // unchanged.
                ToastUtils.showShort(it?.msg)
            },
            {
                dismissDialog()
                ToastUtils.showShort("提交成功！")
                // Also finishes the activity directly below this one on the stack, so both screens
                // close after a successful submit.
                val preActivity = ActivityStack.holder.previousActivity
                if (preActivity != null) {
                    preActivity.finish()
                }
                finish()
            }
        )
    }
}
