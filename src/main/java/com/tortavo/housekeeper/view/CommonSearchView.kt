/*
 * Provides a search bar that delivers its query through two optional listeners. callback receives
 * every query, including an empty one when the text is cleared. searchCallback fires only on an
 * explicit search from the keyboard's search action or the search button. The constructor reads
 * the hint and enable attributes before initView inflates the layout, wires the listeners and
 * applies the enable state. setSearchEnable and setCollapsed switch which controls are visible and
 * whether the field can take focus; events raised before a listener is set are dropped.
 */
package com.tortavo.housekeeper.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tortavo.framework.callback.FilterCallback
import com.tortavo.framework.view.ClearEditText
import com.tortavo.housekeeper.manager.ResultCallback
import com.braratro.housekeeper.R
import java.util.HashMap

class CommonSearchView : LinearLayout {

    /**
     * Notified through search() for typed searches and for clearing; null until setCallback is
     * called.
     */
    private var callback: ResultCallback? = null
    private var searchCallback: ResultCallback? = null
    private var viewCache: HashMap<Int, View?>? = null
    private var searchEnabled = true
    private var hint:String? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val ta = context!!.obtainStyledAttributes(attrs, R.styleable.CommonSearchView)
        hint = ta.getString(R.styleable.CommonSearchView_search_hint)
        searchEnabled = ta.getBoolean(R.styleable.CommonSearchView_search_enable, true)
        ta.recycle()
        initView()
    }

    private fun initView() {
        LinearLayout.inflate(context, R.layout.view_search, this)
        (getCachedView(R.id.tv_search) as ClearEditText).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard search action triggers a search. Here searchCallback runs
                // before callback, the reverse of the button's order.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchCallback?.onResult((getCachedView(R.id.tv_search) as ClearEditText).text.toString().trim())
                    search((getCachedView(R.id.tv_search) as ClearEditText).text.toString().trim())

                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false
            }
        })

        (getCachedView(R.id.tv_search) as ClearEditText).setDeleteCallback(object : FilterCallback<Any> {
            override fun onSelect(t: Any) {
                // Clearing the field reports an empty query to callback only; searchCallback is
                // not told.
                search("")
            }
        })

        (getCachedView(R.id.btn_search) as TextView).setOnClickListener {
            // The text is trimmed, so "  rent " arrives as "rent" and whitespace-only input
            // arrives as an empty string.
            search((getCachedView(R.id.tv_search) as ClearEditText).text.toString().trim())
            searchCallback?.onResult((getCachedView(R.id.tv_search) as ClearEditText).text.toString().trim())

        }

        if (!hint.isNullOrEmpty()){
            (getCachedView(R.id.tv_search) as ClearEditText).hint = hint
        }

        setSearchEnable(searchEnabled)

    }

    fun setSearchEnable(enable:Boolean){
        searchEnabled = enable
        // Disabled hides the back icon and search button and stops the field taking focus. The
        // filter icon stays hidden in both branches.
        if (!enable){
            (getCachedView(R.id.tv_search) as ClearEditText).isFocusable = false
            (getCachedView(R.id.iv_back) as ImageView).visibility = View.GONE
            (getCachedView(R.id.btn_search) as TextView).visibility = View.GONE
            (getCachedView(R.id.iv_filter) as ImageView).visibility = View.GONE
        }
        else{
            (getCachedView(R.id.tv_search) as ClearEditText).isFocusable = true
            (getCachedView(R.id.iv_back) as ImageView).visibility = View.VISIBLE
            (getCachedView(R.id.btn_search) as TextView).visibility = View.VISIBLE
            (getCachedView(R.id.iv_filter) as ImageView).visibility = View.GONE
        }
    }

    /**
     * Same as setCollapsed(false), so the back icon ends up hidden.
     */
    fun collapse(){
        setCollapsed(false)
    }

    /**
     * Puts the bar in a non-editable collapsed state. The button becomes INVISIBLE and keeps its
     * layout space, the filter icon is shown, and showBack decides whether the back icon stays.
     */
    fun setCollapsed(showBack:Boolean){
        searchEnabled = searchEnabled
        (getCachedView(R.id.tv_search) as ClearEditText).isFocusable = false
        (getCachedView(R.id.btn_search) as TextView).visibility = View.INVISIBLE
        (getCachedView(R.id.iv_filter) as ImageView).visibility = View.VISIBLE
        if (showBack){
            (getCachedView(R.id.iv_back) as ImageView).visibility = View.VISIBLE
        }
        else{
            (getCachedView(R.id.iv_back) as ImageView).visibility = View.GONE
        }
    }

    private fun search(str: String) {
        callback?.onResult(str)
    }

    fun setCallback(callback: ResultCallback) {
        this.callback = callback
    }

    fun setOnSearch(searchCallback: ResultCallback){
        this.searchCallback = searchCallback
    }

    // Looks up a child view by id, caching the result.
    fun getCachedView(key: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![key]
        if (v == null) {
            v = this.findViewById(key)
            viewCache!![key] = v
        }
        return v
    }
}
