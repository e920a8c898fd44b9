/*
 * Shows a paged, filterable list of houses in a RecyclerView by filling in the hooks of
 * BaseSearchFragment<ListBaseHouse>. initAdapter hides the shared search bar and generic filter,
 * builds the list, and wires the search box, the filter toggle and the FilterHouseView callback.
 * The filter callback and createCall share the params map: the callback replaces it and triggers a
 * refresh, and createCall adds the paging keys to it before calling listHouses. onDataLoaded and
 * onMoreDataLoaded fill the adapter and advance page only when a page comes back non-empty.
 */
package com.tortavo.housekeeper.ui.house

import retrofit2.Call
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.tortavo.framework.view.ClearEditText
import com.tortavo.framework.util.requireView
import com.braratro.housekeeper.R
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.manager.BaseAdapter
import com.tortavo.housekeeper.manager.HouseBaseAdapter
import com.tortavo.housekeeper.model.house.BaseHouseInfo
import com.tortavo.housekeeper.model.house.ListBaseHouse
import com.tortavo.housekeeper.ui.BaseSearchFragment
import com.tortavo.housekeeper.view.CommonSearchView
import com.tortavo.housekeeper.view.FilterHouseView
import com.tortavo.housekeeper.view.FilterView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.braratro.framework.view.LoadingLayout

class HouseFragment : BaseSearchFragment<ListBaseHouse>() {

    /**
     * Row taps reach this listener but have no effect.
     */
    private class HouseItemClickListener internal constructor() : BaseAdapter.OnItemClickListener<BaseHouseInfo> {
        override fun onItemClick(position: Int, view: View, info: BaseHouseInfo) {
            // 列表项点击暂不处理
        }
    }

    override fun initAdapter() {
        val loadingLayout = requireView().findViewById<LoadingLayout>(R.id.loading_layout)
        // Sets the loading layout's top margin to 0, overriding the margin from the layout.
        val layoutParams = loadingLayout.getLayoutParams() as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = 0

        // This screen uses its own search field and FilterHouseView, so the shared search view is
        // collapsed and the generic FilterView hidden.
        requireView().findViewById<CommonSearchView>(R.id.search).collapse()
        val filterView = requireView().findViewById<FilterView>(R.id.filter_view)
        filterView.visibility = View.GONE

        initList()

        // Tapping the search field opens HouseAssociateActivity instead of editing text here.
        requireView().findViewById<ClearEditText>(R.id.tv_search).setOnClickListener {
            val intent = Intent(requireActivity(), HouseAssociateActivity::class.java)
            startActivity(intent)
        }

        requireView().findViewById<ImageView>(R.id.iv_filter).setOnClickListener {

            val filterHouseView = requireView().findViewById<FilterHouseView>(R.id.filter_house_view)
            // Toggles between VISIBLE and GONE; an INVISIBLE panel counts as not visible and is
            // shown.
            if (filterHouseView.visibility != View.VISIBLE) {
                (requireView().findViewById<FilterHouseView>(R.id.filter_house_view)).visibility = View.VISIBLE
            } else {
                (requireView().findViewById<FilterHouseView>(R.id.filter_house_view)).visibility = View.GONE
            }

        }

        // The chosen filter replaces the whole params map, so keys from an earlier filter are
        // dropped before the reload.
        requireView().findViewById<FilterHouseView>(R.id.filter_house_view).setFilterBack { item ->
            params = item
            showDialog()
            refresh()
        }
    }

    /**
     * Stays null until initList creates it.
     */
    private var adapter: HouseBaseAdapter? = null


    private fun initList() {
        adapter = HouseBaseAdapter()

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.list)
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        (requireView().findViewById<RecyclerView>(R.id.list)).adapter = adapter

        // The !! relies on the assignment a few lines up.
        adapter!!.setOnItemClickListener(HouseItemClickListener())
    }

    /**
     * Left empty, so this override loads nothing; the base loading runs only through the explicit
     * super.fetchData() in onViewCreated.
     */
    override fun fetchData() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        super.fetchData()

        if (requireView().findViewById<FilterHouseView>(R.id.filter_house_view)!=null){
            requireView().findViewById<FilterHouseView>(R.id.filter_house_view).getTags()
        }

    }

    /**
     * page and page_size overwrite any earlier values on each call, so the map carries the filter
     * keys plus the current page, e.g. {...filters, page="1", page_size="20"}.
     */
    override fun createCall(): Call<ListBaseHouse> {
        params.put("page", page.toString())
        params.put("page_size", "${pageSize}")
        return getNetService().listHouses(params)
    }

    /**
     * Replaces the list; a non-empty page moves page forward so the next load asks for the
     * following page, while an empty one shows the empty state and disables load-more.
     */
    override fun onDataLoaded(response: ListBaseHouse?) {
        val data = response?.data!!
        adapter?.setItems(data)
        if (!data.isEmpty()) {
            page++
        } else {
            requireView().findViewById<LoadingLayout>(R.id.loading_layout).showEmpty()
        }
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setNoMoreData(data.isEmpty())
    }

    /**
     * Appends only non-empty pages; e.g. page 2 returning items is added and page becomes 3, then
     * an empty reply leaves page unchanged and marks no more data.
     */
    override fun onMoreDataLoaded(response: ListBaseHouse?) {
        val data = response?.data!!
        if (!data.isEmpty()) {
            adapter?.addItems(data)
            page++
        }
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setNoMoreData(data.isEmpty())
    }

    private var params: MutableMap<String, String> = mutableMapOf()

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
