/*
 * Shows one maintenance work order and lets the user act on it according to the order's status and
 * to whether AccountManager reports isRoleTypeOne. onCreate reads the order identifiers from the
 * intent, wires the click handlers and then loads the detail, and bindDetail fills the views and
 * stores the order's status. The action button reads that stored status to choose accepting,
 * assigning or adding a log. Assigning uses assignParams, which is filled when an operator is
 * picked on another screen. After each successful action the list screen is told to refresh, and
 * this screen either closes or reloads the detail.
 */
package com.tortavo.housekeeper.ui.fix

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.model.BaseModel
import com.tortavo.framework.model.NetStatus
import com.tortavo.framework.model.Pic
import com.tortavo.framework.net.ApiClient
import com.tortavo.framework.net.ResponseCallback
import com.tortavo.framework.util.CollectionUtils
import com.tortavo.framework.util.ToastUtils
import com.tortavo.framework.util.ViewUtils
import com.tortavo.framework.util.loadImage
import com.tortavo.framework.view.recylerbase.drag.DefaultDragDelegate
import com.tortavo.framework.view.recylerbase.drag.DragLayout
import com.tortavo.housekeeper.account.AccountManager
import com.tortavo.housekeeper.api.NetService
import com.tortavo.housekeeper.api.enqueueWithCallbacks
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.manager.CommonPicAdapter
import com.tortavo.housekeeper.manager.ImageUploader
import com.tortavo.housekeeper.manager.UploadCallback
import com.tortavo.housekeeper.model.FixDetailModel
import com.tortavo.housekeeper.model.Operator
import com.tortavo.housekeeper.model.event.RefreshEvent
import com.tortavo.housekeeper.model.params.AcceptParams
import com.tortavo.housekeeper.model.params.AddLogParams
import com.tortavo.housekeeper.model.params.AssignParams
import com.tortavo.housekeeper.view.AddFixLogView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.braratro.framework.model.ImagePagerModel
import com.braratro.framework.util.DateFormatter
import com.braratro.framework.util.UiHelper
import com.braratro.framework.view.ImagePagerFragment
import com.braratro.housekeeper.R
import retrofit2.Call
import kotlinx.android.synthetic.main.activity_fix_detail.*
import org.greenrobot.eventbus.EventBus

/**
 *
 * 维修工单详情
 *
 */

class FixDetailActivity : BaseActivity() {

