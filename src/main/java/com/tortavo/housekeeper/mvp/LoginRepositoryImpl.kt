/*
 * Runs the login requests as Retrofit calls created from ApiClient's NetService, and records every
 * call it starts so refresh can cancel them. Sending a code is one request. Logging in chains a
 * second request for rights, and the caller hears only once both finish, receiving the model from
 * the first. Every path calls onFinish before onError or onSuccess.
 */
package com.tortavo.housekeeper.mvp

import retrofit2.Call
import com.tortavo.framework.net.ApiClient
import com.tortavo.framework.net.NetCallback
import com.tortavo.housekeeper.api.NetService
import com.tortavo.housekeeper.api.enqueueWithCallbacks
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.model.LoginModel
import com.tortavo.housekeeper.model.ValidCodeModel
import com.tortavo.housekeeper.model.params.LoginParams
import com.tortavo.housekeeper.model.params.ValidCodeParams

class LoginRepositoryImpl : LoginRepository {
    /**
     * Every call started by this instance; refresh walks this list.
     */
    private val calls = ArrayList<Call<*>>()
    override fun sendValidCode(phone: String, callback: NetCallback<ValidCodeModel>) {
        val call = ApiClient.getInstance().create(NetService::class.java).sendLoginCode(ValidCodeParams(phone))
        call
            .enqueueWithCallbacks({
                callback.onFinish()
                callback.onError(it)
                return@enqueueWithCallbacks
            }, {
                callback.onFinish()
                callback.onSuccess(it)
                return@enqueueWithCallbacks
            })
        trackCall(call)
    }

    override fun login(phone: String, code: String, callback: NetCallback<LoginModel>) {
        val call = ApiClient.getInstance().create(NetService::class.java).loginApp(LoginParams(phone, code))
        call
            .enqueueWithCallbacks({
                callback.onFinish()
                callback.onError(it)
                return@enqueueWithCallbacks
            }, {
                // The caller is not notified yet; completion waits on the rights request started
                // here.
                fetchUserInfo(callback, it)
                return@enqueueWithCallbacks
            })
        trackCall(call)
    }

    /**
     * The rights response body is not passed on; only its success or failure decides whether the
     * caller gets the earlier login model or the error.
     */
    private fun fetchUserInfo(callback: NetCallback<LoginModel>, model: LoginModel) {
        val call = ApiClient.getInstance().create(NetService::class.java).getRights()
        call
            .enqueueWithCallbacks({
                callback.onFinish()
                callback.onError(it)
                return@enqueueWithCallbacks
            }, {
                callback.onFinish()
                callback.onSuccess(model)
                return@enqueueWithCallbacks
            })
        trackCall(call)
    }

    /**
     * Registers a started call so that a later refresh can cancel it.
     */
    fun trackCall(call: Call<*>) {
        calls.add(call)
    }

    // Cancels every tracked call that has not been canceled yet.
    override fun refresh() {
        calls.filter {
            it != null && !it.isCanceled()
        }.forEach {
            it.cancel()
        }
    }

}
