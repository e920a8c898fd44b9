package com.tortavo.housekeeper

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Looper.getMainLooper
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.tortavo.framework.view.MediaSelectDialog
import com.braratro.housekeeper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ServerSocket

/** Steps through the app's screens for the tests: what a user taps, picks and types. */
abstract class ScreenSteps : AppTestBase() {
    fun idle() = shadowOf(getMainLooper()).idle()

    /** A base URL where nothing listens: calls made while the app points there fail to connect. */
    val closedUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"

    /** Builds and starts the screen [from] starts next (waiting for it), from the intent the app sent. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> startedBy(from: Activity): T {
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        return open(Class.forName(intent.component!!.className) as Class<T>, intent)
    }

    private val controllers = HashMap<Activity, ActivityController<*>>()

    /** Builds and starts the screen of the class from the intent. */
    fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().also { controllers[it.get()] = it }.get()

    /** The user comes back to [screen] (opened here) from the screens above it. */
    fun comeBackTo(screen: Activity) {
        controllers[screen]!!.pause().stop().restart().start().resume()
        idle()
    }

    /** The user leaves [screen] (opened here). */
    fun leave(screen: Activity) {
        controllers[screen]!!.pause().stop().destroy()
    }

    /** The intent of the screen [caller] started for a result. */
    fun requestFrom(caller: Activity): Intent = shadowOf(caller).nextStartedActivityForResult.intent.also { shadowOf(caller).nextStartedActivity }

    /** Answers [caller]'s request for a result with what [callee] set when it finished. */
    fun returnResult(caller: Activity, request: Intent, callee: Activity) {
        shadowOf(caller).receiveResult(request, shadowOf(callee).resultCode, shadowOf(callee).resultIntent)
        idle()
    }

    /** The views of the type under this one, in layout order. */
    fun <T : View> View.all(type: Class<T>): List<T> = (if (type.isInstance(this)) listOf(type.cast(this)) else emptyList<T>()) +
            ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(type) } } ?: emptyList())

    /** The texts under this view, in layout order. */
    fun View.texts(): List<String> = all(TextView::class.java).map { it.text.toString() }

    /** All text shown under this view, joined. */
    fun View.text(): String = texts().joinToString(" ")

    fun View.assertShows(vararg parts: String) = parts.forEach { assertTrue("\"$it\" not in ${text()}", text().contains(it)) }

    /** The list's rows, after laying it out tall enough to hold them all. */
    fun RecyclerView.rows(): List<View> {
        measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        return (0 until childCount).map { getChildAt(it) }
    }

    fun RecyclerView.clickRowWith(text: String) = rows().first { it.text().contains(text) }.click()

    fun View.list(): RecyclerView = findViewById(R.id.list)
    fun Activity.list() = window.decorView.list()
    fun RecyclerView.shown() = rows().joinToString("\n") { it.text() }
    /** The texts of the rows of the screen's list. */
    fun Activity.rows() = list().rows().map { it.text() }

    /** Taps entry [i] of the filter bar under this view and waits for the list's answer. */
    fun View.filter(i: Int) = findViewById<RecyclerView>(R.id.filter_list).rows()[i].click().also { waitForCalls() }

    /** Types into the entry field of an item view (SurrenderItemView) or into the EditText itself. */
    fun Activity.type(id: Int, text: String) {
        val v = findViewById<View>(id)
        (v as? EditText ?: v.findViewById(R.id.tv_content)).setText(text)
        idle()
    }

    /** The text in the entry field of an item view. */
    fun Activity.entry(id: Int): String = findViewById<View>(id).findViewById<TextView>(R.id.tv_content).text.toString()

    fun View.click() {
        performClick()
        idle()
    }

    fun Activity.click(id: Int) = findViewById<View>(id).click()

    /** Clicks the view under this one that shows [text]. */
    fun View.clickText(text: String) = all(TextView::class.java).first { it.text.toString() == text }.click()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Clicks the button of the shown dialog (QMUIDialog action or picker button) that reads [text]. */
    fun dialogButton(text: String) = latestDialog().window!!.decorView.clickText(text)

    /** Taps the shortcut [id] on MainActivity's tools sheet; starts and returns the screen it asks for, or null if none. */
    fun <T : Activity> tool(main: FragmentActivity, id: Int): T? {
        main.click(R.id.iv_add)
        main.supportFragmentManager.findFragmentByTag("ToolsFragment")!!.view!!.findViewById<View>(id).click()
        return if (shadowOf(main).peekNextStartedActivity() == null) null else startedBy(main)
    }

    /** Checks entry [index] of the shown list picker and confirms it. */
    fun pickEntry(index: Int) {
        val dialog = latestDialog() as AlertDialog
        dialog.listView.setItemChecked(index, true)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Turns the wheels of the shown picker to [values], left to right, and confirms. */
    fun pickWheels(vararg values: Int) {
        val dialog = latestDialog() as AlertDialog
        dialog.window!!.decorView.all(NumberPicker::class.java).zip(values.toList()).forEach { (wheel, v) -> wheel.value = v }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** A local image file for the album to return. */
    fun photo(name: String): File = File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeBytes(("image " + name).toByteArray()) }

    /**
     * In the media dialog [host] shows, picks [files] from the album, answered as the system's picker
     * answers (one file as the data, more as a clip); returns when the dialog has delivered them and closed.
     */
    fun pickPhotos(host: FragmentActivity, vararg files: File) {
        idle()
        val dialog = host.supportFragmentManager.fragments.last { it is MediaSelectDialog } as MediaSelectDialog
        dialog.view!!.findViewById<View>(R.id.tv_photo).click()
        val answer = Intent().setData(Uri.fromFile(files[0]))
        if (files.size > 1) answer.clipData = ClipData.newRawUri("", answer.data).apply { files.drop(1).forEach { addItem(ClipData.Item(Uri.fromFile(it))) } }
        shadowOf(host).receiveResult(requestFrom(host).also { assertEquals(Intent.ACTION_GET_CONTENT, it.action) }, Activity.RESULT_OK, answer)
        waitUntil { !dialog.isAdded }
    }
}
