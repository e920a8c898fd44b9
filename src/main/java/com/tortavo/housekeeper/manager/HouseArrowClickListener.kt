/*
 * Opens house detail for the booking's house code. The activity is found from the stored row view,
 * not the tapped view.
 */
package com.tortavo.housekeeper.manager

import android.view.View
import com.tortavo.framework.util.ViewUtils
import com.tortavo.housekeeper.model.BookingListModel
import com.tortavo.housekeeper.ui.house.HouseDetailActivity

internal class HouseArrowClickListener(val itemView: View, val model: BookingListModel.BookingModel) : View.OnClickListener {
    override fun onClick(v: View) {
        HouseDetailActivity.start(ViewUtils.getActivity(itemView), model.house_code)
    }
}
