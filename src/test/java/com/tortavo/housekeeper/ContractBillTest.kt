/*
 * Covers the contract and bill tabs of MainActivity, their search screens, the contract and bill
 * detail pages, and the renewal, room-change and workspace tiles. The helpers open a bottom tab or
 * a tile and wait for its first page, so each test starts from loaded data. Most checks read the
 * query parameters recorded for a request path through param and params. This ties every filter,
 * keyword and page number to what the server was asked. Detail pages are checked by the text they
 * show and by assertCalls, which follows the call icon to the dialing intent.
 */
package com.tortavo.housekeeper

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.braratro.housekeeper.R
import com.tortavo.framework.view.GridPicView
import com.tortavo.housekeeper.manager.ApplyAdapter
import com.tortavo.housekeeper.model.params.BillDetailParams
import com.tortavo.housekeeper.ui.MainActivity
import com.tortavo.housekeeper.ui.bill.BillDetailActivity
import com.tortavo.housekeeper.ui.bill.BillListActivity
import com.tortavo.housekeeper.ui.contract.ApplyActivity
import com.tortavo.housekeeper.ui.contract.ContractDetailActivity
import com.tortavo.housekeeper.ui.contract.ContractListActivity
import com.tortavo.housekeeper.ui.house.HouseDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Contracts, bills, renewals and room changes. */
@RunWith(RobolectricTestRunner::class)
class ContractBillTest : ScreenSteps() {

    /** Opens bottom tab [i] of MainActivity and returns its fragment's view once its first page is in. */
    private fun tab(main: MainActivity, i: Int): View {
        // Tabs are the children of R.id.tabs in order, so i is a position, not an id.
        main.findViewById<ViewGroup>(R.id.tabs).getChildAt(i).performClick()
        // idle() lets the fragment transaction run before its first page is awaited.
        idle()
        waitForCalls()
        // The fragment just shown is taken to be the last one in the manager. The !! fails if it
        // has no view yet.
        return main.supportFragmentManager.fragments.last().view!!
    }

    /** Starts the screen [from] started, with its first page in. */
    private fun <T : Activity> opened(from: Activity): T = startedBy<T>(from).also { waitForCalls() }

    /** Opens the screen the workspace tile [cell] starts, with its first page in. */
    private fun <T : Activity> tile(main: MainActivity, cell: Int): T = main.click(cell).let { opened<T>(main) }

    /** Taps the call icon of [screen] and checks that confirming dials [phone]. */
    private fun assertCalls(screen: Activity, phone: String) {
        // The permission is granted up front, so the tap skips the permission request and opens
        // the confirmation dialog at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        screen.click(R.id.iv_call)
        dialogButton("确定")
        val call = shadowOf(screen).nextStartedActivity
        // Action and number are compared as one list, so a failure shows both values.
        assertEquals(listOf(Intent.ACTION_CALL, "tel:$phone"), listOf(call.action, call.dataString))
    }

    @Test
    fun contractsByStatusSearchRefreshAndLoadMore() {
        val main = openMain()
        val tab = tab(main, 2)
        val path = "/contract/contract_list_yms"
        tab.filter(4)   // 已入住
        // Filter position 4 is sent as contract_status 40.
        assertEquals("40", param(path, "contract_status"))
        // Rows with another status disappear once the filter applies.
        assertTrue(!tab.list().shown().contains("已生效"))
        tab.findViewById<View>(R.id.tv_search).performClick()
        // The search screen is started through the hosting activity, so it is taken from main
        // rather than from the tab.
        val screen = opened<ContractListActivity>(main)
        search(screen.window.decorView, "周杰")
        assertEquals(1, screen.list().adapter!!.itemCount)
        screen.list().rows()[0].assertShows("HT0003", "已入住", "周杰")
        // Loading more keeps the keyword and status and asks for page 2. Pulling down then returns
        // to page 1 with both still kept.
        pullUp(screen.findViewById(R.id.refresh_layout))
        assertEquals(listOf("2", "周杰", "40"), params(path, "page", "keyword", "contract_status"))
        pullDown(screen.findViewById(R.id.refresh_layout))
        assertEquals(listOf("1", "周杰", "40"), params(path, "page", "keyword", "contract_status"))
        screen.list().clickRowWith("HT0003")
        // Rows pass the contract code to the detail screen in "common_key".
        assertEquals("HT0003", startedBy<ContractDetailActivity>(screen).intent.getStringExtra("common_key"))
    }

