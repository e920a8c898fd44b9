/*
 * Hosts a single WebView page whose address comes from the subclass through getUrl. onCreate
 * configures the settings, the page client, the progress and title client and the top bar before
 * loading the URL, so the first load already reports through them. Progress drives a progress bar
 * and ends pull-to-refresh, page titles fill an empty top bar title, back presses walk the web
 * history before closing the activity, and WebView timers follow the activity's pause and resume.
 * onDestroy tears the WebView down before the base class releases its disposables.
 */
package com.tortavo.framework

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.tortavo.framework.model.Js4Android
import com.tortavo.framework.view.TopBar
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.braratro.framework.R

abstract class BaseWebActivity : BaseActivity() {
    abstract fun getUrl(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webview_layout)
        configureWebSettings()
        setupWebView()
        setupChromeClient()
        setupTopBar()
        findViewById<WebView>(R.id.web_view).loadUrl(getUrl())
    }

    private fun setupWebView() {
        findViewById<WebView>(R.id.web_view).webViewClient = ErrorHandlingWebViewClient()
    }

    private fun setupTopBar() {
        // The top bar back button goes through onBackPressed, so it also steps back in web history
        // first.
        findViewById<TopBar>(R.id.top_bar).getBackView().setOnClickListener {
            onBackPressed()
        }
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pulling to refresh reloads the page; the refresh indicator is finished in
                // updateProgressBar once progress passes 85.
                findViewById<WebView>(R.id.web_view)?.run { reload() }
            }
        })
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebSettings() {
        with(findViewById<WebView>(R.id.web_view).settings) {
            javaScriptEnabled = true
            allowFileAccess = true //设置可以访问文件
            setSupportZoom(false)
            loadsImagesAutomatically = true //支持自动加载图片
            javaScriptCanOpenWindowsAutomatically = true
            defaultTextEncodingName = "utf-8"//设置编码格
            // Pages are always fetched from the network rather than the cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
            savePassword = false
            useWideViewPort = true
            saveFormData = false
            setAppCacheEnabled(false)
            setDatabaseEnabled(true)
            allowContentAccess = true
            domStorageEnabled = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = mixedContentMode
            }
            // 设置 UA
            userAgentString = "appFlag/exampleandroid"
        }
        // 开放接口
        findViewById<WebView>(R.id.web_view).removeJavascriptInterface("searchBoxJavaBridge_")		//移除js为4.0以下暴露的方法
        // Page JavaScript can call the Js4Android object's exposed methods under the name
        // jsForAndroid.
        findViewById<WebView>(R.id.web_view).addJavascriptInterface(Js4Android(), "jsForAndroid")
    }

    private fun setupChromeClient() {
        findViewById<WebView>(R.id.web_view).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                updateProgressBar(newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                if (findViewById<TopBar>(R.id.top_bar) != null) {
                    val topBar = findViewById<TopBar>(R.id.top_bar)
                    // A page title is used only when the top bar has no title or a blank one, so a
                    // title already set on the bar wins.
                    if (topBar.getTitle() == null || topBar.getTitle().isBlank()) {
                        findViewById<TopBar>(R.id.top_bar).setTitleText(title)
                    }
                }
            }
        }
    }

    private fun updateProgressBar (progress: Int) {
        // Above 85 the load counts as done: at 90 the refresh is finished, the bar jumps to 100
        // and is hidden 500 ms later; at 40 a hidden bar is reset to 0 without animation, shown
        // again and set to 40.
        if (progress > 85) {
            if (findViewById<SmartRefreshLayout>(R.id.refresh_layout).isRefreshing()) {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            }
            findViewById<QMUIProgressBar>(R.id.web_progress).setProgress(100)
            findViewById<QMUIProgressBar>(R.id.web_progress).postDelayed(object : Runnable {
                override fun run() {
                    // The view may be gone by the time the delayed task runs.
                    if (findViewById<QMUIProgressBar>(R.id.web_progress) != null) {
                        findViewById<QMUIProgressBar>(R.id.web_progress).visibility = View.INVISIBLE
                    }
                }
            }, 500);
        } else {
            if (findViewById<QMUIProgressBar>(R.id.web_progress).visibility == View.INVISIBLE) {
                findViewById<QMUIProgressBar>(R.id.web_progress).setProgress(0, false)
                findViewById<QMUIProgressBar>(R.id.web_progress).visibility = View.VISIBLE
            }
            //设置进度值
            findViewById<QMUIProgressBar>(R.id.web_progress).setProgress(progress)
        }
    }

    override fun onPause() {
        super.onPause()
        findViewById<WebView>(R.id.web_view).onPause()
        // pauseTimers affects every WebView in the process, not only this one.
        findViewById<WebView>(R.id.web_view).pauseTimers() //全局
    }

    override fun onResume() {
        super.onResume()
        findViewById<WebView>(R.id.web_view).onResume()
        findViewById<WebView>(R.id.web_view).resumeTimers() //全局
    }

    override fun onDestroy() {
        // The page is blanked, history cleared and the view removed from its parent before
        // destroy, all ahead of super.onDestroy.
        if (findViewById<WebView>(R.id.web_view) != null) {
            findViewById<WebView>(R.id.web_view).loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            findViewById<WebView>(R.id.web_view).clearHistory()
            val webView = findViewById<WebView>(R.id.web_view)
            (webView.parent as ViewGroup).removeView(webView)
            webView.destroy()
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Each back press first pops one page of web history; only when none is left does the
        // activity close.
        if (findViewById<WebView>(R.id.web_view).canGoBack()) {
            findViewById<WebView>(R.id.web_view).goBack()
        } else {
            super.onBackPressed()
        }
    }
}
