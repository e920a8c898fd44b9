/*
 * Robolectric tests that drive the viewing, booking, customer and dispatch screens against the
 * stub server. Each test logs in, opens MainActivity and walks the screens through ScreenSteps
 * helpers. It then checks toasts, shown text and the parameters the server last received on a
 * path; request counts taken before and after an action show whether a screen called the server.
 * The tests expect fixed server data, such as houses FL-1-101 and PY-2-301, bookings YD0001 to
 * YD0003, and the stores 徐汇店 and 浦东店.
 */
package com.tortavo.housekeeper

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.NumberPicker
import com.braratro.framework.view.ImagePagerFragment
import com.braratro.housekeeper.R
import com.tortavo.framework.util.containsKey
import com.tortavo.framework.util.putBoolean
import com.tortavo.framework.view.GridPicView
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.model.params.SeeParams
import com.tortavo.housekeeper.ui.AddCustomerActivity
import com.tortavo.housekeeper.ui.AssignLogActivity
import com.tortavo.housekeeper.ui.CreateBookingActivity
import com.tortavo.housekeeper.ui.CreateLookActivity
import com.tortavo.housekeeper.ui.LookActivity
import com.tortavo.housekeeper.ui.MainActivity
import com.tortavo.housekeeper.ui.booking.BookingDetailActivity
import com.tortavo.housekeeper.ui.booking.BookingListActivity
import com.tortavo.housekeeper.ui.house.HouseDetailActivity
import com.tortavo.housekeeper.ui.house.SearchHouseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Viewings, bookings, customers and dispatch. */
@RunWith(RobolectricTestRunner::class)
class BookingCustomerTest : ScreenSteps() {

    /** Taps view [id] of this screen, then confirms entry [choice] of the picker it shows (-1: as it stands). */
    private fun Activity.tap(id: Int, choice: Int? = null) {
        // A null choice leaves any picker untouched; this is for taps that open another screen or
        // only show a toast, e.g. tapping the community cell before a store is chosen.
        click(id)
        choice?.let { if (it < 0) pickWheels() else pickEntry(it) }
    }

    /** Picks the house [code] through SearchHouseActivity, started by tapping [cell] of [screen]. */
    private fun pickHouse(screen: Activity, cell: Int, code: String) {
        screen.click(cell)
        // The same captured request both opens the search screen and carries its result back, so
        // the chosen house reaches the screen that asked for it.
        val request = requestFrom(screen)
        val search = open(SearchHouseActivity::class.java, request)
        // Searching by the code narrows the list so the row holding that code can be tapped.
        search(search.window.decorView, code)
        search.findViewById<RecyclerView>(R.id.house_list).clickRowWith(code)
        returnResult(screen, request, search)
    }

    /** Taps the row with [text] of [screen]'s list and returns the screen it opens, loaded. */
    private fun <T : Activity> openRow(screen: Activity, text: String): T {
        screen.list().clickRowWith(text)
        // Waits for the new screen's first load so callers can assert on its content straight
        // away.
        return startedBy<T>(screen).also { waitForCalls() }
    }

    /** On the store or community list [from] started, taps the entry [text]. */
    private fun choose(from: Activity, text: String) {
        // Store and community lists share simple_list, so one helper serves both; the second wait
        // covers what the tap then loads.
        val list = startedBy<Activity>(from).also { waitForCalls() }.findViewById<RecyclerView>(R.id.simple_list)
        list.clickRowWith(text)
        waitForCalls()
    }

