/*
 * Checks the update prompt MainActivity shows at start, which depends on the installed version
 * name and the network state. Each test sets versionName in the shadow package manager, opens the
 * main screen, and finds the prompt by the app_update string among its texts. Confirming downloads
 * the package and starts an install through a content URI; a download that cannot be saved shows a
 * toast and starts no install; and a forced prompt cannot be dismissed.
 */
package com.tortavo.housekeeper

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import com.braratro.housekeeper.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File
import java.net.URL

/** The stand-in server offers an update to an app whose version is below its releases (0.8 level 3, 0.9 level 2, 1.0 level 1). */
@RunWith(RobolectricTestRunner::class)
class UpdateTest : ScreenSteps() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Opens the main screen, logged in, as an installed app of [version], and waits for its calls. */
    private fun openMainAs(version: String) {
        // Set before openMain because the check runs when the main screen starts.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = version
        openMain()
        waitForCalls()
    }

    /**
     * Returns the last shown dialog whose texts include the app_update string, or null when none
     * is showing.
     */
    private fun updateDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && app.getString(R.string.app_update) in it.window!!.decorView.texts() }

    /**
     * Forced means there is no 取消 button and a back press leaves the dialog showing.
     */
    private fun assertForced(dialog: Dialog?) {
        assertTrue(dialog!!.window!!.decorView.texts().let { "更新" in it && "取消" !in it })
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
    }

    /**
     * Needs ACCESS_NETWORK_STATE, which the level test grants first, for the app to read this
     * state.
     */
    private fun setWifi(detail: NetworkInfo.DetailedState, state: NetworkInfo.State) =
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state))

    @Test
    fun confirmingTheUpdateDownloadsTheApkAndStartsItsInstallThroughTheFileProvider() {
        openMainAs("0.9.5")
        // 0.9.5 is below only the level-1 release, so its prompt can be cancelled.
        assertTrue(shadowOf(updateDialog()).isCancelable)
        dialogButton("确定")
        waitUntil { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val install = shadowOf(app).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.tortavo.housekeeper.provider", install.data!!.authority)
        // Without the read grant, the installer could not open the provider's content URI.
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // the installed file holds the bytes the server serves for the release's href
        assertArrayEquals(URL(baseUrl + "download/housekeeper-1.0.apk").readBytes(), app.contentResolver.openInputStream(install.data!!)!!.use { it.readBytes() })
        // After a successful download, the toast shows the saved file's path.
        assertEquals(File(Environment.getExternalStorageDirectory(), "housekeeper-1.0.apk").path, toast())
    }

    @Test
    fun aDownloadThatCannotBeSavedInstallsNothing() {
        // a folder stands where the package would be saved
        File(Environment.getExternalStorageDirectory(), "housekeeper-1.0.apk/kept").apply { parentFile!!.mkdirs(); writeText("kept") }
        openMainAs("0.9.5")
        dialogButton("确定")
        waitUntil { toast() == "下载失败，请重试" }
        // After a failure, no progress dialog is left showing.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && "下载中..." in it.window!!.decorView.texts() })
        // Drains every started intent to show that none was an install.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.action == Intent.ACTION_VIEW })
    }

    @Test
    fun levelTwoForcesTheUpdateOnlyOnWifiAndLevelThreeAlwaysWithoutDismissal() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        openMainAs("0.8.5")
        // At 0.8.5, below the level-2 release, no prompt appears without wifi.
        assertNull(updateDialog())

        setWifi(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED)
        openMainAs("0.8.5")
        assertForced(updateDialog())
        updateDialog()!!.dismiss()

        setWifi(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED)
        // 0.7 is below the level-3 release, so the update is forced with wifi disconnected and
        // cannot be cancelled.
        openMainAs("0.7")
        assertForced(updateDialog())
        assertFalse(shadowOf(updateDialog()).isCancelable)
    }
}
