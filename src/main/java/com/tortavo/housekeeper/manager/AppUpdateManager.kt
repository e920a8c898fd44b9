/*
 * Checks the server's app configuration for this build and, depending on the returned level,
 * offers an update dialog whose action downloads the APK and starts installing it. checkForUpdate
 * is the entry point: level 1 shows a dismissible dialog, level 2 shows the non-cancellable dialog
 * only while Wi-Fi is connected, and level 3 shows it at once. Dialogs attach to ActivityStack's
 * top activity, and downloadAndInstall casts that activity to BaseActivity for its progress
 * dialog. The download runs on an RxJava IO thread, and the result comes back on the main thread
 * to be installed, or to show a failure toast.
 */
package com.tortavo.housekeeper.manager

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import com.tortavo.framework.App
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.model.Const
import com.tortavo.framework.model.NetStatus
import com.tortavo.framework.util.DefaultPrefName
import com.tortavo.framework.util.ToastUtils
import com.tortavo.housekeeper.api.enqueueWithCallbacks
import com.tortavo.housekeeper.api.getDownloadService
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.model.AppConfig
import com.braratro.framework.util.ActivityStack
import com.braratro.housekeeper.R
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import okio.BufferedSink
import okio.Okio
import retrofit2.Response
import java.io.File
import java.io.IOException

class AppUpdateManager {
    /**
     * Holds the dialog built by the most recent dialog call; each call replaces it, and the forced
     * path uses it to make the shown dialog non-cancellable.
     */
    private var dialog: QMUIDialog? = null


    fun checkForUpdate() {
        // 显示更新信息
        val call = getNetService()
                .getAppConfig(mapOf("app_version" to DefaultPrefName.getAppVersion(),
                            "app_name" to "ajgroup_housekeeper",
                            "os_type" to "2"
                    ))
        // Network status updates go to NetStatusNoOp and are ignored, so only the success lambda
        // acts. Any level other than 1, 2 or 3 shows nothing.
        call.enqueueWithCallbacks(NetStatusNoOp) {
            when (it.data.level) {

                1 -> { buildUpdateDialog(it.data) }

                2 -> { updateIfConnected(it.data) }

                3 -> { showForcedUpdateDialog(it.data) }
            }
        }
    }

    /**
     * Holds no state, so one shared object can serve every request.
     */
    private object NetStatusNoOp: (NetStatus) -> Unit {
        override fun invoke(p1: NetStatus) { }
    }

    private fun buildUpdateDialog(data: AppConfig.ConfigData) {
        // With no activity on the stack, no dialog is shown and the update offer is dropped.
        ActivityStack.holder.topActivity?.run {
            dialog = QMUIDialog.MessageDialogBuilder(this)
                    .setMessage(data.text)
                    .setTitle(R.string.app_update)
                    .addAction("取消", DismissDialogClickListener)
                    .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog: QMUIDialog, _: Int ->
                        dialog.dismiss()
                        // The dialog is closed before the download starts, while the cancel action
                        // only dismisses it through DismissDialogClickListener.
                        downloadAndInstall(data.href)
                    }
                    .show()
        }
    }

    private object DismissDialogClickListener:QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog?, index: Int) {
            dialog?.dismiss()
        }
    }

    private fun updateIfConnected(data: AppConfig.ConfigData) {
        // Unlike the other dialog paths, this asserts that a top activity exists and throws if the
        // stack is empty.
        ActivityStack.holder.topActivity!!.let {
            RxPermissions(it).request(Manifest.permission.ACCESS_NETWORK_STATE)
                    .subscribe { granted ->
                        if (granted) {
                            // The application context is used, so the lookup does not depend on
                            // the activity that asked for the permission.
                            val manager = App.requireApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                            try {
                                // Any exception from the Wi-Fi query is printed and swallowed, and
                                // then no dialog appears.
                                val wifiInfo= manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                                if (wifiInfo.isAvailable && wifiInfo.isConnected)  {
                                    // Level 2 reuses the forced dialog, so on Wi-Fi the user
                                    // cannot dismiss it; without Wi-Fi or without the permission,
                                    // nothing is shown.
                                    showForcedUpdateDialog(data)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
        }
    }

    private fun showForcedUpdateDialog(data: AppConfig.ConfigData) {
        ActivityStack.holder.topActivity?.run {
            // The only action does not dismiss the dialog, so the dialog stays up during and after
            // the download.
            dialog = QMUIDialog.MessageDialogBuilder(this)
                    .setMessage(data.text)
                    .setTitle(R.string.app_update)
                    .addAction(0, "更新", QMUIDialogAction.ACTION_PROP_NEGATIVE) { _, _ ->
                        downloadAndInstall(data.href)
                    }
                    .show()
            // This is applied after show() on the stored dialog, so the back key and taps outside
            // cannot close it.
            dialog?.setCancelable(false)
        }
    }



    private fun downloadAndInstall(url: String) {
        // The cast throws if the top activity is missing or is not a BaseActivity.
        val baseActivity = ActivityStack.holder.topActivity as BaseActivity
        baseActivity.showDialog("下载中...")
        // just(url) only starts the chain. map calls downloadApk on an IO thread, and any
        // exception it throws reaches the error Consumer on the main thread.
        Observable.just(url)
                .subscribeOn(Schedulers.io())
                .map(Function<String, String> { downloadApk(url) })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DownloadCompleteConsumer(baseActivity), Consumer {
                    baseActivity.dismissDialog()
                    ToastUtils.showLong("下载失败，请重试")
                })
    }

    /**
     * 下载完成后继续安装
     */
    private class DownloadCompleteConsumer(private val activity: BaseActivity): Consumer<String> {
        /**
         * Receives the saved file path that downloadApk returns, on the main thread.
         */
        override fun accept(t: String) = installApk(t)
        private fun installApk(s: String) {
            ToastUtils.showLong(s)
            activity.dismissDialog()
            val file = File(s)
            // 安装未知应用来源的许可不是运行时权限：8.0 起清单声明 REQUEST_INSTALL_PACKAGES，由系统安装界面向用户请求
            DefaultPrefName.installApk(file,Const.AUTH)
        }
    }





    /**
     * This call blocks, so it must run off the main thread; downloadAndInstall arranges that
     * through Schedulers.io().
     */
    private fun downloadApk(url: String): String {
        val file: File
        val response: Response<ResponseBody>
        val downloadApi = getDownloadService()
        val uri = Uri.parse(url)
        val fileName = uri.lastPathSegment
        val fileDownLoadPath = Environment.getExternalStorageDirectory().path + "/" + fileName
        file = File(fileDownLoadPath)
        if (file.exists()) {
            file.delete()
        }
        // execute() blocks this IO thread until the response arrives; the body is streamed to disk
        // below.
        response = downloadApi!!.downloadFile(url).execute()

        if (response != null && response.isSuccessful) {
            var bufferSink: BufferedSink? = null
            try {
                bufferSink = Okio.buffer(Okio.sink(file))
                // Streams the whole body into the file; a null body throws here.
                bufferSink!!.writeAll(response.body()!!.source())
            } catch (e: Exception) {
                e.printStackTrace()
                // Rethrown after logging so the Rx error consumer dismisses the progress dialog
                // and shows the failure toast.
                throw e
            } finally {
                try {
                    // A close failure is rethrown as well, because close flushes the buffer and
                    // the file may be incomplete.
                    bufferSink?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                    throw e
                }

            }
        } else {
            // Responses that are not successful become an IOException carrying the HTTP status
            // code, for example 404.
            throw IOException("下载失败(" + response.code() + ")")
        }
        return file.path
    }
}
