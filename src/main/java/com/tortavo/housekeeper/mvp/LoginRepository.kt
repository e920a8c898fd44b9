/*
 * Declares the login network operations; each reports through a NetCallback, and refresh from
 * Refresher cancels requests still in flight.
 */
package com.tortavo.housekeeper.mvp

import com.tortavo.framework.callback.Refresher
import com.tortavo.framework.net.NetCallback
import com.tortavo.housekeeper.model.LoginModel
import com.tortavo.housekeeper.model.ValidCodeModel

interface LoginRepository : Refresher {
    fun sendValidCode(phone: String, callback: NetCallback<ValidCodeModel>)
    fun login(phone: String, code: String, callback: NetCallback<LoginModel>)
}
