/*
 * Collects a tenant's phone number, looks up the matching customer account and hands it to the
 * room-info step of signing. Each text change stores the trimmed input in `phone` and enables the
 * next button only for a valid number. The click handler reads that same field, calls
 * `getAccountByMobile` and shows a blocking dialog until either callback dismisses it. On success
 * the account is wrapped in a `SignInfo` and passed to `SignRoomInfoActivity` under "common_key".
 */
package com.tortavo.housekeeper.ui.sign

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.model.NetStatus
import com.tortavo.framework.net.ApiClient
import com.tortavo.framework.net.ResponseCallback
import com.tortavo.framework.util.PhoneUtils
import com.tortavo.framework.util.StringUtils
import com.tortavo.framework.util.ToastUtils
import com.tortavo.housekeeper.api.NetService
import com.tortavo.housekeeper.model.CustomerAccountInfo
import com.tortavo.housekeeper.model.params.SignInfo
import com.tortavo.housekeeper.view.setTextChangeHandler
import com.braratro.housekeeper.R
import kotlinx.android.synthetic.main.activity_sign_phone.*

class SignPhoneActivity : BaseActivity() {


    // Written only by the text-change handler and read by the click handler, so the request always
    // uses the last trimmed input.
    var phone: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_phone)

        top_bar.getBackView().setOnClickListener { onBackPressed() }
        top_bar.setTitle("签约")

        val tvContent = view_phone.findViewById<EditText>(R.id.tv_content)
        tvContent.setTextChangeHandler {
            phone = it.trim()

            // The blank check runs first, so input of only spaces trims to "" and keeps the button
            // disabled without the phone check deciding.
            btn_next.isEnabled = !StringUtils.isEmptyOrBlank(phone) && PhoneUtils.isPhoneNumber(phone)
        }

        btn_next.setOnClickListener {
            showDefaultDialog()

            val service = ApiClient.getInstance().create(NetService::class.java)
            service.getAccountByMobile(mapOf("mobile" to phone)).enqueue(object : ResponseCallback<CustomerAccountInfo>() {
                override fun onSuccess(result: CustomerAccountInfo?) {
                    dismissDialog()

                    val accountInfo = result?.data
                    // The looked-up account is stamped with the typed number; if the result or its
                    // data is null, `accountInfo` stays null and `SignInfo` carries no account.
                    accountInfo?.mobile = phone

                    // Skips navigation when the response arrives after the screen started closing.
                    if (!isFinishing) {
                        val info = SignInfo().apply { this.accountInfo = accountInfo }
                        val intent = Intent(this@SignPhoneActivity, SignRoomInfoActivity::class.java).apply {
                            putExtra("common_key", info)
                        }
                        startActivity(intent)
                    }
                }

                override fun onError(status: NetStatus?) {
                    dismissDialog()

                    ToastUtils.showShort(status?.msg)
                }
            })
        }
    }
}