    private var orderId: Int = 0
    private var houseId: Int = 0
    private var houseNo: String? = null
    private var orderCode: String? = null
    /**
     * Holds 0 until bindDetail runs, so taps on btn_fix before the detail loads do nothing,
     * because its handler reacts only to 1 and 2.
     */
    private var status: Int = 0
    /**
     * Filled field by field in onActivityResult once an operator is chosen, and sent unchanged by
     * assignOrder.
     */
    private var assignParams = AssignParams()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fix_detail)
        top_bar.setTitle("维修详情")
        top_bar.init()
        // The extras must be read before loadDetail, because the detail request is built from
        // orderId.
        readIntentExtras()
        initListeners()
        loadDetail()
    }

    private fun readIntentExtras() {
        // A missing extra leaves the id at 0, and that 0 is then sent in every request.
        orderId = intent.getIntExtra("common_key", 0)
        houseId = intent.getIntExtra("common_key_2", 0)
        houseNo = intent.getStringExtra("common_key_3")
        orderCode = intent.getStringExtra("common_key_4")
    }

    private fun showAcceptDialog() {
        QMUIDialog.MessageDialogBuilder(this)
                .setTitle("维修单")
                .setMessage("您确认接单吗？")
                .addAction("取消") { dialog, index ->
                    dialog.dismiss()
                }
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, index ->
                    dialog.dismiss()
                    acceptOrder()
                }
                .show()
    }

    /**
     * The progress dialog stays up until either callback runs. On error the server's message is
     * shown and the screen stays open. On success the list is told to refresh and the screen
     * closes.
     */
    private fun acceptOrder() {
        showDefaultDialog()
        ApiClient.getInstance().create(NetService::class.java)
                .acceptMaintain(AcceptParams(orderId, orderCode))
                .enqueue(object : ResponseCallback<BaseModel<Any>>() {
                    override fun onError(status: NetStatus?) {
                        dismissDialog()
                        ToastUtils.showLong(status?.msg)
                    }

                    override fun onSuccess(model: BaseModel<Any>) {
                        dismissDialog()
                        EventBus.getDefault().post(RefreshEvent(RefreshEvent.FIX_LIST_REFRESH_TYPE))
                        ToastUtils.showLong("接单成功")
                        finish()
                    }
                })
    }

    /**
     * The loading layout covers the content until the result arrives. On failure its error state
     * offers a retry, which initListeners routes back to this method.
     */
    private fun loadDetail() {
        loading_layout.showLoading(true)
        ApiClient.getInstance().create(NetService::class.java)
                .getMaintainDetail(HashMap<String, String>().apply {
                    this["order_id"] = orderId.toString()
                })
                .enqueue(object : ResponseCallback<FixDetailModel>() {
                    override fun onSuccess(model: FixDetailModel) {
                        bindDetail(model)
                        loading_layout.hideAll()
                    }

                    override fun onError(status: NetStatus?) {
                        loading_layout.showError()
                    }
                })
    }

    private fun bindDetail(model: FixDetailModel?) {

        fix_no.text = StringBuilder().append("维修工单号：")
                .append(model?.data?.order_code).toString()
        // Stored for the btn_fix click handler and for the status 4 check in bindLogs.
        status = model!!.data.status

        //set room image
        iv_room.loadImage(model.data?.house_default_img)
        //set status
        bindStatus(model)
        // This overrides the state set in initListeners. When isRoleTypeOne is true the button
        // stays disabled until onActivityResult receives an operator. Otherwise, in status 2 it
        // waits for add_log_view to report done.
        btn_fix.isEnabled = status == 1 && !AccountManager.instance.isRoleTypeOne()

        // create_time is scaled from seconds to milliseconds before formatting, so 60 becomes
        // 60000.
        tv_time.text = DateFormatter.formatDateTime(model.data!!.create_time * 1000)
        tv_content.text = model.data?.problem_desc
        address.text = model.data?.full_address
        tv_tenant_name.text = model.data?.applier_name

        // The picture grid is hidden when the order has no problem images.
        if (CollectionUtils.isEmptyCollection(model.data.problem_imgs)) fix_pics.visibility = View.GONE else {
            fix_pics.visibility = View.VISIBLE
            bindPics(model)
        }

        iv_avatar.loadImage(model.data.operator_avatar, true)
        // Read back by the iv_call click listener.
        iv_call.tag = model.data?.applier_phone
        bindLogs(model)
    }

    private fun bindLogs(fixModel: FixDetailModel) {

        // The log entry form appears only for an order in progress and only when isRoleTypeOne is
        // false.
        if (fixModel.data.status == 2 && !AccountManager.instance.isRoleTypeOne()) {
            add_log_view.visibility = View.VISIBLE
        } else add_log_view.visibility = View.GONE

        if (fixModel.data.maintain_logs.isEmpty()) fix_log_list.visibility = View.GONE else {
            fix_log_list.visibility = View.VISIBLE
            fix_log_list.setLogs(fixModel.data.maintain_logs)
        }

        // The rating view is shown only for status 4, which bindStatus labels as evaluated.
        if (status == 4) {
            rating_view.visibility = View.VISIBLE
            rating_view.bindEvaluation(fixModel.data)
        } else rating_view.visibility = View.GONE
    }

    private fun bindStatus(model: FixDetailModel?) {
        // btn_fix is made visible and relabelled only for statuses 1 and 2. In status 1 it reads
        // submit when isRoleTypeOne is true and accept otherwise. Any unknown status gets an empty
        // label.
        when (model?.data?.status) {
            1 -> {
                tv_state.setText("待处理")
                if (AccountManager.instance.isRoleTypeOne()) {
                    btn_fix.setText("提交")
                } else {
                    btn_fix.setText("接单")
                }
                btn_fix.visibility = View.VISIBLE
            }
            2 -> {
                tv_state?.setText("处理中")
                btn_fix.setText("提交")
                btn_fix.visibility = View.VISIBLE
            }
            3 -> {
                tv_state?.setText("待评价")
            }
            4 -> {
                tv_state?.setText("已评价")
            }
            5 -> {
                tv_state?.setText("已取消")
            }
            else -> {
                tv_state?.setText("")
            }
        }
    }

    /**
     * A tap on a thumbnail opens a pager over the full list of problem image URLs, starting at the
     * tapped index.
     */
    private fun bindPics(fixModel: FixDetailModel) {
        fix_pics.setDragAdapter(CommonPicAdapter(fix_pics))
        fix_pics.setActivity(this)
        fix_pics.setData(fixModel.data.problem_imgs.toPics())
        fix_pics.setDelegate(object : DefaultDragDelegate() {
            override fun onItemClick(layout: DragLayout?, itemView: View?, index: Int, any: Any?, datas: MutableList<Any>?) {
                super.onItemClick(layout, itemView, index, any, datas)
                val imgModel = ImagePagerModel(index, fixModel.data.problem_imgs)
                val fragment = ImagePagerFragment.newInstance(imgModel)
                fragment?.show(supportFragmentManager, javaClass.name)
            }
        })
    }

    /**
     * A null list yields an empty list, and each URL string becomes one Pic in the same order.
     */
    private fun List<String>?.toPics(): List<Pic> {
        val pics = ArrayList<Pic>()
        this?.forEach {
            pics.add(Pic(it))
        }
        return pics
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 10 matches the one started from view_defer_order. The operator's name is
        // shown even when it is null, but the parameters are filled and the button enabled only
        // when an operator came back.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            val operator = data?.getParcelableExtra<Operator?>("common_key")
            view_defer_order.setData(operator?.real_name)
            if (operator != null) {
                assignParams.operator = operator.account_id
                assignParams.order_id = orderId
                assignParams.order_code = orderCode
                btn_fix.isEnabled = true
            }
        }
    }

    private fun initListeners() {
        // When isRoleTypeOne is true the operator picker is shown and the button starts disabled,
        // since there is no one to assign yet.
        if (AccountManager.instance.isRoleTypeOne()) {
            view_defer_order.visibility = View.VISIBLE
            btn_fix.isEnabled = false
        } else {
            view_defer_order.visibility = View.GONE
            btn_fix.isEnabled = true
        }

        view_defer_order.setOnClickListener {
            val intent = Intent(this@FixDetailActivity, MaintenanceOperatorActivity::class.java)
            intent.putExtra("common_key", orderId)
            startActivityForResult(intent, 10)
        }
        top_bar.getBackView().setOnClickListener { finish() }
        add_log_view.setStateChange(object : AddFixLogView.StateChangeListener {
            override fun onStateChanged(done: Boolean) {
                // The form reports whether its input is complete, and the button follows that
                // state.
                btn_fix.isEnabled = done
            }
        })
        loading_layout.setRetryListener { loadDetail() }
        // In status 1 or 2, isRoleTypeOne leads to assignOrder. Otherwise status 1 asks to accept
        // the order and status 2 asks to submit a log. Any other status ignores the tap.
        btn_fix.setOnClickListener {
            if (status == 1) {
                if (AccountManager.instance.isRoleTypeOne()) {
                    assignOrder()
                } else showAcceptDialog()
            } else if (status == 2) {
                if (AccountManager.instance.isRoleTypeOne()) {
                    assignOrder()
                } else showAddLogDialog()
            }
        }
        // the phone number to call is kept in the view's tag, none before the detail loads
        iv_call.setOnClickListener {
            val phone = it.tag as String?
            if (!phone.isNullOrEmpty()) {
                UiHelper.callPhone(ViewUtils.getActivity(it), phone)
            }
        }
    }

    private fun showAddLogDialog() {
        QMUIDialog.MessageDialogBuilder(this)
                .setTitle("添加日志")
                .setMessage("您确定继续操作吗？")
                .addAction("取消") { dialog, index ->
                    dialog.dismiss()
                }
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, index ->
                    dialog.dismiss()
                    submitLog()
                }
                .show()
    }

    private fun assignOrder() {
        showDefaultDialog()
        // The first lambda handles failure and shows the server message. The second handles
        // success: it refreshes the list and closes the screen.
        getNetService().assignMaintain(assignParams).enqueueWithCallbacks({
            ToastUtils.showShort(it?.msg)
            dismissDialog()
        }, {
            dismissDialog()
            EventBus.getDefault().post(RefreshEvent(RefreshEvent.FIX_LIST_REFRESH_TYPE))
            ToastUtils.showShort("派单成功")
            finish()
        })
    }

    /**
     * The progress dialog stays up through both the image upload and the request that follows.
     * With images attached, the local list is replaced by the list the uploader returns before the
     * log is posted. After a failed upload the request is not sent and the user can submit again.
     */
    private fun submitLog() {
        showDefaultDialog()
        val logParams = add_log_view.getLogParams()
        logParams.order_code = orderCode
        logParams.order_id = orderId
        // Uploading is skipped when the list is null or empty, and the log is posted directly.
        if (logParams.maintain_imgs != null && logParams.maintain_imgs.isNotEmpty()) {
            ImageUploader(logParams.maintain_imgs, object : UploadCallback {
                override fun onSuccess(list: List<String>) {
                    logParams.maintain_imgs = list
                    postLog(logParams)
                }

                override fun onFailure(list: List<String>) {
                    logParams.maintain_imgs = list
                    ToastUtils.showShort("上传图片失败请重试")
                    dismissDialog()
                }
            }).upload()
        } else postLog(logParams)
    }

    private fun postLog(params: AddLogParams) {
        var call: Call<BaseModel<Any>>? = null
        val service = ApiClient.getInstance().create(NetService::class.java)
        // The log type picks the endpoint: 1 adds a log entry, 2 finishes the order and 3 cancels
        // it.
        if (params.type == 1) {
            call = service.addMaintainLog(params)
        } else if (params.type == 2) {
            call = service.finishMaintain(params)
        } else if (params.type == 3) {
            call = service.cancelMaintain(params)
        }

        call?.enqueueWithCallbacks({
            dismissDialog()
            ToastUtils.showShort(it?.msg)
        }, {
            ToastUtils.showShort("成功添加维修记录")
            dismissDialog()
            // The list screen reloads only after a change that went through.
            EventBus.getDefault().post(RefreshEvent(RefreshEvent.FIX_LIST_REFRESH_TYPE))
            // After a plain log entry the form is cleared and the detail is reloaded, so the new
            // entry shows while the screen stays open. Finishing or cancelling the order closes
            // the screen.
            if (params.type == 1) {
                add_log_view.reset()
                loadDetail()
            } else finish()
        })
    }
}
