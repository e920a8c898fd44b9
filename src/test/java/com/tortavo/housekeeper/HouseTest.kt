package com.tortavo.housekeeper

import android.app.Activity
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.braratro.housekeeper.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tortavo.framework.model.Const
import com.tortavo.framework.net.UrlConst
import com.tortavo.framework.view.GridPicView
import com.tortavo.framework.view.MediaSelectDialog
import com.tortavo.framework.view.tagview.TagView
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.manager.BaseAdapter
import com.tortavo.housekeeper.model.HouseInfo
import com.tortavo.housekeeper.model.HouseInnerData
import com.tortavo.housekeeper.model.house.BaseHouseInfo
import com.tortavo.housekeeper.ui.CreateLookActivity
import com.tortavo.housekeeper.ui.MainActivity
import com.tortavo.housekeeper.ui.ToolsFragment
import com.tortavo.housekeeper.ui.house.FilterHouseResultActivity
import com.tortavo.housekeeper.ui.house.HouseAssociateActivity
import com.tortavo.housekeeper.ui.house.HouseDetailActivity
import com.tortavo.housekeeper.ui.house.HouseFragment
import com.tortavo.housekeeper.ui.house.SearchHouseActivity
import com.tortavo.housekeeper.ui.sign.SignPhoneActivity
import com.tortavo.housekeeper.ui.sign.SignRoomInfoActivity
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
import java.net.ServerSocket

/** Houses: the 房源 tab, search, a house's details, its state, shelf and photos, and picking a house. */
@RunWith(RobolectricTestRunner::class)
class HouseTest : AppTestBase() {

    /** A base URL where nothing listens: calls made while the app points there fail to connect. */
    private val closedUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"

