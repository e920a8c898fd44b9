/*
 * Stateless shared click handler: takes the activity ActivityUtils.getActivity finds for the
 * clicked view and starts BookingListActivity from it through ActivityNavigator.
 */
package com.tortavo.housekeeper.ui

import android.view.View
import com.tortavo.framework.util.ActivityUtils
import com.tortavo.housekeeper.ui.booking.BookingListActivity
import com.braratro.framework.util.ActivityNavigator

internal object BookingClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ActivityNavigator.startActivity(ActivityUtils.getActivity(v), BookingListActivity::class.java)
    }
}
