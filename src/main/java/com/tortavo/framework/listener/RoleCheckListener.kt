/*
 * Gates a wrapped click listener on a guest flag that is fixed at construction, so a change of
 * role needs a new listener instance.
 */
package com.tortavo.framework.listener

import android.view.View
import com.tortavo.framework.util.ToastUtils

/**
 * 权限校验：游客点击时只提示无权限，其他用户的点击交给 listener
 */
class RoleCheckListener(private val isGuest: Boolean, private val listener: View.OnClickListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (isGuest) {
            ToastUtils.showShort("暂无权限")
        } else {
            listener.onClick(v)
        }
    }
}
