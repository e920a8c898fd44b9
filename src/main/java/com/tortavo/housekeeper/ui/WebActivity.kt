/*
 * Web page screen set up entirely by its launch intent: the "common_key" extra is the URL getUrl
 * hands to BaseWebActivity, and "common_key_2" sets the TopBar title.
 */
package com.tortavo.housekeeper.ui

import android.os.Bundle
import com.tortavo.framework.BaseWebActivity
import com.tortavo.framework.view.TopBar
import com.braratro.housekeeper.R

class WebActivity : BaseWebActivity() {
    companion object {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TopBar>(R.id.top_bar).setTitle(intent.getStringExtra("common_key_2"))
    }

    override fun getUrl(): String {
        return intent.getStringExtra("common_key")
    }


}
