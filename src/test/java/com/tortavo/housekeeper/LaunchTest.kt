/*
 * Checks where the launcher leads: to login when no session is stored, to closing the app when
 * storage permission is denied, and to the main screen once a session is kept with loginAs.
 */
package com.tortavo.housekeeper

import android.content.pm.PackageManager.PERMISSION_DENIED
import com.tortavo.housekeeper.ui.LoginActivity
import com.tortavo.housekeeper.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest : AppTestBase() {

    @Test
    fun launcherOpensLoginWhenNoOneIsLoggedIn() {
        val screen = launchApp()
        // ./start prints this line to tell which screen the app reached.
        println("screen reached: " + screen.javaClass.name)
        assertEquals(LoginActivity::class.java, screen.javaClass)
        // The login screen must stay open, not finish right after it starts.
        assertFalse(screen.isFinishing)
    }

    @Test
    fun deniedStorageClosesTheAppAndAKeptSessionOpensTheMainScreen() {
        val splash = startLauncher()
        val asked = shadowOf(splash).lastRequestedPermission!!
        // Every permission the splash screen asked for is answered as denied.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PERMISSION_DENIED })
        assertTrue(splash.isFinishing)
        // generateSequence drains the queue of started intents until it gives null. An intent with
        // a component would mean a screen was opened before the app closed.
        assertTrue(generateSequence { shadowOf(splash).nextStartedActivity }.none { it.component != null })

        loginAs("13800000001")
        assertEquals(MainActivity::class.java, launchApp().javaClass)
    }
}
