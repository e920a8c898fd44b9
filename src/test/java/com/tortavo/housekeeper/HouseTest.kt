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

    /** Opens the house in row [i] of the 房源 tab's first page (it must be [code]) and waits for its details. */
    private fun openHouse(i: Int, code: String): HouseDetailActivity {
        val list = openHouseTab().findViewById<RecyclerView>(R.id.list)
        list.row(i).click()
        val intent = shadowOf(list.context as Activity).nextStartedActivity
        assertEquals(code, intent.getStringExtra("common_key"))
        return start<HouseDetailActivity>(intent).also { d -> waitUntil { d.houseDetail != null } }
    }

    private fun HouseDetailActivity.page(i: Int): View {
        findViewById<ViewPager>(R.id.pager).currentItem = i
        waitUntil { fragments[i].view?.isShown == true }
        return fragments[i].view!!
    }

    @Test
    fun houseDetailShowsItsFourTabsAndRetriesAfterAFailedLoad() {
        val list = openHouseTab().findViewById<RecyclerView>(R.id.list)
        list.row(0).click()
        UrlConst.setBaseUrl(closedUrl)
        val detail = start<HouseDetailActivity>(shadowOf(list.context as Activity).nextStartedActivity)
        val loading = detail.findViewById<View>(R.id.loading_layout)
        waitUntil { loading.texts().contains("加载失败") }
        UrlConst.setBaseUrl(baseUrl)
        loading.byText("点击重试").click()
        waitUntil { detail.houseDetail != null }

        val property = detail.page(0)
        waitUntil { property.texts().contains("张伟  修改房源图片") }
        property.has("客房编号：", "PY-1-101", "徐汇店", "浦语公寓", "1号楼101室", "徐汇区龙华中路100号",
            "1/12", "1室0厅1卫", "35.0m²", "集中式物业", "整租", "朝南", "飘窗独卫厨房", "待销售")
        detail.page(1).has("1-5个月", "付1押1", "¥3840.0/月", "12-36个月", "付6押2", "¥3040.0/月", "¥50", "¥200.0", "¥3200.0")
        assertEquals(listOf("${baseUrl}image/seed-1.png", "${baseUrl}image/seed-2.png"),
            detail.page(2).findViewById<GridPicView>(R.id.grid_pic_view).getImageList())
        detail.page(3).has("名称", "数量", "床", "衣柜", "空调", "冰箱", "燃气灶")
    }

    @Test
    fun changingAHouseStateSendsItAndShowsTheShelfSwitchOnlyOnSaleOrOff() {
        val property = openHouse(3, "PY-1-202").page(0)
        val online = property.findViewById<View>(R.id.cl_online_state)
        val switch = property.findViewById<SwitchCompat>(R.id.state_switch)
        for ((label, state) in listOf("已销售(未入住)" to 40, "已下架" to 60, "待销售" to 20)) {
            assertEquals("修改成功", toastOf {
                property.findViewById<View>(R.id.view_house_state).click()
                val picker = ShadowDialog.getLatestDialog() as AlertDialog
                picker.listView.setItemChecked(Const.HOUSE_STATE_TYPE.indexOf(label), true)
                picker.getButton(DialogInterface.BUTTON_POSITIVE).click()
            })
            property.findViewById<View>(R.id.view_house_state).has(label)
            assertEquals(state, serverHouse("PY-1-202").houseStatus)
            assertEquals(state == 20 || state == 60, online.isShown)
            if (online.isShown) assertEquals(state == 20, switch.isChecked)
        }
    }

    @Test
    fun aHouseOnSaleGoesOffTheShelfAndBackOn() {
        val property = openHouse(6, "FL-1-102").page(0)
        val switch = property.findViewById<SwitchCompat>(R.id.state_switch)
        for ((message, state) in listOf("下架成功" to 60, "上架成功" to 20)) {
            assertEquals(message, toastOf {
                property.findViewById<View>(R.id.view_state).click()
                dialogButton("确定")
            })
            assertEquals(state == 20, switch.isChecked)
            property.findViewById<View>(R.id.view_house_state).has(Const.getHouseStatus(state))
            assertEquals(state, serverHouse("FL-1-102").houseStatus)
        }
    }

    /** A small image file, as the system picker would give. */
    private fun picture(name: String) = File.createTempFile("pic-$name", ".png").apply { writeBytes(ByteArray(64) { it.toByte() }) }

    /** Taps the grid's plus cell and picks [files] in the system picker the album entry opens. */
    private fun HouseDetailActivity.addPictures(pics: RecyclerView, vararg files: File) {
        pics.row(pics.adapter!!.itemCount - 1).click()
        supportFragmentManager.fragments.filterIsInstance<MediaSelectDialog>().last().view!!.findViewById<View>(R.id.tv_photo).click()
        val asked = shadowOf(this).nextStartedActivityForResult
        val clip = ClipData.newRawUri("", Uri.fromFile(files[0])).apply { files.drop(1).forEach { addItem(ClipData.Item(Uri.fromFile(it))) } }
        val before = pics.adapter!!.itemCount
        shadowOf(this).receiveResult(asked.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        waitUntil { pics.adapter!!.itemCount == before + files.size }
    }

    /** Drags the picture at [from] onto [to], as the grid's own drag handler is told. */
    private fun RecyclerView.drag(from: Int, to: Int) {
        val helper = getItemDecorationAt(0) as ItemTouchHelper
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        row(from); row(to)
        callback.onMove(this, findViewHolderForAdapterPosition(from)!!, findViewHolderForAdapterPosition(to)!!)
    }

    @Test
    fun editingPhotosAddsDeletesReordersUndoesAndSavesThem() {
        val detail = openHouse(5, "FL-1-101")
        val grid = detail.page(2).findViewById<GridPicView>(R.id.grid_pic_view)
        val pics = grid.findViewById<RecyclerView>(R.id.pics_view)
        val fix = detail.page(2).findViewById<TextView>(R.id.btn_fix)
        val seed = "${baseUrl}image/seed-6.png"
        assertEquals(listOf(seed), grid.getImageList())
        fix.click()
        assertTrue(detail.findViewById<View>(R.id.undo).isShown)
        val a = picture("a")
        val b = picture("b")
        detail.addPictures(pics, a, b)
        pics.row(0).findViewById<View>(R.id.iv_delete).click()
        dialogButton("确定")
        pics.drag(1, 0)
        assertEquals(listOf(b.path, a.path), grid.getImageList())
        detail.findViewById<View>(R.id.undo).click()
        assertEquals(listOf(seed), grid.getImageList())
        assertFalse(grid.isPlusSwitchOpened())

        fix.click()
        detail.addPictures(pics, a)
        pics.drag(1, 0)
        fix.click()
        assertEquals("上传成功", toastOf { dialogButton("修改") })
        val saved = serverHouse("FL-1-101").showImgs!!
        assertEquals(listOf(seed), saved.drop(1))
        assertTrue(saved[0].startsWith("${baseUrl}image/") && saved[0].endsWith(a.name))
        assertEquals(saved, grid.getImageList())
        assertEquals("修改", fix.text.toString())
    }

    @Test
    fun aFailedPhotoUploadSaysSoAndSavesNothing() {
        val detail = openHouse(5, "FL-1-101")
        val grid = detail.page(2).findViewById<GridPicView>(R.id.grid_pic_view)
        val fix = detail.page(2).findViewById<TextView>(R.id.btn_fix)
        val before = serverHouse("FL-1-101").showImgs
        fix.click()
        detail.addPictures(grid.findViewById(R.id.pics_view), picture("c"))
        fix.click()
        UrlConst.setBaseUrl(closedUrl)
        assertEquals("上传图片失败请重试", toastOf { dialogButton("修改") })
        UrlConst.setBaseUrl(baseUrl)
        assertEquals(before, serverHouse("FL-1-101").showImgs)
    }

    /** Opens a shortcut of the main screen's 新增 dialog and gives the screen it starts. */
    private fun <T : Activity> MainActivity.fromTools(id: Int): T {
        findViewById<View>(R.id.iv_add).click()
        supportFragmentManager.fragments.filterIsInstance<ToolsFragment>().first().view!!.findViewById<View>(id).click()
        return start(shadowOf(this).nextStartedActivity)
    }

    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.picks() = (adapter as BaseAdapter<HouseInnerData>).getItems()

    /** Searches [word] on the pick screen and taps the row of house [code]. */
    private fun SearchHouseActivity.pick(word: String, code: String) {
        val list = findViewById<RecyclerView>(R.id.house_list)
        findViewById<EditText>(R.id.tv_search).setText(word)
        findViewById<View>(R.id.btn_search).click()
        waitUntil { list.picks().isNotEmpty() && list.picks().all { it.house_code.startsWith(word) } }
        list.row(list.picks().indexOfFirst { it.house_code == code }).click()
        waitUntil { isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
    }

    @Test
    fun pickingAHouseForAViewingPagesSearchesAndGivesTheHouseBack() {
        loginAs("13800000001")
        val look = (launchApp() as MainActivity).fromTools<CreateLookActivity>(R.id.iv_create)
        look.findViewById<View>(R.id.view_room).click()
        val asked = shadowOf(look).nextStartedActivityForResult
        val search = start<SearchHouseActivity>(asked.intent)
        val list = search.findViewById<RecyclerView>(R.id.house_list)
        waitUntil { list.picks().size == 10 }
        val refresh = search.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        refresh.pull(more = true)
        waitUntil { list.picks().size > 10 }
        assertEquals(list.picks().size, list.picks().map { it.house_code }.toSet().size)
        assertTrue(list.picks().all { it.status_name == "待销售" })
        refresh.pull(more = false)
        waitUntil { list.picks().size == 10 }
        search.pick("BJ-5", "BJ-5-801")
        shadowOf(look).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(search).resultIntent)
        look.findViewById<View>(R.id.view_room).has("BJ-5-801")
    }

    @Test
    fun pickingAHouseForSigningGivesBackItsDetailWithTheListedStatus() {
        loginAs("13800000001")
        val phone = (launchApp() as MainActivity).fromTools<SignPhoneActivity>(R.id.iv_sign)
        phone.findViewById<View>(R.id.view_phone).findViewById<EditText>(R.id.tv_content).setText("13900000001")
        phone.findViewById<View>(R.id.btn_next).click()
        waitUntil { shadowOf(phone).peekNextStartedActivity() != null }
        val room = start<SignRoomInfoActivity>(shadowOf(phone).nextStartedActivity)
        room.findViewById<View>(R.id.view_house).click()
        val asked = shadowOf(room).nextStartedActivityForResult
        val search = start<SearchHouseActivity>(asked.intent)
        waitUntil { search.findViewById<RecyclerView>(R.id.house_list).picks().isNotEmpty() }
        search.pick("BJ-5-801", "BJ-5-801")
        val house = shadowOf(search).resultIntent.getParcelableExtra<HouseInfo.DataBean>("common_key")!!
        assertEquals("待销售", house.status_name)
        shadowOf(room).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(search).resultIntent)
        room.findViewById<View>(R.id.view_house).has("BJ-5-801")
        room.window.decorView.has("浦东店", "滨江花园浦东新区浦明路300弄", "分散式", "整租")
    }
}
