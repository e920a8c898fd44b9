/*
 * Hosts a single CheckOutFragment in the fragment_container of the activity_surrender layout.
 */
package com.tortavo.housekeeper.ui.checkout

import android.os.Bundle
import com.tortavo.framework.BaseActivity
import com.braratro.housekeeper.R

class CheckOutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_surrender)
        // commitAllowingStateLoss lets the add go through even when the activity state has already
        // been saved.
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, CheckOutFragment())
            .commitAllowingStateLoss()
    }
}
