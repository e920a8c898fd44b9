/*
 * Shows the signed-in employee's profile and a logout button on a pull-to-refresh screen. After
 * the view is created, listeners are bound and getUserDetail fetches the current employee's detail
 * behind a progress dialog. Pulling to refresh repeats that fetch. Both callbacks stop the refresh
 * indicator, and only the success path fills the profile fields through bindUserDetail.
 */
package com.tortavo.housekeeper.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.tortavo.framework.BaseFragment
import com.tortavo.framework.util.ToastUtils
import com.tortavo.framework.util.loadImage
import com.tortavo.housekeeper.account.AccountManager
import com.tortavo.housekeeper.api.enqueueWithCallbacks
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.model.UserDetail
import com.tortavo.housekeeper.view.MineItemView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.braratro.framework.util.ActivityStack
import com.braratro.housekeeper.R

class MineFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindListeners()
        getUserDetail()
    }

    private fun bindListeners() {
        // Logout goes through a confirmation dialog, and its cancel action only dismisses it.
        view!!.findViewById<QMUIRoundButton>(R.id.btn_logout).setOnClickListener {
            QMUIDialog.MessageDialogBuilder(activity)
                    .setTitle("退出应用")
                    .setMessage("是否要退出当前应用？")
                    .addAction("取消", QMUIDialogAction.ActionListener { dialog, _ ->
                        dialog.dismiss()
                    })
                    .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, QMUIDialogAction.ActionListener { dialog, _ ->
                        dialog.dismiss()
                        // The confirm action logs out through AccountManager with the hosting
                        // activity, then finishes every activity listed in
                        // ActivityStack.holder.activities.
                        AccountManager.instance.logout(activity!!)
                        ActivityStack.holder.activities.forEach { it.finish() }
                    }).show()
        }

        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(OnRefreshListener {
            getUserDetail()
        })
    }

    private fun getUserDetail() {
        showDialog()
        // The first callback handles failure by toasting it?.msg, and the second receives the
        // loaded detail; each dismisses the dialog first. View lookups use ?. because the response
        // can arrive after the fragment's view is gone, when view is null.
        getNetService().getCurrentEmployeeDetail().enqueueWithCallbacks(
                {
                    dismissDialog()
                    ToastUtils.showLong(it?.msg)
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                }, {
            dismissDialog()
            // bindUserDetail runs inside apply, so it is skipped when the view no longer exists.
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.apply {
                bindUserDetail(it)
                finishRefresh()
            }
        }
        )
    }

    private fun bindUserDetail(detail: UserDetail?) {
        // Needs a non-null detail with non-null data, or the !! throws.
        val data = detail?.data!!
        view!!.findViewById<MineItemView>(R.id.item_mail).setContent(data.email)
        view!!.findViewById<MineItemView>(R.id.item_phone).setContent(data.mobile)
        view!!.findViewById<TextView>(R.id.tv_name).text = data.real_name
        view!!.findViewById<MineItemView>(R.id.item_role).setContent(data.role_name)

        view!!.findViewById<ImageView>(R.id.iv_avatar).loadImage(data.avatar, true)

        // An all_store of 1 shows the all-stores label. Otherwise only the first entry of stores
        // is shown, and with an empty list item_shop keeps what it already showed, such as the
        // value from an earlier refresh.
        if (data.all_store == 1) {
            view!!.findViewById<MineItemView>(R.id.item_shop).setContent("所有门店")
        } else {
            if (!data.stores.isEmpty()) {
                view!!.findViewById<MineItemView>(R.id.item_shop).setContent(data.stores.get(0).store_name)
            }
        }
    }
}
