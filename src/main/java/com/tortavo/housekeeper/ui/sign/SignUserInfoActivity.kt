/*
 * Collects the tenant part of the signing flow from the SignInfo built by the room step and sends
 * it on to SignContractActivity. When accountInfo.account_id is above 0, the fields are prefilled
 * from that account. Text handlers and the gender and credential pickers write into userInfo and
 * re-check the next button. On next, the order is fixed: register an account if none exists and
 * store the server's data as accountInfo, then upload user_pic.pics, then attach userInfo and open
 * the contract screen.
 */
package com.tortavo.housekeeper.ui.sign

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.model.Const
import com.tortavo.framework.util.CollectionUtils
import com.tortavo.framework.util.ToastUtils
import com.tortavo.framework.view.picker.OnItemPickListener
import com.tortavo.housekeeper.api.enqueueWithCallbacks
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.manager.ImageUploader
import com.tortavo.housekeeper.manager.UploadCallback
import com.tortavo.housekeeper.model.params.CreateAccountParams
import com.tortavo.housekeeper.model.params.SignInfo
import com.tortavo.housekeeper.model.params.SignUserInfo
import com.tortavo.housekeeper.view.setTextChangeHandler
import com.braratro.framework.util.UiHelper
import com.braratro.housekeeper.R
import kotlinx.android.synthetic.main.activity_sign_user_info.*
import kotlinx.android.synthetic.main.view_surrender_item.view.*

class SignUserInfoActivity : BaseActivity() {

    // Asserted non-null wherever it is used, so a missing extra throws on first access in
    // initUserInfo.
    private var signInfo: SignInfo? = null

