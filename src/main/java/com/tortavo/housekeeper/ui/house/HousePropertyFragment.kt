/*
 * Shows one house's details inside HouseDetailActivity and lets the user change its status or put
 * it on or off the shelf. fetchData reads the HouseDetail the activity already holds.
 * buildProperty and bindProperty turn it into label/value rows and a room table, bindDetail sets
 * the status views, and the change log is then loaded from the network. Status changes go through
 * the picker and changeState, while shelf changes go through a confirm dialog, toggleShelfState,
 * and then upshelf or downshelf. Each success callback writes the new status back into the
 * activity's shared HouseDetail, so later binds agree with the server.
 */
package com.tortavo.housekeeper.ui.house

import android.support.constraint.ConstraintLayout
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.tortavo.framework.BasePageFragment
import com.tortavo.framework.model.Const
import com.tortavo.framework.util.ToastUtils
import com.tortavo.framework.view.picker.OnItemPickListener
import com.tortavo.housekeeper.R
import com.tortavo.housekeeper.api.enqueueWithCallbacks
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.manager.HouseLogAdapter
import com.tortavo.housekeeper.manager.HousePropertyAdapter
import com.tortavo.housekeeper.manager.RoomInfoAdapter
import com.tortavo.housekeeper.model.house.ColData
import com.tortavo.housekeeper.model.house.HouseDetail
import com.tortavo.housekeeper.model.house.HouseProperty
import com.tortavo.housekeeper.model.house.RoomInfo
import com.tortavo.housekeeper.model.params.UpdateHousePic
import com.tortavo.housekeeper.model.params.UpdateHouseState
import com.tortavo.housekeeper.view.CommonCellView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.braratro.framework.util.UiHelper

