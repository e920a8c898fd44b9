package com.tortavo.housekeeper

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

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
        putString("sp://base//url", baseUrl)
        UrlConst.setBaseUrl(baseUrl)
    }

    /** Runs what the main looper has queued. */
    fun idle() = shadowOf(getMainLooper()).idle()

    /** Runs the main looper until [cond] holds; fails after about 10 s. */
    fun waitUntil(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(getMainLooper()).idle()
            if (cond()) return
            if (System.currentTimeMillis() > end) fail("condition not met within 10 s")
            Thread.sleep(5)
        }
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
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.resolveActivity(main, 0)!!.activityInfo.name
        val splash = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity::class.java), Intent(main).setClassName(app, launcher)).setup().get()
        waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        val next = shadowOf(splash).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
    }

    /** Starts (through resume) the activity [from] asked for last, checking it is a [cls]. */
    fun <T : Activity> started(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("no activity started from " + from.javaClass.simpleName)
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Clicks the button labelled [text] in the last shown dialog that has one, then runs the looper. */
    fun clickInDialog(text: String) {
        fun find(v: View): Button? = if (v is Button && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        ShadowDialog.getShownDialogs().reversed().filter { it.isShowing }.mapNotNull { find(it.window!!.decorView) }.first().performClick()
        idle()
    }

    /** In the last shown pick list or date picker, checks entry [index] (if given) and confirms. */
    fun pick(index: Int = -1) {
        val dialog = ShadowDialog.getShownDialogs().last { it is AlertDialog && it.isShowing } as AlertDialog
        if (index >= 0) dialog.listView.setItemChecked(index, true)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Drags a finger [dy] px down over the refresh layout [view] (negative: up, after scrolling its list to the end),
     * to refresh or to load more, and waits until its spinners are gone.
     */
    fun drag(view: ViewGroup, dy: Float) {
        if (dy < 0) (view.getChildAt(0) as? RecyclerView)?.scrollBy(0, 100_000)
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy / 4, MotionEvent.ACTION_MOVE to dy, MotionEvent.ACTION_UP to dy))
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, view.width / 2f, view.height / 2f + y, 0))
        waitUntil { (0 until view.childCount).none { view.getChildAt(it) is ProgressBar && view.getChildAt(it).visibility == View.VISIBLE } }
    }

    /** Row [i] of [list] as its adapter makes and binds it (its clicks act as on screen). */
    fun row(list: RecyclerView, i: Int): View =
        list.adapter!!.let { a -> a.createViewHolder(list, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView }

    /** The texts of the visible TextViews under [v], in layout order, each followed by "|". */
    fun shown(v: View): String = if (v.visibility != View.VISIBLE) "" else if (v is TextView) "${v.text}|"
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).joinToString("") { shown(g.getChildAt(it)) } } ?: ""

    fun assertShows(v: View, vararg parts: String) {
        val s = shown(v)
        for (p in parts) assertTrue("\"$p\" not in $s", s.contains(p))
    }

    fun rows(list: RecyclerView) = (0 until list.adapter!!.itemCount).joinToString("\n") { shown(row(list, it)) }

    fun rowWith(list: RecyclerView, text: String) = row(list, (0 until list.adapter!!.itemCount).first { shown(row(list, it)).contains(text) })

    /** Types [word] into the search box under [root], presses its search button and waits until the busy dialog is gone. */
    fun search(root: View, word: String) {
        root.findViewById<View>(R.id.search).findViewById<EditText>(R.id.tv_search).setText(word)
        root.findViewById<View>(R.id.btn_search).performClick()
        waitUntil { ShadowDialog.getShownDialogs().none { it.isShowing } }
    }

    /** Parameter [key] of the last request the server got on [path], as text. */
    fun param(path: String, key: String): String? = server!!.lastParams(path)?.get(key)?.let { if (it.isJsonNull) null else it.asString }

    fun params(path: String, vararg keys: String) = keys.map { param(path, it) }
}
