/*
 * Locks every subclass to portrait with a translucent, light status bar, collects RxJava
 * disposables to release them in onDestroy, and owns one loading tip dialog. showDialog replaces
 * any dialog still on screen with a new one, and onStop and back presses dismiss it again, so
 * subclasses and their fragments can call showDialog and dismissDialog without tracking the dialog
 * themselves. The empty refresh and load-more callbacks let a subclass register itself as a
 * listener and override only the one it needs.
 */
package com.tortavo.framework

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.tortavo.framework.util.disposeIfNeeded
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.disposables.Disposable

open class BaseActivity : AppCompatActivity(), OnLoadMoreListener, OnRefreshListener {
    override fun onLoadMore(refreshLayout: RefreshLayout?) {
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
    }

    var usesEventBus: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        com.qmuiteam.qmui.util.QMUIStatusBarHelper.translucent(this)
        com.qmuiteam.qmui.util.QMUIStatusBarHelper.setStatusBarLightMode(this)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        dismissDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        for (disposable in disposables) {
            disposable.disposeIfNeeded()
        }
    }

    /**
     * Each disposable added here is passed to disposeIfNeeded in onDestroy. The list is never
     * emptied before then.
     */
    private val disposables: MutableList<Disposable> = mutableListOf()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    private var loadingDialog: QMUITipDialog? = null

    fun showDialog(title: String): QMUITipDialog? {
        // A dialog still showing is dismissed first, because the field only keeps the newest one
        // and the old one could not be reached afterwards.
        loadingDialog?.run {
            if (isShowing) dismiss()
        }
        loadingDialog = QMUITipDialog.Builder(this).apply {
            setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING) // 加载中图标
            // An empty title falls back to the default processing tip word, so showDefaultDialog
            // passes "" to get it.
            if (title.isNotEmpty()) setTipWord(title)
            else setTipWord("处理中...")
        }.create()
        loadingDialog?.show()
        return loadingDialog
    }

    override fun onBackPressed() {
        super.onBackPressed()
        dismissDialog()
    }

    fun showDefaultDialog(): QMUITipDialog? {
        return showDialog("")
    }

    fun dismissDialog() {
        // Does nothing when no dialog has been shown yet.
        loadingDialog?.run { dismiss() }
    }
}
