/*
 * Lists key-value pairs in two text views: the pair's first string gets a full-width colon
 * appended as its label, and the second string is shown unchanged as the value.
 */
package com.tortavo.housekeeper.manager

import android.widget.TextView
import com.braratro.housekeeper.R

class HousePropertyAdapter : BaseAdapter<Pair<String, String>>(R.layout.item_property_layout) {


    override fun onBindItem(position: Int, holder: BaseHolder<Pair<String, String>>?, item: Pair<String, String>) {
        val itemView = holder!!.itemView
        val tv_key = itemView.findViewById<TextView>(R.id.tv_key)
        tv_key.text = "${item.first}："

        val tv_value = itemView.findViewById<TextView>(R.id.tv_value)
        tv_value.text = item.second
    }

}
