/*
 * Shows one house's details across four tabs. On creation it requests the detail for the house
 * code passed under "common_key". On success it stores the result in houseDetail and only then
 * builds the tab strip, pager and fragments, which read houseDetail back from this activity. The
 * undo button belongs to the picture tab at index 2. It shows only while that tab is selected and
 * its grid is editing, and tapping it reverts the edits and refreshes the pager. A failed load
 * shows the error state, whose retry repeats the request.
 */
package com.tortavo.housekeeper.ui.house

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.util.ResourceUtils
import com.tortavo.framework.util.isCollectionEmpty
import com.tortavo.framework.view.TopBar
import com.tortavo.housekeeper.api.enqueueWithCallbacks
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.manager.HouseDetailAdapter
import com.tortavo.housekeeper.model.house.HouseDetail
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.braratro.framework.view.LoadingLayout
import com.braratro.housekeeper.R

class HouseDetailActivity : BaseActivity() {
    /**
     * Null until loadHouseInfo succeeds. Tab fragments such as HouseConfigFragment read it from
     * here.
     */
    var houseDetail: HouseDetail? = null
    /**
     * createFragments fixes the order to match the tabs, so index 2 holds the HousePicFragment
     * that the undo logic casts to.
     */
    val fragments: MutableList<Fragment> = ArrayList()

    companion object {
        // Puts the house code under the same "common_key" extra that loadHouseInfo reads back.
        fun start(ctx: Activity, houseCode: String) {
            val i = Intent(ctx, HouseDetailActivity::class.java)
            i.putExtra("common_key", houseCode)
            ctx.startActivity(i)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_house_detail)
        setupTopBar()
        loadHouseInfo()
    }

    private fun loadHouseInfo() {
        findViewById<LoadingLayout>(R.id.loading_layout).showLoading(true)
        val houseCode = intent.getStringExtra("common_key")
        // The request map carries only the house code, under "house_code".
        val call = getNetService().getHouseDetail(mapOf("house_code" to houseCode))
        call.enqueueWithCallbacks({
            findViewById<LoadingLayout>(R.id.loading_layout).showError()
        }, {
            houseDetail = it
            // Tabs are built only after houseDetail is set, so the fragments created here find the
            // data when they load.
            setupTabs()
            findViewById<LoadingLayout>(R.id.loading_layout).showContentView()
        })
    }

    private fun setupTabs() {
        val c4 = ResourceUtils.getColor(R.color.color_c4)
        val c3 = ResourceUtils.getColor(R.color.color_c3)
        val indicator = findViewById<QMUITabSegment>(R.id.indicator)
        indicator.setDefaultNormalColor(c4)
        indicator.setDefaultSelectedColor(c3)

        //添加tab
        val tab1 = QMUITabSegment.Tab(null, null, "物业信息", false)
        val tab2 = QMUITabSegment.Tab(null, null, "租金", false)
        val tab3 = QMUITabSegment.Tab(null, null, "图片", false)
        val tab4 = QMUITabSegment.Tab(null, null, "客房配置", false)
        // This tab order must match the fragment order returned by createFragments for each tab to
        // show its own page.
        indicator.addTab(tab1).addTab(tab2).addTab(tab3).addTab(tab4)

        val pager = findViewById<ViewPager>(R.id.pager)
        pager.adapter = HouseDetailAdapter(supportFragmentManager, createFragments())

        indicator.setupWithViewPager(pager, false)

        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(i: Int) {
                super.onPageSelected(i)
                // Selecting index 3 hides undo. Selecting index 2 again shows it only if the
                // picture grid is still in edit mode.
                if (i != 2) {
                    findViewById<ImageView>(R.id.undo).visibility = View.INVISIBLE
                } else {
                    fragments[2]?.let {
                        if ((it as HousePicFragment).isGridEditing()) {
                            findViewById<ImageView>(R.id.undo).visibility = View.VISIBLE
                        }
                    }
                }
            }
        })
        indicator.notifyDataChanged()
    }

    private fun createFragments(): List<Fragment> {
        // Clearing first means the list holds exactly these four fragments each time it is
        // rebuilt.
        fragments.clear()
        fragments.add(HousePropertyFragment())
        fragments.add(HouseRentalFragment())
        fragments.add(HousePicFragment())
        fragments.add(HouseConfigFragment())
        return fragments
    }

    private fun setupTopBar() {
        findViewById<TopBar>(R.id.top_bar).getBackView().setOnClickListener { onBackPressed() }
        findViewById<TopBar>(R.id.top_bar).setTitle("客房详情")
        findViewById<LoadingLayout>(R.id.loading_layout).setRetryListener(View.OnClickListener {
            loadHouseInfo()
        })
        findViewById<ImageView>(R.id.undo).setOnClickListener() {
            it.visibility = View.INVISIBLE
            // Before the fragments exist, a tap only hides the button. After that, it reverts the
            // picture fragment's edits and notifies the pager adapter so the pages refresh.
            if (!isCollectionEmpty(fragments)) {
                (fragments[2] as HousePicFragment).undoEdits()
                findViewById<ViewPager>(R.id.pager).adapter!!.notifyDataSetChanged()
            }
        }
    }
}
