/*
 * Collects a new customer's details into a CustomerParams object from text watchers, pick lists
 * and the store and community results posted back over the event bus. On submit it creates a
 * track, and if a dispatch store was picked it then dispatches that track. The area tree is
 * fetched on create. A community's layouts are fetched when that community is first picked.
 * Picking a new store clears the community and layout, and picking a new community clears the
 * layout. The loading dialog shown before each request stays open until that request's success or
 * failure path dismisses it.
 */
package com.tortavo.housekeeper.ui

import android.os.Bundle
import android.text.InputType
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.model.Const
import com.tortavo.framework.util.CollectionUtils
import com.tortavo.framework.util.PhoneUtils
import com.tortavo.framework.util.StringUtils
import com.tortavo.framework.util.ToastUtils
import com.tortavo.framework.view.picker.LinkagePicker
import com.tortavo.framework.view.picker.OnItemPickListener
import com.tortavo.framework.view.picker.OnLinkagePickListener
import com.tortavo.framework.view.picker.OnWheelListener
import com.tortavo.housekeeper.api.enqueueWithCallbacks
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.model.CommunityModel
import com.tortavo.housekeeper.model.LayoutModel
import com.tortavo.housekeeper.model.StoreModel
import com.tortavo.housekeeper.model.house.Area
import com.tortavo.housekeeper.model.params.CustomerParams
import com.tortavo.housekeeper.model.params.DispatchParams
import com.jakewharton.rxbinding2.widget.RxTextView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.braratro.housekeeper.R
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_customer_layout.*
import kotlinx.android.synthetic.main.view_surrender_item.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.intentFor
import java.util.concurrent.TimeUnit
import com.braratro.framework.util.UiHelper

class AddCustomerActivity : BaseActivity() {

    /**
     * Filled one field at a time as the user types or picks, and sent as it stands by createTrack.
     */
    val customerParams = CustomerParams()

    /**
     * Stays null until getArea returns a non-empty list. The location click uses null to decide
     * between reloading and opening the picker.
     */
    var cities: List<Area.City>? = null

    /**
     * Layouts for the current community_id. It is reset to null when the community changes, so a
     * stale list is never shown for another community.
     */
    var layoutModel: LayoutModel? = null