    @Test
    fun contractDetailShowsTheContractAndCallsTheTenant() {
        val main = openMain()
        tab(main, 2).list().clickRowWith("HT0003")
        val detail = opened<ContractDetailActivity>(main)
        // Every listed text must appear somewhere in the detail's view tree.
        detail.window.decorView.assertShows("合同编号：HT0003", "已入住", "徐汇店", "枫林小区", "FL-2-202A", "徐汇区枫林路200弄", "押1付1",
            "¥2000.0/月", "¥2000.0", "¥200.0/月", "¥50.0/月", "月付分期(12期，", "没参加活动", "男", "护照", "E12345678", "金融分期")
        // Exactly one contract image is expected in the picture grid.
        assertEquals(1, detail.findViewById<GridPicView>(R.id.contract_pics).getImageList().size)
        assertCalls(detail, "13900000003")
    }

    @Test
    fun billsByStatusSearchAndLoadMore() {
        val main = openMain()
        val path = "/bill/list_total_bill"
        // Requests already made to the bills path are counted first, so the difference shows how
        // many requests opening the tab makes.
        val sent = server!!.requests(path)
        val tab = tab(main, 3)
        // There is exactly one request, so opening the tab loads its first page once, not twice.
        assertEquals(1, server!!.requests(path) - sent)
        tab.filter(1)   // 待支付
        // Filter position 1 leaves only unpaid rows, with none paid or partly paid.
        assertTrue(tab.list().shown().let { it.contains("待支付") && !it.contains("已支付") && !it.contains("部分支付") })
        tab.findViewById<View>(R.id.tv_search).performClick()
        val screen = opened<BillListActivity>(main)
        // The search screen's request still carries bill_status 10, so the tab's filter carries
        // over.
        assertEquals("10", param(path, "bill_status"))
        search(screen.window.decorView, "刘芳")
        assertEquals(1, screen.list().adapter!!.itemCount)
        pullUp(screen.findViewById(R.id.refresh_layout))
        assertEquals(listOf("2", "刘芳", "10"), params(path, "page", "keyword", "bill_status"))
        // Page 2 adds no row for this keyword, so the count stays at 1.
        assertEquals(1, screen.list().adapter!!.itemCount)
        screen.list().clickRowWith("ZD0003")
        // The bill detail receives a BillDetailParams parcel instead of a plain code, and the !!
        // fails if it is missing.
        assertEquals("ZD0003", startedBy<BillDetailActivity>(screen).intent.getParcelableExtra<BillDetailParams>("common_key")!!.bill_code)
    }

    @Test
    fun billDetailShowsItsRowsAndSums() {
        val main = openMain()
        tab(main, 3).list().clickRowWith("ZD0004")
        val detail = opened<BillDetailActivity>(main)
        // The figures agree with each other. Rent of 1900 after discount plus the 200 service fee
        // gives the 2100 total. Subtracting the 50 activity discount and the 20 coupon gives 2030
        // payable, and ¥1000.0 plus ¥1030.0 also add up to 2030 for this partly paid bill.
        detail.window.decorView.assertShows("账单编号：ZD0004", "部分支付", "合同编号：HT0003", "租客姓名：周杰", "徐汇区枫林路200弄", "¥1000.0",
            "¥1030.0", "账单日期", "租金 ¥1900.0(折前金额：¥2000.0)", "服务费 ¥200.0", "账单总金额 ¥2100.0", "活动优惠 ¥50.0", "应付总金额 ¥2030.0",
            "优惠券 ¥20.0", "备注 月付分期")
        assertCalls(detail, "13900000003")
    }