    val userInfo = SignUserInfo()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_user_info)
        initUserInfo()
        setupViews()
    }

    private fun initUserInfo() {
        signInfo = intent.getParcelableExtra("common_key")
        // house_type from the room step also decides which credential layout credential_view
        // shows.
        userInfo.house_type = signInfo!!.roomInfo.house_type
        userInfo.mobile = signInfo!!.roomInfo.mobile
    }

    private fun setupViews() {
        // Relies on initUserInfo having set house_type already.
        credential_view.showLayout(userInfo.house_type)

        top_bar.getBackView().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        top_bar.setTitleText("签约")
        view_gender.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showGenderPicker()
            }
        })
        view_credentials.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showCredentialPicker()
            }
        })
        btn_next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                createAccountOrNext()
            }
        })
        // Plain text input lets letters be typed into the number and name fields.
        view_number.tv_content.inputType = InputType.TYPE_CLASS_TEXT
        view_number.tv_content.setTextChangeHandler {
            userInfo.certificate_code = it
            refreshNextButton()
        }
        view_name.tv_content.inputType = InputType.TYPE_CLASS_TEXT
        view_name.tv_content.setTextChangeHandler {
            userInfo.tenant_name = it
            refreshNextButton()
        }
        view_phone.setData(userInfo.mobile)

        fillExistingAccount()
        // Re-checks after prefill, so an existing account can enable the button straight away.
        refreshNextButton()
    }

    private fun fillExistingAccount() {
        // An account_id above 0 marks an existing account; any other value makes
        // createAccountOrNext register one first.
        if (signInfo!!.accountInfo.account_id > 0) {
            val accountInfo = signInfo!!.accountInfo
            userInfo.tenant_name = accountInfo.real_name
            // A fresh UserPic replaces user_pic only on this branch, and the card images below
            // fill it.
            val userPic = SignUserInfo.UserPic()
            userInfo.user_pic = userPic
            view_name.setData(accountInfo.real_name)
            if (accountInfo.gender > 0) {
                userInfo.gender = accountInfo.gender
                // Gender codes are 1-based indexes into Const.GENDER_TYPE: gender 2 shows element
                // 1. showGenderPicker stores position + 1, which keeps the same mapping.
                view_gender.setData(Const.GENDER_TYPE[accountInfo.gender - 1])
            }
            if (accountInfo.card_type > 0) {
                userInfo.certificate_type = accountInfo.card_type
                // card_type follows the same 1-based mapping into Const.CREDENTIAL_TYPE as the
                // credential picker.
                view_credentials.setData(Const.CREDENTIAL_TYPE[accountInfo.card_type - 1])
                userInfo.certificate_code = accountInfo.card_id
                view_number.setData(accountInfo.card_id)
            }
            // Images are taken by position into img_right, img_reverse and img_hand_on. With two
            // images the third slot stays unset, and images past the third are ignored.
            if (CollectionUtils.isNotEmptyCollection(accountInfo.card_imgs)) {
                if (accountInfo.card_imgs.size > 0) {
                    userPic.img_right = accountInfo.card_imgs[0]
                }
                if (accountInfo.card_imgs.size > 1) {
                    userPic.img_reverse = accountInfo.card_imgs[1]
                }
                if (accountInfo.card_imgs.size > 2) {
                    userPic.img_hand_on = accountInfo.card_imgs[2]
                }
                credential_view.showUserPic(userInfo.house_type, userPic)
            }
        }
    }

    private fun uploadPictures() {
        showDialog("上传图片中...")

        // Uploads user_pic.pics. Only on success are the paths swapped for the uploaded ones and
        // the contract screen opened.
        ImageUploader(userInfo.user_pic.pics, object : UploadCallback {
            override fun onFailure(failurePaths: List<String>) {
                if (!isFinishing) {
                    ToastUtils.showShort("上传图片失败请重试")
                    dismissDialog()
                }
            }

            override fun onSuccess(uploadedPaths: List<String>) {
                if (!isFinishing) {
                    dismissDialog()
                    userInfo.user_pic.pics = uploadedPaths
                    val intent = Intent(this@SignUserInfoActivity, SignContractActivity::class.java)
                    // userInfo now carries uploaded paths, and signInfo also holds the roomInfo
                    // from the previous step.
                    signInfo!!.userInfo = userInfo
                    intent.putExtra("common_key", signInfo)
                    startActivity(intent)
                }
            }
        }).upload()
    }

    private fun showGenderPicker() {
        UiHelper.showPickList("性别", this, object : OnItemPickListener<String> {
            override fun onItemPicked(position: Int, item: String?) {
                view_gender.setData(item)
                // Picker positions are 0-based and stored codes are 1-based, so the first entry
                // gives 1.
                userInfo.gender = position+1
                refreshNextButton()
            }
        }, Const.GENDER_TYPE)
    }

    private fun showCredentialPicker() {
        UiHelper.showPickList("证件", this, object : OnItemPickListener<String> {
            override fun onItemPicked(position: Int, item: String?) {
                view_credentials.setData(item)
                userInfo.certificate_type = position + 1
                refreshNextButton()
            }
        }, Const.CREDENTIAL_TYPE)
    }

    fun refreshNextButton() {
        btn_next.isEnabled = !userInfo.checkEmpty()
    }

    private fun createAccountOrNext() {
        // The account is registered from gender, name and mobile only.
        if (signInfo!!.accountInfo.account_id <= 0) {
            showDefaultDialog()
            val createAccountParams = CreateAccountParams()
            createAccountParams.gender = userInfo.gender
            createAccountParams.real_name = userInfo.tenant_name
            createAccountParams.mobile = userInfo.mobile
            // The first lambda handles failure: it shows the server's message and stays on this
            // screen. The second handles success.
            getNetService().registerAccount(createAccountParams).enqueueWithCallbacks({
                ToastUtils.showShort(it?.msg)
                dismissDialog()
            }, {
                dismissDialog()
                // The contract screen receives the server's account data inside signInfo.
                signInfo!!.accountInfo = it.data
                proceedToContract()
            })
        } else {
            proceedToContract()
        }
    }

    // Both branches of createAccountOrNext end here, so the upload always runs after any
    // registration.
    private fun proceedToContract() {
        uploadPictures()
    }
}
