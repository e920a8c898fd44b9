/*
 * Robolectric tests that drive the house screens against the test server at baseUrl and check both
 * the views and what the server then holds. openHouseTab reaches the 房源 tab. openHouse and
 * openHouseWhoseLoadFailed build on it to reach HouseDetailActivity, whose four pages are switched
 * with page. An outage is simulated by pointing UrlConst at closedUrl and restoring baseUrl once
 * the failing request is made. serverHouse reads a house back through the same net service to
 * prove a change was saved. runUntilSent steps the main looper until one request is in flight, so
 * a test can leave a screen before that request's answer is handled.
 */
package com.tortavo.housekeeper

import android.app.Activity
import android.os.Looper.getMainLooper
import android.support.v7.app.AlertDialog
import android.support.v4.view.ViewPager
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
import com.tortavo.framework.model.Const
import com.tortavo.framework.net.ApiClient
import com.tortavo.framework.net.UrlConst
import com.tortavo.framework.view.GridPicView
import com.tortavo.framework.view.tagview.TagView
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.manager.BaseAdapter
import com.tortavo.housekeeper.model.HouseInnerData
import com.tortavo.housekeeper.model.house.BaseHouseInfo
import com.tortavo.housekeeper.ui.CreateLookActivity
import com.tortavo.housekeeper.ui.MainActivity
import com.tortavo.housekeeper.ui.house.FilterHouseResultActivity
import com.tortavo.housekeeper.ui.house.HouseAssociateActivity
import com.tortavo.housekeeper.ui.house.HouseDetailActivity
import com.tortavo.housekeeper.ui.house.HouseFragment
import com.tortavo.housekeeper.ui.house.SearchHouseActivity
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Houses: the 房源 tab, search, a house's details, its state, shelf and photos, and picking a house. */
@RunWith(RobolectricTestRunner::class)
class HouseTest : ScreenSteps() {

    /** The house as the server now has it. */
    private fun serverHouse(code: String) = getNetService().getHouseDetail(mapOf("house_code" to code)).execute().body()!!.data

    /**
     * The cast is unchecked because generics are erased, so it succeeds on any BaseAdapter and a
     * list holding other items would fail only when an element is read as BaseHouseInfo.
     */
    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.houses() = (adapter as BaseAdapter<BaseHouseInfo>).getItems()

    /** Opens the 房源 tab of [main]; gives the tab's view once its first page has been asked for. */
    private fun openHouseTab(main: MainActivity = openMain()): View {
        // The second child of the tab bar is taken as the 房源 tab; if the tabs were reordered,
        // another fragment would open and the first { } lookup below would throw
        // NoSuchElementException.
        main.findViewById<ViewGroup>(R.id.tabs).getChildAt(1).click()
        waitForCalls()
        // first { } throws when no HouseFragment is attached, and view!! throws when that fragment
        // has not yet created its view.
        return main.supportFragmentManager.fragments.first { it is HouseFragment }.view!!
    }

    @Test
    fun houseTabListsPagesFiltersAndOpensAHouse() {
        val tab = openHouseTab()
        val list = tab.list()
        assertEquals(10, list.houses().size)
        assertEquals(listOf("房源编号：PY-1-101", "待销售", "徐汇店  浦语公寓 1号楼 101室", "地址：徐汇区龙华中路100号", "租金：¥3040.0/月", "集中式", "整租"),
            list.rows()[0].texts())
        val refresh = tab.findViewById<ViewGroup>(R.id.refresh_layout)
        pullUp(refresh)
        // This counts distinct codes rather than rows, so it proves the pull-up appended a new
        // page of 10 rather than repeating the first (10 + 10 distinct = 20).
        assertEquals(20, list.houses().map { it.houseCode }.toSet().size)
        pullDown(refresh)
        assertEquals(10, list.houses().size)

        tab.findViewById<View>(R.id.iv_filter).click()
        val panel = tab.findViewById<View>(R.id.filter_house_view)
        // The panel's groups arrive asynchronously, so the test waits for a group title before
        // tapping a tag.
        waitUntil { panel.isShown && panel.texts().contains("客房状态") }
        panel.clickText("已入住")
        panel.clickText("确定")
        // all { } is also true for an empty list, which is why the next assertions check that the
        // panel closed and that specific houses are present.
        waitUntil { list.houses().all { it.houseStatus == 50 } }
        assertFalse(panel.isShown)
        assertTrue(list.houses().map { it.houseCode }.containsAll(listOf("JA-4-401", "PY-2-302")))

        list.rows()[0].click()
        // nextStartedActivity takes the intent off the shadow's queue, so a later lookup would not
        // see it again.
        val next = shadowOf(list.context as Activity).nextStartedActivity
        assertEquals(HouseDetailActivity::class.java.name, next.component!!.className)
        assertEquals(list.houses()[0].houseCode, next.getStringExtra("common_key"))
    }

