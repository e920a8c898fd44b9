/*
 * Sets up a titled screen whose back view runs the normal back handling, and adds MineFragment to
 * fragment_container only on first creation.
 */
package com.tortavo.housekeeper.ui

import android.os.Bundle
import com.tortavo.framework.BaseActivity
import com.braratro.housekeeper.R
import kotlinx.android.synthetic.main.activity_mine.*

class MineActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine)

        top_bar.setTitle(" 我的")
        // Tapping the bar's back view behaves the same as the system back key.
        top_bar.backView.setOnClickListener {
            onBackPressed()
        }
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            val mineFragment = MineFragment()
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, mineFragment).commitAllowingStateLoss()
        }
    }
}
