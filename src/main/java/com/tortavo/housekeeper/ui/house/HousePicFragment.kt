/*
 * Shows a house's pictures in a GridPicView and lets them be edited and saved, reading and writing
 * the houseDetail cached on the host HouseDetailActivity. The btn_fix button drives the flow: a
 * tap while the grid's plus switch is closed makes the pictures editable and shows the activity's
 * undo view, and a tap while it is open asks whether to save. Saving uploads the grid's images
 * with ImageUploader, sends the returned list to setHouseImages for the house code from the
 * activity intent, then updates the cached detail and redraws the grid from it. undoEdits and
 * isGridEditing are the activity's entry points for reverting and checking edit state.
 */
package com.tortavo.housekeeper.ui.house

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import com.tortavo.framework.BasePageFragment
import com.tortavo.framework.util.ToastUtils
import com.tortavo.framework.view.GridPicView
import com.tortavo.framework.util.requireView
import com.tortavo.housekeeper.api.enqueueWithCallbacks
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.manager.ImageUploader
import com.tortavo.housekeeper.manager.UploadCallback
import com.tortavo.housekeeper.model.params.UpdateHousePic
import com.qmuiteam.qmui.alpha.QMUIAlphaButton
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.braratro.housekeeper.R

/**
 * @description  房源图片
 */
class HousePicFragment : BasePageFragment() {
    /**
     * Inflated without attaching; the base class places the view.
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_house_pics, container, false)
    }

    /** 加载图片并设置修改按钮 */
    override fun fetchData() {
        // Shows the cached images first, before any edit begins.
        loadShowImages()
        requireView().findViewById<QMUIAlphaButton>(R.id.btn_fix).setOnClickListener {
            val button = (requireView().findViewById<QMUIAlphaButton>(R.id.btn_fix))
            // The label changes to "保存" on every tap, before the branch; startUpload, saveImages
            // and undoEdits set it back to "修改".
            button.setText("保存")
            if (requireView().findViewById<GridPicView>(R.id.grid_pic_view).isPlusSwitchOpened()) {
                showSaveDialog()
            } else {
                // Requires the host to be HouseDetailActivity and to contain the undo view.
                val undoAction = (activity as HouseDetailActivity).findViewById<ImageView>(R.id.undo)
                undoAction.visibility = View.VISIBLE
                requireView().findViewById<GridPicView>(R.id.grid_pic_view).setPicsEditable(true)
            }


        }
    }

    /**
     * Cancel only closes the dialog; confirm closes it and then starts the upload.
     */
    private fun showSaveDialog(){
        QMUIDialog.MessageDialogBuilder(requireActivity())
                .setTitle("修改房源图片")
                .setMessage("是否保存当前修改")
                .addAction("取消", DismissAction())
                .addAction("修改", object : QMUIDialogAction.ActionListener {
                    override fun onClick(dialog: QMUIDialog, index: Int) {
                        dialog.dismiss()
                        startUpload()
                    }

                })
                .show()
    }


    private fun startUpload() {
        showDialog()
        // The label returns to "修改" as soon as the upload starts, not when it finishes.
        requireView().findViewById<QMUIAlphaButton>(R.id.btn_fix).setText("修改")
        ImageUploader(requireView().findViewById<GridPicView>(R.id.grid_pic_view).getImageList(), object : UploadCallback {
            override fun onFailure(failedList: List<String>) {
                dismissDialog()
                // The failure toast is skipped once the fragment's view is gone, since
                // requireActivity-based UI work has no screen to show on.
                view ?: return
                Toast.makeText(requireActivity(), "上传图片失败请重试", Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess(uploadedList: List<String>) {
                // The progress dialog stays open here; saveImages closes it when the server
                // answers.
                saveImages(uploadedList)
            }

        }).upload()
    }

    private fun saveImages(imgList:List<String>){
        val pic = UpdateHousePic()
        // Sends a one-element list holding the intent's "common_key" extra, together with the
        // uploaded image list.
        pic.house_codes = listOf(activity?.intent?.getStringExtra("common_key"))
        pic.img_list = imgList
        // On a failed save the dialog closes and the server's msg is shown.
        getNetService().setHouseImages(pic).enqueueWithCallbacks({
            dismissDialog()
            ToastUtils.showShort(it?.msg)
        }) {
            // Its dialog went with the view; a screen left before the answer shows nothing.
            view ?: return@enqueueWithCallbacks
            dismissDialog()
            // The cache must be updated before loadShowImages, which reads from it; in the other
            // order the old images would be redrawn.
            updateLocalImages(imgList)
            loadShowImages()
            val button = requireView().findViewById<QMUIAlphaButton>(R.id.btn_fix)
            button.setText("修改")
            ToastUtils.showShort("上传成功")
        }
    }

    /**
     * Has no effect when houseDetail or its data is null.
     */
    private fun updateLocalImages(imgList: List<String>) {
        (activity as HouseDetailActivity).houseDetail?.data?.showImgs = imgList
    }

    /**
     * Does nothing when the activity has no cached detail or the view is gone.
     */
    private fun loadShowImages() {
        val it = (activity as HouseDetailActivity).houseDetail
        if (it != null) {
            val gridPics = view?.findViewById<GridPicView>(R.id.grid_pic_view)
            if (gridPics != null) {
                gridPics.setImageList(it.data.showImgs)
            }
        }
    }

    /**
     * Shared cancel action that only dismisses the dialog.
     */
    private class DismissAction : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reverts the grid to the cached images and resets the button label.
     */
    fun undoEdits(){
        loadShowImages()
        val button = requireView().findViewById<QMUIAlphaButton>(R.id.btn_fix)
        button.setText("修改")
    }

    /**
     * Needs the view to exist, as requireView throws otherwise.
     */
    fun isGridEditing(): Boolean {
        return requireView().findViewById<GridPicView>(R.id.grid_pic_view).isPlusSwitchOpened()
    }


}