    @Test
    fun filterPanelFallsBackToItsOwnGroupsJoinsTagsOfAGroupAndResets() {
        val main = openMain()
        // The main screen was opened while the server was reachable; only the tab's own requests
        // made from here on fail.
        UrlConst.setBaseUrl(closedUrl)
        val tab = openHouseTab(main)
        val panel = tab.findViewById<View>(R.id.filter_house_view)
        // With the server unreachable, the panel is expected to build its four groups itself; the
        // URL is restored only after they appear, so the list request triggered by 确定 below
        // succeeds.
        waitUntil { panel.findViewById<LinearLayout>(R.id.filter_ll).childCount == 4 }
        UrlConst.setBaseUrl(baseUrl)
        tab.findViewById<View>(R.id.iv_filter).click()
        panel.assertShows("客房状态", "图片状态", "房屋类型", "出租类型", "已下架", "无图片", "集中式", "合租")

        val list = tab.list()
        panel.clickText("已入住")
        panel.clickText("已销售")
        panel.clickText("确定")
        waitUntil { list.houses().isNotEmpty() }
        // Set equality proves that two tags of one group are joined: both 40 and 50 come back, and
        // nothing else.
        assertEquals(setOf(40, 50), list.houses().map { it.houseStatus }.toSet())

        tab.findViewById<View>(R.id.iv_filter).click()
        panel.clickText("重置")
        assertTrue(panel.all(TagView::class.java).none { it.checked })
        panel.clickText("确定")
        // A house in state 20 shows up again only once the reset filter is applied with no tag
        // checked.
        waitUntil { list.houses().any { it.houseStatus == 20 } }
    }

    @Test
    fun searchListsHousesAsYouTypeAndItsResultScreenPages() {
        val tab = openHouseTab()
        tab.findViewById<View>(R.id.tv_search).click()
        val associate = startedBy<HouseAssociateActivity>(tab.context as Activity)
        val field = associate.findViewById<EditText>(R.id.tv_search)
        val list = associate.findViewById<RecyclerView>(R.id.house_list)
        field.setText("JA-4")
        waitUntil { list.houses().size == 2 }
        // Each suggestion row is a single TextView that joins the code, the state, the booking
        // note and, on a second line, the address.
        assertEquals("JA-4-401    已入住 （未下定） \n静安区常德路400弄", (list.rows()[0] as TextView).text.toString())
        field.setText(" ")
        // A query of only a space must clear the suggestions rather than list every house.
        waitUntil { list.houses().isEmpty() }

        field.setText("徐汇")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // peekNextStartedActivity leaves the intent queued, so startedBy on the next line can
        // still build the result screen from it.
        assertEquals("徐汇", shadowOf(associate).peekNextStartedActivity().getStringExtra("common_key"))
        val result = startedBy<FilterHouseResultActivity>(associate)
        val results = result.list()
        waitUntil { results.houses().size == 10 }
        pullUp(result.findViewById(R.id.refresh_layout))
        val codes = results.houses().map { it.houseCode }
        assertTrue(codes.size > 10)
        assertEquals(codes.distinct(), codes)
        // In the server's data, the query 徐汇 is expected to match only houses whose codes start
        // with PY or FL, across both pages.
        assertTrue(codes.all { it.startsWith("PY") || it.startsWith("FL") })
        result.click(R.id.iv_filter)
        result.findViewById<View>(R.id.filter_house_view).assertShows("客房状态")
    }

