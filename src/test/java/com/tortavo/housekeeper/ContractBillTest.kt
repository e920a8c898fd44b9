package com.tortavo.housekeeper

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.braratro.housekeeper.R
import com.tortavo.framework.view.GridPicView
import com.tortavo.housekeeper.model.params.BillDetailParams
import com.tortavo.housekeeper.ui.MainActivity
import com.tortavo.housekeeper.ui.bill.BillDetailActivity
import com.tortavo.housekeeper.ui.bill.BillListActivity
import com.tortavo.housekeeper.ui.contract.ApplyActivity
import com.tortavo.housekeeper.ui.contract.ContractDetailActivity
import com.tortavo.housekeeper.ui.contract.ContractListActivity
import com.tortavo.housekeeper.ui.house.HouseDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Issue 8: contracts, bills, renewals and room changes. */
@RunWith(RobolectricTestRunner::class)
class ContractBillTest : AppTestBase() {

    /** Opens bottom tab [i] of MainActivity and returns its fragment once its list has rows. */
    private fun tab(main: MainActivity, i: Int): Fragment {
        main.findViewById<ViewGroup>(R.id.tabs).getChildAt(i).performClick()
        idle()
        val f = main.supportFragmentManager.fragments.last()
        waitUntil { f.view?.findViewById<RecyclerView>(R.id.list)?.adapter?.itemCount ?: 0 > 0 }
        return f
    }

    private fun list(v: View) = v.findViewById<RecyclerView>(R.id.list)

    /** Opens the screen the workspace tile [cell] starts and waits for its list's first page. */
    private fun <T : Activity> tile(main: MainActivity, cell: Int, cls: Class<T>): T {
        main.findViewById<View>(cell).performClick()
        return started(main, cls).also { s -> waitUntil { list(s.window.decorView)?.adapter?.itemCount ?: 0 > 0 } }
    }

