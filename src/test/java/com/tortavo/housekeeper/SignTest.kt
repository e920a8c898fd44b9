/*
 * Drives contract signing through five screens (phone, room, tenant, contract terms, preview),
 * starting from the main screen's tools sheet and ending with a read-back of the saved contract.
 * signRoomFor runs the shared first two steps, including the house search whose result it passes
 * back to the room screen. clickForPicker must come before pickEntry or pickWheels, because both
 * act on whichever dialog is latest. The first test fills every step and checks the stored
 * contract through getNetService. The second test checks which contract choices stay refused until
 * the earlier ones are made, and what a later change clears.
 */
package com.tortavo.housekeeper

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.braratro.housekeeper.R
import com.tortavo.framework.view.recylerbase.drag.DragLayout
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.model.HouseInfo
import com.tortavo.housekeeper.model.params.ContractParams
import com.tortavo.housekeeper.model.params.SignInfo
import com.tortavo.housekeeper.ui.MainActivity
import com.tortavo.housekeeper.ui.house.SearchHouseActivity
import com.tortavo.housekeeper.ui.sign.SignContractActivity
import com.tortavo.housekeeper.ui.sign.SignPhoneActivity
import com.tortavo.housekeeper.ui.sign.SignPreviewActivity
import com.tortavo.housekeeper.ui.sign.SignRoomInfoActivity
import com.tortavo.housekeeper.ui.sign.SignUserInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** Signing a contract, from the tools sheet's 签约 to the preview's submit. */
@RunWith(RobolectricTestRunner::class)
class SignTest : ScreenSteps() {

    /**
     * Every step gates on btn_next, so checking it before and after an input shows which input
     * turns it on.
     */
    private fun Activity.nextEnabled() = findViewById<View>(R.id.btn_next).isEnabled

    /** The value a cell (CommonCellView) or a label shows. */
    private fun Activity.shown(id: Int) = findViewById<View>(id).let { it.findViewById<TextView>(R.id.tv_value) ?: it as TextView }.text.toString()

    /** Clicks and waits for the picker the click opens (some load their entries first). */
    private fun Activity.clickForPicker(id: Int) {
        // Remembering the dialog already showing lets the wait tell the new picker from an older
        // AlertDialog that is still latest; without it the wait could pass at once and the pick
        // would act on the old dialog.
        val before = ShadowDialog.getLatestDialog()
        click(id)
        waitUntil { latestDialog().let { it !== before && it is AlertDialog && it.isShowing } }
    }

