/*
 * Walks check-out flows from the list to the detail, the preview and submission, then checks what
 * the test server stored. The private helpers read a check-up straight from the server, wait for a
 * detail screen to load, add photos through the grid's plus cell and report whether preview is
 * enabled. Each test chains screens by taking the activity that the previous one started, so a
 * step fails if its screen never launched. The fixture codes in the class comment decide which
 * rows each filter, page and action may touch.
 */
package com.tortavo.housekeeper

import android.content.Intent
import android.os.Looper.getMainLooper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.braratro.housekeeper.R
import com.tortavo.framework.view.recylerbase.drag.DragLayout
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.model.CheckUpDetail
import com.tortavo.housekeeper.ui.checkout.CheckOutActivity
import com.tortavo.housekeeper.ui.checkout.SurrenderDetailActivity
import com.tortavo.housekeeper.ui.checkout.SurrenderPreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Check-outs. TZ0001 waits for goods confirmation, TZ0002 and TZ0003 are further on, TZ0004 is done; TZ0005-TZ0012 fill a second page of unfinished ones. */
@RunWith(RobolectricTestRunner::class)
class CheckOutTest : ScreenSteps() {

    /**
     * This is a synchronous call through the app's own network service, so assertions see what the
     * screens sent. The !! fails the test on an empty body.
     */
    private fun checkUp(code: String): CheckUpDetail.DetailData = getNetService().getCheckOutDetail(mapOf("change_code" to code)).execute().body()!!.data

    /**
     * The tenant name fills in only when the detail answer arrives, so a non-empty name marks the
     * screen as loaded. apply returns the activity so calls can chain.
     */
    private fun SurrenderDetailActivity.loaded() = apply { waitUntil { findViewById<TextView>(R.id.tv_tenant_name).text.isNotEmpty() } }

    /**
     * The grid's last cell is the plus cell while the grid has room. Tapping it opens the picker,
     * which then receives the named photos.
     */
    private fun SurrenderDetailActivity.addPhoto(vararg names: String) {
        findViewById<DragLayout>(R.id.surrender_pics).rows().last().performClick()
        pickPhotos(this, *names.map(::photo).toTypedArray())
    }

    private fun SurrenderDetailActivity.previewEnabled() = findViewById<View>(R.id.submit_preview).isEnabled

    @Test
    fun confirmACheckOutFromTheWorkspaceTile() {
        val main = openMain()
        main.click(R.id.cell_surrender)
        val list = startedBy<CheckOutActivity>(main)
        waitUntil { list.rows().any { it.contains("TZ0001") } }
        list.list().clickRowWith("TZ0001")
        val detail = startedBy<SurrenderDetailActivity>(list).loaded()
        assertEquals("刘芳", detail.findViewById<TextView>(R.id.tv_tenant_name).text)
        // the server's amounts, negated
        assertEquals("-35.0", detail.entry(R.id.water_fee))
        assertEquals("3500.0", detail.entry(R.id.deposit_fee))

        // Picking row 1 of the type wheel is what is later stored as change_reasontype 2.
        detail.click(R.id.surrender_type)
        pickWheels(1)
        // A type alone is not enough, because preview stays disabled until a photo is added.
        assertFalse(detail.previewEnabled())
        detail.addPhoto("checkout.jpg")
        assertTrue(detail.previewEnabled())
        detail.type(R.id.goods_fee, "-0.375")
        detail.click(R.id.submit_preview)
        val preview = startedBy<SurrenderPreviewActivity>(detail)
        // -3055 + 0.375 = -3054.625, half-up to two places
        assertTrue(preview.findViewById<TextView>(R.id.tv_total_amount).text.endsWith("¥3054.63"))

        // Posting closes both the preview and the detail behind it, then shows the success toast.
        preview.click(R.id.btn_post)
        waitUntil { preview.isFinishing }
        assertEquals("提交成功！", toast())
        assertTrue(detail.isFinishing)
        // The check-up is read back from the server, not from the screen, to prove what was
        // actually sent.
        val sent = checkUp("TZ0001")
        assertEquals(15, sent.change_status)
        assertEquals(2, sent.change_reasontype)
        // The stored total equals the rounded preview figure, so the value is rounded before it is
        // sent, not only for display.
        assertEquals(-3054.63, sent.total_amount, 0.0)
        // The photo was uploaded first, and only its server URL under image/ is sent with the
        // check-up.
        assertTrue(sent.change_imgs.single().startsWith(baseUrl + "image/"))
    }

