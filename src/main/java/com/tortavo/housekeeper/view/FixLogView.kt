/*
 * Shows one repair log entry: a description, a time and a row of pictures in a DragLayout, where
 * tapping a picture opens a full-screen image pager. bindLog fills in the views and keeps the
 * image strings in listImage, which the click handler later passes to the pager.
 */
package com.tortavo.housekeeper.view

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tortavo.framework.model.Pic
import com.tortavo.framework.util.ActivityUtils
import com.tortavo.framework.view.recylerbase.drag.DragLayoutDelegate
import com.tortavo.framework.view.recylerbase.drag.DragLayout
import com.tortavo.housekeeper.manager.CommonPicAdapter
import com.tortavo.housekeeper.model.FixDetail
import com.braratro.framework.model.ImagePagerModel
import com.braratro.framework.util.DateFormatter
import com.braratro.framework.view.ImagePagerFragment
import com.braratro.housekeeper.R
import java.util.ArrayList
import java.util.HashMap

/**
 * 维修日志
 */
class FixLogView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), DragLayoutDelegate {
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Image strings of the bound log; null until bindLog runs.
     */
    var listImage: List<String>? = null
    init {
        initLayout()
    }

    private fun initLayout() {
        View.inflate(context, R.layout.view_fix_log, this)
    }

    /**
     * maintain_time is multiplied by 1000 before formatting, so it is taken as seconds. The
     * DragLayout is given an adapter, the host activity, its data, and this view as its delegate,
     * so its item clicks come back to onItemClick.
     */
    fun bindLog(log: FixDetail.MaintainLogsBean) {
        listImage = log.maintain_imgs
        (findCachedView(R.id.tv_fix_desc) as TextView).text = log.maintain_result

        (findCachedView(R.id.log_pics) as DragLayout).setDragAdapter(CommonPicAdapter(findCachedView(R.id.log_pics) as DragLayout))
        (findCachedView(R.id.log_pics) as DragLayout).setActivity(ActivityUtils.getActivity(this))
        (findCachedView(R.id.log_pics) as DragLayout).setData(buildPics(log.maintain_imgs))
        (findCachedView(R.id.tv_log_time) as TextView).text = DateFormatter.formatDateTime(log.maintain_time * 1000)

        (findCachedView(R.id.log_pics) as DragLayout).setDelegate(this)
    }

    override fun onDragStart(view: DragLayout?, v: View?, position: Int, data: MutableList<Any>?) {

    }


    override fun onItemLongClick(view: DragLayout?, v: View?, position: Int, item: Any?, data: MutableList<Any>?) {

    }

    /**
     * Opens the pager at the tapped position over listImage. bindLog must have run and the host
     * must be a FragmentActivity, because both the !! and the cast throw otherwise.
     */
    override fun onItemClick(view: DragLayout?, v: View?, position: Int, item: Any?, data: MutableList<Any>?) {
        val activity = ActivityUtils.getActivity(this) as FragmentActivity
        ImagePagerFragment.newInstance(ImagePagerModel(position, listImage!!))?.show(activity.supportFragmentManager, ImagePagerFragment::class.java.simpleName)
    }

    /**
     * Hides the connecting line; FixLogListView calls this for the first entry.
     */
    fun hideLine() {
        (findCachedView(R.id.line))!!.visibility = View.GONE
    }

    /**
     * Wraps each image string in a Pic, keeping their order; an empty list gives an empty result.
     */
    fun buildPics(pics: List<String>): List<Pic> {
        var picList = ArrayList<Pic>()
        pics.forEach {
            picList.add(Pic(it))
        }
        return picList
    }

    /**
     * A miss calls findViewById and caches the result by id. A null result is retried on the next
     * call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        var cachedView = viewCache!!.get(id)

        if (cachedView == null) {
            cachedView = findViewById(id)
            viewCache!!.put(id, cachedView)
        }
        return cachedView
    }

}
