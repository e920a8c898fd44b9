/*
 * Supplies the four fragments of a main-screen pager, creating each one lazily and keeping it in a
 * field so repeated getItem calls for a position return the same instance.
 */
package com.tortavo.housekeeper.manager

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.tortavo.housekeeper.ui.WorkSpaceFragment
import com.tortavo.housekeeper.ui.bill.BillFragment
import com.tortavo.housekeeper.ui.contract.ContractFragment
import com.tortavo.housekeeper.ui.house.HouseFragment

class MainPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private var workSpaceFragment: WorkSpaceFragment? = null
    private var houseFragment: HouseFragment? = null
    private var contractFragment: ContractFragment? = null
    private var billFragment: BillFragment? = null

    override fun getItem(position: Int): Fragment {
        if (position == 0) {
            if (workSpaceFragment == null) {
                workSpaceFragment = WorkSpaceFragment()
            }
            return workSpaceFragment!!
        } else if (position == 1) {
            if (houseFragment == null) {
                houseFragment = HouseFragment()
            }
            return houseFragment!!
        } else if (position == 2) {
            if (contractFragment == null) {
                contractFragment = ContractFragment()
            }
            return contractFragment!!
        } else {
            if (billFragment == null) {
                billFragment = BillFragment()
            }
            return billFragment!!
        }
    }

    /**
     * The count is fixed, so changing it requires a matching branch in getItem.
     */
    override fun getCount() = 4
}
