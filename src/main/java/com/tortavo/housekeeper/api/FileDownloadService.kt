/*
 * Retrofit endpoint that downloads from an absolute URL given at call time, with the body streamed
 * rather than buffered.
 */
package com.tortavo.housekeeper.api

import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url
import retrofit2.Call
import okhttp3.ResponseBody

interface FileDownloadService {
    @Streaming
    @GET
    fun downloadFile(@Url url:String):Call<ResponseBody>
}
