/*
 * A LinearLayout that inflates a draggable picture grid, surrender_pics, and handles its clicks as
 * its DragLayoutDelegate. The add cell opens a media picker whose picks are appended through
 * PicAddCallback. A delete click asks for confirmation and then removes the picture by index.
 * Tapping a picture opens a pager, and the pager's delete callback removes the picture by URL.
 * Each removal or addition posts a StateChangeEvent on the default EventBus; setData turns the
 * grid into a display-only list, and pics reads the URLs back in grid order.
 */
package com.tortavo.housekeeper.view

import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.callback.MultiSelectCallback
import com.tortavo.framework.callback.SelectCallback
import com.tortavo.framework.model.Pic
import com.tortavo.framework.util.getActivity
import com.tortavo.framework.view.MediaSelectDialog
import com.tortavo.framework.view.recylerbase.drag.DragLayoutDelegate
import com.tortavo.framework.view.recylerbase.drag.DragLayout
import com.tortavo.housekeeper.manager.CommonPicAdapter
import com.tortavo.housekeeper.model.event.StateChangeEvent
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.braratro.framework.model.ImagePagerModel
import com.braratro.framework.view.ImagePagerFragment
import com.braratro.housekeeper.R
import kotlinx.android.synthetic.main.item_surrender_pic_view.view.*
import org.greenrobot.eventbus.EventBus

class SurrenderPicsView(context: Context, attributeSet: AttributeSet?, style: Int) :
    LinearLayout(context, attributeSet, style), DragLayoutDelegate {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    init {
        setupViews()
    }

    /**
     * 封装视图
     */
    private fun setupViews() {
        View.inflate(context, R.layout.item_surrender_pic_view, this)
        // This adapter is built with the extra true flag; setData later replaces it with one built
        // without that flag.
        surrender_pics.dragAdapter = CommonPicAdapter(surrender_pics, true)
        surrender_pics.setActivity(getActivity())
        surrender_pics.delegate = this
    }

    override fun onItemDeleteClick(
        dragLayout: DragLayout?,
        view: View?,
        index: Int,
        obj: Any?,
        adapterData: List<Any>?
    ) {
        // The cancel action only dismisses; the delete action keeps the index that was clicked
        // when the dialog opened.
        QMUIDialog.MessageDialogBuilder(getActivity())
            .setTitle("删除图片")
            .setMessage("确定要删除吗？")
            .addAction("取消", DismissDialogAction)
            .addAction(
                0,
                "删除",
                QMUIDialogAction.ACTION_PROP_NEGATIVE,
                DeletePicAction(dragLayout, index)
            )
            .show()
    }

    override fun onItemClick(
        dragLayout: DragLayout?,
        view: View?,
        index: Int,
        obj: Any?,
        adapterData: List<Any>?
    ) {
        // The host activity must be a FragmentActivity, or this cast throws.
        val activity = getActivity() as FragmentActivity
        // newInstance returns a nullable fragment; if it is null, the safe calls skip both the
        // callback setup and show.
        ImagePagerFragment.newInstance(
            ImagePagerModel(
                index,
                collectUrls(dragLayout),
                dragLayout!!.isEditable()
            )
        )
            ?.apply {
                // The pager reports deletions by URL rather than by grid index, so removePic has
                // to look the picture up.
                setDeleteCallback(object : SelectCallback<String> {
                    override fun onSelect(url: String) {
                        removePic(url)
                    }
                })
            }
            ?.show(
                activity.supportFragmentManager,
                ImagePagerFragment::class.java.simpleName
            )
    }

    /**
     * Removes only the first picture whose url matches, so of two identical URLs only the earlier
     * one goes. With no match, nothing is removed and no event is posted.
     */
    private fun removePic(url: String) {
        val pics = surrender_pics.getData<Pic>()
        var pos = -1
        pics.forEachIndexed { index, pic ->
            if (pos < 0 && TextUtils.equals(url, pic.url)) {
                pos = index
            }
        }

        if (pos >= 0) {
            surrender_pics.removeItem(pos)
            EventBus.getDefault().post(StateChangeEvent())
        }
    }

    override fun onAddClick(dragLayout: DragLayout?, view: View?, index: Int, adapterData: List<Any>?) {
        val dialog = MediaSelectDialog()
        val bundle = Bundle()
        // The picker may add only as many as fit under six pictures, e.g. 2 shown leaves MAX_ITEM
        // = 4; at six the grid (limit 6 in its layout) shows no plus cell.
        bundle.putInt("MAX_ITEM", 6 - dragLayout!!.itemCount)
        dialog.arguments = bundle
        // The context must be a BaseActivity. The current time in milliseconds serves as the
        // fragment tag.
        dialog.show((context as BaseActivity).supportFragmentManager, System.currentTimeMillis().toString())
        // The callback is attached after show, and it captures the grid so picks are added to that
        // layout.
        dialog.setCallback(PicAddCallback(dragLayout))
    }

    private fun collectUrls(dragLayout: DragLayout?): List<String> {
        return dragLayout!!.getData<Pic>()
            .map { it.url }
            .toList()
    }

    /**
     * Adds the picked URLs as new Pic items and posts one StateChangeEvent per pick or batch.
     */
    class PicAddCallback(private val dragLayout: DragLayout) : MultiSelectCallback<String> {

        override fun onSingleSelect(item: String) {
            dragLayout.addItem(Pic(item))
            EventBus.getDefault().post(StateChangeEvent())
        }

        override fun onMultiSelect(items: List<String>?) {
            // A null list throws here instead of being treated as empty.
            val pictures = items!!.map { Pic(it) }
                .toList()
            dragLayout.addItems(pictures)
            EventBus.getDefault().post(StateChangeEvent())
        }
    }

    /**
     * The onClick index parameter is the dialog action's index and shadows the picture position,
     * so this.index is used to pick the item.
     */
    private class DeletePicAction(val dragLayout: DragLayout?, val index: Int) : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog?, index: Int) {
            dragLayout?.removeItem(this.index)
            EventBus.getDefault().post(StateChangeEvent())
            dialog?.dismiss()
        }
    }

    /**
     * Builds a new list of the grid's URLs each time it is read.
     */
    val pics: List<String>
        get() = surrender_pics.getData<Pic>()
            .map {
                it.url
            }
            .toList()

    fun setData(change_imgs: List<String>) {
        val pictures = change_imgs.map { Pic(it) }
            .toList()

        // INVISIBLE hides the hint but keeps its space in the layout.
        tv_hint.visibility = View.INVISIBLE
        // Turns off sorting and the plus cell, and swaps the adapter before loading the pictures,
        // so loaded data is shown read-only.
        surrender_pics.setIsSortable(false)
        surrender_pics.setIsPlusSwitchOpened(false)
        surrender_pics.dragAdapter = CommonPicAdapter(surrender_pics)
        surrender_pics.setData(pictures)
    }

    /**
     * A single shared listener that only dismisses the dialog it belongs to.
     */
    object DismissDialogAction : QMUIDialogAction.ActionListener {

        override fun onClick(dialog: QMUIDialog?, index: Int) {
            dialog?.dismiss()
        }
    }
}
