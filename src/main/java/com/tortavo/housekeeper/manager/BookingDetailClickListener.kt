/*
 * Opens the booking detail screen for the captured booking's code. The host activity is found from
 * the tapped view passed to the click.
 */
package com.tortavo.housekeeper.manager

import android.view.View
import com.tortavo.framework.util.ViewUtils
import com.tortavo.housekeeper.model.BookingListModel
import com.tortavo.housekeeper.ui.booking.BookingDetailActivity

internal class BookingDetailClickListener(val model: BookingListModel.BookingModel) : View.OnClickListener {
    override fun onClick(v: View) {
        BookingDetailActivity.start(ViewUtils.getActivity(v), model.booking_code)
    }
}