    /** Taps the call icon under [v] and checks that confirming dials [phone]. */
    private fun assertCalls(activity: Activity, phone: String) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        activity.findViewById<View>(R.id.iv_call).performClick()
        clickInDialog("确定")
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CALL to "tel:$phone", call.action to call.dataString)
    }

    @Test
    fun contractsByStatusSearchRefreshAndLoadMore() {
        val main = openMain()
        val f = tab(main, 2)
        val path = "/contract/contract_list_yms"
        row(f.view!!.findViewById(R.id.filter_list), 4).performClick()   // 已入住
        waitUntil { !rows(list(f.view!!)).contains("已生效") }
        assertEquals("40", param(path, "contract_status"))
        f.view!!.findViewById<View>(R.id.tv_search).performClick()
        val screen = started(main, ContractListActivity::class.java)
        val list = list(screen.window.decorView)
        waitUntil { list.adapter!!.itemCount > 0 }
        search(screen.window.decorView, "周杰")
        assertEquals(1, list.adapter!!.itemCount)
        assertShows(row(list, 0), "HT0003", "已入住", "周杰")
        drag(screen.findViewById(R.id.refresh_layout), -400f)
        assertEquals(listOf("2", "周杰", "40"), params(path, "page", "keyword", "contract_status"))
        drag(screen.findViewById(R.id.refresh_layout), 400f)
        assertEquals(listOf("1", "周杰", "40"), params(path, "page", "keyword", "contract_status"))
        row(list, 0).performClick()
        assertEquals("HT0003", started(screen, ContractDetailActivity::class.java).intent.getStringExtra("common_key"))
    }

    @Test
    fun contractDetailShowsTheContractAndCallsTheTenant() {
        val main = openMain()
        rowWith(list(tab(main, 2).view!!), "HT0003").performClick()
        val detail = started(main, ContractDetailActivity::class.java)
        waitUntil { shown(detail.window.decorView).contains("周杰") }
        assertShows(detail.window.decorView, "合同编号：HT0003", "已入住", "徐汇店", "枫林小区", "FL-2-202A", "徐汇区枫林路200弄",
            "押1付1", "¥2000.0/月", "¥2000.0", "¥200.0/月", "¥50.0/月", "月付分期(12期，", "没参加活动", "男", "护照", "E12345678", "金融分期")
        assertEquals(1, detail.findViewById<GridPicView>(R.id.contract_pics).getImageList().size)
        assertCalls(detail, "13900000003")
    }

    @Test
    fun billsByStatusSearchAndLoadMore() {
        val main = openMain()
        val path = "/bill/list_total_bill"
        val sent = server!!.requests(path)
        val f = tab(main, 3)
        assertEquals(1, server!!.requests(path) - sent)
        row(f.view!!.findViewById(R.id.filter_list), 1).performClick()   // 待支付
        waitUntil { rows(list(f.view!!)).let { it.contains("待支付") && !it.contains("已支付") && !it.contains("部分支付") } }
        f.view!!.findViewById<View>(R.id.tv_search).performClick()
        val screen = started(main, BillListActivity::class.java)
        val list = list(screen.window.decorView)
        waitUntil { list.adapter!!.itemCount > 0 }
        assertEquals("10", param(path, "bill_status"))
        search(screen.window.decorView, "刘芳")
        assertEquals(1, list.adapter!!.itemCount)
        drag(screen.findViewById(R.id.refresh_layout), -400f)
        assertEquals(listOf("2", "刘芳", "10"), params(path, "page", "keyword", "bill_status"))
        assertEquals(1, list.adapter!!.itemCount)
        row(list, 0).performClick()
        assertEquals("ZD0003", started(screen, BillDetailActivity::class.java).intent.getParcelableExtra<BillDetailParams>("common_key")!!.bill_code)
    }

    @Test
    fun billDetailShowsItsRowsAndSums() {
        val main = openMain()
        rowWith(list(tab(main, 3).view!!), "ZD0004").performClick()
        val detail = started(main, BillDetailActivity::class.java)
        waitUntil { shown(detail.window.decorView).contains("账单日期") }
        assertShows(detail.window.decorView, "账单编号：ZD0004", "部分支付", "合同编号：HT0003", "租客姓名：周杰", "徐汇区枫林路200弄", "¥1000.0", "¥1030.0",
            "租金|¥1900.0(折前金额：¥2000.0)", "服务费|¥200.0", "账单总金额|¥2100.0", "活动优惠|¥50.0", "应付总金额|¥2030.0", "优惠券|¥20.0", "备注|月付分期")
        assertCalls(detail, "13900000003")
    }

    @Test
    fun renewalsAndRoomChangesStartOnTheirDefaultStatus() {
        val main = openMain()
        idle()
        val renew = tile(main, R.id.renew_contract, ApplyActivity::class.java)
        val list = list(renew.window.decorView)
        assertEquals(listOf("10", "1"), params("/contract/renews_ams", "apply_status", "apply_type"))
        assertShows(row(list, 0), "续租单号：XQ0001", "待支付首账单", "原租客合同：HT0001", "新租客合同：HT0006", "JA-4-401")
        row(renew.findViewById(R.id.filter_list), 0).performClick()   // 全部
        waitUntil { rows(list).contains("XQ0002") }
        search(renew.window.decorView, "HT0002")
        assertEquals(1, list.adapter!!.itemCount)
        assertShows(row(list, 0), "XQ0003", "已取消")
        drag(renew.findViewById(R.id.refresh_layout), -400f)
        assertEquals(listOf("2", "HT0002", "0"), params("/contract/renews_ams", "page", "keyword", "apply_status"))
        val r = row(list, 0)
        r.findViewById<View>(R.id.old_contract).performClick()
        assertEquals("HT0002", started(renew, ContractDetailActivity::class.java).intent.getStringExtra("common_key"))
        r.findViewById<View>(R.id.tv_house_code).performClick()
        assertEquals("PY-2-302", started(renew, HouseDetailActivity::class.java).intent.getStringExtra("common_key"))

        val replace = tile(main, R.id.change_room, ApplyActivity::class.java)
        assertEquals(listOf("20", "2"), params("/contract/replaces_ams", "apply_status", "apply_type"))
        val change = row(list(replace.window.decorView), 0)
        assertShows(change, "换房单号：HF0002", "待退房", "原租客合同：HT0003", "新租客合同：HT0005")
        assertFalse(shown(change).contains("FL-2-202A"))
        change.findViewById<View>(R.id.new_contract).performClick()
        assertEquals("HT0005", started(replace, ContractDetailActivity::class.java).intent.getStringExtra("common_key"))
    }

    @Test
    fun workspaceTilesSendTheOverdueAndExpiringScenes() {
        val main = openMain()
        idle()
        val path = "/contract/contract_list_yms"
        val overdue = rows(list(tile(main, R.id.cell_11, ContractListActivity::class.java).window.decorView))
        assertEquals(listOf("1", "-1"), params(path, "scene", "end_time_remain"))
        assertTrue(overdue.contains("HT0002") && !overdue.contains("HT0001"))
        val expiring = rows(list(tile(main, R.id.cell_13, ContractListActivity::class.java).window.decorView))
        assertEquals(listOf("1", "30"), params(path, "scene", "end_time_remain"))
        assertTrue(expiring.contains("HT0001") && !expiring.contains("HT0002"))
        val bills = rows(list(tile(main, R.id.cell_12, BillListActivity::class.java).window.decorView))
        assertEquals(listOf("1", "-1"), params("/bill/list_total_bill", "scene", "overdue_days"))
        assertTrue(bills.contains("ZD0003") && !bills.contains("ZD0002"))
    }
}
