/*
 * Collects UI helpers for an activity or fragment: permission-gated phone calls and camera
 * launches, a media-selection dialog, date and list pickers, and state-based drawables and text
 * colors. The call and camera paths first ask for runtime permissions through RxPermissions, act
 * only in the granted branch, and show a toast otherwise. The two date pickers share one setup,
 * starting five years before today and defaulting to the current moment, and differ in whether
 * hour and minute are offered and passed on. The selector builders rely on Android picking the
 * first matching state, so the selected state is always added before the catch-all.
 */
package com.braratro.framework.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.Fragment
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.callback.MultiSelectCallback
import com.tortavo.framework.util.CameraUtils
import com.tortavo.framework.util.ResourceUtils
import com.tortavo.framework.util.ToastUtils
import com.tortavo.framework.view.MediaSelectDialog
import com.tortavo.framework.view.picker.DateTimePicker
import com.tortavo.framework.view.picker.OnItemPickListener
import com.tortavo.framework.view.picker.PickListPicker
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.tbruyelle.rxpermissions2.RxPermissions
import java.util.Calendar

object UiHelper {

    val instance get() = this

    val cameraRequestCode = 3
    val mediaRequestCode = 161

    /**
     * Nothing is dialed until CALL_PHONE is granted and the user confirms the dialog; a denial
     * only shows a toast asking to enable the permission.
     */
    fun callPhone(activity: Activity, phone: String) {
        val permission = RxPermissions(activity)
        permission.request(Manifest.permission.CALL_PHONE)
                .subscribe({ granted ->
                    if (granted) {
                        showCallDialog(activity, phone)

                    } else {
                        ToastUtils.showLong("请打开相应权限")
                    }
                })
    }

