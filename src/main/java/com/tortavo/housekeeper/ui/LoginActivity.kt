/*
 * Drives a login screen that uses a phone number and a verification code, passing both button
 * actions to a LoginPresenter and reacting to its LoginView callbacks. Each button disables itself
 * on click; onLoginFailed re-enables both buttons, and hideLoading re-enables and resets the send
 * button. The phone number is saved under a fixed preference key before each login attempt and
 * restored into the field when the screen opens. The presenter is created in onCreate and
 * cancelled in onDestroy.
 */
package com.tortavo.housekeeper.ui

import android.content.Intent
import android.os.Bundle
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.util.ResourceUtils
import com.tortavo.framework.util.SharedPrefs
import com.tortavo.housekeeper.manager.ButtonStateBinder
import com.tortavo.housekeeper.mvp.LoginPresenter
import com.tortavo.housekeeper.mvp.LoginView
import com.braratro.housekeeper.R
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), LoginView {

    private var presenter: LoginPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        presenter = LoginPresenter(this)
        initViews()
    }

    private fun initViews() {
        //监听输入框状态，控制按钮的可用状态
        ButtonStateBinder(et_phone, et_valid_code, btn_send, btn_login).bindListeners()

        btn_send.setOnClickListener {
            btn_send.isEnabled = false
            presenter?.sendValidCode(et_phone.text.toString().trim())
        }

        btn_login.setOnClickListener {
            btn_login.isEnabled = false
            // Saved before the login call, so the number is remembered even if the login then
            // fails.
            SharedPrefs.getDefault().putString("sp://user//phone", et_phone.text.toString().trim())
            presenter?.login(et_phone.text.toString().trim(), et_valid_code.text.toString().trim())
        }
        btn_send.setRelationView(et_valid_code)
        val lastPhone = SharedPrefs.getDefault().getString("sp://user//phone")
        et_phone.setText(lastPhone)
        iv_logo.setOnClickListener {
        }
    }

    override fun onValidCodeSent() {
        // Starts the send button's countdown from 60, with the send-code text as its label.
        btn_send.startCountdown(60, ResourceUtils.getString(R.string.send_valid_code))
    }

    override fun onLoginSuccess() {
        dismissDialog()
        // Finishing this screen means pressing back from MainActivity does not return to the login
        // form.
        startActivityAndFinish(Intent(this, MainActivity::class.java))
    }

    override fun onLoginFailed() {
        btn_send.isEnabled = true
        btn_login.isEnabled = true
    }

    override fun hideLoading() {
        btn_send.isEnabled = true
        btn_send.resetWithText(ResourceUtils.getString(R.string.send_valid_code))
    }

    override fun onResult(title: String) {
        showDialog(title)
    }

    fun startActivityAndFinish(intent: Intent) {
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.cancel()
    }
}