    /** Opens the house in row [i] of the 房源 tab's first page (it must be [code]) and waits for its details. */
    private fun openHouse(i: Int, code: String): HouseDetailActivity {
        val tab = openHouseTab()
        tab.list().rows()[i].click()
        val detail = startedBy<HouseDetailActivity>(tab.context as Activity)
        // Checking the code guards against the server's row order changing under a test that
        // relies on a particular house.
        assertEquals(code, detail.intent.getStringExtra("common_key"))
        return detail.also { d -> waitUntil { d.houseDetail != null } }
    }

    /**
     * The pager index and fragments[i] must refer to the same page; the wait covers the page being
     * created and attached after currentItem changes.
     */
    private fun HouseDetailActivity.page(i: Int): View {
        findViewById<ViewPager>(R.id.pager).currentItem = i
        waitUntil { fragments[i].view?.isShown == true }
        return fragments[i].view!!
    }

    /** Opens the house in row [i] of the 房源 tab while the server can't be reached; gives it once its load has failed, the server back. */
    private fun openHouseWhoseLoadFailed(i: Int): HouseDetailActivity {
        val tab = openHouseTab()
        // The click only queues the intent. The activity is built in startedBy after the URL is
        // switched, so its detail request is the one that fails.
        tab.list().rows()[i].click()
        UrlConst.setBaseUrl(closedUrl)
        val detail = startedBy<HouseDetailActivity>(tab.context as Activity)
        waitUntil { detail.findViewById<View>(R.id.loading_layout).texts().contains("加载失败") }
        UrlConst.setBaseUrl(baseUrl)
        return detail
    }

    @Test
    fun houseDetailShowsItsFourTabsAndRetriesAfterAFailedLoad() {
        val detail = openHouseWhoseLoadFailed(0)
        detail.findViewById<View>(R.id.loading_layout).clickText("点击重试")
        waitUntil { detail.houseDetail != null }

        val property = detail.page(0)
        // The property page fills in this line after the details themselves arrive, so the
        // assertions below wait for it to avoid racing the load.
        waitUntil { property.texts().contains("张伟  修改房源图片") }
        property.assertShows("客房编号：", "PY-1-101", "徐汇店", "浦语公寓", "1号楼101室", "徐汇区龙华中路100号",
            "1/12", "1室0厅1卫", "35.0m²", "集中式物业", "整租", "朝南", "飘窗独卫厨房", "待销售")
        detail.page(1).assertShows("1-5个月", "付1押1", "¥3840.0/月", "12-36个月", "付6押2", "¥3040.0/月", "¥50", "¥200.0", "¥3200.0")
        // Photo URLs are expected to be built on baseUrl, so they follow whichever test server is
        // running.
        assertEquals(listOf("${baseUrl}image/seed-1.png", "${baseUrl}image/seed-2.png"),
            detail.page(2).findViewById<GridPicView>(R.id.grid_pic_view).getImageList())
        detail.page(3).assertShows("名称", "数量", "床", "衣柜", "空调", "冰箱", "燃气灶")
    }

    @Test
    fun changingAHouseStateSendsItAndShowsTheShelfSwitchOnlyOnSaleOrOff() {
        val property = openHouse(3, "PY-1-202").page(0)
        val online = property.findViewById<View>(R.id.cl_online_state)
        val switch = property.findViewById<SwitchCompat>(R.id.state_switch)
        for ((label, state) in listOf("已销售(未入住)" to 40, "已下架" to 60, "待销售" to 20)) {
            // The toast is reset on each pass so that toast() reads this pass's 修改成功 and not the
            // previous pass's identical message.
            ShadowToast.reset()
            property.findViewById<View>(R.id.view_house_state).click()
            // The dialog entry is found by the label's index in Const.HOUSE_STATE_TYPE, so the
            // test follows that list's order.
            pickEntry(Const.HOUSE_STATE_TYPE.indexOf(label))
            waitForCalls()
            assertEquals("修改成功", toast())
            property.findViewById<View>(R.id.view_house_state).assertShows(label)
            assertEquals(state, serverHouse("PY-1-202").houseStatus)
            // The shelf row must show only for 20 and 60, and its switch must be on only for 20.
            // The loop order 40 → 60 → 20 covers hidden, shown off, and shown on.
            assertEquals(state == 20 || state == 60, online.isShown)
            if (online.isShown) assertEquals(state == 20, switch.isChecked)
        }
    }