    /**
     * A store_id of 0 or less means no dispatch; createTrack checks it to choose between finishing
     * and dispatching.
     */
    val dispatchParams = DispatchParams()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_layout)
        usesEventBus = true
        bindInputs()
        bindClicks()
        // Prefetches the area tree so the location picker can usually open without a request; this
        // first call shows no loading dialog.
        getArea()
    }

    private fun bindInputs() {

        top_bar.getBackView().setOnClickListener { onBackPressed() }
        top_bar.setTitle("新增客户")

        view_name.tv_content.inputType = InputType.TYPE_CLASS_TEXT

        // Every change overwrites account_name with the trimmed text, so the params always hold
        // the latest input without a read at submit time.
        RxTextView.textChanges(view_name.tv_content).subscribe { it -> customerParams.account_name = it.trim().toString() }

        // The mobile number is stored on every change, while the duplicate check below runs on a
        // separate, debounced stream.
        RxTextView.textChanges(view_mobile.tv_content).subscribe { it -> customerParams.account_mobile = it.trim().toString() }
        // The check runs only after typing pauses for 300 ms, and on the main thread because it
        // may show a dialog. Typing 11 digits quickly sends one request, not eleven.
        addDisposable(RxTextView.textChanges(view_mobile.tv_content).debounce(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            val mobile = it.trim().toString()
            // Blank or malformed numbers are skipped, so partial input never reaches the server.
            if (!StringUtils.isEmptyOrBlank(mobile) && PhoneUtils.isPhoneNumber(mobile)) {
                checkMobile(mobile)
            }
        })
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveCommu(data: CommunityModel.CommunityData) {
        view_commu.setData(data.community_name)
        // Only a different community resets the layout. The new layout list is then preloaded with
        // showShape false, so no picker pops up.
        if (customerParams.community_id != data.community_id) {
            customerParams.community_id = data.community_id
            customerParams.community_name = data.community_name
            customerParams.layout_name = ""
            customerParams.layout_id = 0
            layoutModel = null
            view_commu.setData(data.community_name)
            view_house_shape.setData("")
            getShape(false)
        }
    }

    /**
     * showShape is true only when the user tapped the house-shape row, so the picker opens as soon
     * as the list arrives.
     */
    private fun getShape(showShape: Boolean) {
        showDefaultDialog()
        val map = mapOf("community_id" to "${customerParams.community_id}")
        getNetService().listLayouts(map).enqueueWithCallbacks({
            // On failure layoutModel stays null, so the next house-shape tap requests the list
            // again.
            ToastUtils.showShort(it?.msg)
            dismissDialog()
        }) {
            dismissDialog()
            layoutModel = it
            if (showShape) {
                showLayoutPicker()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveStore(data: StoreModel.StoreData) {
        // Type 0 updates the customer's own store and type -1 updates the dispatch target. These
        // are the same values that view_store and view_assign pass as common_key.
        if (data.type == 0) {
            // Communities are listed per store (view_commu passes store_id), so a store change
            // clears the community and layout picked under the old store.
            if (customerParams.store_id != data.store_id) {
                customerParams.store_id = data.store_id
                customerParams.store_name = data.store_name
                customerParams.layout_name = ""
                customerParams.layout_id = 0
                customerParams.community_name = ""
                customerParams.community_id = 0
                view_commu.setData("")
                view_house_shape.setData("")
                view_store.setData(data.store_name)
            }
        } else if (data.type == -1) {
            // A negative store_id clears the dispatch choice, which makes createTrack finish
            // without dispatching.
            if (data.store_id < 0) {
                dispatchParams.store_id = 0
                dispatchParams.store_name = ""
                view_assign.setData("")
            } else {
                dispatchParams.store_id = data.store_id
                dispatchParams.store_name = data.store_name
                view_assign.setData(data.store_name)
            }
        }
    }

    private fun checkMobile(mobile: String) {
        val map = mapOf("account_mobile" to mobile)
        // Failures are ignored, and a returned value of 1 means this number already has dispatch
        // records.
        getNetService().checkCrmTrack(map).enqueueWithCallbacks({}) {
            val number = it.data.value
            if (number == 1) {
                showAssignedDialog(mobile)
            }
        }
    }

    /**
     * Touching outside cannot close this dialog, so the user must either cancel or open
     * AssignLogActivity for this mobile.
     */
    private fun showAssignedDialog(mobile: String) {
        QMUIDialog.MessageDialogBuilder(this)
                .setMessage("该客户已有派单记录！")
                .addAction("取消", DismissAction())
                .addAction("查看记录", QMUIDialogAction.ActionListener { dialog, _ ->
                    startActivity(intentFor<AssignLogActivity>("common_key" to mobile))
                    dialog.dismiss()
                })
                .show().setCanceledOnTouchOutside(false)
    }

    private fun getArea() {
        // The reply is a tree: each city's child holds regions and each region's child holds
        // business areas, the shape that showAddressPicker walks.
        getNetService().listAreas(mapOf("pid" to "310000")).enqueueWithCallbacks(
                callFail = {
                    ToastUtils.showShort(it?.msg)
                    dismissDialog()
                },
                callSuccess = {
                    dismissDialog()
                    if (it.data.size > 0) {
                        // An empty result leaves cities null, and the location click then asks
                        // again behind the loading dialog.
                        cities = it.data
                    }
                }
        )
    }

    /**
     * Shared listener for dialog buttons that only close the dialog.
     */
    private class DismissAction : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }

    }


    private fun bindClicks() {

        view_gender.setOnClickListener {
            UiHelper.instance.showPickList("性别", this, OnItemPickListener<String> { index, s ->
                view_gender.setData(s)
                // Gender codes start at 1, so picking index 1 stores 2.
                customerParams.gender = index + 1
            }, Const.GENDER_TYPE)
        }

        view_location.setOnClickListener {
            // After this reload the picker is not opened automatically; the user taps again once
            // cities is set.
            if (cities == null) {
                showDefaultDialog()
                getArea()
            } else {
                showAddressPicker()
            }
        }

        view_flow_state.setOnClickListener {
            showFlowStatePicker()
        }

        view_assign.setOnClickListener {
            // common_key -1 makes the result arrive as a type -1 StoreData, which sets the
            // dispatch store.
            startActivity(intentFor<StoreListActivity>("common_key" to -1))
        }

        view_user_source.setOnClickListener {
            showChannelPicker()
        }

        view_store.setOnClickListener {
            startActivity(intentFor<StoreListActivity>("common_key" to 0))
        }

        view_person_count.setOnClickListener {
            showPersonCountPicker()
        }

        btn_submit.setOnClickListener {
            // The remark is read only at submit time, unlike the name and mobile, which are
            // watched as the user types.
            customerParams.remark = tv_remark.text.toString().trim()
            if (customerParams.check()) {
                createTrack()
            }
        }

        view_deadline.setOnClickListener {
            showDeadlinePicker()
        }

        view_house_shape.setOnClickListener {
            // Layouts depend on the community, and the community depends on the store, so these
            // fields must be filled in that order.
            if (customerParams.community_id > 0) {
                if (layoutModel != null) {
                    showLayoutPicker()
                } else {
                    getShape(true)
                }
            } else {
                ToastUtils.showShort("请先选择小区")
            }
        }

        view_commu.setOnClickListener {
            if (customerParams.store_id > 0) {
                startActivity(intentFor<CommunityListActivity>("common_key" to customerParams.store_id))
            } else {
                ToastUtils.showShort("请先选择门店")
            }
        }
    }

    private fun showDeadlinePicker() {
        UiHelper.instance.showPickList("选择截止找房时间", this, OnItemPickListener<String> { index, s: String ->
            var days = 30L
            when (index) {
                0 -> days = 7L
                1 -> days = 14L
                2 -> days = 21L
                3 -> days = 30L
            }
            customerParams.endfind_time = days
            view_deadline.setData(s)
        }, listOf("7天", "14天", "21天", "30天"))
    }

    /**
     * The loading dialog stays open through a following dispatch, and every branch below dismisses
     * it.
     */
    private fun createTrack() {
        showDefaultDialog()
        getNetService().createCrmTrack(customerParams).enqueueWithCallbacks({
            dismissDialog()
            ToastUtils.showShort(it?.msg)
        }) {
            if (it.data.track_id > 0) {
                if (dispatchParams.store_id <= 0) {
                    dismissDialog()
                    finish()
                    ToastUtils.showShort("创建成功")
                } else {
                    // The new track id links the dispatch to the customer just created.
                    dispatchParams.track_id = it.data.track_id
                    dispatchOrder()
                }
            } else {
                dismissDialog()
                ToastUtils.showShort("创建失败")
            }
        }
    }

    private fun dispatchOrder() {
        getNetService().createDispatch(dispatchParams).enqueueWithCallbacks({
            dismissDialog()
            ToastUtils.showShort(it?.msg)
            // The retry dialog is shown only while the activity is alive. Because the track
            // already exists, retrying calls dispatchOrder alone and never creates the customer
            // again.
            if (!this@AddCustomerActivity.isDestroyed && !this@AddCustomerActivity.isFinishing) {
                showRetryDialog()
            }
        }) {
            dismissDialog()
            ToastUtils.showShort("创建并派单成功")
            finish()
        }

    }

    private fun showRetryDialog() {
        QMUIDialog.MessageDialogBuilder(this)
                .setMessage("创建成功，但派单失败是否重新派单？")
                .addAction("取消", QMUIDialogAction.ActionListener { dialog, _ ->
                    dialog.dismiss()
                    // Cancelling keeps the created customer without a dispatch.
                    finish()
                })
                .addAction("重试", QMUIDialogAction.ActionListener { dialog, _ ->
                    dialog.dismiss()
                    // dispatchOrder shows no loading dialog itself, so it is shown here before the
                    // retry.
                    showDefaultDialog()
                    dispatchOrder()
                })
                .show()
    }

    private fun showFlowStatePicker() {
        UiHelper.instance.showPickList("请选择状态", this, OnItemPickListener<String> { index, s: String ->
            customerParams?.let {
                it.consult_result = Const.getConsultType(index)
            }
            view_flow_state.setData(s)
        }, listOf("已派单", "无意向", "待跟进"))
    }

    private fun showLayoutPicker() {
        val houseList = layoutModel?.data
        // A null or empty list gives a toast instead of an empty picker.
        if (CollectionUtils.isEmptyCollection(houseList)) {
            ToastUtils.showShort("没有相关房型信息")
        } else {
            val houseShapes = mutableListOf<String>()
            houseList?.forEach {
                houseShapes.add(it.layout_name)
            }
            UiHelper.instance.showPickList("请选择房型", this, OnItemPickListener<String> { index, s ->
                view_house_shape.setData(s)
                // houseShapes was built in houseList order, so the picked index maps straight back
                // to its layout.
                val data = houseList!![index]
                customerParams.layout_id = data.layout_id
                customerParams.layout_name = data.layout_name
            }, houseShapes)
        }

    }

    fun showChannelPicker() {
        UiHelper.instance.showPickList("渠道来源", this, OnItemPickListener<String> { index, s: String ->
            view_user_source.setData(s)
            // Indices 0 to 18 map to ids 1 to 19, and any later entry maps to 99. For example,
            // index 19 stores 99.
            customerParams?.channel_id = if (index > 18) 99 else index + 1
        }, Const.CHANNEL_TYPE)
    }

    fun showPersonCountPicker() {
        UiHelper.instance.showPickList("选择入住人数", this, OnItemPickListener<String> { _, s: String ->
            view_person_count.setData(s)
            // The label itself is parsed, so each HOUSE_LIVE_NUM entry must be a numeric string,
            // or toInt throws NumberFormatException.
            customerParams.live_num = s.toInt()
        }, Const.HOUSE_LIVE_NUM)
    }

    private fun showAddressPicker() {
        // Builds three parallel lists: city names, region names per city, and business names per
        // region per city. Their positions line up with cities, so wheel indices can be used on
        // cities directly.
        var addressCity = mutableListOf<String?>()
        var addressBusi = mutableListOf<MutableList<MutableList<String>>>()
        var addressRegion = mutableListOf<MutableList<String>>()

        cities?.forEach {
            val regionStr = mutableListOf<String>()
            val region = mutableListOf<MutableList<String>>()
            it?.child?.forEach {
                regionStr.add(it.name)
                val busiStr = mutableListOf<String>()
                it?.child?.forEach {
                    busiStr.add(it.name)
                }
                region.add(busiStr)
            }
            addressCity.add(it?.name)
            addressBusi.add(region)
            addressRegion.add(regionStr)
        }

        val picker = LinkagePicker(this, LinkagePicker.DefaultDataProvider(addressCity, addressRegion, addressBusi))
        // These hold the last wheeled positions, so the second and third wheels index into the
        // current city's and region's children. The ids wheeled to are kept only on confirm.
        var cityIndex = 0
        var regionIndex = 0
        var cityId = 0L
        var regionId = 0L
        var busiId = 0L
        picker.setup()
        picker.setOnWheelListener(object : OnWheelListener {
            override fun onFirstWheeled(index: Int, cityName: String?) {
                cityId = cities!![index].id
                cityIndex = index
            }

            override fun onSecondWheeled(index: Int, regionName: String?) {
                val name = addressRegion[cityIndex][index]
                // The region is looked up under the city last wheeled, which is why cityIndex is
                // kept.
                regionId = cities!![cityIndex].child[index].id
                regionIndex = index
            }

            override fun onThirdWheeled(busiIndex: Int, busiName: String?) {
                // Both earlier positions are needed to reach a business area in the three-level
                // tree.
                busiId = cities!![cityIndex]!!.child[regionIndex].child[busiIndex].id
            }
        })
        picker.setOnPickListener(OnLinkagePickListener<Any?> { options1, options2, options3 ->
            customerParams.addr_city = cityId
            customerParams.addr_region = regionId
            customerParams.addr_busi = busiId
            view_location.setData("$options1/$options2/$options3")
        })
        picker.show()
    }
}
