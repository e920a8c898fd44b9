/*
 * Binds each viewing record to a list card showing its code, status label, house, tenant and
 * scheduled time, with a call action and, for status 10 only, a completion action. Tapping the
 * completion button opens a confirm dialog. Confirming sends the viewing code to the completion
 * endpoint through the shared ApiClient. A success removes the entry from the adapter, while a
 * failure only shows the returned message. A loading dialog owned by the host BaseActivity covers
 * the request and is dismissed on both outcomes.
 */
package com.tortavo.housekeeper.manager

import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.model.BaseModel
import com.tortavo.framework.model.NetStatus
import com.tortavo.framework.net.ApiClient
import com.tortavo.framework.net.ResponseCallback
import com.tortavo.framework.util.ToastUtils
import com.tortavo.framework.util.ViewUtils
import com.tortavo.housekeeper.api.NetService
import com.tortavo.housekeeper.model.HouseData
import com.tortavo.housekeeper.model.params.TakeCompleteParams
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.braratro.framework.util.DateFormatter
import com.braratro.framework.util.UiHelper
import com.braratro.housekeeper.R

class LookListAdapter : BaseAdapter<HouseData>(R.layout.item_look_card) {
    override fun onBindItem(position: Int, holder: BaseHolder<HouseData>?, item: HouseData) {
        // The holder is force-unwrapped, so callers must never pass null here.
        bindView(item, holder!!)
    }

    private fun bindView(data: HouseData, holder: BaseHolder<HouseData>) {
        holder.itemView.findViewById<TextView?>(R.id.look_no)?.text = "看房单号：${data.see_code}"

        // Status codes without a case here get an empty label, so a recycled card never keeps the
        // previous record's text.
        holder.itemView.findViewById<TextView?>(R.id.tv_look_state)?.text = when (data.see_status) {
            10 -> "待带看"
            30 -> "已看房"
            40 -> "已取消"
            else -> ""
        }

        // Only status 10 shows the action container; every other code hides it with GONE, so the
        // card collapses.
        holder.itemView.findViewById<ConstraintLayout?>(R.id.look_container)?.visibility = when (data.see_status) {
            10 -> View.VISIBLE
            else -> View.GONE
        }

        holder.itemView.findViewById<TextView?>(R.id.tv_house_name)?.text = data.house_name
        holder.itemView.findViewById<TextView?>(R.id.tv_tenant_name)?.text = "租客：${data.tentant_name}"
        // The stored time is multiplied by 1000 before formatting, e.g. 1600000000 becomes
        // 1600000000000.
        holder.itemView.findViewById<TextView?>(R.id.tv_look_time)?.text = "看房时间：${DateFormatter.formatDateTime(data.preorder_time * 1000)}"

        holder.itemView.findViewById<QMUIRoundButton?>(R.id.btn_look)?.setOnClickListener {
            // The host activity must be a BaseActivity, since completeLook relies on its
            // loading-dialog methods.
            val activity = ViewUtils.getActivity(it) as BaseActivity
            showCompleteDialog(data, activity)
        }

        holder.itemView.findViewById<LinearLayout?>(R.id.tel_ll)?.setOnClickListener {
            val activity = ViewUtils.getActivity(it)
            UiHelper.callPhone(activity, data.tentant_phone)
        }
    }

    private fun showCompleteDialog(data: HouseData, activity: BaseActivity) {
        QMUIDialog.MessageDialogBuilder(activity)
                .setMessage("是否完成带看？")
                .setTitle("完成带看")
                .addAction("取消", QMUIDialogAction.ActionListener { dialog, _ ->
                    dialog.dismiss()
                })
                .addAction(0, "完成", QMUIDialogAction.ACTION_PROP_NEGATIVE, QMUIDialogAction.ActionListener { dialog, _ ->
                    dialog.dismiss()
                    // Only the confirm action starts the request, after the dialog has closed;
                    // cancel just dismisses.
                    completeLook(data, activity)
                })
                .show()
    }

    private fun completeLook(data: HouseData, activity: BaseActivity) {
        activity.showDefaultDialog()
        val service = ApiClient.getInstance().create(NetService::class.java)
        val params = TakeCompleteParams()
        params.see_code = data.see_code
        service.completeTake(params).enqueue(object : ResponseCallback<BaseModel<Any>>() {
            override fun onSuccess(model: BaseModel<Any>) {
                activity.dismissDialog()
                ToastUtils.showLong("完成带看")
                removeItem(data)
            }

            override fun onError(status: NetStatus?) {
                activity.dismissDialog()
                ToastUtils.showLong(status?.msg)
            }
        })
    }
}
