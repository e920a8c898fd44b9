package com.tortavo.housekeeper.manager

import com.tortavo.framework.net.ApiClient
import com.tortavo.framework.util.StringUtils
import com.tortavo.housekeeper.api.ImageUploadService
import com.tortavo.housekeeper.model.ImageModel
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

/**
 * 封装一下上传图片的行为
 */
class ImageUploader(private val imagePaths: List<String>, val callback: UploadCallback) {

    private val sourcePaths = imagePaths
    private var pendingCount = 0 // 等待上传的图片数量
    var successCount = 0
    var failCount = 0
    /**
     * Maps each source path to its final value; remote, empty and failed paths keep the path
     * itself.
     */
    val urlMap = HashMap<String, String>()

    fun upload() {
        // 筛选一下 待上传的图片
        for (path in sourcePaths) {
            if (!path.isEmpty() && !path.startsWith("http://") && !path.startsWith("https://")) {
                pendingCount++
            }
        }

        if (pendingCount > 0) {
            // Seeding every path lets collectResults look up all of them, including paths that are
            // never uploaded.
            initUrlMap()
            for (path in sourcePaths) {
                if (!path.isEmpty() && !path.startsWith("http://") && !path.startsWith("https://")) {
                    uploadFile(path)
                }
            }
        } else {
            // With nothing to upload, the list is returned unchanged at once.
            callback.onSuccess(sourcePaths)
        }
    }

    private fun initUrlMap() {
        for (path in imagePaths) {
            urlMap[path] = path
        }
    }


    private fun uploadFile(path: String) {
        val apiService = ApiClient.getRetrofit()!!.create(ImageUploadService::class.java)
        val imageSource = File(path)
        val image = RequestBody.create(MediaType.parse("application/octet-stream"), imageSource)
        // construct the request
        val imageData = MultipartBody.Part.createFormData("file", imageSource.name, image)

        val description = RequestBody.create(MediaType.parse("multipart/form-data"), "upload Image")

        apiService.uploadImage(description, imageData).enqueue(object : Callback<ImageModel> {

            override fun onResponse(call: Call<ImageModel>, response: Response<ImageModel>) {
                if (response.isSuccessful) {
                    val model = response.body()
                    // A response counts as a success only when its body's url passes
                    // StringUtils.isHttpUrl; otherwise the local path stays in the results.
                    if (model != null && StringUtils.isHttpUrl(model.url)) {
                        urlMap[path] = model.url
                        successCount++
                        if (allUploadsDone()) {
                            if (failCount > 0) {
                                callback.onFailure(collectResults())
                            } else {
                                callback.onSuccess(collectResults())
                            }
                        }
                    } else {
                        failCount++
                        if (allUploadsDone()) {
                            callback.onFailure(collectResults())
                        }
                    }
                } else { // 网络请求错误
                    failCount++
                    if (allUploadsDone()) {
                        callback.onFailure(collectResults())
                    }
                }
            }

            override fun onFailure(call: Call<ImageModel>, t: Throwable) {
                t.printStackTrace()
                failCount++
                if (allUploadsDone()) {
                    callback.onFailure(collectResults())
                }
            }
        })
    }

    /**
     * For example, three paths with one remote give pendingCount 2. After one success and one
     * failure, 1 + 1 == 2, and onFailure receives the remote path, the returned URL and the failed
     * local path, in the original order.
     */
    private fun allUploadsDone(): Boolean = failCount + successCount == pendingCount

    private fun collectResults(): ArrayList<String> {
        val results = ArrayList<String>()
        for (path in sourcePaths) {
            val url = urlMap[path]
            // Never null here, because initUrlMap added every source path.
            results.add(url!!)
        }
        return results
    }
}
