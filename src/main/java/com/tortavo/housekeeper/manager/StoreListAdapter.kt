/*
 * Shows each store as a single text row holding its name; this adapter sets no click handling
 * itself.
 */
package com.tortavo.housekeeper.manager

import android.widget.TextView
import com.tortavo.housekeeper.model.StoreModel
import com.braratro.housekeeper.R

class StoreListAdapter : BaseAdapter<StoreModel.StoreData>(R.layout.item_simple_item) {
    override fun onBindItem(position: Int, holder: BaseHolder<StoreModel.StoreData>?, item: StoreModel.StoreData) {
        holder!!.itemView.findViewById<TextView>(R.id.tv_name).text = item.store_name
    }
}
