/*
 * Keeps the running Application in a static field once onCreate runs, registers the ActivityStack
 * holder for activity lifecycle callbacks, and clears Glide's memory cache when the system reports
 * low memory.
 */
package com.tortavo.framework

import android.app.Application
import android.support.multidex.MultiDexApplication
import com.bumptech.glide.Glide
import com.braratro.framework.util.ActivityStack

class App : MultiDexApplication() {
    companion object {
        private var application : Application? = null
        @JvmStatic
        fun requireApplication() = application!!
        private fun storeApplication(app: Application) {
            application = app
        }
    }

    override fun onCreate() {
        super.onCreate()
        storeApplication(this)
        registerActivityLifecycleCallbacks(ActivityStack.holder)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(this).clearMemory()
    }
}
