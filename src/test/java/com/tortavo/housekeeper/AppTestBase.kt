package com.tortavo.housekeeper

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.support.v4.content.FileProvider
import android.support.v4.util.SimpleArrayMap
import com.tortavo.framework.net.ApiClient
import com.tortavo.framework.net.UrlConst
import com.tortavo.framework.util.SharedPrefs
import com.tortavo.framework.util.putString
import com.tortavo.housekeeper.account.AccountManager
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.model.params.LoginParams
import com.tortavo.housekeeper.model.params.ValidCodeParams
import com.tortavo.housekeeper.ui.MainActivity
import com.braratro.housekeeper.R
import com.tortavo.stubserver.StubServer
import com.braratro.framework.util.ActivityStack
import okhttp3.OkHttpClient
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Base of the app's Robolectric tests: one stand-in server per JVM (or the running one that
 * -Dstub.url names), the app pointed at it with no one logged in before each test, a wait that
 * runs the main looper, a login through the server's API, and the app's start from its launcher.
 */
abstract class AppTestBase {
    companion object {
        /** Started on first use, on a free port; null when -Dstub.url names a running server. */
        val server: StubServer? by lazy { if (System.getProperty("stub.url") == null) StubServer.start(0) else null }
        val baseUrl: String get() = System.getProperty("stub.url") ?: "http://127.0.0.1:${server!!.port}/"
    }

    @Before
    fun pointAppAtServer() {
        // The app keeps its prefs object, its session cookie and its activities in statics, which
        // outlive the Application Robolectric makes for each test: start each test afresh.
        (SharedPrefs::class.java.getDeclaredField("instances").apply { isAccessible = true }.get(null) as SimpleArrayMap<*, *>).clear()
        ApiClient::class.java.getDeclaredField("sessionId").apply { isAccessible = true }.set(null, null)
        ActivityStack.holder.activities.clear()
        // FileProvider keeps each authority's roots, made from the last test's storage directories.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        putString("sp://base//url", baseUrl)
        UrlConst.setBaseUrl(baseUrl)
    }

    /** Runs the main looper until [cond] holds; fails after about 30 s (a slow emulated machine may need them). */
    fun waitUntil(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            shadowOf(getMainLooper()).idle()
            if (cond()) return
            if (System.currentTimeMillis() > end) fail("condition not met within 30 s")
            Thread.sleep(5)
        }
    }

    /** Waits until no request of the app is running and its answers have been handled on the main thread. */
    fun waitForCalls() {
        waitUntil { (ApiClient.getRetrofit().callFactory() as OkHttpClient).dispatcher().runningCallsCount() == 0 }
        shadowOf(getMainLooper()).idle()
    }

    /** Logs in as the employee with [phone] (send code, the code the server made, login) and keeps the session as the app does. */
    fun loginAs(phone: String) {
        getNetService().sendLoginCode(ValidCodeParams(phone)).execute()
        val login = getNetService().loginApp(LoginParams(phone, server!!.lastCode(phone))).execute().body()!!
        AccountManager.instance.login(login)
    }

    /** Logs in as [phone] and opens the app, which goes on to MainActivity. */
    fun openMain(phone: String = "13800000001"): MainActivity {
        loginAs(phone)
        return launchApp() as MainActivity
    }

    /**
     * Opens the app from its launcher intent, resolved through the manifest, with storage
     * permission granted, and returns the screen the launcher activity goes on to (started too).
     */
    fun launchApp(): Activity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val splash = startLauncher()
        waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        return openNext(splash)
    }

    /** Starts (and returns) the activity [from] asked to start last, from the intent it sent. */
    fun openNext(from: Activity): Activity {
        val next = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
    }

    /** Starts the activity the launcher intent resolves to, through the manifest, and returns it. */
    fun startLauncher(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.resolveActivity(main, 0)!!.activityInfo.name
        return Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity::class.java), Intent(main).setClassName(app, launcher)).setup().get()
    }

    /** Drags [layout] (a SmartRefreshLayout) down from its top, as a finger pulling to refresh; waits for the answers. */
    fun pullDown(layout: View) {
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 5f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_UP to 400f)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, layout.width / 2f, y, 0))
        }
        waitForCalls()
    }

    /** Scrolls the list in [layout] (a SmartRefreshLayout) to its end and drags up past it, to load more; waits for the answers. */
    fun pullUp(layout: ViewGroup) {
        (layout.getChildAt(0) as? RecyclerView)?.scrollBy(0, 100_000)
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to -100f, MotionEvent.ACTION_MOVE to -400f, MotionEvent.ACTION_UP to -400f)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, layout.width / 2f, layout.height / 2f + y, 0))
        }
        waitForCalls()
    }

    /** Types [word] into the search box under [root], presses its search button and waits for the answers. */
    fun search(root: View, word: String) {
        root.findViewById<View>(R.id.search).findViewById<EditText>(R.id.tv_search).setText(word)
        root.findViewById<View>(R.id.btn_search).performClick()
        waitForCalls()
    }

    /** Parameter [key] of the last request the server got on [path], as text. */
    fun param(path: String, key: String): String? = server!!.lastParams(path)?.get(key)?.let { if (it.isJsonNull) null else it.asString }

    fun params(path: String, vararg keys: String) = keys.map { param(path, it) }
}
