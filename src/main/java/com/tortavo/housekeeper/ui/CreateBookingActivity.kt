/*
 * Collects a booking form (house, date, name, phone, amount, serial number and up to six pictures)
 * into one shared CreateBookingParams and submits it. Each input handler writes straight into
 * params and then calls refreshSubmitButton, whose rule depends on the puYu flag set when a house
 * is chosen. Every picture change, from the picker, the camera-then-crop flow, the delete dialog
 * or the image pager, re-copies the drag layout's URLs into params.paid_imgs. Submitting checks
 * the phone, uploads pictures through ImageUploader, stores the returned list, then posts the
 * booking and opens MainActivity.
 */
package com.tortavo.housekeeper.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v4.content.ContextCompat
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.callback.MultiSelectCallback
import com.tortavo.framework.callback.SelectCallback
import com.tortavo.framework.model.Pic
import com.tortavo.framework.util.PhoneUtils
import com.tortavo.framework.util.StringChecker
import com.tortavo.framework.util.ToastUtils
import com.tortavo.framework.view.MediaSelectDialog
import com.tortavo.framework.view.picker.DateTimePicker
import com.tortavo.framework.view.recylerbase.drag.DragLayout
import com.tortavo.framework.view.recylerbase.drag.DragLayoutDelegate
import com.tortavo.housekeeper.api.enqueueWithCallbacks
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.manager.CommonPicAdapter
import com.tortavo.housekeeper.manager.ImageUploader
import com.tortavo.housekeeper.manager.UploadCallback
import com.tortavo.housekeeper.model.HouseInnerData
import com.tortavo.housekeeper.model.params.CreateBookingParams
import com.tortavo.housekeeper.ui.house.SearchHouseActivity
import com.tortavo.housekeeper.view.setTextChangeHandler
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.yalantis.ucrop.UCrop
import com.braratro.framework.util.ActivityNavigator
import com.braratro.framework.util.UiHelper
import com.braratro.framework.model.ImagePagerModel
import com.braratro.framework.view.ImagePagerFragment
import com.braratro.housekeeper.R
import kotlinx.android.synthetic.main.activity_create_booking.*
import org.jetbrains.anko.intentFor
import java.io.File
import java.util.ArrayList
import java.util.Calendar

class CreateBookingActivity : BaseActivity(), DragLayoutDelegate {