    @Test
    fun viewingsListSearchLoadMoreAndComplete() {
        val main = openMain()
        // Eleven viewings, created through the API rather than the screens, give one full page of
        // 10 plus one row on page 2.
        repeat(11) {
            getNetService().createSee(SeeParams().apply {
                house_code = "FL-1-101"; tentant_name = "翻页客"; tentant_phone = "13700000099"; gender = 1; sourcechannel_id = 1; preorder_time = 1
            }).execute()
        }
        val path = "/see/take_list"
        // Counted before the screen opens, so line-up of counts proves opening sends exactly one
        // request.
        val sent = server!!.requests(path)
        main.click(R.id.cell_look)
        val look = startedBy<LookActivity>(main).also { waitForCalls() }
        assertEquals(1, server!!.requests(path) - sent)
        // The list opens filtered to status 1 and shows the first page of 10.
        assertEquals(listOf("1", "10"), listOf(param(path, "status"), "${look.list().adapter!!.itemCount}"))
        pullUp(look.findViewById(R.id.refresh_layout))
        assertEquals("2", param(path, "page"))
        // More than 10 rather than exactly 21, since the server may hold other pending viewings.
        assertTrue(look.list().adapter!!.itemCount > 10)
        assertFalse(look.list().shown().contains("已看房"))
        search(look.window.decorView, "翻页客")
        // A new search starts again at page 1: 10 of the 11 matching viewings, and loading more
        // adds the eleventh while keeping keyword and status.
        assertEquals(10, look.list().adapter!!.itemCount)
        pullUp(look.findViewById(R.id.refresh_layout))
        assertEquals(11, look.list().adapter!!.itemCount)
        assertEquals(listOf("2", "翻页客", "1"), params(path, "page", "keyword", "status"))
        val card = look.list().rows()[0]
        // The viewing code is cut from the card text between the "看房单号：" label and the next space,
        // so it can be found again under the other filter.
        val code = card.text().substringAfter("看房单号：").substringBefore(" ")
        card.findViewById<View>(R.id.btn_look).performClick()
        dialogButton("完成")
        waitForCalls()
        // Completing removes the card from the status 1 list, so the count drops from 11 to 10.
        assertEquals(listOf("完成带看", "10"), listOf(toast(), "${look.list().adapter!!.itemCount}"))
        look.window.decorView.filter(1)   // 已完成
        // The second filter asks for status 2, where the completed viewing now appears.
        assertEquals("2", param(path, "status"))
        look.list().rows().first { it.text().contains(code) }.assertShows("已看房", "租客：翻页客")
    }

    @Test
    fun createViewingNeedsEveryFieldAndAValidMobile() {
        val create = tool<CreateLookActivity>(openMain(), R.id.iv_create)!!
        val button = create.findViewById<View>(R.id.btn_create)
        create.tap(R.id.view_time, -1)
        create.tap(R.id.view_gender, 1)
        // Entry 19 of the channel picker is sent as sourcechannel_id 99, and gender entry 1 as 2.
        create.tap(R.id.view_channel, 19)
        pickHouse(create, R.id.view_room, "FL-1-102")
        create.type(R.id.view_mobile, "13712345678")
        // Every field but the name is filled, so the button stays disabled.
        assertFalse(button.isEnabled)
        create.type(R.id.view_name, "建单客")
        assertTrue(button.isEnabled)
        // A ten-digit number starting with 2 disables the button again.
        create.type(R.id.view_mobile, "2371234567")
        assertFalse(button.isEnabled)
        create.type(R.id.view_mobile, "13712345678")
        button.performClick()
        waitForCalls()
        assertEquals("创建带看成功", toast())
        // On success the screen starts MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(create).nextStartedActivity.component!!.className)
        val path = "/see/create_see_yms"
        assertEquals(listOf("FL-1-102", "2", "99", "建单客", "13712345678"), params(path, "house_code", "gender", "sourcechannel_id", "tentant_name", "tentant_phone"))
        assertTrue(Math.abs(param(path, "preorder_time")!!.toLong() - System.currentTimeMillis() / 1000) < 120)
        create.onBackPressed()
        // Going back asks first: "我再想想" keeps the screen, "确定" closes it.
        dialogButton("我再想想")
        assertFalse(create.isFinishing)
        create.onBackPressed()
        dialogButton("确定")
        assertTrue(create.isFinishing)
    }

    @Test
    fun bookingListDefaultsToBookedAndReloadsOnceWhenAsked() {
        val main = openMain()
        main.click(R.id.cell_order)
        val screen = startedBy<BookingListActivity>(main).also { waitForCalls() }
        val path = "/contract/bookings_ams"
        // The list opens on booking_status 10, and every row shows that state.
        assertEquals("10", param(path, "booking_status"))
        assertTrue(screen.list().rows().all { it.text().contains("已下定") })
        search(screen.window.decorView, "秦川")
        assertEquals(1, screen.list().adapter!!.itemCount)
        screen.list().rows()[0].assertShows("下订单号：YD0003", "FL-1-102", "¥2000.0")
        pullUp(screen.findViewById(R.id.refresh_layout))
        // Loading more keeps the keyword and status and asks for page 2.
        assertEquals(listOf("2", "秦川", "10"), params(path, "page", "keyword", "booking_status"))
        screen.list().clickRowWith("YD0003")
        // Both the row and its house code pass their code to the next screen under "common_key".
        assertEquals("YD0003", startedBy<BookingDetailActivity>(screen).intent.getStringExtra("common_key"))
        screen.list().rows()[0].findViewById<View>(R.id.tv_house_code).performClick()
        assertEquals("FL-1-102", startedBy<HouseDetailActivity>(screen).intent.getStringExtra("common_key"))
        putBoolean("sp://refresh//booking", true)   // as the details screen does after closing one
        val sent = server!!.requests(path)
        comeBackTo(screen)
        waitForCalls()
        assertEquals(sent + 1, server!!.requests(path))
        // Coming back with the key set reloads once and removes the key, so the next return sends
        // nothing.
        assertFalse(containsKey("sp://refresh//booking"))
        comeBackTo(screen)
        waitForCalls()
        assertEquals(sent + 1, server!!.requests(path))
        // any stored value asks for the reload, false too
        putBoolean("sp://refresh//booking", false)
        comeBackTo(screen)
        waitForCalls()
        assertEquals(sent + 2, server!!.requests(path))
    }

