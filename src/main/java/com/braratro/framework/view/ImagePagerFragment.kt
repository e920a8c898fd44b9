/*
 * Full-screen dialog that shows a pager of images under a "current/total" title, with an optional
 * delete button. newInstance puts an ImagePagerModel into the arguments, and onCreate reads it
 * back into a position, a mutable copy of the list and the delete flag. onViewCreated then wires
 * the pager and buttons to that state. Deleting goes through a confirm dialog into
 * removeCurrentImage, which reports the removed image, shrinks the list, rebuilds the adapter and
 * refreshes the title, or closes the dialog once no image is left.
 */
package com.braratro.framework.view

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.tortavo.framework.BaseDialogFragment
import com.tortavo.framework.callback.SelectCallback
import com.tortavo.framework.util.getActivity
import com.tortavo.framework.view.GalleryViewPager
import com.tortavo.framework.view.TopBar
import com.tortavo.framework.util.requireView
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.braratro.framework.R
import com.braratro.framework.model.ImagePagerModel

class ImagePagerFragment : BaseDialogFragment() {

    private var curPosition = 0
    private var images: MutableList<String>? = null
    private var adapter: ImagePagerAdapter? = null
    /**
     * Receives each image string just before it is removed from the list; it is set through
     * setDeleteCallback.
     */
    private var deleteCallback: SelectCallback<Any?>? = null
    private var showDel = false
    private val titleFormat = "%s/%s"

    companion object {
        fun newInstance(model: ImagePagerModel): ImagePagerFragment {
            val fragment = ImagePagerFragment()
            val bundle = Bundle()
            // This key must match the one read in onCreate.
            bundle.putParcelable("common_key", model)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val model = it.getParcelable<ImagePagerModel>("common_key")
            curPosition = model.curPosition
            // Copied into a mutable list so that deletions change only this fragment's list, which
            // the adapter shares.
            images = model.imgList.toMutableList()
            showDel = model.showDel
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_image_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RelativeLayout>(R.id.del_rl).visibility = if (showDel) View.VISIBLE else View.GONE
        requireView().findViewById<TopBar>(R.id.top_bar).setTitle(pageTitle)
        requireView().findViewById<TopBar>(R.id.top_bar).getBackView().setOnClickListener {
            dismissAllowingStateLoss()
        }
        // The adapter gets the same list object, so getCount follows removals from images.
        adapter = ImagePagerAdapter(activity!!, images!!)
        requireView().findViewById<GalleryViewPager>(R.id.image_pager).adapter = adapter
        requireView().findViewById<GalleryViewPager>(R.id.image_pager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Keeps curPosition in step with swipes, since both the title and the delete action
            // rely on it.
            override fun onPageSelected(position: Int) {
                curPosition = position
                requireView().findViewById<TopBar>(R.id.top_bar).setTitle(pageTitle)
            }

        })
        requireView().findViewById<QMUIRoundButton>(R.id.btn_delete).setOnClickListener {
            com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(it.getActivity())
                    .setTitle("删除图片")
                    .setMessage("确定要删除吗？")
                    .addAction("取消", CancelDialogAction)
                    .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, QMUIDialogAction.ActionListener { dialog, _ ->
                        removeCurrentImage()
                        dialog.dismiss()
                    })
                    .show()
        }
        // Runs after the adapter is attached, so the starting position from the model is shown.
        requireView().findViewById<GalleryViewPager>(R.id.image_pager).setCurrentItem(curPosition, true)
    }

    private fun removeCurrentImage() {
        deleteCallback?.onSelect(images?.get(curPosition))
        images?.removeAt(curPosition)
        if (images?.size == 0) {
            dismissAllowingStateLoss()
            return
        }
        // Adjusts the index when the removed image was the last one: with three images at index 2,
        // removal leaves two, 2 + 1 > 2, so the index moves to 1.
        if (curPosition + 1 > images!!.size) {
            curPosition--
        }
        // A fresh adapter is attached rather than only notifying the old one, and then the pager
        // is moved to the adjusted index.
        adapter = ImagePagerAdapter(activity!!, images!!)
        requireView().findViewById<GalleryViewPager>(R.id.image_pager).adapter = adapter
        adapter?.notifyDataSetChanged()
        requireView().findViewById<GalleryViewPager>(R.id.image_pager).setCurrentItem(curPosition)
        requireView().findViewById<TopBar>(R.id.top_bar).setTitle(pageTitle)
    }

    val pageTitle: String
        get() {
            // One-based page over the total: index 0 of 5 images gives "1/5".
            return String.format(titleFormat, curPosition + 1, images!!.size)
        }

    /**
     * If this is called before onCreate, the value is replaced by the model's position when
     * arguments are present.
     */
    fun setCurPosition(position: Int) {
        this.curPosition = position
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> setDeleteCallback(callback: SelectCallback<T>) {
        this.deleteCallback = callback as SelectCallback<Any?>
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
