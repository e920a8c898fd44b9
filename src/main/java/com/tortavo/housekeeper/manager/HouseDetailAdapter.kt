/*
 * Serves a fixed fragment list to a pager: the count is the list size and each position returns
 * the list's fragment at that index.
 */
package com.tortavo.housekeeper.manager

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class HouseDetailAdapter(fm: FragmentManager, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments?.size ?: 0
    }
}
