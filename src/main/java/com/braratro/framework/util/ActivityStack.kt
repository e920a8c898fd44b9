/*
 * Tracks live activities by listening to activity lifecycle callbacks, keeping them in creation
 * order so the last element is the newest activity not yet destroyed. Created activities are
 * appended and destroyed ones removed, and the top and previous accessors read from the end of
 * that list. The same callbacks register BaseActivity instances with the default EventBus when
 * started and unregister them when destroyed, but only those whose usesEventBus is true. A single
 * shared instance comes from holder, and it only sees activities once it is registered as the
 * application's lifecycle callbacks.
 */
package com.braratro.framework.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.tortavo.framework.BaseActivity
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

/**
 * Activity栈，监听activitiy的创建销毁过程
 */
class ActivityStack private constructor() : Application.ActivityLifecycleCallbacks {

    /**
     * activity栈集合
     */
    val activities = ArrayList<Activity>()

    /**
     * 获取下一个activity
     */
    val previousActivity: Activity?
        get() = if (activities.size <= 1) {
            null
        } else activities[activities.size - 2]

    /**
     * 当前顶层activity
     */
    val topActivity: Activity?
        get() = if (activities.size == 0) {
            null
        } else activities[activities.size - 1]

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        activity?.let {
            activities.add(it)
        }
    }

    override fun onActivityDestroyed(activity: Activity?) {
        // Unregisters only under the same usesEventBus condition that onActivityStarted uses when
        // registering.
        if (activity is BaseActivity && activity.usesEventBus) {
            EventBus.getDefault().unregister(activity)
        }
        activity?.let {
            activities.remove(activity)
        }
    }

    override fun onActivityPaused(activity: Activity?) {

    }

    override fun onActivityResumed(activity: Activity?) {

    }

    override fun onActivityStarted(activity: Activity?) {
        if (activity is BaseActivity && activity.usesEventBus) {
            // onActivityStarted runs each time the activity comes back to the foreground, so the
            // isRegistered check avoids registering the same subscriber twice.
            if (!EventBus.getDefault().isRegistered(activity)) {
                EventBus.getDefault().register(activity)
            }

        }
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {

    }

    override fun onActivityStopped(activity: Activity?) {

    }

    companion object {

        private var instance: ActivityStack? = null

        @JvmStatic
        val holder: ActivityStack
            get() {
                // Created lazily on first access and reused afterwards, so every caller shares one
                // list of activities.
                if (instance == null) {
                    instance = ActivityStack()
                }
                return instance!!
            }
    }
}
