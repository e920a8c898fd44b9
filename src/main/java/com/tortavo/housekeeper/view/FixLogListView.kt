/*
 * Shows a vertical list of repair log entries, with one FixLogView per log.
 */
package com.tortavo.housekeeper.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.tortavo.housekeeper.model.FixDetail

class FixLogListView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Removes earlier children first, so each call rebuilds the whole list. The first entry has
     * its line hidden, and an empty list leaves the view empty.
     */
    fun setLogs(logs: List<FixDetail.MaintainLogsBean>) {
        orientation = VERTICAL
        removeAllViews()
        logs.forEachIndexed { index, maintainLogsBean ->
            with(FixLogView(context)) {
                if (index == 0)
                    hideLine()
                bindLog(maintainLogsBean)
                this@FixLogListView.addView(this)
            }
        }
    }

}
