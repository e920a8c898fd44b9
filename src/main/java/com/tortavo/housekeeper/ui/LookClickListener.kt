/*
 * Each tap starts LookActivity, from this same package, using the activity found for the tapped
 * view.
 */
package com.tortavo.housekeeper.ui

import android.view.View
import com.tortavo.framework.util.ActivityUtils
import com.braratro.framework.util.ActivityNavigator

internal object LookClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ActivityNavigator.startActivity(ActivityUtils.getActivity(v), LookActivity::class.java)
    }
}
