/*
 * Startup screen that restores the saved base URL, asks for storage permissions, then opens the
 * main or login screen.
 */
package com.tortavo.housekeeper.ui

import android.Manifest
import android.os.Bundle
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.net.UrlConst
import com.tortavo.framework.util.getSpString
import com.tortavo.housekeeper.account.AccountManager
import com.tbruyelle.rxpermissions2.RxPermissions
import com.braratro.framework.util.ActivityNavigator
import com.braratro.housekeeper.R

class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Runs first so that later requests use the stored base URL. The current base URL is
        // passed as the default for when nothing is stored.
        UrlConst.setBaseUrl(getSpString("sp://base//url", UrlConst.getBaseUrl()))
        requestPermissions()
    }

    private fun requestPermissions() {
        // RxPermissions emits true only when every requested permission is granted. A denial
        // finishes the splash without opening another screen.
        RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { granted ->
            if (granted) {
                navigateNext()
            } else {
                finish()
            }
        }
    }

    private fun navigateNext() {
        if (AccountManager.instance.isLoggedIn()) {
            ActivityNavigator.startActivity(this, MainActivity::class.java)
        } else {
            ActivityNavigator.startActivity(this, LoginActivity::class.java)
        }

        // Finishing removes the splash, so pressing back does not return to it.
        finish()
    }


}
