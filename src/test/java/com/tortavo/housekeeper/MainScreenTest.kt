/*
 * Tests the main screen with the test server behind it: tab switching, the shortcut sheet, leaving
 * with two backs, a guest's limits, the workspace counters, the profile with logout, and screens
 * that hold one fragment. shortcuts pairs each sheet button with the screen it must open, and tool
 * gives null when nothing opens. Expected counter values are read straight from getHomeStats, and
 * openNext builds the screen that was just started so the test can check it stays open.
 */
package com.tortavo.housekeeper

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.TransitionDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.braratro.housekeeper.R
import com.bumptech.glide.Glide
import com.tortavo.framework.util.getString
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.ui.AddCustomerActivity
import com.tortavo.housekeeper.ui.CreateBookingActivity
import com.tortavo.housekeeper.ui.CreateLookActivity
import com.tortavo.housekeeper.ui.LoginActivity
import com.tortavo.housekeeper.ui.LookActivity
import com.tortavo.housekeeper.ui.MineActivity
import com.tortavo.housekeeper.ui.WorkSpaceFragment
import com.tortavo.housekeeper.ui.bill.BillFragment
import com.tortavo.housekeeper.ui.bill.BillListActivity
import com.tortavo.housekeeper.ui.booking.BookingListActivity
import com.tortavo.housekeeper.ui.checkout.CheckOutActivity
import com.tortavo.housekeeper.ui.contract.ApplyActivity
import com.tortavo.housekeeper.ui.contract.ContractFragment
import com.tortavo.housekeeper.ui.contract.ContractListActivity
import com.tortavo.housekeeper.ui.fix.FixActivity
import com.tortavo.housekeeper.ui.house.FilterHouseResultActivity
import com.tortavo.housekeeper.ui.house.HouseFragment
import com.tortavo.housekeeper.ui.sign.SignPhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : ScreenSteps() {
    private val shortcuts = listOf(R.id.iv_create to CreateLookActivity::class.java, R.id.iv_sign to SignPhoneActivity::class.java,
            R.id.iv_booking to CreateBookingActivity::class.java, R.id.iv_add_customer to AddCustomerActivity::class.java)

    /**
     * This reads the number shown in the tv_count view inside the tile with the given id.
     */
    private fun Activity.count(id: Int) = findViewById<View>(id).findViewById<TextView>(R.id.tv_count).text.toString()

    @Test
    fun tabsShowTheirFragmentsTheSheetOpensItsScreensAndBackTwiceLeaves() {
        val main = openMain()
        for ((tab, fragment) in listOf("房源" to HouseFragment::class.java, "合同" to ContractFragment::class.java,
                "账单" to BillFragment::class.java, "首页" to WorkSpaceFragment::class.java)) {
            (main.findViewById<View>(R.id.tab_view).all(TextView::class.java).first { it.text.toString() == tab }.parent as View).click()
            // Exactly one fragment may be visible after each switch, and it must be the one that
            // belongs to that tab.
            assertEquals(listOf(fragment), main.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass })
        }
        for ((id, screen) in shortcuts) assertEquals(screen, tool<Activity>(main, id)?.javaClass)

        // The first back only shows the app_exit toast, and the second finishes the screen.
        main.onBackPressed()
        assertEquals(main.getString(R.string.app_exit), toast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun aGuestIsRefusedTheCreateShortcutsButMayAddACustomer() {
        // 13800000003 is the guest account in the test server's data.
        val main = openMain("13800000003")
        for ((id, screen) in shortcuts) {
            // The toast is reset on each pass so that every refused shortcut must show its own
            // 暂无权限.
            ShadowToast.reset()
            if (screen == AddCustomerActivity::class.java) assertEquals(screen, tool<Activity>(main, id)?.javaClass)
            else {
                assertNull(tool<Activity>(main, id))
                assertEquals("暂无权限", toast())
            }
        }
    }

    @Test
    fun workspaceCountersComeFromHomeStatsRefreshOnPullAndOpenTheirLists() {
        val main = openMain()
        val stats = getNetService().getHomeStats().execute().body()!!.data
        // Each Triple holds a tile, its expected count, and the screen it must open paired with
        // the common_key extra it must carry; null means no such extra.
        val tiles = listOf(Triple(R.id.cell_11, stats.overduecontract_num, ContractListActivity::class.java to -1),
                Triple(R.id.cell_12, stats.overduebill_num, BillListActivity::class.java to -1),
                Triple(R.id.cell_13, stats.thirty_day_contract_num, ContractListActivity::class.java to -2),
                Triple(R.id.cell_look, stats.see_num, LookActivity::class.java to null),
                Triple(R.id.cell_surrender, stats.checkout_num, CheckOutActivity::class.java to null),
                Triple(R.id.cell_fix, stats.maintain_num, FixActivity::class.java to null),
                Triple(R.id.cell_order, stats.book_num, BookingListActivity::class.java to null),
                Triple(R.id.renew_contract, stats.continuehouse_num, ApplyActivity::class.java to 1),
                Triple(R.id.change_room, stats.changehouse_num, ApplyActivity::class.java to 2))
        waitUntil { tiles.all { (id, n) -> main.count(id) == "$n" } }
        // At least one nonzero count is required, because with all zeros a match would not show
        // that the numbers came from the stats.
        assertTrue(tiles.any { it.second > 0 })

        // The count is overwritten with x so that the wait below can pass only once the pull has
        // loaded the counts again.
        main.findViewById<View>(R.id.cell_11).findViewById<TextView>(R.id.tv_count).text = "x"
        pullDown(main.findViewById(R.id.refresh_container))
        waitUntil { main.count(R.id.cell_11) == "${stats.overduecontract_num}" }

        for ((id, _, target) in tiles) {
            main.findViewById<View>(id).performClick()
            val intent = shadowOf(main).peekNextStartedActivity()
            assertEquals(target.first.name, intent.component!!.className)
            // extras?.get gives null both when there are no extras and when the key is absent,
            // which is what the null targets expect.
            assertEquals(target.second, intent.extras?.get("common_key"))
            assertFalse(openNext(main).isFinishing)
        }
    }

    @Test
    fun screensHoldingOneFragmentKeepOneWhenRecreated() {
        loginAs("13800000001")
        for ((screen, key) in listOf(MineActivity::class.java to null, FixActivity::class.java to null, LookActivity::class.java to null,
                ApplyActivity::class.java to 1, FilterHouseResultActivity::class.java to "FL")) {
            // when picks the Int or String overload of putExtra; a null key adds no extra.
            val intent = Intent(RuntimeEnvironment.getApplication(), screen).apply { when (key) { is Int -> putExtra("common_key", key); is String -> putExtra("common_key", key) } }
            val controller = Robolectric.buildActivity(screen, intent).setup()
            waitForCalls()
            // Recreation restores the fragment, so the screen must not add a second one on top of
            // it in fragment_container.
            val again = controller.recreate().get()
            waitForCalls()
            assertEquals(screen.simpleName, 1, again.supportFragmentManager.fragments.count { it.id == R.id.fragment_container })
        }
    }

    @Test
    fun profileShowsTheEmployeeRefreshesOnPullAndLogOutEndsTheSession() {
        val main = openMain("13800000002")
        main.findViewById<View>(R.id.iv_mine).performClick()
        val mine = openNext(main) as MineActivity
        fun item(id: Int) = mine.findViewById<View>(id).findViewById<TextView>(R.id.tv_mine_content).text.toString()
        val name = mine.findViewById<TextView>(R.id.tv_name)
        waitUntil { name.text == "李山" }
        assertEquals(listOf("lishan@example.com", "13800000002", "维修员", "徐汇店"), listOf(R.id.item_mail, R.id.item_phone, R.id.item_role, R.id.item_shop).map(::item))
        // The name is blanked so that the wait after the pull proves the profile was loaded again.
        name.text = ""
        pullDown(mine.findViewById(R.id.refresh_layout))
        waitUntil { name.text == "李山" }

        mine.findViewById<View>(R.id.btn_logout).performClick()
        dialogButton("确定")
        assertEquals(LoginActivity::class.java.name, shadowOf(mine).nextStartedActivity.component!!.className)
        // Logout must finish both the profile and the main screen below it.
        assertTrue(main.isFinishing && mine.isFinishing)
        assertEquals("", getString("sp://user//session"))
        // The local session is cleared at once. The server is polled until it answers 401, which
        // proves the session also ended there.
        waitUntil { getNetService().getCurrentEmployeeDetail().execute().body()!!.code == 401 }

        loginAs("13800000001")
        Glide.tearDown()
        val all = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        // Account 13800000001 is expected to show 所有门店 as its shop.
        waitUntil { all.findViewById<View>(R.id.item_shop).findViewById<TextView>(R.id.tv_mine_content).text == "所有门店" }
        // Glide fades from the placeholder to an image it loaded, not from its memory (reset above), nor to its error drawable.
        waitUntil { all.findViewById<ImageView>(R.id.iv_avatar).drawable is TransitionDrawable }
    }
}
