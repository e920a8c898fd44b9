/*
 * Starts a phone call to the booking's account phone. The activity is resolved from the stored row
 * view, not from the clicked view.
 */
package com.tortavo.housekeeper.manager

import android.view.View
import com.tortavo.framework.util.ViewUtils
import com.tortavo.housekeeper.model.BookingListModel
import com.braratro.framework.util.UiHelper

internal class CallPhoneClickListener(val itemView: View, val model: BookingListModel.BookingModel) : View.OnClickListener {
    override fun onClick(v: View) {
        UiHelper.instance.callPhone(ViewUtils.getActivity(itemView), model.account_phone)
    }
}
