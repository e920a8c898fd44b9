/*
 * Exercises maintenance orders from list to detail: filters that differ by account, paging and
 * search, log entries with photos, assigning an operator, and accepting then cancelling an order.
 * The helpers open the list, open an order by its code once both the list and the detail have
 * loaded, and fill and confirm the log form. After each action, order() reads the order back from
 * the server, so the status and operator checks reflect what was sent rather than what the screen
 * shows. Tests log in with different accounts because each account gets its own filter set.
 */
package com.tortavo.housekeeper

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.braratro.housekeeper.R
import com.tortavo.framework.net.UrlConst
import com.tortavo.framework.view.recylerbase.drag.DragLayout
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.model.FixDetail
import com.tortavo.housekeeper.ui.fix.FixActivity
import com.tortavo.housekeeper.ui.fix.FixDetailActivity
import com.tortavo.housekeeper.ui.fix.MaintenanceOperatorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Maintenance orders. Orders: 1, 2 waiting; 3 in progress; 4 to rate; 5 rated; 6 cancelled; 7-16 in progress (a second page). */
@RunWith(RobolectricTestRunner::class)
class FixTest : ScreenSteps() {

    /**
     * This is a synchronous read through the app's own service, with the id sent as a string under
     * order_id.
     */
    private fun order(id: Int): FixDetail = getNetService().getMaintainDetail(hashMapOf("order_id" to "$id")).execute().body()!!.data

    /** The list screen as the workspace tile opens it. */
    private fun openList() = open(FixActivity::class.java, Intent(RuntimeEnvironment.getApplication(), FixActivity::class.java))

    /**
     * Returns each filter row's text in order, so a whole filter set can be compared at once.
     */
    private fun FixActivity.filters() = findViewById<RecyclerView>(R.id.filter_list).rows().map { it.text() }

    private fun FixActivity.openOrder(code: String): FixDetailActivity {
        // The list loads asynchronously, so the row is awaited before it is clicked.
        waitUntil { rows().any { it.contains(code) } }
        list().clickRowWith(code)
        val detail = startedBy<FixDetailActivity>(this)
        // A filled state field marks that the detail answer has arrived.
        waitUntil { detail.findViewById<TextView>(R.id.tv_state).text.isNotEmpty() }
        return detail
    }

    /** Fills the log form: way (rb_log_add, rb_log_finish, rb_log_cancel) and result, then confirms the tap on the button. */
    private fun FixDetailActivity.sendLog(way: Int, result: String) {
        findViewById<RadioButton>(way).isChecked = true
        type(R.id.et_log_result, result)
        // The button must already be enabled by a chosen way and a result, or the tap would be
        // ignored.
        assertTrue(findViewById<View>(R.id.btn_fix).isEnabled)
        click(R.id.btn_fix)
        // Every log send goes through a confirmation dialog.
        dialogButton("确定")
    }

