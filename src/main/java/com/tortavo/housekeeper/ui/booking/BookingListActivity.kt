/*
 * Hosts a BookingListFragment in the shared container layout. commitAllowingStateLoss lets the add
 * run even after state has been saved, at the risk of that transaction being lost.
 */
package com.tortavo.housekeeper.ui.booking

import android.os.Bundle
import com.tortavo.framework.BaseActivity
import com.braratro.housekeeper.R

class BookingListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_fragment_container)
        supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, BookingListFragment())
                .commitAllowingStateLoss()
    }
}
