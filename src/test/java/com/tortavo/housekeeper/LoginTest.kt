package com.tortavo.housekeeper

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import com.braratro.housekeeper.R
import com.tortavo.framework.util.getInt
import com.tortavo.framework.util.getString
import com.tortavo.housekeeper.ui.LoginActivity
import com.tortavo.housekeeper.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTestBase() {
    private fun Activity.edit(id: Int) = findViewById<EditText>(id)
    private fun Activity.button(id: Int) = findViewById<Button>(id)

    @Test
    fun loginWithTheSmsCodeKeepsTheSessionAndOpensTheMainScreen() {
        val login = launchApp() as LoginActivity
        login.edit(R.id.et_phone).setText("13800000002")
        login.button(R.id.btn_send).performClick()
        // 60s on the send button means the countdown started, which happens once the code has been
        // sent.
        waitUntil { login.button(R.id.btn_send).text == "60s" }
        login.edit(R.id.et_valid_code).setText(server!!.lastCode("13800000002"))
        login.button(R.id.btn_login).performClick()
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
        // The stored id, role type and phone are expected to match the server's record for
        // 13800000002, and the session is stored as a non-empty token.
        assertEquals("102", getString("sp://user//id"))
        assertEquals(1002, getInt("sp://role//type"))
        assertTrue(getString("sp://user//session").isNotEmpty())
        assertEquals("13800000002", getString("sp://user//phone"))
    }

    @Test
    fun sendNeedsAMobileNumberAndFailuresShowTheServersMessage() {
        val login = launchApp() as LoginActivity
        val send = login.button(R.id.btn_send)
        val loginButton = login.button(R.id.btn_login)
        // A 10-digit number and an 11-digit number starting with 2 must keep send disabled; only
        // the valid mobile number enables it.
        for ((phone, ok) in listOf("1380000000" to false, "23800000001" to false, "13800000003" to true)) {
            login.edit(R.id.et_phone).setText(phone)
            waitUntil { send.isEnabled == ok }
        }
        assertFalse(loginButton.isEnabled)
        // A code of blanks counts as empty, so login stays disabled.
        login.edit(R.id.et_valid_code).setText("  ")
        waitUntil { !loginButton.isEnabled }

        login.edit(R.id.et_valid_code).setText("x")
        waitUntil { loginButton.isEnabled }
        loginButton.performClick()
        assertFalse(loginButton.isEnabled)
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertTrue(loginButton.isEnabled && send.isEnabled)
        // A failed login must not store a session.
        assertTrue(getString("sp://user//session").isEmpty())

        login.edit(R.id.et_phone).setText("13811112222")
        send.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "该手机号不是员工账号" }
        assertTrue(send.isEnabled)
        // After a refused send, the button shows its original label again instead of a countdown.
        assertEquals(login.getString(R.string.send_valid_code), send.text)
    }

    @Test
    fun leavingWhileTheCodeIsOnItsWayCancelsItWithoutAWord() {
        // The screen is built through a controller instead of launchApp so that it can be paused,
        // stopped and destroyed while the send request is outstanding.
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        screen.get().edit(R.id.et_phone).setText("13800000002")
        screen.get().button(R.id.btn_send).performClick()
        screen.pause().stop().destroy()
        waitForCalls()
        // No toast at all means the request was cancelled or its answer dropped, not shown after
        // the screen was gone.
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
