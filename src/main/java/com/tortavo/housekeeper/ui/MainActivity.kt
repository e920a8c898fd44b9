/*
 * Hosts four bottom tabs and their fragments, where the tab configs and the fragment list share
 * one order, so tab 0 pairs with WorkSpaceFragment and so on. Tab 0 is selected at start, and an
 * update check runs every time the activity is created. The add button shows ToolsFragment, tagged
 * with its class name. Leaving the app by back press needs two presses within 3 seconds.
 */
package com.tortavo.housekeeper.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.model.TabConfig
import com.tortavo.framework.model.TabsConfig
import com.tortavo.framework.util.ResourceUtils
import com.tortavo.framework.util.ToastUtils
import com.tortavo.housekeeper.manager.AppUpdateManager
import com.tortavo.housekeeper.ui.bill.BillFragment
import com.tortavo.housekeeper.ui.contract.ContractFragment
import com.tortavo.housekeeper.ui.house.HouseFragment
import com.braratro.housekeeper.R
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initTabs()
        AppUpdateManager().checkForUpdate()
    }

    private fun initTabs() {
        val itemConfigs = listOf(
                TabConfig(R.mipmap.ic_tab_order_selected, R.mipmap.ic_tab_order_normal, "首页"),
                TabConfig(R.mipmap.ic_tab_house_selected, R.mipmap.ic_tab_house_normal, "房源"),
                TabConfig(R.mipmap.ic_tab_contract_selected, R.mipmap.ic_tab_contract_normal, "合同"),
                TabConfig(R.mipmap.ic_tab_bill_selected, R.mipmap.ic_tab_bill_normal, "账单")
        )
        val defaultColor = ResourceUtils.getColor(R.color.color_c5)
        val checkedColor = ResourceUtils.getColor(R.color.color_c3)
        tab_view.bindTabs(TabsConfig(itemConfigs, checkedColor, defaultColor), 0)
        // Fragment i from getFragments fills tab i, so both lists must keep the same length and
        // order.
        tab_view.addFragments(getFragments(), R.id.fragment_container)

        iv_add.setOnClickListener { ToolsFragment().show(supportFragmentManager, ToolsFragment::class.java.simpleName) }
    }

    fun getFragments(): List<Fragment> =
            listOf(
                    WorkSpaceFragment(),
                    HouseFragment(),
                    ContractFragment(),
                    BillFragment()
            )

    // Zero means no back press has happened yet, which the check below treats as the first press.
    private var lastBackPressTime: Long = 0L
    override fun onBackPressed() {
        // Example: presses at t and t+2,500 ms exit; a second press at t+3,000 or later only
        // restarts the window and shows the toast again.
        if (System.currentTimeMillis() - lastBackPressTime < 3000 && lastBackPressTime != 0L) {
            super.onBackPressed()
        } else {
            lastBackPressTime = System.currentTimeMillis()
            ToastUtils.showStringResLong(R.string.app_exit, this)
        }
    }
}
