package com.tortavo.housekeeper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.braratro.housekeeper.R
import com.tortavo.framework.util.containsKey
import com.tortavo.framework.util.putBoolean
import com.tortavo.framework.view.GridPicView
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.model.params.SeeParams
import com.tortavo.housekeeper.ui.AddCustomerActivity
import com.tortavo.housekeeper.ui.AssignLogActivity
import com.tortavo.housekeeper.ui.CommunityListActivity
import com.tortavo.housekeeper.ui.CreateBookingActivity
import com.tortavo.housekeeper.ui.CreateLookActivity
import com.tortavo.housekeeper.ui.LookActivity
import com.tortavo.housekeeper.ui.MainActivity
import com.tortavo.housekeeper.ui.StoreListActivity
import com.tortavo.housekeeper.ui.booking.BookingDetailActivity
import com.tortavo.housekeeper.ui.booking.BookingListActivity
import com.tortavo.housekeeper.ui.house.HouseDetailActivity
import com.tortavo.housekeeper.ui.house.SearchHouseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Issue 9: viewings, bookings, customers and dispatch. */
@RunWith(RobolectricTestRunner::class)
class BookingCustomerTest : AppTestBase() {

    private fun list(v: View) = v.findViewById<RecyclerView>(R.id.list)
    private fun Activity.type(cell: Int, text: String) = findViewById<View>(cell).findViewById<EditText>(R.id.tv_content).setText(text)
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** Taps view [id] of this screen, then confirms entry [choice] of the picker it shows (-1: as it stands). */
    private fun Activity.tap(id: Int, choice: Int? = null) {
        findViewById<View>(id).performClick()
        choice?.let { pick(it) }
    }

    /** Taps the shortcut [id] on MainActivity's tools sheet and starts the screen it asks for. */
    private fun <T : Activity> tool(main: MainActivity, id: Int, cls: Class<T>): T {
        main.tap(R.id.iv_add)
        idle()
        (main.supportFragmentManager.findFragmentByTag("ToolsFragment") as DialogFragment).view!!.findViewById<View>(id).performClick()
        return started(main, cls)
    }

