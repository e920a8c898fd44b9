/*
 * Lets the user find a house by keyword. Typing in the search box is debounced, and each non-blank
 * keyword sends one list request whose results fill a HouseAssociateAdapter. Tapping a result
 * opens HouseDetailActivity with that house's code. Submitting the search view instead opens
 * FilterHouseResultActivity with the submitted text. The keyword field is shared between the text
 * subscription and the network callbacks, which compare against it to drop stale answers.
 * setupListeners builds the adapter before subscribing, so the adapter exists when the first
 * keyword arrives.
 */
package com.tortavo.housekeeper.ui.house

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.BaseFragment
import com.tortavo.framework.view.ClearEditText
import com.tortavo.framework.util.requireView
import com.tortavo.housekeeper.api.enqueueWithCallbacks
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.manager.BaseAdapter
import com.tortavo.housekeeper.manager.HouseAssociateAdapter
import com.tortavo.housekeeper.manager.ResultCallback
import com.tortavo.housekeeper.model.house.BaseHouseInfo
import com.tortavo.housekeeper.view.CommonSearchView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.braratro.framework.view.LoadingLayout
import com.braratro.housekeeper.R
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

//选择房源
class HouseAssociateFragment : BaseFragment() {
    /**
     * Holds the latest debounced text. createSearchCall reads it, and the response callbacks
     * compare it with the keyword captured when their request was sent.
     */
    private var keyword: String = ""
    /**
     * Assigned in setupRecyclerView, which setupListeners calls first, so the subscriber and click
     * handlers can rely on it.
     */
    lateinit var adapter: HouseAssociateAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_associate_house, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()
    }

    fun setupListeners() {
        setupRecyclerView()
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            activity!!.onBackPressed()
        }
        // The submitted text goes to the result screen under "common_key", the key
        // FilterHouseResultActivity reads.
        requireView().findViewById<CommonSearchView>(R.id.search).setOnSearch(object : ResultCallback {
            override fun onResult(result: String) {
                val i = Intent(activity, FilterHouseResultActivity::class.java)
                i.putExtra("common_key", result)
                startActivity(i)
            }
        })
        // Emits only after 300 ms without further edits, so quickly typing "abc" produces one
        // request for "abc" rather than three. Results are observed on the main thread because the
        // subscriber touches views.
        val disposable = RxTextView.textChanges(requireView().findViewById<ClearEditText>(R.id.tv_search))
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    keyword = it.toString()
                    // Blank input such as "   " sends no request. It empties the list and shows
                    // the content view rather than the empty state.
                    if (keyword.isBlank()) {
                        requireView().findViewById<LoadingLayout>(R.id.loading_layout).showContentView()
                        adapter.clearItems()
                    } else {
                        loadHouseList()
                    }
                }
        (activity as BaseActivity).addDisposable(disposable)
    }

    private fun setupRecyclerView() {
        adapter = HouseAssociateAdapter()
        requireView().findViewById<RecyclerView>(R.id.house_list).apply {
            layoutManager = LinearLayoutManager(activity)
            // The qualified reference is required because inside apply a bare adapter would refer
            // to the RecyclerView's own property.
            adapter = this@HouseAssociateFragment.adapter
        }

        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<BaseHouseInfo> {
            override fun onItemClick(position: Int, view: View, info: BaseHouseInfo) {
                val i = Intent(activity, HouseDetailActivity::class.java)
                // The house code travels under "common_key", the extra HouseDetailActivity reads
                // to load its details.
                i.putExtra("common_key", info.houseCode)
                activity?.startActivity(i)
            }
        })
    }

    private fun loadHouseList() {
        val loadingLayout = requireView().findViewById<LoadingLayout>(R.id.loading_layout)
        loadingLayout.showLoading(true)
        // The first lambda handles failure and shows the error state. The second handles a
        // response. A screen left before the answer has no view to show it in, and an answer
        // for a keyword the user has since changed is dropped.
        val sent = keyword
        createSearchCall().enqueueWithCallbacks({ _ ->
            if (view == null || sent != keyword) return@enqueueWithCallbacks
            requireView().findViewById<LoadingLayout>(R.id.loading_layout).showError()
        }, { resp ->
            if (view == null || sent != keyword) return@enqueueWithCallbacks
            requireView().findViewById<LoadingLayout>(R.id.loading_layout).showContentView()
            // An empty data list switches to the empty state without calling setItems, so the
            // adapter keeps whatever items it held before.
            if (resp.data.isEmpty()) {
                requireView().findViewById<LoadingLayout>(R.id.loading_layout).showEmpty()
            } else {
                adapter.setItems(resp.data)
            }
        })
    }

    /**
     * Builds the list request with the current keyword as the single map entry "keyword".
     */
    private fun createSearchCall() = getNetService().listHouses(mapOf("keyword" to keyword))
}
