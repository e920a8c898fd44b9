/*
 * Presents a bottom sheet with two ways to get images: choosing from the gallery through Matisse,
 * or shooting a photo with the camera. Gallery results arrive in onActivityResult and are
 * compressed on a background thread with Luban. The paths of the compressed files that exist then
 * go to callback.onMultiSelect. A camera shot is saved at photoUri and handed to UCrop, and the
 * cropped file's path goes to callback.onSingleSelect. photoUri is carried through the saved
 * instance state, and setCallback has to be called before any result comes back.
 */
package com.tortavo.framework.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tortavo.framework.callback.MultiSelectCallback
import com.yalantis.ucrop.UCrop
import com.braratro.framework.R
import com.braratro.framework.util.UiHelper
import com.zhihu.matisse.MimeType
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.io.File
import java.util.ArrayList

class MediaSelectDialog : BottomSheetDialogFragment() {

    /**
     * Cap on how many gallery images can be picked; it stays 1 unless the "MAX_ITEM" argument
     * overrides it in onCreate.
     */
    private var maxItemCount: Int = 1

    private var photoUri: Uri? = null //保存照片的Uri
    private var photoFile: File? = null //保存照片的File
    private var compressing: Disposable? = null //后台压缩，视图销毁时取消
    /**
     * Reading this before setCallback throws UninitializedPropertyAccessException, so the host
     * sets it right after creating the dialog.
     */
    private lateinit var callback: MultiSelectCallback<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // getInt falls back to the current value, so a missing key keeps the cap at 1.
            maxItemCount = arguments!!.getInt("MAX_ITEM", maxItemCount)
        }
        // The camera app may outlive this process; the photo's location comes back with the state.
        photoUri = savedInstanceState?.getParcelable("photoUri")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("photoUri", photoUri)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_type_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //从相册选择图片
        view.findViewById<TextView>(R.id.tv_photo).setOnClickListener {
            // Starting the picker from the fragment sends its result back to this fragment's
            // onActivityResult under UiHelper.mediaRequestCode.
            com.zhihu.matisse.Matisse
                    .from(this)
                    .choose(MimeType.ofImage())
                    .theme(R.style.Matisse_Dracula)
                    .countable(false)
                    .maxSelectable(maxItemCount)
                    .imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                    .forResult(UiHelper.mediaRequestCode)
        }
        //拍照
        view.findViewById<TextView>(R.id.tv_camera).setOnClickListener {
            // The shot is stored at the root of external storage, named by the current time in
            // milliseconds, so each tap produces a new file name.
            photoFile = File(Environment.getExternalStorageDirectory().path + "/" + System.currentTimeMillis() + ".jpg")
            photoUri = Uri.fromFile(photoFile)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(activity!!,
                        "com.tortavo.housekeeper.provider",
                        photoFile!!)
            }
            UiHelper.openCamera(this, photoUri!!)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled, so a cancelled picker, camera or crop leaves the dialog open
        // with nothing delivered.
        if (requestCode == UiHelper.mediaRequestCode && resultCode == Activity.RESULT_OK) {
            val pics = com.zhihu.matisse.Matisse.obtainPathResult(data)
            if(callback != null) {
                compressAndDeliver(pics)
            }
        } else if (requestCode == UiHelper.cameraRequestCode && resultCode == Activity.RESULT_OK) {
            // The crop writes to its own new timestamped file and leaves the camera photo
            // untouched.
            val destinationUri = Uri.fromFile(File(Environment.getExternalStorageDirectory().path + "/" + System.currentTimeMillis() + ".jpg"))
            val options = UCrop.Options()
            options.setCompressionQuality(80)
            options.setFreeStyleCropEnabled(true)
            options.setMaxBitmapSize(1080)
            options.setToolbarColor(ContextCompat.getColor(activity!!, R.color.color_c3))
            // Passing this fragment routes the crop result back here under UCrop.REQUEST_CROP.
            // photoUri comes either from the camera click or from the restored state.
            UCrop.of(photoUri!!, destinationUri).withOptions(options).start(activity!!, this)
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            if(callback != null) {
                val resultUri = UCrop.getOutput(data!!)
                // The crop destination was a file URI, so path yields a plain file path.
                val path = resultUri!!.path
                callback.onSingleSelect(path)
                dismissAllowingStateLoss()
            }
        }
    }

    //后台压缩所选图片，再在主线程回调存在的文件路径
    private fun compressAndDeliver(paths:List<String>) {
        // The whole path list is emitted once. Luban compresses it on the io scheduler, and the
        // result is observed on the main thread, where the callback and dismiss run.
        compressing = Observable.just(paths)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(Function { list: List<String> -> top.zibin.luban.Luban.with(activity)
                        .load(list)
                        .get()
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Consumer { list: List<File?> ->
                    val selectedMedias = ArrayList<String>()
                    // Null entries and files that do not exist are dropped, so the delivered list
                    // can be shorter than the selection, or even empty.
                    list.filterNotNull()
                            .filter { it.exists() }
                            .mapTo(selectedMedias) { it.path }
                    callback.onMultiSelect(selectedMedias)
                    dismissAllowingStateLoss()
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing on view teardown stops a late compression result from calling back or
        // dismissing a dialog whose view is gone.
        compressing?.dispose()
    }

    fun setCallback(callback: MultiSelectCallback<String>){
        this.callback=callback
    }

    companion object
}
