/*
 * Overlay that switches a container between a loading spinner, an empty view, an error message
 * with a retry button and the real content. The constructor reads XML attributes for the initial
 * spinner, texts and empty layout, inflates the shared loading layout, and then applies those
 * values. Each show method first resets the spinner, title, detail and button, then brings the
 * matching child to the front of the FrameLayout so it is drawn over the others.
 */
package com.braratro.framework.view

import android.content.Context
import android.content.res.ColorStateList
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUILoadingView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.braratro.framework.R

class LoadingLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var loadingView: QMUILoadingView? = null
    private var titleView: TextView? = null
    private var detailView: TextView? = null
    private var retryButton: QMUIRoundButton? = null
    private var retryListener: View.OnClickListener? = null
    /**
     * Layout that showEmpty inflates on demand; the empty_layout_id attribute overrides it.
     */
    private var emptyLayoutId: Int = R.layout.common_empty_layout

    init {
        // Absent attributes give no spinner and null texts, which bindContent turns into hidden
        // views.
        val array = context!!.obtainStyledAttributes(attrs, R.styleable.LoadingLayout)
        val showLoading = array.getBoolean(R.styleable.LoadingLayout_show_loading, false)
        val title = array.getString(R.styleable.LoadingLayout_loading_title_txt)
        val detail = array.getString(R.styleable.LoadingLayout_loading_detail_txt)
        val button = array.getString(R.styleable.LoadingLayout_loading_err_btn_txt)
        emptyLayoutId = array.getResourceId(R.styleable.LoadingLayout_empty_layout_id, R.layout.common_empty_layout)
        array.recycle()
        initViews()
        bindContent(showLoading, title, detail, button)
    }

    private fun initViews() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_loading, this, true)
        loadingView = findViewById(R.id.empty_view_loading)
        titleView = findViewById(R.id.empty_view_title)
        detailView = findViewById(R.id.empty_view_detail)
        retryButton = findViewById(R.id.empty_view_button)
        // A clickable layout consumes touches, so taps on the overlay do not reach views beneath
        // it.
        isClickable = true
    }

    private fun bindContent(show: Boolean, title: String?, detail: String?, button: String?) {
        setLoadingShowing(show)
        setTitleText(title)
        setDetailText(detail)
        setButton(button)
        // Makes the layout visible even when every part inside it is hidden.
        visibility = View.VISIBLE
    }

    fun setRetryListener(listener: View.OnClickListener) {
        this.retryListener = listener
    }

    fun showEmpty() {
        visibility = View.VISIBLE
        setLoadingShowing(false)
        setTitleText(null)
        setDetailText(null)
        setButton(null)
        // Inflates the empty layout only the first time; later calls reuse the child found by the
        // empty_view id.
        if (findViewById<View>(R.id.empty_view) == null) {
            val inflater = LayoutInflater.from(context)
            inflater.inflate(emptyLayoutId, this, true)
        }
        bringChildToFront(findViewById<View>(R.id.empty_view))
    }

    fun showLoading(show: Boolean) {
        visibility = View.VISIBLE
        setLoadingShowing(show)
        setTitleText(null)
        setDetailText(null)
        setButton(null)
        bringChildToFront(findViewById<View>(R.id.loading_view))
    }

    fun showContentView() {
        visibility = View.VISIBLE
        setLoadingShowing(false)
        setTitleText(null)
        setDetailText(null)
        setButton(null)
        // the last child is already in front, so it is not checked
        for (i in 0 until childCount - 1) {
            val child = getChildAt(i)
            // Brings forward the first earlier child whose id is neither loading_view nor
            // empty_view.
            if (child.id != R.id.loading_view && child.id != R.id.empty_view) {
                bringChildToFront(child)
                break
            }
        }
    }

    fun showError() {
        visibility = View.VISIBLE
        // The color is set before bindContent, which shows the fixed failure title and retry text
        // and hides the spinner and detail.
        setTitleColor(ContextCompat.getColor(context, R.color.color_c3))
        bindContent(false, "加载失败", null, "点击重试")
        bringChildToFront(findViewById<View>(R.id.loading_view))
    }

    fun hideAll() {
        visibility = View.GONE
        setLoadingShowing(false)
        setTitleText(null)
        setDetailText(null)
        setButton(null)
    }

    fun setLoadingShowing(show: Boolean) {
        loadingView!!.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setTitleText(text: String?) {
        titleView!!.text = text
        // Any non-null text shows the view, and null hides it.
        titleView!!.visibility = if (text != null) View.VISIBLE else View.GONE
    }

    fun setDetailText(text: String?) {
        detailView!!.text = text
        detailView!!.visibility = if (text != null) View.VISIBLE else View.GONE
    }

    fun setTitleColor(color: Int) {
        titleView!!.setTextColor(color)
    }

    fun setDetailColor(color: Int) {
        detailView!!.setTextColor(color)
    }

    private fun setButton(text: String?) {
        (retryButton?.background as QMUIRoundButtonDrawable).setStrokeData(QMUIDisplayHelper.dpToPx(1),
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_c3)))
        retryButton?.setTextColor(ContextCompat.getColor(context, R.color.color_c3))
        retryButton?.text = text
        retryButton?.visibility = if (text != null) View.VISIBLE else View.GONE
        // The listener is replaced on each call. A click switches to the spinner before calling
        // the retry listener, and does nothing when no listener was set.
        retryButton?.setOnClickListener { v ->
            retryListener?.let {
                showLoading(true)
                it.onClick(v)
            }
        }
    }
}