    @Test
    fun aHouseOnSaleGoesOffTheShelfAndBackOn() {
        val property = openHouse(6, "FL-1-102").page(0)
        val switch = property.findViewById<SwitchCompat>(R.id.state_switch)
        // The house is expected to start in state 20. Going off and back on leaves the server as
        // it was for other tests.
        for ((message, state) in listOf("下架成功" to 60, "上架成功" to 20)) {
            property.findViewById<View>(R.id.view_state).click()
            dialogButton("确定")
            waitForCalls()
            assertEquals(message, toast())
            assertEquals(state == 20, switch.isChecked)
            property.findViewById<View>(R.id.view_house_state).assertShows(Const.getHouseStatus(state))
            assertEquals(state, serverHouse("FL-1-102").houseStatus)
        }
    }

    /** Drags the picture at [from] onto [to], as the grid's own drag handler is told. */
    private fun RecyclerView.drag(from: Int, to: Int) {
        // The grid's ItemTouchHelper is expected to be its first item decoration; any other
        // decoration at index 0 makes this cast throw.
        val helper = getItemDecorationAt(0) as ItemTouchHelper
        // The helper's callback is read from a private field by reflection; if the support library
        // renames mCallback, getDeclaredField throws NoSuchFieldException.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        rows()
        // Calling onMove directly applies the same move the drag gesture would, without
        // synthesizing touch events. findViewHolderForAdapterPosition gives null (so !! throws)
        // for positions that are not laid out.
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
        val a = photo("a.png")
        val b = photo("b.png")
        pics.rows().last().click()
        pickPhotos(detail, a, b)
        // Picked photos follow the seed, so row 0 is the seed and the grid becomes [a, b] once the
        // deletion is confirmed.
        pics.rows()[0].findViewById<View>(R.id.iv_delete).click()
        dialogButton("确定")
        // Moving b from position 1 to 0 turns [a, b] into [b, a].
        pics.drag(1, 0)
        assertEquals(listOf(b.path, a.path), grid.getImageList())
        detail.click(R.id.undo)
        assertEquals(listOf(seed), grid.getImageList())
        // Undo must restore the saved photos and also leave the grid's plus cell closed, out of
        // edit mode.
        assertFalse(grid.isPlusSwitchOpened())

        fix.click()
        pics.rows().last().click()
        val c = photo("c.png")
        pickPhotos(detail, a, b, c)
        // onto the cell a row below: the grid moves the seed photo there, after a, b and c
        pics.drag(0, 3)
        fix.click()
        dialogButton("修改")
        waitUntil { toast() == "上传成功" }
        val saved = serverHouse("FL-1-101").showImgs!!
        assertEquals(seed, saved.last())
        assertTrue(saved.dropLast(1).all { it.startsWith("${baseUrl}image/") })
        // The server is expected to name each upload with a prefix, then "-", then the file's
        // name, keeping the picking order a, b, c.
        assertEquals(listOf(a, b, c).map { it.name }, saved.dropLast(1).map { it.substringAfterLast("-") })
        assertEquals(saved, grid.getImageList())
        assertEquals("修改", fix.text.toString())
    }

    @Test
    fun aFailedPhotoUploadSaysSoAndSavesNothing() {
        val detail = openHouse(5, "FL-1-101")
        val fix = detail.page(2).findViewById<TextView>(R.id.btn_fix)
        val before = serverHouse("FL-1-101").showImgs
        fix.click()
        detail.page(2).findViewById<RecyclerView>(R.id.pics_view).rows().last().click()
        pickPhotos(detail, photo("c.png"))
        fix.click()
        // The server is cut off only after the photo is picked and before 修改 is confirmed, so only
        // the upload fails.
        UrlConst.setBaseUrl(closedUrl)
        dialogButton("修改")
        waitUntil { toast() == "上传图片失败请重试" }
        UrlConst.setBaseUrl(baseUrl)
        // Nothing must reach the server: its photo list is compared with the one read before
        // editing.
        assertEquals(before, serverHouse("FL-1-101").showImgs)
    }