    @Test
    fun renewalsAndRoomChangesStartOnTheirDefaultStatus() {
        val main = openMain()
        // Renewals and room changes share ApplyActivity, and only the defaults each tile sends set
        // them apart.
        val renew = tile<ApplyActivity>(main, R.id.renew_contract)
        assertEquals(listOf("10", "1"), params("/contract/renews_ams", "apply_status", "apply_type"))
        renew.list().rows()[0].assertShows("续租单号：XQ0001", "待支付首账单", "原租客合同：HT0001", "新租客合同：HT0006", "JA-4-401")
        renew.window.decorView.filter(0)   // 全部
        // Filter position 0 is sent as apply_status 0, as the params check after loading more
        // shows.
        search(renew.window.decorView, "HT0002")
        assertEquals(1, renew.list().adapter!!.itemCount)
        val row = renew.list().rows()[0].apply { assertShows("XQ0003", "已取消") }
        // Loading more keeps both the keyword and the status 0 chosen above.
        pullUp(renew.findViewById(R.id.refresh_layout))
        assertEquals(listOf("2", "HT0002", "0"), params("/contract/renews_ams", "page", "keyword", "apply_status"))
        // Each link on a row starts its own screen with its code as "common_key": one for the old
        // contract and one for the house.
        row.findViewById<View>(R.id.old_contract).performClick()
        assertEquals("HT0002", startedBy<ContractDetailActivity>(renew).intent.getStringExtra("common_key"))
        row.findViewById<View>(R.id.tv_house_code).performClick()
        assertEquals("PY-2-302", startedBy<HouseDetailActivity>(renew).intent.getStringExtra("common_key"))
        // a row bound without a number hides the call icon, and bound again with one shows it
        val adapter = renew.list().adapter as ApplyAdapter
        val holder = renew.list().findViewHolderForAdapterPosition(0)!!
        // null comes first, so the second pass proves that a reused holder shows the icon again.
        for (mobile in listOf(null, "13900000002")) {
            adapter.getItems()[0].account_mobile = mobile
            adapter.onBindViewHolder(holder, 0)
            assertEquals(if (mobile == null) View.GONE else View.VISIBLE, holder.itemView.findViewById<View>(R.id.iv_call).visibility)
        }

        val replace = tile<ApplyActivity>(main, R.id.change_room)
        assertEquals(listOf("20", "2"), params("/contract/replaces_ams", "apply_status", "apply_type"))
        search(replace.window.decorView, "HT0005")
        // Searching keeps the default status of 20.
        assertEquals(listOf("HT0005", "20"), params("/contract/replaces_ams", "keyword", "apply_status"))
        val change = replace.list().rows()[0]
        change.assertShows("换房单号：HF0002", "待退房", "原租客合同：HT0003", "新租客合同：HT0005")
        // Room-change rows hide the house info block.
        assertEquals(View.GONE, change.findViewById<View>(R.id.house_info_cl).visibility)
        change.findViewById<View>(R.id.new_contract).performClick()
        assertEquals("HT0005", startedBy<ContractDetailActivity>(replace).intent.getStringExtra("common_key"))
    }

    @Test
    fun workspaceTilesSendTheOverdueAndExpiringScenes() {
        val main = openMain()
        val path = "/contract/contract_list_yms"
        // Each tile opens its list with a scene and a day offset. The rows shown are then checked
        // against the fixture codes to prove that the server filtered by those values.
        val overdue = tile<ContractListActivity>(main, R.id.cell_11).list().shown()
        assertEquals(listOf("1", "-1"), params(path, "scene", "end_time_remain"))
        assertTrue(overdue.contains("HT0002") && !overdue.contains("HT0001"))
        val expiring = tile<ContractListActivity>(main, R.id.cell_13).list().shown()
        assertEquals(listOf("1", "30"), params(path, "scene", "end_time_remain"))
        assertTrue(expiring.contains("HT0001") && !expiring.contains("HT0002"))
        // The overdue bills tile sends overdue_days instead of end_time_remain.
        val bills = tile<BillListActivity>(main, R.id.cell_12).list().shown()
        assertEquals(listOf("1", "-1"), params("/bill/list_total_bill", "scene", "overdue_days"))
        assertTrue(bills.contains("ZD0003") && !bills.contains("ZD0002"))
    }
}
