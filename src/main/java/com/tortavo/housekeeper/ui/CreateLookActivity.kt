/*
 * Builds a viewing-order form whose pickers and text fields each write into the shared seeParams
 * object and then call updateSubmitButton, so the create button is enabled only while
 * isSeeParamsInvalid reports false. The house is picked on SearchHouseActivity, which is started
 * with request code 12 and read back in onActivityResult under the same extra key. Pressing create
 * shows a dialog and posts seeParams through NetService.createSee, then either opens MainActivity
 * on success or only closes the dialog on error. Every back press first asks for confirmation in a
 * dialog.
 */
package com.tortavo.housekeeper.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.model.BaseModel
import com.tortavo.framework.model.Const
import com.tortavo.framework.model.NetStatus
import com.tortavo.framework.net.ApiClient
import com.tortavo.framework.net.ResponseCallback
import com.tortavo.framework.util.ToastUtils
import com.tortavo.framework.view.picker.DateTimePicker
import com.tortavo.framework.view.picker.OnItemPickListener
import com.tortavo.housekeeper.api.NetService
import com.tortavo.housekeeper.manager.isSeeParamsInvalid
import com.tortavo.housekeeper.model.HouseInnerData
import com.tortavo.housekeeper.model.params.SeeParams
import com.tortavo.housekeeper.ui.house.SearchHouseActivity
import com.tortavo.housekeeper.view.setTextChangeHandler
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.braratro.framework.util.ActivityNavigator
import com.braratro.framework.util.UiHelper
import com.braratro.housekeeper.R
import kotlinx.android.synthetic.main.activity_create_look.*
import java.util.Calendar

class CreateLookActivity : BaseActivity() {

    /**
     * Single request object shared by every handler below; createLook sends it exactly as the
     * handlers last left it.
     */
    private val seeParams = SeeParams()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_look)
        initView()
    }

    private fun initView() {
        top_bar.backView.setOnClickListener {
            onBackPressed()
        }
        top_bar.setTitle("创建带看单")
        view_time.setOnClickListener {
            showTimePicker()
        }
        view_gender.setOnClickListener {
            showGenderPicker()
        }
        view_channel.setOnClickListener {
            showChannelPicker()
        }
        view_room.setOnClickListener {
            //启动查询选择
            val searchIntent = Intent(this, SearchHouseActivity::class.java)
            // The value 12 serves both as the request code and as the extra under common_key;
            // onActivityResult matches on 12 and reads the chosen house from the same key.
            searchIntent.putExtra("common_key", 12)
            startActivityForResult(searchIntent, 12)
        }

        btn_create.setOnClickListener {
            //创建带看单
            createLook()
        }


        // Each edit writes the current phone text into seeParams and re-checks the button, so the
        // two stay in step.
        view_mobile.findViewById<EditText>(R.id.tv_content).setTextChangeHandler {
            seeParams.tentant_phone = it
            updateSubmitButton()
        }
        // Switches the name field to plain text input, overriding any input type set for
        // tv_content in the layout.
        view_name.findViewById<EditText>(R.id.tv_content).let {
            it.inputType = InputType.TYPE_CLASS_TEXT
        }
        view_name.findViewById<EditText>(R.id.tv_content).setTextChangeHandler {
            seeParams.tentant_name = it
            updateSubmitButton()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or unrelated results are ignored, so a house chosen earlier stays in place.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            onHouseSelected(data?.getParcelableExtra("common_key"))
        }
    }

    private fun onHouseSelected(data: HouseInnerData?) {
        // A null result shows an empty code but stores null as house_code, which the validity
        // check then sees.
        view_room?.setData(data?.house_code ?: "")
        seeParams.house_code = data?.house_code
        updateSubmitButton()
    }

    private fun showTimePicker() {
        UiHelper.showDateTimePicker("看房时间", this, object : DateTimePicker.OnDateTimeSelectListener {
            override fun onDateTimeSelected(year: String, month: String, day: String, hour: String, minute: String) {
                // The displayed text is built straight from the picker strings, while the stored
                // value is parsed from the same strings below.
                view_time.setData(String.format("%s-%s-%s- %s:%s", year, month, day, hour, minute))
                val calendar = Calendar.getInstance()
                // Calendar months are zero-based, hence month - 1; seconds and milliseconds keep
                // the current time's values because this set call does not touch them.
                calendar.set(year.toInt(), month.toInt() - 1, day.toInt(), hour.toInt(), minute.toInt())
                // Stored as whole seconds: for example, 1,700,000,000,123 ms truncates to
                // 1,700,000,000.
                seeParams.preorder_time = calendar.timeInMillis / 1000
                updateSubmitButton()
            }
        })
    }

    private fun showGenderPicker() {
        UiHelper.showPickList("性别", this, object : OnItemPickListener<String> {
            override fun onItemPicked(index: Int, value: String) {
                view_gender.setData(value)
                // Gender is sent one-based, so the first list entry (index 0) becomes 1 and the
                // second becomes 2.
                seeParams.gender = index + 1
                updateSubmitButton()
            }
        }, Const.GENDER_TYPE)
    }

    private fun showChannelPicker() {
        UiHelper.showPickList("渠道来源", this, object : OnItemPickListener<String> {
            override fun onItemPicked(index: Int, value: String) {
                view_channel.setData(value)
                // Channel ids run one-based up to index 18, which is sent as 19; any later entry,
                // such as index 19, is sent as 99.
                seeParams.sourcechannel_id = if (index > 18) 99 else index + 1
                updateSubmitButton()
            }
        }, Const.CHANNEL_TYPE)
    }

    private fun updateSubmitButton() {
        // The button follows the shared validity rule after every field change, so createLook runs
        // only with params that passed the check at the last update.
        btn_create.isEnabled = !seeParams.isSeeParamsInvalid()
    }

    private fun createLook() {
        // The loading dialog stays up until one of the callbacks below dismisses it.
        showDefaultDialog()
        ApiClient.getInstance()
                .create(NetService::class.java)
                .createSee(seeParams)
                .enqueue(object : ResponseCallback<BaseModel<Any>>() {
                    override fun onError(errorStatus: NetStatus) {
                        // On error the dialog closes and the form keeps its values for another
                        // try.
                        dismissDialog()
                    }

                    override fun onSuccess(responseModel: BaseModel<Any>?) {
                        dismissDialog()
                        ToastUtils.showShort("创建带看成功")
                        // Success shows a toast and then navigates to MainActivity through
                        // ActivityNavigator.
                        ActivityNavigator.startActivity(this@CreateLookActivity, MainActivity::class.java)
                    }

                })
    }

    /**
     * Only the 确定 action runs the superclass back handling; 我再想想 just closes the dialog and leaves
     * the form open.
     */
    override fun onBackPressed() {
        QMUIDialog.MessageDialogBuilder(this)
                .setTitle("确认退出")
                .setMessage("您确定要退出创建带看单吗？")
                .addAction("我再想想") { dialog, _ ->
                    dialog.dismiss()
                }
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, index ->
                    super.onBackPressed()
                    dialog.dismiss()
                }.show()
    }
}