    /** Picks the house [code] through SearchHouseActivity, started by tapping [cell] of [screen]. */
    private fun pickHouse(screen: Activity, cell: Int, code: String) {
        screen.tap(cell)
        val search = started(screen, SearchHouseActivity::class.java)
        search(search.window.decorView, code)
        val houses = search.findViewById<RecyclerView>(R.id.house_list)
        waitUntil { houses.adapter!!.itemCount == 1 && param("/house/v2.0.0/search/house_list_simple", "input") == code }
        row(houses, 0).performClick()
        shadowOf(screen).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(search).resultIntent)
    }

    /** Taps the row of [list] in [screen] with [text] and returns what it starts once it shows [text]. */
    private fun <T : Activity> openRow(screen: Activity, list: RecyclerView, text: String, cls: Class<T>): T {
        rowWith(list, text).performClick()
        return started(screen, cls).also { a -> waitUntil { shown(a.window.decorView).contains(text) } }
    }

    /** On the store or community list [cls] that [from] started, taps the entry [text] once listed. */
    private fun choose(from: Activity, cls: Class<out Activity>, text: String) {
        val list = started(from, cls).findViewById<RecyclerView>(R.id.simple_list)
        waitUntil { rows(list).contains(text) }
        rowWith(list, text).performClick()
    }

    @Test
    fun viewingsListSearchLoadMoreAndComplete() {
        val main = openMain()
        repeat(11) {
            getNetService().createSee(SeeParams().apply {
                house_code = "FL-1-101"; tentant_name = "翻页客"; tentant_phone = "13700000099"; gender = 1; sourcechannel_id = 1; preorder_time = 1
            }).execute()
        }
        idle()
        main.tap(R.id.cell_look)
        val path = "/see/take_list"
        val sent = server!!.requests(path)
        val look = started(main, LookActivity::class.java)
        val list = list(look.window.decorView)
        waitUntil { list?.adapter?.itemCount == 10 }
        assertEquals(1, server!!.requests(path) - sent)
        assertEquals("1", param(path, "status"))
        drag(look.findViewById(R.id.refresh_layout), -400f)
        assertEquals("2", param(path, "page"))
        assertTrue(list.adapter!!.itemCount > 10)
        assertFalse(rows(list).contains("已看房"))
        search(look.window.decorView, "翻页客")
        assertEquals(10, list.adapter!!.itemCount)
        drag(look.findViewById(R.id.refresh_layout), -400f)
        assertEquals(11, list.adapter!!.itemCount)
        assertEquals(listOf("2", "翻页客", "1"), params(path, "page", "keyword", "status"))
        val card = row(list, 0)
        val code = shown(card).substringAfter("看房单号：").substringBefore("|")
        card.findViewById<View>(R.id.btn_look).performClick()
        clickInDialog("完成")
        waitUntil { list.adapter!!.itemCount == 10 }
        assertEquals("完成带看", toast())
        row(look.findViewById(R.id.filter_list), 1).performClick()   // 已完成
        waitUntil { rows(list).contains(code) }
        assertEquals("2", param(path, "status"))
        assertShows(rowWith(list, code), "已看房", "租客：翻页客")
    }

    @Test
    fun createViewingNeedsEveryFieldAndAValidMobile() {
        val main = openMain()
        val create = tool(main, R.id.iv_create, CreateLookActivity::class.java)
        val button = create.findViewById<View>(R.id.btn_create)
        create.tap(R.id.view_time, -1)
        create.tap(R.id.view_gender, 1)
        create.tap(R.id.view_channel, 19)
        pickHouse(create, R.id.view_room, "FL-1-102")
        create.type(R.id.view_mobile, "13712345678")
        assertFalse(button.isEnabled)
        create.type(R.id.view_name, "建单客")
        assertTrue(button.isEnabled)
        create.type(R.id.view_mobile, "2371234567")
        assertFalse(button.isEnabled)
        create.type(R.id.view_mobile, "13712345678")
        button.performClick()
        waitUntil { toast() == "创建带看成功" }
        assertEquals(MainActivity::class.java.name, shadowOf(create).nextStartedActivity.component!!.className)
        assertEquals(listOf("FL-1-102", "2", "99", "建单客", "13712345678"), params("/yapi/see/create_see_yms", "house_code", "gender", "sourcechannel_id", "tentant_name", "tentant_phone"))
        assertTrue(Math.abs(param("/yapi/see/create_see_yms", "preorder_time")!!.toLong() - System.currentTimeMillis() / 1000) < 120)
        create.onBackPressed()
        clickInDialog("我再想想")
        assertFalse(create.isFinishing)
        create.onBackPressed()
        clickInDialog("确定")
        assertTrue(create.isFinishing)
    }

    @Test
    fun bookingListDefaultsToBookedAndReloadsOnceWhenAsked() {
        val main = openMain()
        idle()
        main.tap(R.id.cell_order)
        val screen = Robolectric.buildActivity(BookingListActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val s = screen.get()
        val list = list(s.window.decorView)
        val path = "/contract/bookings_ams"
        waitUntil { list?.adapter?.itemCount ?: 0 > 0 }
        assertEquals("10", param(path, "booking_status"))
        assertTrue(rows(list).split("\n").all { it.contains("已下定") })
        search(s.window.decorView, "秦川")
        assertEquals(1, list.adapter!!.itemCount)
        assertShows(row(list, 0), "下订单号：YD0003", "FL-1-102", "¥2000.0")
        drag(s.findViewById(R.id.refresh_layout), -400f)
        assertEquals(listOf("2", "秦川", "10"), params(path, "page", "keyword", "booking_status"))
        row(list, 0).performClick()
        assertEquals("YD0003", started(s, BookingDetailActivity::class.java).intent.getStringExtra("common_key"))
        row(list, 0).findViewById<View>(R.id.tv_house_code).performClick()
        assertEquals("FL-1-102", started(s, HouseDetailActivity::class.java).intent.getStringExtra("common_key"))
        putBoolean("sp://refresh//booking", true)   // as the details screen does after closing one
        val sent = server!!.requests(path)
        screen.pause().resume()
        waitUntil { server!!.requests(path) == sent + 1 }
        assertFalse(containsKey("sp://refresh//booking"))
        screen.pause().resume()
        idle()
        assertEquals(sent + 1, server!!.requests(path))
    }

    @Test
    fun closingABookingConfirmsOrAsksAboutTheDeposit() {
        val main = openMain()
        idle()
        main.tap(R.id.cell_order)
        val bookings = started(main, BookingListActivity::class.java)
        val list = list(bookings.window.decorView)
        waitUntil { list?.adapter?.itemCount ?: 0 > 0 }
        val paid = openRow(bookings, list, "YD0002", BookingDetailActivity::class.java)
        assertShows(paid.window.decorView, "YD0002", "朱琳", "13700000006", "PY-1-202", "¥1000.0", "ZF1002", "张伟")
        assertEquals(1, paid.findViewById<GridPicView>(R.id.cell_prove_pics).getImageList().size)
        assertShows(row(paid.findViewById(R.id.bill_list), 1), "ZD0009")
        paid.tap(R.id.btn_close, 1)   // 退还下定金
        waitUntil { paid.isFinishing }
        assertEquals("关闭成功" to "true", toast() to param("/contract/close_booking_ams", "is_return_earnest"))
        assertTrue(containsKey("sp://refresh//booking"))

        row(bookings.findViewById(R.id.filter_list), 1).performClick()   // 待支付
        waitUntil { rows(list).contains("YD0001") }
        val toPay = openRow(bookings, list, "YD0001", BookingDetailActivity::class.java)
        toPay.tap(R.id.btn_close)
        clickInDialog("确定")
        waitUntil { toPay.isFinishing }
        assertEquals(listOf("YD0001", "false"), params("/contract/close_booking_ams", "booking_code", "is_return_earnest"))
    }

    @Test
    fun createBookingNeedsSerialAndPhotoOnlyInCommunity1000() {
        val main = openMain()
        val create = tool(main, R.id.iv_booking, CreateBookingActivity::class.java)
        val button = create.findViewById<View>(R.id.btn_create)
        pickHouse(create, R.id.view_house, "FL-1-101")
        create.type(R.id.view_name, "下定客")
        create.type(R.id.view_mobile, "1371234")
        create.type(R.id.view_booking_amount, "1500")
        assertFalse(button.isEnabled)
        create.tap(R.id.view_time, -1)
        assertTrue(button.isEnabled)
        assertEquals(View.GONE, create.findViewById<View>(R.id.puyu_ll).visibility)
        val sent = server!!.requests("/contract/create_booking_ams")
        button.performClick()
        assertEquals("请输入正确手机号", toast())
        create.type(R.id.view_mobile, "13712340000")

        pickHouse(create, R.id.view_house, "PY-2-301")
        assertEquals(View.VISIBLE, create.findViewById<View>(R.id.puyu_ll).visibility)
        assertFalse(button.isEnabled)
        create.type(R.id.view_bill_no, "ZF9001")
        assertFalse(button.isEnabled)
        val drag = create.findViewById<RecyclerView>(R.id.drag_view)
        waitUntil { drag.childCount > 0 }
        drag.getChildAt(0).performClick()
        idle()
        (create.supportFragmentManager.fragments.last() as DialogFragment).view!!.findViewById<View>(R.id.tv_photo).performClick()
        val photo = File.createTempFile("pay", ".jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        shadowOf(create).receiveResult(shadowOf(create).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        waitUntil { button.isEnabled }
        assertEquals(sent, server!!.requests("/contract/create_booking_ams"))
        button.performClick()
        waitUntil { toast().startsWith("下定单创建成功") }
        assertEquals(MainActivity::class.java.name, shadowOf(create).nextStartedActivity.component!!.className)
        assertEquals(listOf("PY-2-301", "下定客", "13712340000", "1500.0", "ZF9001"),
            params("/contract/create_booking_ams", "house_code", "account_name", "account_phone", "booking_amount", "paid_serialno"))
        assertTrue(server!!.lastParams("/contract/create_booking_ams")!!.getAsJsonArray("paid_imgs")[0].asString.startsWith(baseUrl + "image/"))
    }

    @Test
    fun addCustomerChecksInOrderThenCreatesAndDispatches() {
        val main = openMain()
        val add = tool(main, R.id.iv_add_customer, AddCustomerActivity::class.java)
        waitUntil { add.cities != null }
        val steps = listOf<Pair<String, () -> Unit>>(
            "请输入正确手机号码" to { add.type(R.id.view_mobile, "13600000009") },
            "请输入客户姓名" to { add.type(R.id.view_name, "新客户") },
            "请输入客户性别" to { add.tap(R.id.view_gender, 1) },
            "请输入客户上班地址" to { add.tap(R.id.view_location, -1) },
            "请选择客户来源" to { add.tap(R.id.view_user_source, 1) },
            "请选择入住门店" to {
                add.tap(R.id.view_commu)
                assertEquals("请先选择门店", toast())
                add.tap(R.id.view_store)
                choose(add, StoreListActivity::class.java, "徐汇店")
            },
            "请选择小区" to {
                add.tap(R.id.view_house_shape)
                assertEquals("请先选择小区", toast())
                add.tap(R.id.view_commu)
                choose(add, CommunityListActivity::class.java, "枫林小区")
                waitUntil { add.layoutModel != null }
                add.tap(R.id.view_house_shape, 0)
            },
            "请选择入住人数" to { add.tap(R.id.view_person_count, 1) },
            "请选择截止找房时间" to { add.tap(R.id.view_deadline, 1) },
            "请选择业务类型" to { add.tap(R.id.view_flow_state, 2) })
        for ((message, fill) in steps) {
            add.tap(R.id.btn_submit)
            assertEquals(message, toast())
            fill()
        }
        assertShows(add.window.decorView, "徐汇店", "枫林小区", "两室一厅", "上海市/徐汇区/徐家汇")
        add.tap(R.id.view_assign)
        choose(add, StoreListActivity::class.java, "浦东店")
        add.tap(R.id.btn_submit)
        waitUntil { add.isFinishing }
        assertEquals("创建并派单成功", toast())
        assertEquals(listOf("13600000009", "2", "310104001", "2", "1", "1001", "2", "2", "14", "30"),
            params("/account/create_crm_track", "account_mobile", "gender", "addr_busi", "channel_id", "store_id", "community_id", "layout_id", "live_num", "endfind_time", "consult_result"))
        assertEquals(listOf("2", "浦东店"), params("/see/create_dispatch", "store_id", "store_name"))
    }

    @Test
    fun aMobileWithADispatchOffersItsLog() {
        val main = openMain()
        val add = tool(main, R.id.iv_add_customer, AddCustomerActivity::class.java)
        add.type(R.id.view_mobile, "13600000001")
        waitUntil { ShadowDialog.getShownDialogs().any { it.isShowing && shown(it.window!!.decorView).contains("该客户已有派单记录！") } }
        clickInDialog("查看记录")
        val log = started(add, AssignLogActivity::class.java)
        waitUntil { shown(log.window.decorView).contains("孙强") }
        assertShows(log.window.decorView, "13600000001", "男", "派单至徐汇店")
    }
}
