/*
 * Lazily loads a pager page: the content view is created once and reused when the view is
 * recreated, initView runs once, and fetchData runs only when the page is initialized, its view is
 * currently created and it is visible to the user. Both onViewCreated and setUserVisibleHint call
 * tryFetchData, so the fetch happens on whichever of the two comes last, in either order. Because
 * force is always false here and dataFetched is never cleared, fetchData runs at most once per
 * fragment instance.
 */
package com.tortavo.framework

import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BasePageFragment : Fragment() {
    private var initialized: Boolean = false
    private var userVisible: Boolean = false
    private var dataFetched = false

    /**
     * 实际上承载视图的控件，在这之上业不一定会有其它视图
     */
    protected var contentView: View? = null

    /**
     * Starts true so the first onViewCreated can fetch; onDestroyView sets it false and the next
     * onViewCreated sets it back to true.
     */
    private var uiRefreshed = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e(this.javaClass.simpleName, "onCreate")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.e(this.javaClass.simpleName, "onViewCreated")
        if (!initialized) {
            initView()
            initialized = true
            tryFetchData()
        }
        if (!uiRefreshed) {
            uiRefreshed = true
            tryFetchData()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.e(this.javaClass.simpleName, "onCreateView")
        // 视图复用
        // 加载视图
        if (contentView == null) {
            Log.e(this.javaClass.simpleName, "getContentView")
            // The cached view is returned on every later call, so whatever initView set up on it
            // survives onDestroyView.
            contentView = createContentView(inflater, container)
        }
        return contentView
    }

    abstract fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View

    open fun initView() = Unit

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // For example, a pager calling this with true before the view exists leaves initialized
        // false, so nothing is fetched until onViewCreated sets it and retries.
        userVisible = this.userVisibleHint
        tryFetchData()
        Log.e(this.javaClass.simpleName, "setUserVisibleHint")
    }

    /**
     * 视图初始化完成且对用户可见时调用，用于获取数据
     */
    abstract fun fetchData()

    private fun tryFetchData(): Boolean {
        return fetchDataIfNeeded(false)
    }

    fun showDialog() {
        (activity as? BaseActivity)?.showDefaultDialog()
    }

    fun dismissDialog() {
        (activity as? BaseActivity)?.dismissDialog()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.e(this.javaClass.simpleName, "onActivityCreated")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dismissDialog();
        // view销毁时，未刷新: 为false
        uiRefreshed = false
        Log.e(this.javaClass.simpleName, "onDestroyView")
    }

    /**
     * 尝试在必要的情况下进入准备获取数据阶段，此阶段不一定获取数据
     */
    private fun fetchDataIfNeeded(force: Boolean): Boolean {
        // With uiRefreshed, userVisible and initialized all true and dataFetched false, ret is
        // true and fetchData runs; on every later call dataFetched is true and force false, so ret
        // is false.
        val ret = (uiRefreshed && userVisible && initialized) && (!dataFetched || force)
        if (ret) {
            Log.e(this.javaClass.simpleName, "prepareFetchData")
            fetchData()
            dataFetched = true
        }
        return ret
    }
}
