/*
 * Singleton click handler with no state, so one instance serves every view; starts
 * CheckOutActivity from the activity resolved for that view.
 */
package com.tortavo.housekeeper.ui

import android.view.View
import com.tortavo.framework.util.ActivityUtils
import com.tortavo.housekeeper.ui.checkout.CheckOutActivity
import com.braratro.framework.util.ActivityNavigator

internal object CheckOutClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ActivityNavigator.startActivity(ActivityUtils.getActivity(v), CheckOutActivity::class.java)
    }
}
