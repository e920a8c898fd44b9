/*
 * Shows each community as a single text row with its name. The holder is force-unwrapped, so a
 * null holder throws.
 */
package com.tortavo.housekeeper.manager

import android.widget.TextView
import com.tortavo.housekeeper.model.CommunityModel
import com.braratro.housekeeper.R

class CommunityListAdapter : BaseAdapter<CommunityModel.CommunityData>(R.layout.item_simple_item) {
    override fun onBindItem(position: Int, holder: BaseHolder<CommunityModel.CommunityData>?, t: CommunityModel.CommunityData) {
        holder!!.itemView.findViewById<TextView>(R.id.tv_name).text = t.community_name
    }
}
