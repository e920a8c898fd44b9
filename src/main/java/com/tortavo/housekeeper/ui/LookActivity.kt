package com.tortavo.housekeeper.ui

import android.os.Bundle
import com.tortavo.framework.BaseActivity
import com.braratro.housekeeper.R

class LookActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_look)
        // commitAllowingStateLoss avoids the exception thrown when a commit happens after state
        // has been saved.
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, SeeFragment()).commitAllowingStateLoss()
        }
    }
}
