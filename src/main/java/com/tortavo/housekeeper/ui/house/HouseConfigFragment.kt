/*
 * Fills the room-configuration tab of the house detail screen from the HouseDetail that the
 * hosting HouseDetailActivity has already loaded; nothing is requested here. showHouseConfig
 * flattens every config group's detail entries into one list for a RoomConfigAdapter. While the
 * host's detail is still null, fetchData draws nothing.
 */
package com.tortavo.housekeeper.ui.house

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tortavo.framework.BasePageFragment
import com.tortavo.framework.util.isNotEmptyCollection
import com.tortavo.framework.util.requireView
import com.tortavo.housekeeper.manager.RoomConfigAdapter
import com.tortavo.housekeeper.model.house.DetailItem
import com.tortavo.housekeeper.model.house.HouseDetail
import com.braratro.housekeeper.R

class HouseConfigFragment: BasePageFragment() {

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_house_config, container, false)
    }

    override fun fetchData() {
        // Assumes the host is HouseDetailActivity. Its houseDetail stays null until that
        // activity's request succeeds.
        val detail = (activity as HouseDetailActivity).houseDetail
        detail?.let {
            showHouseConfig(detail)
        }
    }

    fun showHouseConfig(detail: HouseDetail?) {
        val adapter = RoomConfigAdapter()
        requireView().findViewById<RecyclerView>(R.id.list_config).apply {
            // Vertical scrolling and nested scrolling are both turned off, so the list lays out
            // all its rows and leaves scrolling to its parent.
            layoutManager = object : LinearLayoutManager(this@HouseConfigFragment.context) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            isNestedScrollingEnabled = false
            this.adapter = adapter
        }
        val list = ArrayList<DetailItem>()
        val config = detail?.data?.houseConfig
        // Groups whose detail is null or empty add nothing. A null config still yields the single
        // item inserted below.
        config?.forEach {
            if (isNotEmptyCollection(it.detail)) {
                list.addAll(it.detail!!)
            }
        }
        // An empty DetailItem always occupies position 0. For example, two groups with 2 and 3
        // entries give a list of 6 items.
        list.add(0, DetailItem())
        adapter.setItems(list)
    }
}
