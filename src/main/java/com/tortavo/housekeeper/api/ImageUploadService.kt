/*
 * Retrofit endpoint that posts one image to /image/upload as a multipart request, with a
 * "description" text part next to the file part, and parses the reply as ImageModel.
 */
package com.tortavo.housekeeper.api

import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.Call
import com.tortavo.housekeeper.model.ImageModel
import okhttp3.MultipartBody
import okhttp3.RequestBody

interface ImageUploadService {
    @Multipart
    @POST("/image/upload")
    fun uploadImage(@Part("description") desc:RequestBody,@Part body: MultipartBody.Part):Call<ImageModel>
}
