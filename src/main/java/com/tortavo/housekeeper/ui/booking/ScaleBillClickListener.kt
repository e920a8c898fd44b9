/*
 * Detaches the tapped view from the FrameLayout it was built with, which is how the bill overlay
 * is dismissed.
 */
package com.tortavo.housekeeper.ui.booking

import android.view.View
import android.widget.FrameLayout

class ScaleBillClickListener(private val parent: FrameLayout) : View.OnClickListener {
    override fun onClick(v: View?) {
        parent.removeView(v)
    }

}