    /** Runs the app's main-thread tasks one by one until it has sent a request to [path], whose answer it has not yet handled. */
    private fun runUntilSent(path: String) {
        // Any change in what the server recorded for path means the request has already arrived
        // there.
        val sent = server!!.requests(path)
        // The cast assumes Retrofit's call factory is an OkHttpClient; its dispatcher lists the
        // calls currently running.
        val calls = (ApiClient.getRetrofit().callFactory() as OkHttpClient).dispatcher()
        val end = System.currentTimeMillis() + 30_000
        // Both checks are needed because a short call can finish between two passes: once done, it
        // is no longer running but is already recorded by the server. Since only one looper task
        // runs per pass, the loop stops before the task that handles the answer can run.
        while (server!!.requests(path) == sent && calls.runningCalls().none { it.request().url().encodedPath() == path }) {
            // The 30-second deadline fails the test instead of hanging when the request is never
            // made.
            assertTrue(System.currentTimeMillis() < end)
            if (shadowOf(getMainLooper()).isIdle) Thread.sleep(5) else shadowOf(getMainLooper()).runOneTask()
        }
    }

    /**
     * This test has no assertion of its own. It passes when leaving each screen with its request
     * outstanding, then letting the answers come, throws nothing.
     */
    @Test
    fun answersThatComeAfterTheUserLeftAHouseScreenAreDropped() {
        // the details' log list, asked for once a retried load has come
        val detail = openHouseWhoseLoadFailed(3)
        detail.findViewById<View>(R.id.loading_layout).all(TextView::class.java).first { it.text.toString() == "点击重试" }.performClick()
        runUntilSent("/log/list")
        leave(detail)
        waitForCalls()

        // a state change, a photo save and a search as you type
        val state = openHouse(3, "PY-1-202")
        state.page(0).also { waitForCalls() }.findViewById<View>(R.id.view_house_state).click()
        (latestDialog() as AlertDialog).run {
            listView.setItemChecked(Const.HOUSE_STATE_TYPE.indexOf("待销售"), true)
            getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        runUntilSent("/house/v2.0.0/modif/house/set_state")
        leave(state)
        waitForCalls()

        val photos = openHouse(5, "FL-1-101")
        // The first click enters edit mode and the second asks to save, so set_images is sent with
        // the unchanged photos.
        photos.page(2).also { waitForCalls() }.findViewById<View>(R.id.btn_fix).run { click(); click() }
        latestDialog().window!!.decorView.all(TextView::class.java).first { it.text.toString() == "修改" }.performClick()
        runUntilSent("/house/v2.0.0/modif/house/set_images")
        leave(photos)
        waitForCalls()

        val associate = startedBy<HouseAssociateActivity>(openHouseTab().also { it.findViewById<View>(R.id.tv_search).click() }.context as Activity)
        associate.findViewById<EditText>(R.id.tv_search).setText("JA-4")
        runUntilSent("/house/v2.0.0/search/house_list")
        leave(associate)
        waitForCalls()
    }

    /**
     * This works like houses(), but for the HouseInnerData items of the house-picking list.
     */
    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.picks() = (adapter as BaseAdapter<HouseInnerData>).getItems()

    @Test
    fun pickingAHouseForAViewingPagesRefreshesAndSearches() {
        val look = tool<CreateLookActivity>(openMain(), R.id.iv_create)!!
        look.click(R.id.view_room)
        // The picking screen is opened with the request that CreateLookActivity made, as if
        // started for a result from it.
        val search = open(SearchHouseActivity::class.java, requestFrom(look))
        val list = search.findViewById<RecyclerView>(R.id.house_list)
        waitUntil { list.picks().size == 10 }
        val refresh = search.findViewById<ViewGroup>(R.id.refresh_layout)
        pullUp(refresh)
        assertTrue(list.picks().size > 10)
        assertEquals(list.picks().size, list.picks().map { it.house_code }.toSet().size)
        // Only houses in state 待销售 may be picked for a viewing, on both pages.
        assertTrue(list.picks().all { it.status_name == "待销售" })
        // The list is first scrolled back to the top, after the pull-up left it scrolled down, so
        // that the pull-down reaches the refresh.
        list.scrollBy(0, -100_000)
        pullDown(refresh)
        assertEquals(10, list.picks().size)
        search(search.window.decorView, "BJ-5")
        assertTrue(list.picks().isNotEmpty() && list.picks().all { it.house_code.startsWith("BJ-5") })
    }
}
