/*
 * Picture grid that wraps a DragLayout (pics_view) holding Pic items by URL: a tap opens an image
 * pager, the delete button asks for confirmation, and the plus cell opens a media picker. Layout
 * attributes seed the editing flags. setPics, setPicsEditable and setImageList each reset those
 * flags, rebuild a CommonPicAdapter through setupPicsView and then load data, so onItemClick
 * depends on one of them having run. Every add or delete path, and setImageList, ends by calling
 * the change listener if one is set.
 */
package com.tortavo.framework.view

import android.content.Context
import android.content.res.TypedArray
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.callback.MultiSelectCallback
import com.tortavo.framework.callback.SelectCallback
import com.tortavo.framework.model.Pic
import com.tortavo.framework.util.ActivityUtils
import com.tortavo.framework.view.recylerbase.drag.DragLayout
import com.tortavo.framework.view.recylerbase.drag.DragLayoutDelegate
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.braratro.framework.R
import com.braratro.framework.model.ImagePagerModel
import com.braratro.framework.view.ImagePagerFragment
import kotlinx.android.synthetic.main.gird_pic_layout.view.*

class GridPicView(context: Context?, attrs: AttributeSet?, defStyle: Int) : LinearLayout(context, attrs, defStyle),
        DragLayoutDelegate {

    // plusSwitchOpened also serves as the adapter's deletable flag, so delete buttons show exactly
    // when the plus cell does.
    private var plusSwitchOpened = false
    private var sortable = false
    private var deleteOverlapQuarter = false
    // The default of 9 pictures and 3 columns holds when the layout gives no attribute.
    private var maxItemCount = 9


    private var itemSpanCount = 3



    private var plusDrawableResId = R.drawable.ic_add_more

    // Stays null until setupPicsView runs; setPicsEditable uses that to tell that no data has been
    // loaded yet.
    private var picAdapter: CommonPicAdapter? = null


    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    // Attributes are read before inflating. pics_view only receives them in setupPicsView, which
    // runs from setPics, setPicsEditable or setImageList().
    init {
        readAttributes(context!!, attrs)
        inflate(context, R.layout.gird_pic_layout, this)
        initOrientation()
    }

    private fun initOrientation() {
        orientation=VERTICAL
    }

    // Only attributes actually present are visited, so any that are absent keep the field
    // defaults.
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.DragLayout)
        for (i in 0 until ta.indexCount) {
            applyAttr(ta.getIndex(i), ta)
        }
        ta.recycle()
    }

    // Flags go onto pics_view before the adapter is built, because CommonPicAdapter copies the
    // plus switch and max count from the layout in its init block.
    private fun setupPicsView() {
        pics_view.setIsPlusSwitchOpened(plusSwitchOpened)
        pics_view.setIsSortable(sortable)

        pics_view.setItemSpanCount(itemSpanCount)
        pics_view.setMaxItemCount(maxItemCount)

        pics_view.setPlusDrawableResId(plusDrawableResId)
        picAdapter = CommonPicAdapter(pics_view, plusSwitchOpened)
        pics_view.setDragAdapter(picAdapter)
        pics_view.setActivity(ActivityUtils.getActivity(this))
        pics_view.setDelegate(this)
    }

    // The current pictures are carried across the rebuild, so a read-only grid of 3 pictures
    // switched to editable keeps those 3 and gains the plus cell; before any setup the list is
    // empty.
    fun setPicsEditable(editable: Boolean) {
        var list= mutableListOf<Pic>()
        if(picAdapter!=null){
            list=pics_view.getData<Pic>()
        }

        this.plusSwitchOpened=editable
        this.sortable=editable
        this.deleteOverlapQuarter=editable
        setupPicsView()
        pics_view.setData(list)
    }

    // Replaces the data without notifying the change listener; a null list gives an empty grid.
    fun setPics(list: List<String>? ,editable: Boolean){
        this.plusSwitchOpened=editable
        this.sortable=editable
        this.deleteOverlapQuarter=editable
        setupPicsView()
        pics_view.setData(toPicList(list))
    }

    // Attributes not listed here are ignored, and each read falls back to the current field value.
    private fun applyAttr(attr: Int, ta: TypedArray) {
        if (attr == R.styleable.DragLayout_bga_snpl_isPlusSwitchOpened) {
            plusSwitchOpened = ta.getBoolean(attr, plusSwitchOpened)
        } else if (attr == R.styleable.DragLayout_bga_snpl_isSortable) {
            sortable = ta.getBoolean(attr, sortable)
        } else if (attr == R.styleable.DragLayout_bga_snpl_isDeleteDrawableOverlapQuarter) {
            deleteOverlapQuarter = ta.getBoolean(attr, deleteOverlapQuarter)
        } else if (attr == R.styleable.DragLayout_bga_snpl_maxItemCount) {
            maxItemCount = ta.getInteger(attr, maxItemCount)
        } else if (attr == R.styleable.DragLayout_bga_snpl_itemSpanCount) {
            itemSpanCount = ta.getInteger(attr, itemSpanCount)
        } else if (attr == R.styleable.DragLayout_bga_snpl_plusDrawable) {
            plusDrawableResId = ta.getResourceId(attr, plusDrawableResId)
        }
    }

    // The pager gets the URLs in grid order, the tapped position and the delete permission; its
    // delete callback removes by URL, not by position.
    override fun onItemClick(pictureFlowView: DragLayout?, view: View?, position: Int, model: Any?, models: MutableList<Any>?) {
        val urlList=getPics()
        // picAdapter is only set by setupPicsView, so a tap before any setup throws here.
        val imagePager = ImagePagerFragment.newInstance(ImagePagerModel(position,urlList,picAdapter!!.isDeletable()))
        imagePager?.setDeleteCallback(object : SelectCallback<String> {
            override fun onSelect(data: String) {
                removePicByUrl(data)
                picChangeListener?.onPicChanged()
            }
        })

        val activity = ActivityUtils.getActivity(this) as BaseActivity
        imagePager?.show(activity.supportFragmentManager, ImagePagerFragment::class.java.simpleName)

    }

    private fun getPics(): List<String> {

        val list=pics_view.getData<Pic>()
        val urlList= mutableListOf<String>()

        list.forEach {
            urlList.add(it.url)
        }
        return urlList
    }

    private fun removePicByUrl(url: String) {
        //移除pics_view集合中url与参数url相同的元素
        //remove by url
        val list = pics_view.getData<Pic>()

        // Only the first Pic with a matching URL is removed, so deleting a from [a, b, a] leaves
        // [b, a]; an unmatched URL leaves the grid unchanged.
        var index = -1

        //查找到匹配当前元素
        for (i in 0 until list.size) {
            if (TextUtils.equals(url, list[i].url)) {
                index = i
                break
            }
        }

        if (index >= 0) {
            pics_view.removeItem(index)
        }

    }

    // setImageList() replaces the pictures and always makes the grid read-only. Unlike setPics, it
    // also notifies the change listener.
    fun getImageList(): List<String> = getPics()

    fun setImageList(value: List<String>?) {
        this.plusSwitchOpened=false
        this.sortable=false
        this.deleteOverlapQuarter=false

        val list=toPicList(value)

        setupPicsView()

        pics_view.setData(list)

        picChangeListener?.onPicChanged()
    }

    // Each URL becomes one Pic in the same order; null input gives an empty mutable list.
    private fun toPicList(images: List<String>?): MutableList<Pic> {
        val list= mutableListOf<Pic>()

        images?.let {
            it
                    .map { Pic(url = it) }
                    .forEach { list.add(it) }
        }

        return list
    }


    // The position captured at click time is removed only after the confirm action; cancel just
    // closes the dialog.
    override fun onItemDeleteClick(pictureFlowView: DragLayout?, view: View?, position: Int, model: Any?, models: MutableList<Any>?) {
        QMUIDialog.MessageDialogBuilder(ActivityUtils.getActivity(this))
                .setTitle("删除图片")
                .setMessage("是否确认删除此图片？？")
                .addAction("取消", DismissAction)
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE)
                { dialog, index ->
                    pictureFlowView?.removeItem(position)
                    picChangeListener?.onPicChanged()
                    dialog.dismiss()
                }
                .show()

    }

    override fun onAddClick(pictureFlowView: DragLayout?, view: View?, position: Int, models: MutableList<Any>?) {
        val dialog = MediaSelectDialog()
        dialog.arguments = Bundle().apply {
            // MAX_ITEM is the number of free slots, e.g. a maximum of 9 with 4 pictures gives 5.
            this.putInt("MAX_ITEM", pictureFlowView!!.getMaxItemCount() - pictureFlowView.getItemCount())
        }
        // A timestamp tag gives each dialog instance a distinct fragment tag.
        dialog.show((context as BaseActivity).supportFragmentManager, System.currentTimeMillis().toString())
        dialog.setCallback((object : MultiSelectCallback<String> {
            // A multi selection is appended as one batch, and the listener fires once for it.
            override fun onMultiSelect(data: MutableList<String>) {
                val pics = mutableListOf<Pic>()

                data.forEach {
                    pics.add(Pic(url = it))
                }

                pictureFlowView!!.addItems(pics)
                picChangeListener?.onPicChanged()

            }

            override fun onSingleSelect(data: String) {
                pictureFlowView!!.addItem(Pic(url = data))
                picChangeListener?.onPicChanged()
            }
        }))
    }

    // Holds a single listener, which each call to setOnPicChange replaces.
    private var picChangeListener:OnPicChangeListener?=null

    interface OnPicChangeListener{
        fun onPicChanged()
    }

    fun setOnPicChange(body: () -> Unit) {
        picChangeListener= object :OnPicChangeListener{
            override fun onPicChanged() {
                body()
            }

        }
    }

    fun isPlusSwitchOpened(): Boolean {
        return this.plusSwitchOpened
    }
}