    @SuppressLint("MissingPermission")
    private fun showCallDialog(activity: Activity, phone: String) {
        QMUIDialog.MessageDialogBuilder(activity)
                .setTitle("拨打电话")
                .setMessage("您确定要呼叫${phone}吗？")
                .addAction("取消", QMUIDialogAction.ActionListener { dialog, index -> dialog.dismiss() })
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, QMUIDialogAction.ActionListener { dialog, index ->
                    dialog.dismiss()
                    // ACTION_CALL places the call directly rather than opening the dialer, which
                    // is why this runs only after the permission grant in callPhone.
                    val intent = Intent(Intent.ACTION_CALL)
                    intent.data = Uri.parse("tel:${phone}")
                    activity.startActivity(intent)
                })
                .show()
    }

    fun selectMedia(activity: BaseActivity, maxItemCount: Int, mediaBack: MultiSelectCallback<String>) {
        val dialog = MediaSelectDialog()
        val bundle = Bundle()
        // The dialog reads its item limit from the MAX_ITEM argument, so the bundle has to be
        // attached before show.
        bundle.putInt("MAX_ITEM", maxItemCount)
        dialog.arguments = bundle
        // The current time in milliseconds gives each shown dialog its own fragment tag.
        dialog.show(activity.supportFragmentManager, "${System.currentTimeMillis()}")
        dialog.setCallback(mediaBack)
    }

    fun openCamera(fragment: Fragment, uri: Uri) {
        // Uses cameraRequestCode, so results come back to the fragment under that code.
        openCameraWithCode(fragment, uri, cameraRequestCode)
    }

    /**
     * @param uri 对照片uri的引用
     */
    fun openCameraWithCode(fragment: Fragment, uri: Uri, requestCode: Int) {
        // Throws if the fragment is not attached to an activity.
        val activity = fragment.activity!!
        val permissions = RxPermissions(activity)
        permissions.request(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { permission ->
                    if (permission) {
                        // SD卡是否挂了
                        if (isSdCardMounted()) {
                            // The camera launches only when both camera and storage permissions
                            // are granted and external storage is mounted; each failing case shows
                            // its own toast instead.
                            CameraUtils.openCamera(fragment, uri, requestCode)
                        } else {
                            ToastUtils.showShort("设备没有SD卡！")
                        }
                    } else {
                        ToastUtils.showLong("请授权打开相机")
                    }
                }
    }

    fun isSdCardMounted(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    /**
     * 显示年月日选择器
     */
    fun showDatePicker(title: String, ctx: Activity, listener: DateTimePicker.OnDateTimeSelectListener): DateTimePicker {
        val picker = DateTimePicker(ctx, -1)
        val calendar = Calendar.getInstance()
        // Calendar.MONTH counts from zero while the picker counts from one, so a Calendar.MONTH of
        // 2 becomes 3; the year is moved back five.
        picker.setStartDate(calendar.get(Calendar.YEAR) - 5, calendar.get(Calendar.MONTH) + 1, calendar
                .get(Calendar.DAY_OF_MONTH))
        picker.setEndDate(2030, 12, 31)
        picker.setCyclic(true)
        picker.setShowLabel(false)
        picker.setShowTopLine()
        picker.setOnSelectListener(object : DateTimePicker.OnDateTimeSelectListener {
            override fun onDateTimeSelected(year: String?, month: String?, day: String?, hour: String?, minute: String?) {
                // Hour and minute are always forwarded as "0", so callers receive only the date
                // part of the selection.
                listener?.onDateTimeSelected(year, month, day, "0", "0")
            }
        })
        picker.title = title
        // Preselects the current date and time, using the same zero-to-one month shift as the
        // start date.
        picker.setDefaultDateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar
                .get(Calendar.MINUTE))

        picker.show()
        return picker
    }

    /**
     * 显示年月日时分选择器
     */
    fun showDateTimePicker(title: String, ctx: Activity, listener: DateTimePicker.OnDateTimeSelectListener): DateTimePicker {
        val picker = DateTimePicker(ctx, 3)
        val calendar = Calendar.getInstance()
        picker.setStartDate(calendar.get(Calendar.YEAR) - 5, calendar.get(Calendar.MONTH) + 1, calendar
                .get(Calendar.DAY_OF_MONTH))
        picker.setEndDate(2030, 12, 31)
        // Time bounds cover the whole day from 0:00 to 23:59, and the selected hour and minute are
        // forwarded unchanged.
        picker.setStartTime(0, 0)
        picker.setEndTime(23, 59)
        picker.setCyclic(true)
        picker.setShowLabel(false)
        picker.setShowTopLine()
        picker.setOnSelectListener(object : DateTimePicker.OnDateTimeSelectListener {
            override fun onDateTimeSelected(year: String?, month: String?, day: String?, hour: String?, minute: String?) {
                listener?.onDateTimeSelected(year, month, day, hour, minute)
            }
        })
        picker.title = title
        picker.setDefaultDateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar
                .get(Calendar.MINUTE))

        picker.show()
        return picker
    }

    /**
     * @param pickList 一个item只能选择单选
     */
    fun <T> showPickList(title:String,ctx: Activity, listener: OnItemPickListener<T>, pickList: List<T>) {
        val picker = PickListPicker(ctx, pickList)
        picker.title = title
        picker.setShowTopLine()
        // The first item is preselected, and the chosen item reaches the caller through listener.
        picker.contentHeight = 200
        picker.setSelectedIndex(0)
        picker.setOnPickListener(listener)
        picker.show()
    }

    /**
     * 创建通用的selector
     *
     * @param default         选择器默认状态下的显示背景
     * @param drawableResSelected 选择器选中状态下的显示背景,drawable ---itemView
     */
    fun createSelectorDrawable(default: Int, drawableResSelected: Int): StateListDrawable {
        val res = StateListDrawable()
        // StateListDrawable uses the first state that matches; the empty state set matches every
        // state, so it must be added last or the selected drawable would never show.
        res.addState(intArrayOf(android.R.attr.state_selected), ResourceUtils.getDrawable(drawableResSelected))
        res.addState(intArrayOf(), ResourceUtils.getDrawable(default))
        return res
    }

    /**
     * create ColorStateList
     *
     * @param normal   正常状态
     * @param selected 选中状态
     */
    fun createTextColorList(normal: Int, selected: Int): ColorStateList {
        // Colors line up with states by index: selected maps to state_selected and normal to the
        // empty catch-all, which comes second so the selected entry is checked first.
        val colors = intArrayOf(selected, normal)
        val states = arrayOfNulls<IntArray>(2)
        states[0] = intArrayOf(android.R.attr.state_selected)
        states[1] = intArrayOf()
        return ColorStateList(states, colors)
    }

}
