/*
 * Shows the house selection screen by placing a new HouseAssociateFragment into the shared
 * fragment container layout when the activity is created.
 */
package com.tortavo.housekeeper.ui.house

import android.os.Bundle
import com.tortavo.framework.BaseActivity
import com.braratro.housekeeper.R

class HouseAssociateActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.common_fragment_container)
        supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, HouseAssociateFragment())
                .commit()
    }
}