class HousePropertyFragment : BasePageFragment() {

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup?): View {
        return inflater.inflate(com.braratro.housekeeper.R.layout.fragment_house_property, parent, false)
    }

    override fun initView() {
        view!!.findViewById<NestedScrollView>(R.id.scroll_view).isNestedScrollingEnabled = false
        view!!.findViewById<CommonCellView>(R.id.view_house_state).setOnClickListener { this.showStatePicker() }
    }

    /**
     * When the activity has no detail yet, the property and status sections stay unbound, but the
     * log is still requested.
     */
    override fun fetchData() {
        val detail = getHouseDetail()
        if (detail != null) {
            buildProperty(detail)
            bindDetail(detail)
        }
        getLogInfo()
    }

    private fun getLogInfo() {
        // The id comes from the launching intent's "common_key" extra, the same value sent as the
        // house code by changeState and createHouseCodesParams; if it is missing, bill_id is sent
        // as null. Failures are ignored, so the log list simply stays empty.
        val recordId = activity?.intent?.getStringExtra("common_key")
        getNetService().listHouseLogs(mapOf("bill_type" to "house", "bill_id" to recordId)).enqueueWithCallbacks(callFail = {}, callSuccess = {
            // A screen left before the answer has no view to show it in.
            view ?: return@enqueueWithCallbacks
            val billAdapter = HouseLogAdapter()
            view!!.findViewById<RecyclerView>(R.id.log_list_view).layoutManager = LinearLayoutManager(activity!!)
            view!!.findViewById<RecyclerView>(R.id.log_list_view).adapter = billAdapter
            view!!.findViewById<RecyclerView>(R.id.log_list_view).isNestedScrollingEnabled = false
            billAdapter.setItems(it.data!!)
        })
    }

    // 绑定房屋信息
    fun bindProperty(info: HouseProperty) {
        // 显示基本信息
        val baseInfoAdapter = HousePropertyAdapter()
        // Each call creates a new adapter and layout manager, so binding again replaces the
        // earlier rows rather than appending to them.
        view!!.findViewById<RecyclerView>(R.id.base_info_list).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.base_info_list).isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(R.id.base_info_list).adapter = baseInfoAdapter
        baseInfoAdapter.setItems(info.propertyInfo)

        // 显示房间信息
        val roomAdapter = RoomInfoAdapter()
        view!!.findViewById<RecyclerView>(R.id.room_info_list).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.room_info_list).adapter = roomAdapter
        view!!.findViewById<RecyclerView>(R.id.room_info_list).isNestedScrollingEnabled = false
        // The table has two rows: column titles first, then one row of values in the same order.
        // For example, orientation, an area of 35.5 shown as "35.5m²", and the extras string.
        val cols = ArrayList<ColData>()
        cols.add(ColData("朝向", "面积", "其他"))
        cols.add(ColData(info.roomInfo.orientation, "${info.roomInfo.roomArea}m²", info.roomInfo.other))
        roomAdapter.setItems(cols)
    }

    // 绑定房屋状态
    private fun bindDetail(detail: HouseDetail?) {
        // The listener is cleared first so that setting isChecked below fires no callback. No new
        // listener is set; taps are handled through view_state instead.
        view!!.findViewById<SwitchCompat>(R.id.state_switch).setOnCheckedChangeListener(null)
        val dt = detail!!.data
        view!!.findViewById<CommonCellView>(R.id.view_house_state).setData(Const.getHouseStatus(dt.houseStatus))

        // Only status 20 and 60 show the online-state row: 20 checks the switch and 60 unchecks
        // it, matching the values upshelf and downshelf store. Any other status hides the row and
        // leaves the switch as it was.
        when (dt.houseStatus) {
            20 -> {
                view!!.findViewById<ConstraintLayout>(R.id.cl_online_state).visibility = View.VISIBLE
                view!!.findViewById<SwitchCompat>(R.id.state_switch).isChecked = true
            }
            60 -> {
                view!!.findViewById<ConstraintLayout>(R.id.cl_online_state).visibility = View.VISIBLE
                view!!.findViewById<SwitchCompat>(R.id.state_switch).isChecked = false
            }
            else -> {
                view!!.findViewById<ConstraintLayout>(R.id.cl_online_state).visibility = View.GONE
            }
        }

        // 设置上下架切换
        view!!.findViewById<View>(R.id.view_state).setOnClickListener { showModifyStateDialog() }
    }

    private fun showModifyStateDialog() {
        QMUIDialog.MessageDialogBuilder(activity)
                .setTitle("修改房源状态")
                .setMessage("是否修改房源状态？")
                .addAction("取消") { dialog, _ -> dialog.dismiss() }
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                    dialog.dismiss()
                    // toggleShelfState reads the switch only after confirmation, so the action
                    // follows whatever state the switch shows at that moment.
                    toggleShelfState()
                }
                .show()
    }

    private fun toggleShelfState() {
        // A checked switch leads to downshelf and an unchecked one to upshelf. This line throws if
        // the view is already gone.
        val isChecked = view?.findViewById<SwitchCompat>(R.id.state_switch)!!.isChecked
        if (isChecked) {
            // 下架
            downshelf()
        } else {
            // 上架
            upshelf()
        }
    }

    private fun buildProperty(detail: HouseDetail?) {
        val infos = ArrayList<Pair<String, String>>()
        val data = detail!!.data
        infos.add(Pair("客房编号", data.houseCode))
        infos.add(Pair("门店", data.storeName))
        infos.add(Pair("小区", data.communityName))
        // Values are joined with unit words; for example, building 3 and room 502 give "3号楼502室",
        // and floors 5 of 18 give "5/18".
        infos.add(Pair("楼室号", "${data.buildingNo}号楼${data.houseNo}室"))
        infos.add(Pair("地址", data.communityAddr))
        infos.add(Pair("楼层", "${data.currentFloor}/${data.totalFloor}"))
        infos.add(Pair("户型", "${data.roomNum}室${data.hallNum}厅${data.toiletNum}卫"))
        infos.add(Pair("总面积", "${data.areaNum}m²"))
        infos.add(Pair("客厅面积", "${data.hallArea}m²"))
        infos.add(Pair("厨房面积", "${data.kitchenArea}m²"))
        infos.add(Pair("卫生间面积", "${data.toiletArea}m²"))
        // This row always shows "未知", whatever the data holds.
        infos.add(Pair("有无电梯", "未知"))
        val houseType: String
        // Only 1 and 2 have labels; any other value, including 0, shows "未知". rentType below
        // follows the same rule.
        houseType = when (data.houseType) {
            1 -> "分散式物业"
            2 -> "集中式物业"
            else -> "未知"
        }
        infos.add(Pair("物业类型", houseType))
        val rentType: String
        rentType = when (data.rentType) {
            1 -> "整租"
            2 -> "合租"
            else -> "未知"
        }
        infos.add(Pair("出租类型", rentType))

        // Extras are appended without separators, so a balcony plus a toilet gives "阳台独卫"; with
        // none of them the string is empty. toiletNum here is the same count shown in the layout
        // row above.
        val other = StringBuilder()
        if (data.balconyNum > 0) {
            other.append("阳台")
        }
        if (data.baywindowNum > 0) {
            other.append("飘窗")
        }
        if (data.toiletNum > 0) {
            other.append("独卫")
        }
        if (data.kitchenNum > 0) {
            other.append("厨房")
        }
        // The area in the room table is the whole house's areaNum.
        val info = RoomInfo(data.orientateName, data.areaNum, other.toString())
        bindProperty(HouseProperty(infos, info, data.showImgs))
    }


    private fun showStatePicker() {
        // The picked position i is mapped to a status code by Const.getHouseSateType before it is
        // sent; the choices shown come from Const.HOUSE_STATE_TYPE.
        UiHelper.showPickList("房源状态", activity!!, object : OnItemPickListener<String> {
            override fun onItemPicked(i: Int, s: String) {
                this@HousePropertyFragment.changeState(Const.getHouseSateType(i))
            }
        }, Const.HOUSE_STATE_TYPE)
    }

    fun getHouseDetail(): HouseDetail? {
        // The cast throws if the fragment is detached or hosted by another activity.
        return (activity as HouseDetailActivity).houseDetail
    }

    /**
     * A progress dialog stays up until the answer arrives. On success, the new state is stored in
     * the shared detail and bindDetail runs again, so the switch and online row follow the new
     * status. On failure, the server message is toasted and nothing local changes.
     */
    private fun changeState(state: Int) {
        showDialog()
        val stateParams = UpdateHouseState()
        stateParams.house_code = activity?.intent?.getStringExtra("common_key")
        stateParams.house_state = state
        getNetService().setHouseState(stateParams).enqueueWithCallbacks(callFail = {
            ToastUtils.showShort(it?.msg)
            dismissDialog()
        }, callSuccess = {
            // Its dialog went with the view; a screen left before the answer shows nothing.
            view ?: return@enqueueWithCallbacks
            Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show()
            dismissDialog()
            view!!.findViewById<CommonCellView>(R.id.view_house_state).setData(Const.getHouseStatus(state))
            getHouseDetail()?.data?.houseStatus = state
            bindDetail(getHouseDetail())
        })


    }

    /**
     * Unlike changeState, the dialog is dismissed before the view check. Success checks the
     * switch, sets the cell text to HOUSE_STATE_TYPE[1] and stores 20, the value bindDetail treats
     * as checked. bindDetail is not run again, so the online row's visibility stays as it was.
     */
    private fun upshelf() {
        showDialog()
        getNetService().enableHouse(createHouseCodesParams()).enqueueWithCallbacks(callFail = {
            ToastUtils.showShort(it?.msg)
            dismissDialog()
        }, callSuccess = {
            dismissDialog()
            view ?: return@enqueueWithCallbacks
            view?.findViewById<SwitchCompat>(R.id.state_switch)!!.isChecked = true
            Toast.makeText(activity, "上架成功", Toast.LENGTH_SHORT).show()
            view!!.findViewById<CommonCellView>(R.id.view_house_state).setData(Const.HOUSE_STATE_TYPE[1])
            getHouseDetail()?.data?.houseStatus = 20
        })
    }

    /**
     * This mirrors upshelf: success unchecks the switch, sets HOUSE_STATE_TYPE[4] and stores 60,
     * the value bindDetail treats as unchecked.
     */
    private fun downshelf() {
        showDialog()
        getNetService().disableHouse(createHouseCodesParams()).enqueueWithCallbacks(callFail = {
            ToastUtils.showShort(it?.msg)
            dismissDialog()
        }, callSuccess = {
            dismissDialog()
            view ?: return@enqueueWithCallbacks
            view?.findViewById<SwitchCompat>(R.id.state_switch)!!.isChecked = false
            Toast.makeText(activity, "下架成功", Toast.LENGTH_SHORT).show()
            view!!.findViewById<CommonCellView>(R.id.view_house_state).setData(Const.HOUSE_STATE_TYPE[4])
            getHouseDetail()?.data?.houseStatus = 60
        })
    }

    /**
     * The body holds a one-element list with the current house code, which is null if the intent
     * lacks the "common_key" extra.
     */
    private fun createHouseCodesParams(): UpdateHousePic {
        val code = activity?.intent?.getStringExtra("common_key")
        val updatePic = UpdateHousePic()
        updatePic.house_codes = arrayListOf(code)
        return updatePic
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
