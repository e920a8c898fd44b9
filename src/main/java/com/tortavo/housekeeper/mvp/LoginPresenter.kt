/*
 * Drives the phone-and-code login screen: each action first shows a progress message through the
 * view, then has the repository run the request and turns its callbacks into view updates. A login
 * that succeeds is not final until a second request for the current employee's detail also
 * succeeds; only then is the session stored and the view told. The presenter keeps one repository
 * for its whole life, and cancel() stops the requests that repository has started.
 */
package com.tortavo.housekeeper.mvp

import com.tortavo.framework.model.NetStatus
import com.tortavo.framework.net.NetCallback
import com.tortavo.framework.util.ResourceUtils
import com.tortavo.framework.util.ToastUtils
import com.tortavo.housekeeper.account.AccountManager
import com.tortavo.housekeeper.api.enqueueWithCallbacks
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.model.LoginModel
import com.tortavo.housekeeper.model.ValidCodeModel
import com.braratro.housekeeper.R

class LoginPresenter(loginView: LoginView) {
    private val view: LoginView
    private val repository: LoginRepository
    fun getView(): LoginView {
        return view
    }

    /**
     * Cancels every request the repository has tracked and not yet canceled.
     */
    fun cancel() {
        repository.refresh()
    }

    fun sendValidCode(phone: String) {
        val message = ResourceUtils.getString(R.string.sending)
        view.onResult(message)
        repository.sendValidCode(phone, object : NetCallback<ValidCodeModel> {
            override fun onSuccess(validCodeModel: ValidCodeModel) {
                view.onValidCodeSent()
            }

            override fun onError(status: NetStatus) {
                view.hideLoading()
                ToastUtils.showLong(status.msg)
            }

            // The repository calls onFinish before onSuccess or onError, so the dialog is already
            // dismissed when those handlers run.
            override fun onFinish() {
                view.dismissDialog()
            }
        })
    }

    fun login(phone: String, validCode: String) {
        val message = ResourceUtils.getString(R.string.logining)
        view.onResult(message)
        repository.login(phone, validCode, object : NetCallback<LoginModel> {
            // Login is not reported as successful yet; that waits for the employee detail request,
            // and a failure there reports onLoginFailed.
            override fun onSuccess(loginModel: LoginModel) {
                loadUserDetail(loginModel)
            }

            override fun onError(status: NetStatus) {
                view.onLoginFailed()
                ToastUtils.showLong(status.msg)
            }

            override fun onFinish() {
                view.dismissDialog()
            }
        })
    }

    fun loadUserDetail(loginModel: LoginModel) {
        getNetService()
            .getCurrentEmployeeDetail()
            .enqueueWithCallbacks({ view.onLoginFailed() },
                { user ->
                    loginModel.data.employee_role = user.data.employee_role
                    AccountManager.getInstance().login(loginModel)
                    view.onLoginSuccess()
                })
    }

    init {
        repository = LoginRepositoryImpl()
        view = loginView
    }
}
