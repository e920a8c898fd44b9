/*
 * Shows a read-only summary of a signing, covering room, tenant and contract terms, and submits it
 * as a new contract. The `SignInfo` arrives as the "common_key" extra, and `loadSignInfo` must run
 * before the three bind methods because each dereferences it with `!!`. Each bind method copies
 * fields into labelled rows and hides sections that do not apply. Submitting builds the request
 * from the whole `SignInfo`. On success it returns to `MainActivity` and finishes this screen.
 */
package com.tortavo.housekeeper.ui.sign

import android.os.Bundle
import android.view.View
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.util.CollectionUtils
import com.tortavo.framework.util.ToastUtils
import com.tortavo.housekeeper.api.enqueueWithCallbacks
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.model.CreateContractParams
import com.tortavo.housekeeper.model.params.SignInfo
import com.tortavo.housekeeper.ui.MainActivity
import com.braratro.framework.util.ActivityNavigator
import com.braratro.framework.util.DateFormatter
import com.braratro.housekeeper.R
import kotlinx.android.synthetic.main.activity_sign_preview.*

class SignPreviewActivity : BaseActivity() {

    private var signInfo: SignInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_preview)

        initTopBar()

        // Must precede the bind calls; a missing extra leaves `signInfo` null and the first `!!`
        // throws.
        loadSignInfo()

        bindRoomInfo()

        bindUserInfo()

        bindContractInfo()

    }

    private fun initTopBar() {
        top_bar.getBackView().setOnClickListener { onBackPressed() }
        top_bar.setTitle("签约")

        btn_submit.setOnClickListener { createContract() }
    }

    private fun bindContractInfo() {
        val contractInfo = signInfo!!.contractInfo

        view_finance.setData(contractInfo.finance_name)
        // Instalment count and dates appear only when `hasFinance` is true; otherwise those three
        // rows are removed from the layout with GONE.
        if (contractInfo.hasFinance) {
            view_instalments_count.setData("${contractInfo.finance_month}期")
            // Stored times are multiplied by 1000 before formatting, so they are kept in seconds;
            // for example 1600000000 becomes 1600000000000.
            view_instalments_start_time.setData(DateFormatter.formatDate(contractInfo.finance_start_time * 1000))
            view_instalments_end_time.setData(DateFormatter.formatDate(contractInfo.finance_end_time * 1000))
        } else {
            view_instalments_count.visibility = View.GONE
            view_instalments_start_time.visibility = View.GONE
            view_instalments_end_time.visibility = View.GONE

        }

        view_start_rent_date.setData(DateFormatter.formatDate(contractInfo.start_time * 1000))
        view_surrender_date.setData(DateFormatter.formatDate(contractInfo.end_time * 1000))
        view_pay_way.setData(contractInfo.pay_way_desc)
        // Monthly amounts get a "¥" prefix and "/月" suffix, for example rental 2000 shows
        // "¥2000/月"; deposit and down payment are one-off amounts and get no suffix.
        view_rental.setData("¥${contractInfo.rental}/月")
        view_activity.setData(contractInfo.activity_name)
        view_discount_rental.setData("¥${contractInfo.discount_rental}/月")
        view_service.setData("¥${contractInfo.service_fee}/月")
        view_deposit.setData("¥${contractInfo.deposit}")
        view_net.setData("¥${contractInfo.net_fee}/月")
        view_down_payment.setData("¥${contractInfo.down_payment_sustain}")

        tv_mark.text = contractInfo.mark

        // The contract picture block is hidden entirely when there are no images, rather than
        // showing an empty list.
        if (CollectionUtils.isEmptyCollection(contractInfo.contract_imgs)) {
            contract_pics_ll.visibility = View.GONE
        } else {
            contract_pics_ll.visibility = View.VISIBLE
            contract_pics.setImageList(contractInfo.contract_imgs)
        }
    }

    private fun bindRoomInfo() {
        val roomInfo = signInfo!!.roomInfo

        view_house_code.setData(roomInfo.house_code)
        view_store.setData(roomInfo.store_name)
        view_house_address.setData(roomInfo.house_address)
        // Codes other than 1 or 2 show a single space, so the row keeps its height.
        view_house_type.setData(when (roomInfo.house_type) {
            1 -> "分散式"
            2 -> "集中式"
            else -> " "
        })

        view_contract_type.setData(when (roomInfo.rent_type) {
            1 -> "整租"
            2 -> "合租"
            else -> " "
        })

        // Only house_type 2 hides the meter readings and room pictures; 1 and any unrecognised
        // value show them.
        if (roomInfo.house_type == 2) {
            more_room_info.visibility = View.GONE
        } else {
            more_room_info.visibility = View.VISIBLE
            view_peace.setData(roomInfo.ele_peace)
            view_valley.setData(roomInfo.ele_valley)
            view_ele_total.setData(roomInfo.ele_total)
            view_water.setData(roomInfo.water)
            view_gas.setData(roomInfo.gas)
            view_room_pics.setRoomPics(roomInfo.room_imgs)
        }
    }

    private fun bindUserInfo() {
        val userInfo = signInfo!!.userInfo

        view_phone.setData(userInfo.mobile)
        view_name.setData(userInfo.tenant_name)
        view_gender.setData(userInfo.genderDesc)
        view_credentials.setData(userInfo.cardDesc)
        view_number.setData(userInfo.certificate_code)
        // The house type is passed along with the picture so the credential view can decide how to
        // display it.
        credential_view.showUserPic(userInfo.house_type, userInfo.user_pic)
    }

    private fun loadSignInfo() {
        signInfo = intent.getParcelableExtra("common_key")
    }

    private fun createContract() {
        showDefaultDialog()

        // Request parameters are derived from the whole `SignInfo`, including room, user and
        // contract parts.
        getNetService()
            .createContract(CreateContractParams.getContractParams(signInfo))
            .enqueueWithCallbacks({
                ToastUtils.showShort(it?.msg)
                dismissDialog()
            }, {
                dismissDialog()
                ToastUtils.showShort("合同创建成功")
                // Opens the main screen and then finishes this one, so Back does not return to an
                // already submitted preview.
                ActivityNavigator.startActivity(this, MainActivity::class.java)
                finish()
            })
    }
}
