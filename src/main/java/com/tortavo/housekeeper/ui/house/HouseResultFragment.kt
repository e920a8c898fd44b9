/*
 * Shows paged house search results for a keyword passed in the fragment arguments, with an
 * optional filter panel. BaseSearchFragment drives the paging through three methods. createCall
 * builds each request from filterParams plus keyword, page and page_size. onDataLoaded replaces
 * the list, and onMoreDataLoaded appends to it. Both advance page only on a non-empty result and
 * mark the end of data on an empty one.
 */
package com.tortavo.housekeeper.ui.house

import retrofit2.Call
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.tortavo.framework.callback.FilterCallback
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

/**
 * Keyword comes from the "common_key" argument. Each request sends the filter map with that
 * keyword and the page added.
 */
class HouseResultFragment : BaseSearchFragment<ListBaseHouse>() {

    class HouseItemClickListener : BaseAdapter.OnItemClickListener<BaseHouseInfo> {
        override fun onItemClick(position: Int, view: View, item: BaseHouseInfo) {

        }
    }

    private var adapter: HouseBaseAdapter? = null
    /**
     * Set once in onCreate and sent as keyword on every request. A missing argument leaves it
     * empty, because getString falls back to the given default.
     */
    private var initialKeyword = ""
    /**
     * The filter callback replaces this map as a whole. createCall writes the paging keys into
     * whichever map is current.
     */
    private var filterParams = mutableMapOf<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            initialKeyword = arguments?.getString("common_key", "")!!
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Adapts the shared search layout to a results page. It removes the loading layout's top
     * margin, hides the generic FilterView, and collapses the search box with the initial keyword
     * filled in.
     */
    override fun initAdapter() {
        val viewLoading = requireView().findViewById<LoadingLayout>(R.id.loading_layout)
        val lp = viewLoading.layoutParams
        lp as ViewGroup.MarginLayoutParams
        lp.topMargin = 0
        requireView().findViewById<FilterView>(R.id.filter_view).visibility = View.GONE
        initList()
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener { activity!!.onBackPressed() }
        requireView().findViewById<ClearEditText>(R.id.tv_search).setText(initialKeyword)
        requireView().findViewById<CommonSearchView>(R.id.search).setCollapsed(true)
        requireView().findViewById<FilterHouseView>(R.id.filter_house_view).getTags()
        requireView().findViewById<ImageView>(R.id.iv_filter)
            .setOnClickListener {
                // The filter icon toggles the filter panel between visible and gone.
                if (requireView().findViewById<FilterHouseView>(R.id.filter_house_view).visibility != View.VISIBLE) {
                    requireView().findViewById<FilterHouseView>(R.id.filter_house_view).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<FilterHouseView>(R.id.filter_house_view).visibility =
                        View.GONE
                }
            }
        // Tapping the search text closes the host activity rather than editing the query here.
        requireView().findViewById<ClearEditText>(R.id.tv_search)
            .setOnClickListener { activity?.finish() }
        requireView().findViewById<FilterHouseView>(R.id.filter_house_view)
            .setFilterBack(object : FilterCallback<MutableMap<String, String>> {
                override fun onSelect(data: MutableMap<String, String>?) {
                    // The chosen map becomes the whole parameter set, so earlier filter choices
                    // are dropped. The keyword and paging keys are added back in createCall.
                    filterParams = data!!

                    showDialog()
                    refresh()
                }

            })
    }

    override fun createCall(): Call<ListBaseHouse> {
        // put overwrites existing keys, so reusing the same map only updates the values. For page
        // 2 and pageSize 10, the request carries page=2 and page_size=10 alongside the filters.
        filterParams.put("keyword", initialKeyword)
        filterParams.put("page", "$page")
        filterParams.put("page_size", "$pageSize")
        return getNetService().listHouses(filterParams)

    }

    override fun onDataLoaded(t: ListBaseHouse?) {
        val data = t?.data!!
        adapter?.setItems(data)
        // page moves on only after a non-empty result, so the next load-more asks for the
        // following page. An empty result shows the empty state and turns load-more off.
        if (data.isNotEmpty()) {
            page++
        } else {
            requireView().findViewById<LoadingLayout>(R.id.loading_layout).showEmpty()
        }
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setNoMoreData(data.isEmpty())
    }

    override fun onMoreDataLoaded(t: ListBaseHouse?) {
        val data = t?.data!!
        // An empty page leaves the list and page unchanged and only flags that there is no more
        // data.
        if (data.isNotEmpty()) {
            adapter?.addItems(data)
            page++
        }
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            ?.setNoMoreData(data.isEmpty())
    }

    private fun initList() {
        adapter = HouseBaseAdapter()
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.list).adapter = adapter
        adapter!!.setOnItemClickListener(HouseItemClickListener())
    }
}
