package com.tortavo.housekeeper.api

import a.b.l
import a.b.o
import a.b.q
import a.b_2
import com.tortavo.housekeeper.model.ImageModel
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Sends a text description part plus one file part, answered with ImageModel.
 */
interface ImageUploadService {
    @l
    @o(a = "/image/upload")
    fun uploadImage(@q(a = "description") desc:RequestBody,@q body: MultipartBody.Part):b_2<ImageModel>
}
