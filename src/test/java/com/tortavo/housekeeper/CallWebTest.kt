/*
 * Checks two screens end to end under Robolectric, using helpers inherited from ScreenSteps: the
 * call icon on a contract detail, and the in-app web page. The first test clicks the icon twice.
 * The first click has CALL_PHONE refused and the second has it granted, and the test follows the
 * confirmation dialog through to the dialing intent. The second test builds WebActivity from an
 * intent that carries a URL and a title. It then drives the WebView shadow directly, pushing
 * progress callbacks, a pull-to-refresh and a hand-filled back history instead of loading a real
 * page.
 */
package com.tortavo.housekeeper

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.os.Looper.getMainLooper
import android.view.View
import android.webkit.WebView
import com.braratro.housekeeper.R
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tortavo.framework.model.Js4Android
import com.tortavo.framework.view.TopBar
import com.tortavo.housekeeper.ui.WebActivity
import com.tortavo.housekeeper.ui.contract.ContractDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CallWebTest : ScreenSteps() {

    @Test
    fun callingAsksForThePermissionConfirmsTheNumberAndDials() {
        loginAs("13800000001")
        // ContractDetailActivity reads the contract code from the "common_key" extra, and setup()
        // runs the activity through create, start and resume before the test touches it.
        val detail = Robolectric.buildActivity(ContractDetailActivity::class.java, Intent().putExtra("common_key", "HT0001")).setup().get()
        val call = detail.findViewById<View>(R.id.iv_call)
        // The test waits for the click listener to be attached, since a click before that would do
        // nothing.
        waitUntil { call.hasOnClickListeners() }
        call.performClick()
        // Robolectric records the permission request instead of showing a prompt, and the !! fails
        // the test if no request was made.
        val asked = shadowOf(detail).lastRequestedPermission!!
        assertEquals(listOf(Manifest.permission.CALL_PHONE), asked.requestedPermissions.toList())
        // The denial is fed back by hand, the way the system would answer. The screen must respond
        // with a toast rather than dialing.
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PERMISSION_DENIED))
        assertEquals("请打开相应权限", ShadowToast.getTextOfLatestToast())

        // The permission is granted at application level, so the second click skips the request
        // and goes straight to the confirmation dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        call.performClick()
        // idle() runs the queued main-looper work, so the dialog exists before it is read.
        idle()
        latestDialog().window!!.decorView.assertShows("您确定要呼叫13900000001吗？")
        dialogButton("确定")
        // ACTION_CALL places the call directly, which is why CALL_PHONE had to be granted first.
        val dial = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, dial.action)
        assertEquals("tel:13900000001", dial.dataString)
    }

    @Test
    fun webPageLoadsWithItsBridgeFollowsProgressReloadsOnPullAndBacksThroughHistory() {
        // The URL goes in "common_key" and the top bar title in "common_key_2".
        val web = Robolectric.buildActivity(WebActivity::class.java, Intent().putExtra("common_key", baseUrl).putExtra("common_key_2", "帮助")).setup().get()
        val view = web.findViewById<WebView>(R.id.web_view)
        val page = shadowOf(view)
        assertEquals(baseUrl, page.lastLoadedUrl)
        assertTrue(view.settings.javaScriptEnabled && view.settings.domStorageEnabled)
        // Comparing with assertEquals means the screen replaces the default user agent rather than
        // appending to it.
        assertEquals("appFlag/exampleandroid", view.settings.userAgentString)
        assertTrue(page.getJavascriptInterface("jsForAndroid") is Js4Android)
        assertEquals("帮助", web.findViewById<TopBar>(R.id.top_bar).getTitle())

        val progress = web.findViewById<QMUIProgressBar>(R.id.web_progress)
        val refresh = web.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // A pull-down must reload the current page rather than load a URL again, and
        // reloadInvocations counts exactly that.
        pullDown(refresh)
        assertEquals(1, page.reloadInvocations)
        // Progress is pushed through the chrome client the activity installed, as the WebView
        // would report it during a load.
        page.webChromeClient.onProgressChanged(view, 40)
        assertEquals(40, progress.progress)
        assertTrue(refresh.isRefreshing && progress.visibility == View.VISIBLE)
        // Reporting 90 already sets the bar to 100 and ends the refresh, so the screen treats that
        // value as a finished load.
        page.webChromeClient.onProgressChanged(view, 90)
        assertEquals(100, progress.progress)
        assertFalse(refresh.isRefreshing)
        // The bar hides only after a delay, so the looper is advanced 600 ms before checking that
        // it is INVISIBLE.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(View.INVISIBLE, progress.visibility)

        // The page and a link followed from it (Robolectric's WebView keeps no history of its own).
        listOf(baseUrl, baseUrl + "image/seed-1.png").forEach(page::pushEntryToHistory)
        // With two history entries, the first back press steps the WebView back instead of closing
        // the screen.
        web.onBackPressed()
        assertEquals(1, page.goBackInvocations)
        assertFalse(web.isFinishing)
        // After that step no earlier entry remains, so back falls through to finishing the
        // activity.
        web.onBackPressed()
        assertTrue(web.isFinishing)
    }
}
