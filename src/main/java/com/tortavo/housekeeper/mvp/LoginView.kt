/*
 * Screen callbacks used by the login presenter, plus ResultListener progress messages.
 */
package com.tortavo.housekeeper.mvp

import com.tortavo.framework.callback.ResultListener

interface LoginView : ResultListener {
    fun hideLoading()
    fun onValidCodeSent()
    fun onLoginFailed()
    fun onLoginSuccess()
}