    @Test
    fun closingABookingConfirmsOrAsksAboutTheDeposit() {
        val main = openMain()
        main.click(R.id.cell_order)
        val bookings = startedBy<BookingListActivity>(main).also { waitForCalls() }
        val paid = openRow<BookingDetailActivity>(bookings, "YD0002")
        paid.window.decorView.assertShows("YD0002", "朱琳", "13700000006", "PY-1-202", "¥1000.0", "ZF1002", "张伟")
        // The paid booking shows one proof photo, and its second bill row is ZD0009.
        assertEquals(1, paid.findViewById<GridPicView>(R.id.cell_prove_pics).getImageList().size)
        paid.findViewById<RecyclerView>(R.id.bill_list).rows()[1].assertShows("ZD0009")
        paid.tap(R.id.btn_close, 1)   // 退还下定金
        waitForCalls()
        // Closing finishes the details screen and stores the booking refresh key that the list
        // checks on return.
        assertTrue(paid.isFinishing && containsKey("sp://refresh//booking"))
        assertEquals(listOf("关闭成功", "true"), listOf(toast(), param("/contract/close_booking_ams", "is_return_earnest")))

        bookings.window.decorView.filter(1)   // 待支付
        val toPay = openRow<BookingDetailActivity>(bookings, "YD0001")
        // For an unpaid booking, closing only asks for confirmation and sends is_return_earnest
        // false.
        toPay.click(R.id.btn_close)
        dialogButton("确定")
        waitForCalls()
        assertTrue(toPay.isFinishing)
        assertEquals(listOf("YD0001", "false"), params("/contract/close_booking_ams", "booking_code", "is_return_earnest"))
    }

    @Test
    fun createBookingNeedsSerialAndPhotoOnlyInCommunity1000() {
        val create = tool<CreateBookingActivity>(openMain(), R.id.iv_booking)!!
        val button = create.findViewById<View>(R.id.btn_create)
        val path = "/contract/create_booking_ams"
        pickHouse(create, R.id.view_house, "FL-1-101")
        create.type(R.id.view_name, "下定客")
        create.type(R.id.view_mobile, "1371234")
        create.type(R.id.view_booking_amount, "1500")
        assertFalse(button.isEnabled)
        create.tap(R.id.view_time, -1)
        assertTrue(button.isEnabled)
        // A house outside community 1000 hides the serial number and photo section.
        assertEquals(View.GONE, create.findViewById<View>(R.id.puyu_ll).visibility)
        val sent = server!!.requests(path)
        button.performClick()
        // A short mobile does not block the button; it is caught only on tap, with a toast and no
        // request.
        assertEquals("请输入正确手机号", toast())
        create.type(R.id.view_mobile, "13712340000")

        pickHouse(create, R.id.view_house, "PY-2-301")
        // A community 1000 house shows the section, and the button stays off until both serial
        // number and a photo are given.
        assertEquals(View.VISIBLE, create.findViewById<View>(R.id.puyu_ll).visibility)
        assertFalse(button.isEnabled)
        create.type(R.id.view_bill_no, "ZF9001")
        assertFalse(button.isEnabled)
        val grid = create.findViewById<RecyclerView>(R.id.drag_view)
        // The grid's first row is the plus cell while it is empty.
        grid.rows()[0].performClick()
        val pays = (1..6).map { photo("pay$it.jpg") }
        pickPhotos(create, *pays.toTypedArray())
        // six photos fill the grid: no plus cell is left
        assertEquals(6, grid.rows().size)
        // a photo deleted from the preview pager is neither uploaded nor sent
        grid.rows()[0].click()
        create.supportFragmentManager.fragments.filterIsInstance<ImagePagerFragment>().single().view!!.findViewById<View>(R.id.btn_delete).click()
        dialogButton("删除")
        // Five photos remain, enough to enable the button, and nothing has been sent so far.
        assertTrue(button.isEnabled)
        assertEquals(sent, server!!.requests(path))
        button.performClick()
        // Waits on the toast because the photos are uploaded before the booking is created.
        waitUntil { toast()!!.startsWith("下定单创建成功") }
        assertEquals(MainActivity::class.java.name, shadowOf(create).nextStartedActivity.component!!.className)
        assertEquals(listOf("PY-2-301", "下定客", "13712340000", "1500.0", "ZF9001"),
            params(path, "house_code", "account_name", "account_phone", "booking_amount", "paid_serialno"))
        val paid = server!!.lastParams(path)!!.getAsJsonArray("paid_imgs").map { it.asString }
        assertTrue(paid.all { it.startsWith(baseUrl + "image/") })
        // The uploaded names are pay2 to pay6 in order, so the deleted first photo is gone and the
        // order is kept.
        assertEquals(pays.drop(1).map { it.name }, paid.map { it.substringAfterLast("-") })
    }