    private var photoUri: Uri? = null
    private var cropFile: File? = null
    /**
     * Set only by fillHouseInfo from the chosen house; until then it is false, so the normal
     * emptiness check drives the button and postBooking blanks the picture list and serial number.
     */
    private var puYu = false
    private lateinit var picAdapter: CommonPicAdapter
    /**
     * Single mutable request object filled field by field as the user types or picks; it is read
     * when the button state is refreshed and sent as-is by postBooking.
     */
    val params = CreateBookingParams()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_booking)
        initListeners()
    }

    private fun initListeners() {
        top_bar.getBackView().setOnClickListener { onBackPressed() }
        top_bar.setTitleText("创建下定单")
        // picAdapter is lateinit, so it has to be built here in onCreate before any picture
        // callback can reach the drag layout.
        picAdapter = CommonPicAdapter(drag_view, true)
        drag_view.run {
            setDragAdapter(picAdapter)
            setActivity(this@CreateBookingActivity)
            setDelegate(this@CreateBookingActivity)
        }
        view_house.setOnClickListener {
            // The request code 12 and the "common_key" extra must match the check in
            // onActivityResult, or the chosen house is ignored.
            startActivityForResult(intentFor<SearchHouseActivity>("common_key" to 12), 12)
        }
        view_time.setOnClickListener { _ ->
            UiHelper.instance.showDatePicker("下定时间", this, object : DateTimePicker.OnDateTimeSelectListener {
                override fun onDateTimeSelected(year: String, month: String, day: String, hour: String?, minute: String?) {
                    // Calendar.set only replaces year, month and day, so the current time of day
                    // stays in presign_time; month is zero-based, so a picked "3" becomes 2
                    // (March), and dividing by 1000 turns milliseconds into seconds.
                    val calendar = Calendar.getInstance()
                    calendar.set(year.toInt(), month.toInt() - 1, day.toInt())
                    params.presign_time = calendar.timeInMillis / 1000
                    view_time.setData(String.format("%s-%s-%s", year, month, day))
                    refreshSubmitButton()
                }
            })
        }
        initInputFields()
    }

    private fun initInputFields() {
        // Only name and bill number are forced to plain text; the phone and amount fields keep
        // whatever input type the layout gives them.
        view_name.findViewById<EditText>(R.id.tv_content).run {
            inputType = InputType.TYPE_CLASS_TEXT
        }
        view_name.findViewById<EditText>(R.id.tv_content).setTextChangeHandler {
            params.account_name = it
            refreshSubmitButton()
        }
        view_mobile.findViewById<EditText>(R.id.tv_content).setTextChangeHandler {
            params.account_phone = it
            refreshSubmitButton()
        }
        view_booking_amount.findViewById<EditText>(R.id.tv_content).setTextChangeHandler {
            // The amount is re-parsed through StringChecker on every text change, so params always
            // holds the latest value.
            params.booking_amount = StringChecker.getSafeDouble(it)
            refreshSubmitButton()
        }
        view_bill_no.findViewById<EditText>(R.id.tv_content).run {
            inputType = InputType.TYPE_CLASS_TEXT
        }
        view_bill_no.findViewById<EditText>(R.id.tv_content).setTextChangeHandler {
            params.paid_serialno = it
            refreshSubmitButton()
        }
        btn_create.setOnClickListener {
            // The phone number is checked only on click, not in refreshSubmitButton, so the button
            // can be enabled while the number is still rejected here.
            if (!PhoneUtils.isPhoneNumber(params.account_phone)) {
                ToastUtils.showShort("请输入正确手机号")
                return@setOnClickListener
            } else {
                // The loading dialog shown here is dismissed on upload failure or in either
                // network callback of postBooking.
                showDefaultDialog()
                // images are uploaded first, the booking is created once the upload succeeds
                ImageUploader(params.paid_imgs, object : UploadCallback {
                    override fun onFailure(list: List<String>) {
                        ToastUtils.showShort("上传图片失败请重试")
                        dismissDialog()
                    }

                    override fun onSuccess(list: List<String>) {
                        // The uploader's result replaces the picture list before the booking
                        // request is built from params.
                        params.paid_imgs = list
                        postBooking()
                    }
                }).upload()
            }
        }
    }

    private fun postBooking() {
        if (!puYu) {
            params.paid_imgs = ArrayList()
            params.paid_serialno = ""
        }
        // Both outcomes dismiss the loading dialog; on failure the toast shows the msg of the
        // error object, if there is one.
        getNetService().createBooking(params).enqueueWithCallbacks(
                callFail = {
                    dismissDialog()
                    ToastUtils.showShort(it?.msg)
                },

                callSuccess = {
                    dismissDialog()
                    ToastUtils.showShort("下定单创建成功\n您可在AMS中查看下定单并进行相关操作")
                    ActivityNavigator.startActivity(this, MainActivity::class.java)
                }
        )
    }

    private fun refreshSubmitButton() {
        // The check follows the current puYu value, so it has to be re-run whenever puYu or any
        // params field changes.
        btn_create.isEnabled = if (puYu) {
            !params.checkPuYuEmpty()
        } else {
            !params.checkNormalEmpty()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Three results are handled: a house from the search screen, a camera shot that is then
        // passed to UCrop, and the cropped file; anything without RESULT_OK is ignored.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            data?.getParcelableExtra<HouseInnerData>("common_key")?.run {
                fillHouseInfo(this)
            }
        } else if (requestCode == UiHelper.instance.cameraRequestCode && resultCode == Activity.RESULT_OK) {
            // If photoUri is null, the camera result is dropped and no crop starts.
            photoUri?.run {
                // The crop target gets a unique name from the current millisecond time and is
                // written to the root of external storage.
                cropFile = File("${Environment.getExternalStorageDirectory().path}/${System.currentTimeMillis()}.jpg")
                val options = UCrop.Options()
                options.setCompressionQuality(80)
                options.setFreeStyleCropEnabled(true)
                options.setMaxBitmapSize(1080)
                options.setToolbarColor(ContextCompat.getColor(this@CreateBookingActivity, R.color.color_c3))
                // UCrop reports back with UCrop.REQUEST_CROP, which the last branch below handles.
                UCrop.of(this, Uri.fromFile((cropFile))).withOptions(options).start(this@CreateBookingActivity)
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // A crop result is assumed to always carry an intent and an output path; both are
            // force-unwrapped.
            val output = UCrop.getOutput(data!!)
            drag_view.addItem(Pic(output?.path!!))
            params.paid_imgs = drag_view.collectPicUrls()
            refreshSubmitButton()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun fillHouseInfo(data: HouseInnerData) {
        view_house.setData(data.house_code)
        tv_house_address.text = data.info
        tv_room_state.text = data.status_name
        tv_rental.text = "${data.min_price}-${data.max_price}"
        room_layout.visibility = View.VISIBLE
        params.house_code = data.house_code
        // puYu has to be updated before refreshSubmitButton so the button uses the rule for the
        // newly chosen house, and the extra fields are then shown or hidden to match.
        puYu = data.isPuYu()
        refreshSubmitButton()
        updatePuYuVisibility()

    }

    private fun updatePuYuVisibility() {
        puyu_ll.visibility = if (puYu) View.VISIBLE else View.GONE
    }

    override fun onItemClick(layout: DragLayout?, view: View?, position: Int, item: Any?, data: MutableList<Any>?) {
        // The pager gets the current list of URLs and the tapped position; the true flag comes
        // with the delete callback set just below.
        val fragment = ImagePagerFragment.newInstance(ImagePagerModel(position, layout!!.collectPicUrls(), true))
        fragment?.setDeleteCallback(object : SelectCallback<String> {
            override fun onSelect(t: String?) {
                // Finds the first picture whose URL equals the deleted one; with duplicate URLs
                // only the first is removed, and if none matches nothing changes.
                drag_view.getData<Pic>().indices.firstOrNull { TextUtils.equals(t, drag_view.getData<Pic>()[it].url) }?.let { index ->
                    drag_view.removeItem(index)
                    params.paid_imgs = drag_view.collectPicUrls()
                    refreshSubmitButton()
                }
            }
        })
        fragment?.show(supportFragmentManager, ImagePagerFragment::class.java.simpleName)
    }

    /**
     * Maps the layout's Pic items to their url strings; every handler uses it to keep
     * params.paid_imgs in step with what is displayed.
     */
    private fun DragLayout.collectPicUrls() = getData<Pic>().map { it.url }

    override fun onItemDeleteClick(layout: DragLayout?, view: View?, position: Int, item: Any?, data: MutableList<Any>?) {
        QMUIDialog.MessageDialogBuilder(this)
                .setTitle("删除图片")
                .setMessage("您确定要删除该图片吗？")
                .addAction("我再想想") { dialog, _ -> dialog.dismiss() }
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                    layout?.removeItem(position)
                    // The layout passed in is the same drag_view, so reading drag_view right after
                    // removeItem gives the list without the deleted picture.
                    params.paid_imgs = drag_view.collectPicUrls()
                    refreshSubmitButton()
                    dialog.dismiss()
                }
                .show()
    }

    override fun onAddClick(layout: DragLayout?, view: View?, position: Int, data: MutableList<Any>?) {
        MediaSelectDialog().run {
            arguments = Bundle().apply {
                // The picker limit is 6 minus the pictures already shown, so with 2 in the layout
                // at most 4 more can be picked.
                putInt("MAX_ITEM", 6 - this@CreateBookingActivity.drag_view.itemCount)
            }
            show(supportFragmentManager, System.currentTimeMillis().toString())
            setCallback(object : MultiSelectCallback<String> {
                override fun onMultiSelect(t: MutableList<String>?) {
                    val picList = ArrayList<Pic>()
                    // A null selection list is force-unwrapped; each chosen path is wrapped in a
                    // Pic and added in one batch.
                    t!!.forEach { picList.add(Pic(it)) }
                    this@CreateBookingActivity.drag_view.addItems(picList)
                    params.paid_imgs = this@CreateBookingActivity.drag_view.collectPicUrls()
                    refreshSubmitButton()
                }

                override fun onSingleSelect(t: String) {
                    this@CreateBookingActivity.drag_view.addItem(Pic(t))
                    params.paid_imgs = this@CreateBookingActivity.drag_view.collectPicUrls()
                    refreshSubmitButton()
                }
            })
        }
    }


    /**
     * Back, and the top bar's back icon which routes here, only leaves the screen after the user
     * confirms, which protects the partly filled form.
     */
    override fun onBackPressed() {
        QMUIDialog.MessageDialogBuilder(this)
                .setTitle("确认退出")
                .setMessage("您确定要退出创建下定单吗？")
                .addAction("我再想想") { dialog, _ -> dialog.dismiss() }
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                    super.onBackPressed()
                    dialog.dismiss()
                }
                .show()
    }
}
