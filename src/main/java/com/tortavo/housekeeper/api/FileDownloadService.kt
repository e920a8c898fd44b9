package com.tortavo.housekeeper.api

import a.b.f
import a.b.w
import a.b.x
import a.b_2
import okhttp3.ResponseBody

/**
 * Returns the raw okhttp3 ResponseBody; url is the address of the file.
 */
interface FileDownloadService {
    @w
    @f
    fun downloadFile(@x url:String):b_2<ResponseBody>
}