    @Test
    fun addCustomerChecksInOrderThenCreatesAndDispatches() {
        val add = tool<AddCustomerActivity>(openMain(), R.id.iv_add_customer)!!
        waitForCalls()
        // Each pair gives the toast expected while that field is missing and the step that fills
        // it, so the loop checks the order of validation.
        val steps = listOf<Pair<String, () -> Unit>>(
            "请输入正确手机号码" to { add.type(R.id.view_mobile, "13600000009") },
            "请输入客户姓名" to { add.type(R.id.view_name, "新客户") },
            "请输入客户性别" to { add.tap(R.id.view_gender, 1) },
            "请输入客户上班地址" to {
                add.tap(R.id.view_location, -1)
                // wheels turned, then cancelled, change nothing
                add.click(R.id.view_location)
                (latestDialog() as AlertDialog).run {
                    window!!.decorView.all(NumberPicker::class.java)[1].value = 1
                    getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
                }
            },
            "请选择客户来源" to { add.tap(R.id.view_user_source, 1) },
            "请选择入住门店" to {
                add.tap(R.id.view_commu)
                assertEquals("请先选择门店", toast())
                add.tap(R.id.view_store)
                choose(add, "徐汇店")
            },
            "请选择小区" to {
                add.tap(R.id.view_house_shape)
                assertEquals("请先选择小区", toast())
                add.tap(R.id.view_commu)
                choose(add, "枫林小区")
                // Entry 0 gives 两室一厅, sent as layout_id 2.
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
        add.window.decorView.assertShows("徐汇店", "枫林小区", "两室一厅", "上海市/徐汇区/徐家汇")
        add.tap(R.id.view_assign)
        choose(add, "浦东店")
        add.tap(R.id.btn_submit)
        // Waits on finishing because the customer is created first and the dispatch to the
        // assigned store follows.
        waitUntil { add.isFinishing }
        assertEquals("创建并派单成功", toast())
        // Worked mapping: person entry 1 becomes live_num 2, deadline entry 1 becomes 14, business
        // entry 2 becomes 30.
        assertEquals(listOf("13600000009", "2", "310104001", "2", "1", "1001", "2", "2", "14", "30"), params("/account/create_crm_track",
            "account_mobile", "gender", "addr_busi", "channel_id", "store_id", "community_id", "layout_id", "live_num", "endfind_time", "consult_result"))
        // The store chosen under assign, 浦东店, is sent with id 2 in the dispatch request.
        assertEquals(listOf("2", "浦东店"), params("/see/create_dispatch", "store_id", "store_name"))
    }

    @Test
    fun aMobileWithADispatchOffersItsLog() {
        val add = tool<AddCustomerActivity>(openMain(), R.id.iv_add_customer)!!
        add.type(R.id.view_mobile, "13600000001")
        // The dispatch lookup answers asynchronously after typing, so the test waits for the
        // dialog's text.
        waitUntil { latestDialog().isShowing && latestDialog().window!!.decorView.text().contains("该客户已有派单记录！") }
        dialogButton("查看记录")
        val log = startedBy<AssignLogActivity>(add).also { waitForCalls() }
        // The log screen shows the earlier dispatch for that mobile.
        log.window.decorView.assertShows("孙强", "13600000001", "男", "派单至徐汇店")
    }
}
