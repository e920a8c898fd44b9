package com.tortavo.housekeeper.ui.fix

import android.os.Bundle
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.util.CollectionUtils
import com.tortavo.housekeeper.model.event.RefreshEvent
import com.braratro.housekeeper.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * <pre>
 *     desc   : 维修单列表
 * </pre>
 */
class FixActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fix)
        usesEventBus = true
        // commitAllowingStateLoss does not throw if the activity state was already saved, but then
        // the add can be lost.
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, FixListFragment())
                .commitAllowingStateLoss()
        }
    }

    /**
     * EventBus delivers this on the main thread, so the fragment can be reached directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shouldRefreshEvent(event: RefreshEvent) {
        // Only FIX_LIST_REFRESH_TYPE events reload the list. Other types are ignored.
        if (event.type == RefreshEvent.FIX_LIST_REFRESH_TYPE) {
            if (CollectionUtils.isNotEmptyCollection(this.supportFragmentManager.fragments)) {
                (supportFragmentManager.fragments[0] as FixListFragment).fetchDataIfNeeded(true)
            }
        }
    }
}
