package com.tortavo.housekeeper

import com.tortavo.housekeeper.ui.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest : AppTestBase() {

    @Test
    fun launcherOpensLoginWhenNoOneIsLoggedIn() {
        val screen = launchApp()
        println("screen reached: " + screen.javaClass.name)
        assertEquals(LoginActivity::class.java, screen.javaClass)
        assertFalse(screen.isFinishing)
    }
}
