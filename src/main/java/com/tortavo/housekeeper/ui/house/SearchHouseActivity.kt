/*
 * Lets the user search houses by keyword in a paged, pull-to-refresh list and hands a chosen house
 * back to the calling activity. loadHouses restarts from page 1 and replaces the list, while
 * loadMoreHouses requests the current pageNo and appends. Both use createHouseCall, which reads
 * keyword and pageNo at call time. What a tap returns depends on an int extra in the launch
 * intent: either the list item itself, or a detail fetched by fetchHouseDetail.
 */
package com.tortavo.housekeeper.ui.house

import retrofit2.Call
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.model.NetStatus
import com.tortavo.framework.net.ApiClient
import com.tortavo.framework.net.ResponseCallback
import com.tortavo.framework.util.ToastUtils
import com.tortavo.housekeeper.api.NetService
import com.tortavo.housekeeper.manager.BaseAdapter
import com.tortavo.housekeeper.manager.HouseListAdapter
import com.tortavo.housekeeper.manager.ResultCallback
import com.tortavo.housekeeper.model.HouseInfo
import com.tortavo.housekeeper.model.HouseInnerData
import com.tortavo.housekeeper.model.HouseList
import com.tortavo.housekeeper.view.CommonSearchView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.braratro.framework.view.LoadingLayout
import com.braratro.housekeeper.R

class SearchHouseActivity : BaseActivity() {

    companion object


    /**
     * Next page to request, starting at 1. After a first load that returns items it is 2, so the
     * next load-more asks for page 2.
     */
    var pageNo = 1;
    /**
     * Stays empty until the search view reports a result. It is sent as input on every request.
     */
    private var keyword: String = "";
    /**
     * Created in initViews, which onCreate runs before the first loadHouses, because the response
     * callbacks use it.
     */
    lateinit var adapter: HouseListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_house)
        showDefaultDialog()
        initViews()
        showDefaultDialog()
        loadHouses()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout?) {
        super.onLoadMore(refreshLayout)
        loadMoreHouses()
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        super.onRefresh(refreshLayout)
        loadHouses()
    }

    private fun loadHouses() {
        // Resetting here means a refresh, a new keyword or a retry always reloads from the first
        // page.
        pageNo = 1;
        val call = createHouseCall()
        call.enqueue(object : ResponseCallback<HouseList>() {
            override fun onSuccess(houseList: HouseList?) {
                dismissDialog();
                findViewById<LoadingLayout>(R.id.loading_layout).showContentView();
                if (findViewById<SmartRefreshLayout>(R.id.refresh_layout) != null) {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh();
                }
                // The success path requires a non-null body, and the !! throws otherwise.
                houseList!!
                // An empty first page shows the empty state, and setNoMoreData below turns
                // load-more off.
                if (houseList.data.isNotEmpty()) {
                    pageNo += 1;
                } else {
                    findViewById<LoadingLayout>(R.id.loading_layout).showEmpty()
                }
                adapter.setItems(houseList.data);
                if (findViewById<SmartRefreshLayout>(R.id.refresh_layout) != null) {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        .setNoMoreData(houseList.data.isEmpty());
                }
            }

            // On failure the list keeps its previous items and the loading layout shows its error
            // view. That view's retry listener calls loadHouses again.
            override fun onError(status: NetStatus?) {
                dismissDialog();
                if (findViewById<SmartRefreshLayout>(R.id.refresh_layout) != null) {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh();
                }
                findViewById<LoadingLayout>(R.id.loading_layout).showError()

            }
        })
    }

    private fun createHouseCall(): Call<HouseList> {
        val service = ApiClient.getInstance().create(NetService::class.java)
        // Only input and page change between requests, and the other entries are fixed. With
        // keyword "a" and pageNo 3, the request sends input=a, page=3 and page_size=10.
        return service.listSimpleHouses(mapOf(
            "input" to keyword,
            "house_state" to "20",
            "page_size" to "10",
            "page" to "${pageNo}",
            "keys" to "min_price,max_price,booking_flag,community_id"
        ))
    }

    /**
     * Does not reset pageNo, so it continues from where the last successful load stopped.
     */
    private fun loadMoreHouses() {
        val call = createHouseCall()
        call.enqueue(object : ResponseCallback<HouseList>() {
            override fun onSuccess(houseList: HouseList?) {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                houseList!!

                // An empty page appends nothing and leaves pageNo unchanged. setNoMoreData(true)
                // then stops further load-more.
                if (houseList.data.isNotEmpty()) {
                    adapter.addItems(houseList.data);
                    pageNo += 1;
                }
                if (findViewById<SmartRefreshLayout>(R.id.refresh_layout) != null) {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).setNoMoreData(houseList.data.isEmpty());
                }
            }

            // A failed load-more only shows the message. pageNo is unchanged, so the next attempt
            // requests the same page again.
            override fun onError(status: NetStatus?) {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                ToastUtils.showLong(status?.msg)
            }
        })
    }

    /**
     * Serves the value-3 launch mode. It fetches the full house info by code and copies the tapped
     * item's status name onto it. It then returns the info as the common_key extra with RESULT_OK
     * and closes. On error the activity stays open and shows the message.
     */
    private fun fetchHouseDetail(houseCode: String, statusName: String) {
        showDefaultDialog()
        val service = ApiClient.getInstance().create(NetService::class.java)
        val param = HashMap<String, String>()
        param["house_code"] = houseCode
        service.getHouseInfo(param).enqueue(object : ResponseCallback<HouseInfo>() {
            override fun onSuccess(houseInfo: HouseInfo?) {
                dismissDialog()
                val intent = Intent()
                (houseInfo!!.data!!).status_name = statusName
                intent.putExtra("common_key", (houseInfo!!.data!!))
                setResult(RESULT_OK, intent)
                finish()
            }

            override fun onError(status: NetStatus?) {
                dismissDialog()
                ToastUtils.showShort(status?.msg)
            }
        })
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener(this)
        adapter = HouseListAdapter();
        findViewById<RecyclerView>(R.id.house_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.house_list).adapter = adapter
        // A submitted search replaces the keyword and reloads from page 1.
        findViewById<CommonSearchView>(R.id.search).setCallback(object : ResultCallback {
            override fun onResult(result: String) {
                keyword = result
                showDefaultDialog()
                loadHouses()
            }
        })
        // Retry shows the loading view and reloads from page 1.
        findViewById<LoadingLayout>(R.id.loading_layout).setRetryListener(View.OnClickListener {
            findViewById<LoadingLayout>(R.id.loading_layout).showLoading(true)
            loadHouses()
        })
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<HouseInnerData> {
            override fun onItemClick(position: Int, view: View, item: HouseInnerData) {
                // This reads the activity's launch intent. The inner val shadows it only inside
                // this branch. Value 12 returns the tapped item directly. Value 3 fetches its detail first. Any other value,
                // including a missing extra (0), does nothing.
                if (intent.getIntExtra("common_key", 0) == 12) {
                    val intent = Intent()
                    intent.putExtra("common_key", item)
                    setResult(RESULT_OK, intent)
                    finish()
                } else if (intent.getIntExtra("common_key", 0) == 3) {
                    fetchHouseDetail(item.house_code, item.status_name)
                }
            }
        })
    }

}
