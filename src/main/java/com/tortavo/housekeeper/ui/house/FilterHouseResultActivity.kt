/*
 * Hosts a single HouseResultFragment and hands it the search keyword that arrived under
 * "common_key", passing it on as the fragment's own argument under the same key.
 */
package com.tortavo.housekeeper.ui.house

import android.os.Bundle
import com.tortavo.framework.BaseActivity
import com.braratro.housekeeper.R

class FilterHouseResultActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.common_fragment_container)
        val fragment = HouseResultFragment()
        // The value is null when the intent has no such extra, and it is forwarded unchanged
        // either way.
        val keyword = intent.getStringExtra("common_key")
        val args = Bundle()
        args.putString("common_key", keyword)
        fragment.arguments = args
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit()
        }
    }
}
