/*
 * Wraps Retrofit calls for the app. enqueueWithCallbacks adapts enqueue to a failure lambda and a
 * success lambda through ResponseCallback. getNetService and getDownloadService build the endpoint
 * interfaces from ApiClient.getInstance(), so callers pair a service method with
 * enqueueWithCallbacks.
 */
package com.tortavo.housekeeper.api

import retrofit2.Call
import com.tortavo.framework.model.BaseModel
import com.tortavo.framework.model.NetStatus
import com.tortavo.framework.net.ApiClient
import com.tortavo.framework.net.ResponseCallback

/**
 * Routes ResponseCallback's onError status to callFail and onSuccess result to callSuccess; T must
 * be a BaseModel.
 */
fun <T: BaseModel<*>> Call<T>.enqueueWithCallbacks(callFail:(NetStatus) -> Unit, callSuccess:(T) -> Unit){
    this.enqueue(object : ResponseCallback<T>(){
        override fun onError(status: NetStatus) {
            callFail(status)
        }

        override fun onSuccess(t: T) {
            callSuccess(t)
        }
    })
}

fun getNetService(): NetService {
    return ApiClient.getInstance().create(NetService::class.java)
}

fun getDownloadService(): FileDownloadService {
    return ApiClient.getInstance().create(FileDownloadService::class.java)
}
