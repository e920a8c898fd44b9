/*
 * Opens the house detail screen for the captured booking's house code. The activity comes from the
 * row view kept at construction.
 */
package com.tortavo.housekeeper.manager

import android.view.View
import com.tortavo.framework.util.ViewUtils
import com.tortavo.housekeeper.model.BookingListModel
import com.tortavo.housekeeper.ui.house.HouseDetailActivity

internal class HouseDetailClickListener(val itemView: View, val model: BookingListModel.BookingModel) : View.OnClickListener {
    override fun onClick(v: View) {
        HouseDetailActivity.start(ViewUtils.getActivity(itemView), model.house_code)
    }
}