    private fun View.tree(): List<View> = listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).tree() } else listOf()
    private fun View.texts() = tree().filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }
    private fun View.byText(text: String) = tree().first { it is TextView && it.text.toString() == text && it.isShown }
    private fun View.has(vararg text: String) = assertTrue(texts().toString(), texts().containsAll(text.toList()))
    private fun View.click() = apply { performClick(); waitUntil { true } }
    private fun <T : Activity> start(intent: Intent): T =
        @Suppress("UNCHECKED_CAST") (Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get())

    private fun dialogButton(text: String) = ShadowDialog.getLatestDialog().window!!.decorView.byText(text).click()

    /** Runs [action] and gives the text of the toast it led to. */
    private fun toastOf(action: () -> Unit): String {
        val shown = ShadowToast.shownToastCount()
        action()
        waitUntil { ShadowToast.shownToastCount() > shown }
        return ShadowToast.getTextOfLatestToast()
    }

    /** The house as the server now has it. */
    private fun serverHouse(code: String) = getNetService().getHouseDetail(mapOf("house_code" to code)).execute().body()!!.data

    /** The holder of the row at [i], once laid out. */
    private fun RecyclerView.row(i: Int): View {
        scrollToPosition(i)
        waitUntil { findViewHolderForAdapterPosition(i) != null }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.houses() = (adapter as BaseAdapter<BaseHouseInfo>).getItems()

    /** Pulls the list down (refresh) or up (more) as the refresh layout's own listeners see it. */
    private fun SmartRefreshLayout.pull(more: Boolean) {
        val listener = SmartRefreshLayout::class.java.getDeclaredField(if (more) "mLoadMoreListener" else "mRefreshListener").apply { isAccessible = true }.get(this)
        if (more) (listener as OnLoadMoreListener).onLoadMore(this) else (listener as OnRefreshListener).onRefresh(this)
    }

    /** Logs in, opens the app and its 房源 tab; gives the tab's view once its first page is listed. */
    private fun openHouseTab(): View {
        loginAs("13800000001")
        val main = launchApp() as MainActivity
        main.findViewById<ViewGroup>(R.id.tabs).getChildAt(1).click()
        val tab = main.supportFragmentManager.fragments.first { it is HouseFragment }.view!!
        waitUntil { tab.findViewById<RecyclerView>(R.id.list).houses().isNotEmpty() }
        return tab
    }

    @Test
    fun houseTabListsPagesFiltersAndOpensAHouse() {
        val tab = openHouseTab()
        val list = tab.findViewById<RecyclerView>(R.id.list)
        assertEquals(10, list.houses().size)
        assertEquals(listOf("房源编号：PY-1-101", "待销售", "徐汇店  浦语公寓 1号楼 101室", "地址：徐汇区龙华中路100号", "租金：¥3040.0/月", "集中式", "整租"),
            list.row(0).texts())
        val refresh = tab.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        refresh.pull(more = true)
        waitUntil { list.houses().size > 10 }
        assertEquals(20, list.houses().map { it.houseCode }.toSet().size)
        refresh.pull(more = false)
        waitUntil { list.houses().size == 10 }

        tab.findViewById<View>(R.id.iv_filter).click()
        val panel = tab.findViewById<View>(R.id.filter_house_view)
        waitUntil { panel.isShown && panel.texts().contains("客房状态") }
        panel.byText("已入住").click()
        panel.byText("确定").click()
        waitUntil { list.houses().all { it.houseStatus == 50 } }
        assertFalse(panel.isShown)
        assertTrue(list.houses().map { it.houseCode }.containsAll(listOf("JA-4-401", "PY-2-302")))

        list.row(0).click()
        val next = shadowOf(list.context as Activity).nextStartedActivity
        assertEquals(HouseDetailActivity::class.java.name, next.component!!.className)
        assertEquals(list.houses()[0].houseCode, next.getStringExtra("common_key"))
    }

    @Test
    fun filterPanelFallsBackToItsOwnGroupsJoinsTagsOfAGroupAndResets() {
        loginAs("13800000001")
        val main = launchApp() as MainActivity
        UrlConst.setBaseUrl(closedUrl)
        main.findViewById<ViewGroup>(R.id.tabs).getChildAt(1).click()
        val tab = main.supportFragmentManager.fragments.first { it is HouseFragment }.view!!
        val panel = tab.findViewById<View>(R.id.filter_house_view)
        waitUntil { panel.findViewById<LinearLayout>(R.id.filter_ll).childCount == 4 }
        UrlConst.setBaseUrl(baseUrl)
        tab.findViewById<View>(R.id.iv_filter).click()
        panel.has("客房状态", "图片状态", "房屋类型", "出租类型", "已下架", "无图片", "集中式", "合租")

        val list = tab.findViewById<RecyclerView>(R.id.list)
        panel.byText("已入住").click()
        panel.byText("已销售").click()
        panel.byText("确定").click()
        waitUntil { list.houses().isNotEmpty() }
        assertEquals(setOf(40, 50), list.houses().map { it.houseStatus }.toSet())

        tab.findViewById<View>(R.id.iv_filter).click()
        panel.byText("重置").click()
        assertTrue(panel.tree().filterIsInstance<TagView>().none { it.checked })
        panel.byText("确定").click()
        waitUntil { list.houses().any { it.houseStatus == 20 } }
    }

    @Test
    fun searchListsHousesAsYouTypeAndItsResultScreenPages() {
        val tab = openHouseTab()
        tab.findViewById<View>(R.id.tv_search).click()
        val associate = start<HouseAssociateActivity>(shadowOf(tab.context as Activity).nextStartedActivity)
        val field = associate.findViewById<EditText>(R.id.tv_search)
        val list = associate.findViewById<RecyclerView>(R.id.house_list)
        field.setText("JA-4")
        waitUntil { list.houses().size == 2 }
        assertEquals("JA-4-401    已入住 （未下定） \n静安区常德路400弄", (list.row(0) as TextView).text.toString())
        field.setText(" ")
        waitUntil { list.houses().isEmpty() }

        field.setText("徐汇")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val intent = shadowOf(associate).nextStartedActivity
        assertEquals("徐汇", intent.getStringExtra("common_key"))
        val result = start<FilterHouseResultActivity>(intent)
        val results = result.findViewById<RecyclerView>(R.id.list)
        waitUntil { results.houses().size == 10 }
        result.findViewById<SmartRefreshLayout>(R.id.refresh_layout).pull(more = true)
        waitUntil { results.houses().size > 10 }
        val codes = results.houses().map { it.houseCode }
        assertEquals(codes.distinct(), codes)
        assertTrue(codes.all { it.startsWith("PY") || it.startsWith("FL") })
        result.findViewById<View>(R.id.iv_filter).click()
        result.findViewById<View>(R.id.filter_house_view).has("客房状态")
    }
}