    @Test
    fun logAndFinishAnOrderFromTheWorkspaceTile() {
        val main = openMain("13800000002")
        main.click(R.id.cell_fix)
        val list = startedBy<FixActivity>(main).also { waitForCalls() }
        assertEquals(listOf("处理中", "已处理/已取消"), list.filters())
        // the first page came once, so loading more asks for page 2, where WX0016 is
        pullUp(list.findViewById(R.id.refresh_layout))
        assertEquals("2", param("/maintain/list_app", "page"))
        // The list being equal to its distinct() copy means page 2 added no repeat of page 1.
        list.rows().let { assertTrue(it.any { r -> r.contains("WX0016") }); assertEquals(it.distinct(), it) }
        val detail = list.openOrder("WX0003")
        // while its detail can't be had, the order's call icon has no number to call, and a tap does nothing
        UrlConst.setBaseUrl(closedUrl)
        // This opens a second detail for the same intent. The first detail stays loaded and is the
        // one checked below.
        open(FixDetailActivity::class.java, detail.intent).also { waitForCalls() }.click(R.id.iv_call)
        // The real URL is restored at once so that later requests reach the test server.
        UrlConst.setBaseUrl(baseUrl)
        assertEquals("处理中", detail.findViewById<TextView>(R.id.tv_state).text)
        assertEquals("热水器打不着火", detail.findViewById<TextView>(R.id.tv_content).text)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.rating_view).visibility)
        assertTrue(detail.findViewById<View>(R.id.fix_log_list).text().contains("需更换点火器"))

        // the form enables the button only with a way and a result; its photo is uploaded
        detail.type(R.id.et_log_result, "已更换点火器")
        // A result without a chosen way keeps the button disabled.
        assertFalse(detail.findViewById<View>(R.id.btn_fix).isEnabled)
        // The last grid cell is the plus cell that opens the photo picker.
        detail.findViewById<DragLayout>(R.id.add_log_pics).rows().last().performClick()
        pickPhotos(detail, photo("log.jpg"))
        detail.sendLog(R.id.rb_log_add, "已更换点火器")
        waitUntil { toast() == "成功添加维修记录" && detail.findViewById<View>(R.id.fix_log_list).text().contains("已更换点火器") }
        // After a successful add, the result field is cleared and the detail stays open for
        // further logs.
        assertEquals("", detail.findViewById<TextView>(R.id.et_log_result).text.toString())
        assertFalse(detail.isFinishing)
        // The photo appears on the newest log only as an uploaded URL under image/.
        assertTrue(order(3).maintain_logs.last().maintain_imgs.single().startsWith(baseUrl + "image/"))

        // Unlike adding a log, a finishing log closes the detail.
        detail.sendLog(R.id.rb_log_finish, "已修好")
        waitUntil { detail.isFinishing }
        assertEquals(3, order(3).status)
        // the button's RefreshEvent reached the list, which reloads when the user is back
        comeBackTo(list)
        waitUntil { list.rows().none { it.contains("WX0003") } }
    }

    @Test
    fun eachRoleGetsItsFiltersSearchUsesTheKeywordRatedOrderShowsItsRating() {
        // The first account sees two filters and the second sees three, so the filter set depends
        // on the login.
        loginAs("13800000001")
        assertEquals(listOf("待处理", "处理中"), openList().filters())
        loginAs("13800000003")
        val list = openList()
        assertEquals(listOf("待处理", "处理中", "已处理/已取消"), list.filters())
        // the first page's answer comes first, or it could land after the filter's
        waitForCalls()
        // Selecting this filter brings in processed orders such as WX0004.
        list.findViewById<RecyclerView>(R.id.filter_list).clickRowWith("已处理")
        waitUntil { list.rows().any { it.contains("WX0004") } }
        // Search narrows the filtered list to one row.
        search(list.window.decorView, "灯泡")
        waitUntil { list.rows().size == 1 }
        // an evaluated order shows its rating
        val rated = list.openOrder("WX0005")
        assertEquals(View.VISIBLE, rated.findViewById<View>(R.id.rating_view).visibility)
        assertTrue(rated.findViewById<View>(R.id.rating_view).text().contains("师傅很专业"))
    }

    @Test
    fun assignWaitsForAnOperator() {
        loginAs("13800000001")
        val detail = openList().openOrder("WX0002")
        // Before an operator is chosen, the button reads 提交 and stays disabled.
        val button = detail.findViewById<TextView>(R.id.btn_fix)
        assertEquals("提交", button.text)
        assertFalse(button.isEnabled)
        // The defer action starts the operator picker for a result. The test opens the requested
        // intent itself and hands the pick back.
        detail.click(R.id.view_defer_order)
        val request = requestFrom(detail)
        val operators = open(MaintenanceOperatorActivity::class.java, request)
        // The server returns three operators for this order.
        waitUntil { operators.rows().size == 3 }
        operators.list().clickRowWith("赵磊")
        returnResult(detail, request, operators)
        // The returned pick is what enables the button.
        assertTrue(button.isEnabled)
        detail.click(R.id.btn_fix)
        waitUntil { detail.isFinishing }
        assertEquals("派单成功", toast())
        assertEquals(2, order(2).status)
        assertEquals("赵磊", order(2).operator_name)
    }

    @Test
    fun acceptAWaitingOrderThenCancelIt() {
        loginAs("13800000003")
        val list = openList()
        val detail = list.openOrder("WX0001")
        assertEquals("接单", detail.findViewById<TextView>(R.id.btn_fix).text)
        detail.click(R.id.btn_fix)
        // Cancelling the dialog sends nothing, so the status stays at 1.
        dialogButton("取消")
        assertEquals(1, order(1).status)
        detail.click(R.id.btn_fix)
        dialogButton("确定")
        waitUntil { detail.isFinishing }
        assertEquals("接单成功", toast())
        assertEquals(2, order(1).status)

        // Once accepted, the order is listed under 处理中, where it is opened again.
        list.findViewById<RecyclerView>(R.id.filter_list).clickRowWith("处理中")
        val again = list.openOrder("WX0001")
        // A cancel log closes the detail and leaves the order at status 5.
        again.sendLog(R.id.rb_log_cancel, "租客自行修好")
        waitUntil { again.isFinishing }
        assertEquals(5, order(1).status)
    }
}
