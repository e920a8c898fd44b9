/*
 * Hosts one of two contract forms in a shared fragment container, picked by the integer under
 * "common_key": 1 adds a ContractRenewFragment, 2 adds a ContractReplaceFragment, and any other
 * value leaves the container empty. That includes the default 0 when the extra is missing.
 */
package com.tortavo.housekeeper.ui.contract

import android.os.Bundle
import com.tortavo.framework.BaseActivity
import com.braratro.housekeeper.R

class ApplyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_fragment_container)

        val type = intent.getIntExtra("common_key", 0)
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            when (type) {
                1 -> {
                    val fragment = ContractRenewFragment()
                    // commitAllowingStateLoss lets the add go through even after the activity
                    // state was saved, at the cost that this transaction may be lost on restore.
                    supportFragmentManager
                            .beginTransaction()
                            .add(R.id.fragment_container, fragment)
                            .commitAllowingStateLoss()
                }
                2 -> {
                    val fragment = ContractReplaceFragment()
                    supportFragmentManager
                            .beginTransaction()
                            .add(R.id.fragment_container, fragment)
                            .commitAllowingStateLoss()
                }
            }
        }
    }

    companion object
}