    @Test
    fun listOpensTheReadOnlyPreviewSearchesAndFilters() {
        loginAs("13800000001")
        // The list is opened directly with an explicit intent instead of through the workspace
        // tile.
        val list = open(CheckOutActivity::class.java, Intent(RuntimeEnvironment.getApplication(), CheckOutActivity::class.java))
        waitUntil { list.rows().any { it.contains("TZ0003") } }
        // TZ0004 is finished, so the default list leaves it out.
        assertTrue(list.rows().none { it.contains("TZ0004") })
        // the first page came once, so loading more asks for page 2, where TZ0012 is
        waitForCalls()
        pullUp(list.findViewById(R.id.refresh_layout))
        assertEquals("2", param("/contract/list_check_up", "page"))
        // The list being equal to its distinct() copy means page 2 was appended without repeating
        // page 1's rows.
        list.rows().let { assertTrue(it.any { r -> r.contains("TZ0012") }); assertEquals(it.distinct(), it) }
        search(list.window.decorView, "周杰")
        // The keyword narrows the list to a single row.
        waitUntil { list.rows().size == 1 }
        list.list().clickRowWith("TZ0003")
        val preview = startedBy<SurrenderPreviewActivity>(list)
        // Opened from the list, the preview is read-only: it loads its state and items and hides
        // the post button.
        waitUntil { preview.findViewById<TextView>(R.id.tv_state).text == "待支付" }
        assertTrue(preview.window.decorView.text().contains("金融产品违约金"))
        assertEquals(View.GONE, preview.findViewById<View>(R.id.btn_post).visibility)

        // The keyword is cleared first so that the filter alone decides which rows appear.
        search(list.window.decorView, "")
        list.findViewById<RecyclerView>(R.id.filter_list).clickRowWith("已完成")
        waitUntil { list.rows().any { it.contains("TZ0004") } }
        assertTrue(list.rows().none { it.contains("TZ0003") })
    }

    @Test
    fun detailWarnsOncePreviewNeedsTypeAndPhotoBackAsks() {
        loginAs("13800000001")
        val app = RuntimeEnvironment.getApplication()
        // Both openings below reuse this intent, so the second detail gets the same arguments as
        // the first.
        val intent = Intent(app, SurrenderDetailActivity::class.java).putExtra("common_key_2", false).putExtra("common_key", "TZ0002")
        open(SurrenderDetailActivity::class.java, intent).loaded()
        // No warning is showing right after loading, because it is posted with a delay.
        assertNull(shadowOf(app).latestPopupWindow)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600))
        val warning = shadowOf(app).latestPopupWindow
        assertTrue(warning.isShowing)
        // Opening the detail a second time and waiting 600 ms must not create another popup, so
        // the latest popup is still the first one.
        val detail = open(SurrenderDetailActivity::class.java, intent).loaded()
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600))
        assertSame(warning, shadowOf(app).latestPopupWindow)

        // preview needs a type and a photo, learnt through StateChangeEvent
        detail.addPhoto("a.jpg")
        assertFalse(detail.previewEnabled())
        detail.click(R.id.surrender_type)
        pickWheels(0)
        assertTrue(detail.previewEnabled())
        // Deleting a photo asks for confirmation through a dialog. After that, preview is disabled
        // again because no photo is left.
        detail.findViewById<DragLayout>(R.id.surrender_pics).rows().first().findViewById<View>(R.id.iv_delete).performClick()
        dialogButton("删除")
        assertFalse(detail.previewEnabled())
        detail.addPhoto("b.jpg")
        assertTrue(detail.previewEnabled())
        // six photos fill the grid: no plus cell is left
        detail.addPhoto(*(1..5).map { "c$it.jpg" }.toTypedArray())
        assertEquals(6, detail.findViewById<DragLayout>(R.id.surrender_pics).rows().size)

        // the server refuses a check-up not waiting for goods confirmation: the preview stays
        detail.click(R.id.submit_preview)
        val preview = startedBy<SurrenderPreviewActivity>(detail)
        preview.click(R.id.btn_post)
        // The refusal arrives as a toast with the server's message, and the preview stays open.
        waitUntil { toast() == "该合同没有待确认的退租" }
        assertFalse(preview.isFinishing)

        // Pressing back on the detail asks first: cancelling keeps the screen and confirming
        // closes it.
        detail.onBackPressed()
        dialogButton("取消")
        assertFalse(detail.isFinishing)
        detail.onBackPressed()
        dialogButton("确定")
        assertTrue(detail.isFinishing)
    }
}
