/*
 * Collects the room part of a signing flow and passes it on to SignUserInfoActivity. It reads a
 * SignInfo from the "common_key" extra, lets the user pick a house through SearchHouseActivity and
 * fills meter readings into one shared SignRoomInfo. The picked house comes back through
 * onActivityResult and applyHouse, and each reading edit writes into roomInfo and re-checks the
 * next button. On next, house_type 1 first uploads room_imgs.pics and stores the uploaded paths
 * before moving on; other types move on at once.
 */
package com.tortavo.housekeeper.ui.sign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.util.ToastUtils
import com.tortavo.framework.util.toColor
import com.tortavo.housekeeper.manager.ImageUploader
import com.tortavo.housekeeper.manager.UploadCallback
import com.tortavo.housekeeper.model.HouseInfo
import com.tortavo.housekeeper.model.params.SignInfo
import com.tortavo.housekeeper.model.params.SignRoomInfo
import com.tortavo.housekeeper.ui.house.SearchHouseActivity
import com.tortavo.housekeeper.view.SurrenderItemView
import com.tortavo.housekeeper.view.setTextChangeHandler
import com.braratro.housekeeper.R
import kotlinx.android.synthetic.main.activity_sign.*
import kotlinx.android.synthetic.main.view_surrender_item.view.*

class SignRoomInfoActivity : BaseActivity() {

    // Every use goes through safe calls, so a missing extra leaves mobile null and no room info
    // attached, without throwing.
    private var signInfo: SignInfo? = null

    // Draft that the text handlers, applyHouse and the upload callback all write into;
    // openSignUser hands it on inside signInfo.
    val roomInfo = SignRoomInfo()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign)
        // initRoomInfo must run first because setupViews shows roomInfo.mobile in view_phone.
        initRoomInfo()
        setupViews()
    }

    private fun initRoomInfo() {
        signInfo = intent.getParcelableExtra("common_key")
        val accountInfo = signInfo?.accountInfo
        roomInfo.mobile = accountInfo?.mobile

    }

    private fun setupViews() {
        view_phone.setData(roomInfo.mobile)
        top_bar.getBackView().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        top_bar.setTitleText("签约")
        view_house.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@SignRoomInfoActivity, SearchHouseActivity::class.java)
                intent.putExtra("common_key", 3)
                // Request code 3 is the one onActivityResult matches to read the chosen house
                // back.
                startActivityForResult(intent, 3)
            }
        })
        btn_next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only type 1 houses send room photos through the uploader; any other value goes
                // straight to the next screen.
                if (roomInfo.house_type == 1) {
                    uploadImages()
                } else {
                    openSignUser()
                }
            }
        })
        view_ele_total.tv_name.setTextColor(R.color.color_c8.toColor())
        // field types: 0 peak electricity, 1 valley electricity, 2 total electricity, 3 water, 4 gas
        bindNumberField(view_peace, 0)
        bindNumberField(view_valley, 1)
        // The total field matches no branch in bindNumberField, so its edits only re-check the
        // button; its shown value comes from setDataWithPreview after peak or valley edits.
        bindNumberField(view_ele_total, 2)
        bindNumberField(view_water, 3)
        bindNumberField(view_gas, 4)
    }

    private fun uploadImages() {
        showDialog("上传图片中...")

        // Both callbacks check isFinishing, so a result that arrives after the screen closes
        // neither touches the dialog nor starts the next screen.
        ImageUploader(roomInfo.room_imgs.pics, object : UploadCallback {
            override fun onFailure(failurePaths: List<String>) {
                if (!isFinishing) {
                    ToastUtils.showShort("上传图片失败请重试")
                    dismissDialog()
                }
            }

            override fun onSuccess(uploadedPaths: List<String>) {
                if (!isFinishing) {
                    dismissDialog()
                    // Local picture paths are replaced by the uploaded ones, so the forwarded
                    // roomInfo carries upload results.
                    roomInfo.room_imgs.pics = uploadedPaths
                    openSignUser()
                }
            }
        }).upload()
    }

    private fun openSignUser() {
        val intent = Intent(this, SignUserInfoActivity::class.java)
        signInfo?.roomInfo = roomInfo
        intent.putExtra("common_key", signInfo)
        startActivity(intent)
    }

    // fieldType picks the roomInfo field a text change writes. For example, an edit with type 0
    // stores ele_peace, then getEleTotal is recomputed and previewed in view_ele_total.
    private fun bindNumberField(itemView: SurrenderItemView, fieldType: Int) {
        itemView.tv_content.setTextChangeHandler{
            when (fieldType) {
                0 -> {
                    roomInfo.ele_peace = it
                    view_ele_total.setDataWithPreview(roomInfo.getEleTotal())
                }
                1 -> {
                    roomInfo.ele_valley = it
                    view_ele_total.setDataWithPreview(roomInfo.getEleTotal())
                }
                3 -> {
                    roomInfo.water = it
                }
                4 -> {
                    roomInfo.gas = it
                }
            }
            // Runs for every field type, including ones that store nothing.
            refreshNextButton()
        }
    }

    fun refreshNextButton() {
        // Enabled exactly when checkEmpty reports nothing missing.
        btn_next.isEnabled = !roomInfo.checkEmpty()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored, so the previous house stays in
        // place.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            val houseInfo = data?.getParcelableExtra<HouseInfo.DataBean>("common_key")
            applyHouse(houseInfo)
        }
    }


    private fun applyHouse(houseInfo: HouseInfo.DataBean?) {
        // A null house, such as a result without the extra, leaves everything unchanged.
        houseInfo?.let {
            view_house.setData(it.house_code)
            roomInfo.house_code = it.house_code
            roomInfo.house_type= it.house_type
            roomInfo.rent_type= it.rent_type
            // Joined with no separator: a name "A" and an address "B" give "AB".
            roomInfo.house_address = it.community_name + it.community_addr
            roomInfo.store_name = it.store_name
            this.tv_store.text = it.store_name
            tv_house_address.text = it.community_name + it.community_addr
            // The extra room section shows only for type 1, the same type that uploads room photos
            // on next.
            more_room_info.visibility = if (it.house_type == 1) View.VISIBLE else View.GONE
            tv_room_type.text = when (it.house_type) {
                1 -> "分散式"
                2 -> "集中式"
                else -> ""
            }

            tv_rent_type.text = when (it.rent_type) {
                1 -> "整租"
                2 -> "合租"
                else -> ""
            }
            layout_info.visibility = View.VISIBLE
            // The button state comes from the house type here rather than checkEmpty. Type 2 is
            // enabled at once, while other types stay disabled until a reading edit calls
            // refreshNextButton.
            btn_next.isEnabled = it.house_type == 2
        }
    }
}