    /** Turns the date wheels to today plus the days and months. */
    private fun pickDate(days: Int, months: Int = 0) {
        // Adds the days first, then the months, so pickDate(6, 12) lands 6 days and 12 months
        // after today.
        val c = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days); add(Calendar.MONTH, months) }
        // Calendar.MONTH counts from 0, so the +1 passes the month as 1 to 12.
        pickWheels(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
    }

    /** From the main screen's tools sheet, enters the phone and picks the house through the house search. */
    private fun signRoomFor(phone: String, house: String): SignRoomInfoActivity {
        // tool returns null when the tap starts no screen; the !! makes that fail here.
        val start = tool<SignPhoneActivity>(openMain(), R.id.iv_sign)!!
        // One digit short keeps next off; the full number at 228 turns it on.
        start.type(R.id.view_phone, phone.dropLast(1))
        assertFalse(start.nextEnabled())
        start.type(R.id.view_phone, phone)
        assertTrue(start.nextEnabled())
        start.click(R.id.btn_next)
        val room = startedBy<SignRoomInfoActivity>(start)
        room.click(R.id.view_house)
        // The same request intent opens the search screen, so the search screen's result can later
        // be answered to this request.
        val request = requestFrom(room)
        assertEquals(3, request.getIntExtra("common_key", 0))
        val search = open(SearchHouseActivity::class.java, request)
        val list = search.findViewById<RecyclerView>(R.id.house_list)
        // Waits for the first load so that the filtered list awaited below is the search's answer
        // and not the initial rows.
        waitUntil { list.rows().isNotEmpty() }
        search(search.window.decorView, house)
        waitUntil { list.rows().let { it.size == 1 && it[0].text().contains(house) } }
        list.clickRowWith(house)
        // Clicking the row finishes the search screen with its result; returnResult then hands
        // that result to the room screen.
        waitUntil { search.isFinishing }
        // the house comes back with the status it was listed under
        assertEquals("待销售", shadowOf(search).resultIntent.getParcelableExtra<HouseInfo.DataBean>("common_key")!!.status_name)
        returnResult(room, request, search)
        return room
    }

    @Test
    fun signAContractInFiveSteps() {
        // The phone is used again at the end as the keyword to find the created contract.
        val phone = "13900000101"
        val room = signRoomFor(phone, "FL-1-101")
        assertEquals("分散式", room.shown(R.id.tv_room_type))
        room.window.decorView.assertShows("FL-1-101", "徐汇店", "枫林小区徐汇区枫林路200弄", "整租")
        assertFalse(room.nextEnabled())
        room.type(R.id.view_peace, "12.5")
        room.type(R.id.view_valley, "3")
        // The total is derived from the two readings typed: 12.5 + 3 = 15.5.
        assertEquals("15.5", room.entry(R.id.view_ele_total))
        room.type(R.id.view_water, "8")
        room.type(R.id.view_gas, "2")
        // Readings alone leave next off; the photos of all five meters below are needed as well.
        assertFalse(room.nextEnabled())
        for (meter in listOf(R.id.iv_peace, R.id.iv_valley, R.id.iv_total, R.id.iv_water, R.id.iv_gas)) {
            room.click(meter)
            // The meter id goes into the file name, so each meter gets its own file.
            pickPhotos(room, photo("meter$meter.jpg"))
        }
        assertTrue(room.nextEnabled())
        room.click(R.id.btn_next)

        val user = startedBy<SignUserInfoActivity>(room)
        user.type(R.id.view_name, "钱多多")
        user.clickForPicker(R.id.view_gender)
        pickEntry(1)
        user.clickForPicker(R.id.view_credentials)
        pickEntry(0)
        // Name, gender and credential type still leave next off until the number is typed.
        assertFalse(user.nextEnabled())
        user.type(R.id.view_number, "310101200001011111")
        assertTrue(user.nextEnabled())
        user.click(R.id.iv_four)
        pickPhotos(user, photo("front.jpg"))
        user.click(R.id.iv_five)
        pickPhotos(user, photo("back.jpg"))
        user.click(R.id.btn_next)

        val contract = startedBy<SignContractActivity>(user)
        contract.clickForPicker(R.id.view_rent_date)
        pickDate(7)
        contract.clickForPicker(R.id.view_finance)
        // A single wheel at 0 is the finance choice the preview later shows as 不使用.
        pickWheels(0)
        contract.clickForPicker(R.id.view_surrender_date)
        // The end date is 6 days and 12 months ahead, one day before a year after the start date
        // picked at 285.
        pickDate(6, 12)
        contract.clickForPicker(R.id.view_pay_way)
        pickEntry(1)
        // rent 5200 at rate 0.98 for 押1付3; first payment (5096 + 200 + 50) × 3 + 5096
        waitUntil { contract.shown(R.id.view_down_payment).endsWith("¥21134.0") }
        assertEquals("¥5096.0/月", contract.shown(R.id.view_rental))
        contract.clickForPicker(R.id.view_activity)
        pickEntry(0)
        // The activity takes 500 off the first payment: 21134 − 500 = 20634, matching the 新签立减500元
        // shown in the preview.
        waitUntil { contract.shown(R.id.view_down_payment).endsWith("¥20634.0") }
        assertTrue(contract.nextEnabled())
        // The last cell of the contract picture grid is the one that opens the media dialog.
        contract.findViewById<View>(R.id.contract_pics).findViewById<DragLayout>(R.id.pics_view).rows().last().performClick()
        pickPhotos(contract, photo("contract.jpg"))
        contract.type(R.id.tv_mark, "押一付三")
        contract.click(R.id.btn_next)

        val preview = startedBy<SignPreviewActivity>(contract)
        assertEquals("FL-1-101", preview.shown(R.id.view_house_code))
        assertEquals("新签立减500元", preview.shown(R.id.view_activity))
        assertEquals("不使用", preview.shown(R.id.view_finance))
        // the preview's photo views are read-only
        assertFalse(preview.findViewById<View>(R.id.iv_peace).hasOnClickListeners())
        assertFalse(preview.findViewById<View>(R.id.iv_four).hasOnClickListeners())
        val sent = preview.intent.getParcelableExtra<SignInfo>("common_key")!!
        // Sent photos must already be server URLs, so uploads happen before the preview; take(2)
        // covers the front and back pictures.
        assertTrue((sent.roomInfo.room_imgs.pics + sent.userInfo.user_pic.pics.take(2)).all { it.startsWith(baseUrl + "image/") })
        preview.click(R.id.btn_submit)
        waitUntil { preview.isFinishing }
        assertEquals("合同创建成功", toast())
        // After submitting, the preview starts MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(preview).nextStartedActivity.component!!.className)

        // single() fails unless exactly one contract matches the phone, so no other test may sign
        // with this number.
        val code = getNetService().listContracts(ContractParams().apply { keyword = phone }).execute().body()!!.data.single().contract_code
        val made = getNetService().getContractDetail(mapOf("contract_code" to code)).execute().body()!!.data
        assertEquals("钱多多", made.account_name)
        // The stored rental is the rate-applied 5096, not 5200.
        assertEquals(5096.0, made.rental, 0.0)
        assertEquals("押一付三", made.remark)
        assertTrue(made.contract_imgs.single().startsWith(baseUrl + "image/"))
    }

    @Test
    fun concentratedHouseKnownTenantAndTheContractChoicesInOrder() {
        // a concentrated house needs no readings; a known tenant comes filled in and is not registered again
        val room = signRoomFor("13900000002", "PY-1-101")
        assertEquals("集中式", room.shown(R.id.tv_room_type))
        assertEquals(View.GONE, room.findViewById<View>(R.id.more_room_info).visibility)
        assertTrue(room.nextEnabled())
        room.click(R.id.btn_next)
        val user = startedBy<SignUserInfoActivity>(room)
        assertEquals("刘芳", user.entry(R.id.view_name))
        assertTrue(user.nextEnabled())
        user.click(R.id.btn_next)
        val contract = startedBy<SignContractActivity>(user)

        // A refused choice shows only a toast, and that toast names the earlier choice still
        // missing.
        fun refused(id: Int, message: String) {
            contract.click(id)
            assertEquals(message, toast())
        }
        // Before a start date, all four choices are refused with the same message.
        for (id in listOf(R.id.view_surrender_date, R.id.view_pay_way, R.id.view_activity, R.id.view_finance)) refused(id, "请先选择起租日期")
        contract.clickForPicker(R.id.view_rent_date)
        pickDate(100)
        refused(R.id.view_pay_way, "请先选择退租日期")
        refused(R.id.view_activity, "请先选择退租日期")
        contract.clickForPicker(R.id.view_surrender_date)
        pickDate(99, 6)
        refused(R.id.view_activity, "请先选择付款方式")
        contract.clickForPicker(R.id.view_pay_way)
        pickEntry(0)
        // The rental is priced by a call after the pay way is picked, so the test waits for it.
        waitUntil { contract.shown(R.id.view_rental).contains("¥") }
        // no promotion runs then; without a finance choice next stays off
        contract.click(R.id.view_activity)
        waitUntil { contract.shown(R.id.view_activity) == "暂无优惠活动" }
        assertFalse(contract.nextEnabled())
        // a new end date drops the pay way and prices worked out for the old one
        waitForCalls()
        contract.clickForPicker(R.id.view_surrender_date)
        pickDate(99, 12)
        // Changing the end date empties both the pay way and the rental.
        assertEquals(listOf("", ""), listOf(contract.shown(R.id.view_pay_way), contract.shown(R.id.view_rental)))

        // a finance product fixes end date and pay way; 不使用 starts over from the start date
        contract.clickForPicker(R.id.view_finance)
        pickWheels(1, 1)
        waitUntil { contract.nextEnabled() }
        // Wheels at (1, 1) give the product shown here, which enables next without a pay way being
        // picked by hand.
        assertEquals("月付分期12期", contract.shown(R.id.view_finance))
        refused(R.id.view_surrender_date, "使用金产品无法修改退租日期")
        refused(R.id.view_pay_way, "使用金融产无法修改付款方式")
        contract.clickForPicker(R.id.view_finance)
        pickWheels(0)
        // 不使用 clears the pay way, and at 376 the pay way is refused for a missing end date, so the
        // end date is cleared as well.
        assertEquals("", contract.shown(R.id.view_pay_way))
        assertFalse(contract.nextEnabled())
        refused(R.id.view_pay_way, "请先选择退租日期")
    }
}
