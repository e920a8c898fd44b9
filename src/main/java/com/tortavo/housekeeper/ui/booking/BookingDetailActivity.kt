/*
 * Shows one booking whose code arrives in the "common_key" extra: loadData fetches the detail, and
 * bindDetail fills the cells, sets the flag and close button by booking_status, and builds the
 * bill list. Tapping any bill row lays a full-screen overlay over the window. The overlay is built
 * once from a copy of that list's items and is cached in scaleBillView. Tapping the overlay or
 * pressing back detaches it. Closing posts a CloseBooking; on success it stores a refresh flag and
 * finishes the activity.
 */
package com.tortavo.housekeeper.ui.booking

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.util.CollectionUtils
import com.tortavo.framework.util.ToastUtils
import com.tortavo.framework.util.loadImage
import com.tortavo.framework.util.putBoolean
import com.tortavo.framework.view.picker.OnItemPickListener
import com.tortavo.housekeeper.api.enqueueWithCallbacks
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.manager.BookingBillAdapter
import com.tortavo.housekeeper.model.BookingDetail
import com.tortavo.housekeeper.model.BookingState
import com.tortavo.housekeeper.model.params.CloseBooking
import com.tortavo.housekeeper.view.setItemClickHandler
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.braratro.framework.util.DateFormatter
import com.braratro.framework.util.UiHelper
import com.braratro.housekeeper.R
import kotlinx.android.synthetic.main.activity_booking_detail.*
import org.jetbrains.anko.intentFor

class BookingDetailActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_detail)
        initTopBar()
        loadData()
    }

    /**
     * Shows the loading state, reads bookingCode, then fires the request; failure switches to the
     * error view, and success shows the content and binds it. The retry listener reruns this whole
     * method, so it re-reads the extra and registers itself again.
     */
    private fun loadData() {
        loading_layout.showLoading(true)
        // closeBooking sends this field, so it must be set before any close button can be tapped.
        bookingCode = intent.getStringExtra("common_key")

        getNetService().getBookingDetail(mapOf("booking_code" to bookingCode)).enqueueWithCallbacks({
            loading_layout.showError()
        }) {
            loading_layout.showContentView()
            bindDetail(it)
        }
        loading_layout.setRetryListener {
            loadData()
        }
    }

    /**
     * Each optional row (bill code, proof images, closer) is both shown and filled, or hidden, on
     * every bind, so a row never keeps an earlier state. The bill code uses isNullOrBlank, so a
     * whitespace-only value hides it, while the closer uses isNullOrEmpty, so whitespace still
     * shows.
     */
    private fun bindDetail(bookingDetail: BookingDetail) {
        val data = bookingDetail.data
        cell_booking_code.setData(data.booking_code)
        cell_name.setData(data.account_name)
        cell_phone.setData(data.account_phone)
        cell_house_code.setData(data.house_code)
        cell_booking_time.setData(DateFormatter.formatDateTime(data.create_time * 1000))
        cell_sign_time.setData(DateFormatter.formatDate(data.presign_time * 1000))
        // Plain string concatenation with the ¥ sign, e.g. a booking_amount of 500 becomes "¥500".
        cell_booking_amount.setData("\u00a5" + data.booking_amount)
        if (data.paid_serialno.isNullOrBlank()) {
            cell_booking_bill_code.visibility = View.GONE
        } else {
            cell_booking_bill_code.visibility = View.VISIBLE
            cell_booking_bill_code.setData(data.paid_serialno)
        }

        if (CollectionUtils.isNotEmptyCollection(data.paid_imgs)) {
            prove_cl.visibility = View.VISIBLE
            cell_prove_pics.setImageList(data.paid_imgs)
        } else {
            prove_cl.visibility = View.GONE
        }
        cell_creator.setData(data.create_name)

        if (data.closeer_name.isNullOrEmpty()) {
            cell_closer.visibility = View.GONE
        } else {
            cell_closer.visibility = View.VISIBLE
            cell_closer.setData(data.closeer_name)
        }
        updateStatusButtons(data)

        initBillList(data)
    }

    /**
     * Runs only when bill_info has entries. An empty BillInfo is inserted at index 0 of the
     * response's own list, so the adapter's first item is always a default-built entry. With no
     * entries, bill_list gets no adapter and no overlay can be opened. The click handler ignores
     * which row was tapped.
     */
    private fun initBillList(data: BookingDetail.BookingData) {
        if (CollectionUtils.isNotEmptyCollection(data.bill_info)) {
            data.bill_info.add(0, BookingDetail.BillInfo())
            bill_list.layoutManager = LinearLayoutManager(this)
            val adapter = BookingBillAdapter()
            bill_list.adapter = adapter
            adapter.setItems(data.bill_info)
            adapter.setItemClickHandler { _, _, _ ->
                showScaleBillPopup()
            }
        }
    }

    private fun updateStatusButtons(data: BookingDetail.BookingData) {
        // TOAPY and BOOKING show the close button, SIGNED and CLOSED hide it, and any other status
        // also hides the flag. Nothing here sets the flag visible again.
        when (data.booking_status) {
            // Asks for confirmation first. Confirming sends the close request with false and then
            // dismisses this dialog, while closeBooking shows its own progress dialog.
            BookingState.TOAPY.state -> {
                iv_flag.setImageResource(R.mipmap.ic_booking_topay)
                btn_close.visibility = View.VISIBLE
                btn_close.setOnClickListener {
                    with(QMUIDialog.MessageDialogBuilder(this)) {
                        setTitle("关闭下定单")
                        setMessage("确认关闭该下定单吗？")
                        addAction("取消", CloseCancelAction)
                        addAction(0, "确定",
                                  QMUIDialogAction.ACTION_PROP_NEGATIVE,
                                  QMUIDialogAction.ActionListener { dialog, _ ->
                                      closeBooking(CloseBooking(bookingCode, false))
                                      dialog.dismiss()
                                  })
                        show()
                    }
                }
            }
            BookingState.BOOKING.state -> {
                iv_flag.setImageResource(R.mipmap.ic_booked)
                btn_close.visibility = View.VISIBLE
                btn_close.setOnClickListener {
                    // Index 0 sends false and index 1 sends true, so the labels list below must
                    // keep this order; any other index does nothing.
                    UiHelper.showPickList("关闭定单是否退还下定金", this, object : OnItemPickListener<String> {
                        override fun onItemPicked(position: Int, value: String) {
                            when (position) {
                                0 -> {
                                    closeBooking(CloseBooking(bookingCode, false))
                                }
                                1 -> {
                                    closeBooking(CloseBooking(bookingCode, true))
                                }
                                else -> {
                                }
                            }
                        }
                    }, listOf("不退还下定金", "退还下定金"))

                }
            }
            BookingState.SIGNED.state -> {
                iv_flag.setImageResource(R.mipmap.ic_booking_signed)
                btn_close.visibility = View.GONE
            }
            BookingState.CLOSED.state -> {
                iv_flag.setImageResource(R.mipmap.ic_booking_close)
                btn_close.visibility = View.GONE
            }
            else -> {
                btn_close.visibility = View.GONE
                iv_flag.visibility = View.GONE
            }
        }
    }

    /**
     * Empty until loadData runs.
     */
    private var bookingCode: String = ""
    /**
     * Cached overlay, built on the first tap. Its parent is non-null only while it is attached,
     * and onBackPressed relies on that.
     */
    private var scaleBillView: View? = null

    /**
     * Adds the cached or newly built overlay to the window's decor view at full size. A fresh
     * ScaleBillClickListener is set each time, so tapping the overlay removes it from the decor
     * view. Because of the cache, later taps show the items copied on first creation.
     */
    private fun showScaleBillPopup() {
        val parentView = window.decorView as FrameLayout
        val popupView = scaleBillView ?: createScaleBillView(parentView).also { scaleBillView = it }
        parentView.addView(popupView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT))
        popupView.setOnClickListener(ScaleBillClickListener(parentView))
    }

    private fun createScaleBillView(parentView: FrameLayout): View {
        // Not attached on inflate; showScaleBillPopup adds it with its own full-size layout
        // params.
        val popupView = layoutInflater.inflate(R.layout.scale_bill_layout, parentView, false)
        val recyclerView = popupView.findViewById<RecyclerView>(R.id.scale_bill_list)
        // scale factor derived from the display metrics
        val scale = (QMUIDisplayHelper.getScreenHeight(this).toFloat() / QMUIDisplayHelper.getScreenWidth(this).toFloat()) - 0.2f
        recyclerView?.scaleX = scale
        recyclerView?.scaleY = scale
        recyclerView?.layoutManager = LinearLayoutManager(this)
        // This cast holds because only initBillList's click handler calls this method, after it
        // has set a BookingBillAdapter.
        val adapter = bill_list.adapter as BookingBillAdapter
        val dataList = adapter.getItems()
        val popupAdapter = BookingBillAdapter()
        recyclerView?.adapter = popupAdapter
        // The new list holds the same items, including the leading empty entry, but adding to it
        // or removing from it leaves bill_list's list as it is.
        popupAdapter.setItems(ArrayList(dataList))
        return popupView
    }

    private fun initTopBar() {
        top_bar.getBackView().setOnClickListener {
            onBackPressed()
        }
        top_bar.setTitle("下定单详情")
    }

    private fun closeBooking(closeBooking: CloseBooking) {
        showDefaultDialog()
        getNetService().closeBooking(closeBooking).enqueueWithCallbacks(
                             {
                                 dismissDialog()
                                 ToastUtils.showShort(it?.msg)
                             }) {
            dismissDialog()
            ToastUtils.showShort("关闭成功")
            putBoolean("sp://refresh//booking", true)
            finish()
        }
    }

    /**
     * While the overlay is attached, back only detaches it. Only a back press without the overlay
     * leaves the screen.
     */
    override fun onBackPressed() {
        val parent = scaleBillView?.parent
        when (parent) {
            null -> super.onBackPressed()
            else -> {
                val fl = parent as ViewGroup
                fl.removeView(scaleBillView)
            }
        }
    }

    companion object {
        /**
         * Uses the same "common_key" extra that loadData reads.
         */
        fun start(ctx: Activity, bookingCode: String) {
            ctx.startActivity(ctx.intentFor<BookingDetailActivity>("common_key" to bookingCode))
        }
    }
}
