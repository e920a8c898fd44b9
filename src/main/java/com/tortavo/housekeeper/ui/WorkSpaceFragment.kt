/*
 * Home workspace page made of HomeCellView tiles, each showing one count from getHomeStats and
 * opening a screen when tapped. onViewCreated shows the base class's dialog and sends the request,
 * and a pull on the SmartRefreshLayout sends it again. Either response callback dismisses the
 * dialog and ends the refresh, and only the success path writes the nine counts into the tiles.
 */
package com.tortavo.housekeeper.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.tortavo.framework.BasePageFragment
import com.tortavo.framework.util.ActivityUtils
import com.tortavo.framework.util.ToastUtils
import com.tortavo.framework.util.requireView
import com.braratro.housekeeper.R
import com.tortavo.housekeeper.api.enqueueWithCallbacks
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.ui.bill.BillListActivity
import com.tortavo.housekeeper.ui.contract.ApplyActivity
import com.tortavo.housekeeper.ui.contract.ContractListActivity
import com.tortavo.housekeeper.view.HomeCellView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.braratro.framework.util.ActivityNavigator
import org.jetbrains.anko.intentFor

class WorkSpaceFragment : BasePageFragment() {
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(com.braratro.housekeeper.R.layout.fragment_order, container, false)
    }

    /**
     * The dialog goes up before the first request so that a callback has one to dismiss, and the
     * stats load without waiting for a pull.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showDialog()
        tryFetchData()
    }

    /**
     * Kept empty: loading runs through tryFetchData from onViewCreated and the refresh listener
     * instead of this base-class hook.
     */
    override fun fetchData() {
    }

    override fun initView() {
        requireView().findViewById<ImageView>(R.id.iv_mine).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // activity!! throws if the fragment is detached, so this tap requires an attached
                // host.
                ActivityNavigator.startActivity(activity!!, MineActivity::class.java)
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_container).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                // A pull only re-sends the request. No dialog is shown on this path, and the
                // spinner stops once a callback calls finishRefresh.
                tryFetchData()
            }
        })
        requireView().findViewById<HomeCellView>(R.id.cell_11).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent(ActivityUtils.getActivity(v), ContractListActivity::class.java)
                // ContractListActivity reads this value. cell_13 opens the same screen with -2, so
                // only the number separates the two tiles' lists.
                intent.putExtra("common_key", -1)
                startActivity(intent)
            }
        })
        requireView().findViewById<HomeCellView>(R.id.cell_12).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent(ActivityUtils.getActivity(v), BillListActivity::class.java)
                // The bill list receives -1 under the same key.
                intent.putExtra("common_key", -1)
                startActivity(intent)
            }
        })
        requireView().findViewById<HomeCellView>(R.id.cell_13).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent(ActivityUtils.getActivity(v), ContractListActivity::class.java)
                intent.putExtra("common_key", -2)
                startActivity(intent)
            }
        })
        // These four share stateless object listeners that start their screens from whichever
        // activity owns the tapped view.
        requireView().findViewById<HomeCellView>(R.id.cell_look).setOnClickListener(LookClickListener)
        requireView().findViewById<HomeCellView>(R.id.cell_surrender).setOnClickListener(CheckOutClickListener)
        requireView().findViewById<HomeCellView>(R.id.cell_fix).setOnClickListener(FixClickListener)
        requireView().findViewById<HomeCellView>(R.id.cell_order).setOnClickListener(BookingClickListener)
        requireView().findViewById<HomeCellView>(R.id.renew_contract).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(activity?.run {
                    // Anko's intentFor builds an ApplyActivity intent with "common_key" 1;
                    // change_room opens the same screen with 2.
                    this.intentFor<ApplyActivity>(
                            "common_key" to 1
                    )
                })
            }
        })
        requireView().findViewById<HomeCellView>(R.id.change_room).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(activity?.run {
                    this.intentFor<ApplyActivity>("common_key" to 2)
                })
            }
        })
    }


    /**
     * Runs after showDialog on first load and with no dialog on refresh; it never shows one
     * itself.
     */
    private fun tryFetchData() {
        // The first block shows the response message, and the second fills the tiles. Both must
        // dismiss the dialog and call finishRefresh() on the layout.
        getNetService().getHomeStats().enqueueWithCallbacks({
            dismissDialog()
            // it may be null, hence it?.msg. The view is also reached with safe calls, since the
            // page may be gone.
            ToastUtils.showShort(it?.msg)
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_container)?.finishRefresh()
        }) {
            // Dismissed ahead of the view check so the dialog closes even when the page is gone.
            dismissDialog()
            // the view may already be gone when the response arrives
            if (view?.findViewById<SmartRefreshLayout>(R.id.refresh_container) != null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_container).finishRefresh()
                val mData = it.data
                // Each tile gets one field. For example, cell_11 shows overduecontract_num and
                // opens contracts with -1, while cell_13 shows thirty_day_contract_num and opens
                // them with -2.
                requireView().findViewById<HomeCellView>(R.id.cell_11).setData(mData.overduecontract_num)
                requireView().findViewById<HomeCellView>(R.id.cell_12).setData(mData.overduebill_num)
                requireView().findViewById<HomeCellView>(R.id.cell_13).setData(mData.thirty_day_contract_num)
                requireView().findViewById<HomeCellView>(R.id.cell_look).setData(mData.see_num)
                requireView().findViewById<HomeCellView>(R.id.cell_surrender).setData(mData.checkout_num)
                requireView().findViewById<HomeCellView>(R.id.cell_fix).setData(mData.maintain_num)
                requireView().findViewById<HomeCellView>(R.id.cell_order).setData(mData.book_num)
                requireView().findViewById<HomeCellView>(R.id.renew_contract).setData(mData.continuehouse_num)
                requireView().findViewById<HomeCellView>(R.id.change_room).setData(mData.changehouse_num)
            }
        }
    }
}
