/*
 * Tests photo handling on the picture page of house JA-3-302: album picks with compression, the
 * camera through the FileProvider and UCrop, surviving recreation, an album pick dropped when the
 * screen is left, the camera's permission and storage checks, ImageUploader, and reordering and
 * deleting in the grid. openEditableGrid sets screen and house, which all grid helpers read; a
 * test that recreates the screen must reassign house. Results are delivered with receiveResult on
 * the activity's shadow, and pics() reads the grid's URLs in order.
 */
package com.tortavo.housekeeper

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.provider.MediaStore
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import com.braratro.framework.view.ImagePagerFragment
import com.braratro.housekeeper.R
import com.tortavo.framework.model.Pic
import com.tortavo.framework.view.MediaSelectDialog
import com.tortavo.framework.view.TopBar
import com.tortavo.framework.view.recylerbase.drag.DragLayout
import com.tortavo.housekeeper.manager.ImageUploader
import com.tortavo.housekeeper.manager.UploadCallback
import com.tortavo.housekeeper.ui.house.HouseDetailActivity
import com.yalantis.ucrop.UCrop
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.net.URL
import java.time.Duration
import kotlin.random.Random

/** Photos as the house picture page (HouseDetailActivity, tab 图片, 修改) joins them: its grid, MediaSelectDialog, the pager. */
@RunWith(RobolectricTestRunner::class)
class PhotoTest : ScreenSteps() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * These are set only by openEditableGrid; the upload test never calls it and never touches
     * them.
     */
    private lateinit var screen: ActivityController<HouseDetailActivity>
    private lateinit var house: HouseDetailActivity
    /**
     * This is a getter, so it looks the grid up on the current house after recreation.
     */
    private val grid get() = house.findViewById<DragLayout>(R.id.pics_view)
    private fun pics() = grid.getData<Pic>().map { it.url }

    /** Opens the picture page of a house without seeded photos, with its grid made editable. */
    private fun openEditableGrid() {
        loginAs("13800000001")
        screen = Robolectric.buildActivity(HouseDetailActivity::class.java, Intent().putExtra("common_key", "JA-3-302")).setup()
        house = screen.get()
        // The test waits until all four pages exist before selecting page 2; idle then lets the
        // pager attach that page before 修改 is tapped.
        waitUntil { house.fragments.size == 4 }
        house.findViewById<ViewPager>(R.id.pager).currentItem = 2
        idle()
        house.fragments[2].view!!.findViewById<View>(R.id.btn_fix).click()
    }

    /** Taps the grid's plus cell, then [choice], if given, in the MediaSelectDialog it opens. */
    private fun tapAdd(choice: Int? = null) {
        // The plus cell sits at the adapter position just past the photos, which is
        // getItemCount().
        grid.findViewHolderForAdapterPosition(grid.getItemCount())!!.itemView.click()
        // The newest MediaSelectDialog is used, in case earlier ones are still attached.
        if (choice != null) house.supportFragmentManager.fragments.filterIsInstance<MediaSelectDialog>().last().view!!.findViewById<View>(choice).click()
    }

    @Test
    fun albumPicksUpToTheFreeSlotsAreCompressedAndHandedBackAsPaths() {
        openEditableGrid()
        val files = (1..9).map { photo("pick$it.jpg") }
        // a picture of noise, over the 100 KB below which the compressor keeps a file as it is
        val big = File(app.cacheDir, "big.png").apply { outputStream().use { Bitmap.createBitmap(IntArray(200 * 200) { Random.nextInt() }, 200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        tapAdd()
        pickPhotos(house, files[0], big)
        val shrunk = File(pics()[1])
        assertTrue(big.length() > 100 * 1024 && shrunk.path != big.path && shrunk.length() in 1 until big.length())
        tapAdd()
        pickPhotos(house, *files.drop(1).toTypedArray())
        // The grid holds at most nine photos. With two already in it, only 7 of the 8 files
        // offered are kept, and the last one is dropped.
        assertEquals(listOf(files[0].path, shrunk.path) + files.drop(1).take(7).map { it.path }, pics())
    }

    /** With the camera allowed and an SD card in, taps 拍照 on the editable grid; gives the camera's request. */
    private fun shoot(): Intent {
        // With both permissions granted and storage mounted, tapping 拍照 goes straight to the
        // camera instead of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        openEditableGrid()
        tapAdd(R.id.tv_camera)
        return shadowOf(house).nextStartedActivityForResult.intent
    }

    @Test
    fun cameraShootsThroughTheFileProviderAndHandsBackTheCroppedFile() {
        val shot = shoot()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.action)
        val photo = shot.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
        assertEquals("com.tortavo.housekeeper.provider", photo.authority)
        // Bytes are written through the provider URI, as the camera app would write them.
        app.contentResolver.openOutputStream(photo)!!.use { it.write("photo".toByteArray()) }
        // The camera's result carries no data, so the screen must use the output URI it chose
        // itself.
        shadowOf(house).receiveResult(shot, Activity.RESULT_OK, null)

        val crop = shadowOf(house).nextStartedActivityForResult
        assertEquals(photo, crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI))
        val cropped = crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)
        File(cropped.path!!).writeText("cropped")
        // The grid must take the cropped file's path, not the camera photo's.
        shadowOf(house).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped))
        assertEquals(listOf(cropped.path), pics())
    }

    @Test
    fun aCameraShotOutlivesTheScreensRecreation() {
        val shot = shoot()
        house = screen.recreate().get()
        shadowOf(house).receiveResult(shot, Activity.RESULT_OK, null)
        // The crop must start from the same photo URI, which the recreated screen could know only
        // by keeping it across recreation.
        assertEquals(shot.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT), shadowOf(house).nextStartedActivityForResult.intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI))
    }

    @Test
    fun anAlbumPickLeftWhileItIsCompressedIsDropped() {
        openEditableGrid()
        tapAdd(R.id.tv_photo)
        val dialog = house.supportFragmentManager.fragments.filterIsInstance<MediaSelectDialog>().last()
        // compression runs at once; its answer waits on the main thread
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        try {
            // requestFrom(house) gives the request the screen made for the album, and the picked
            // file comes back as the result's data URI.
            shadowOf(house).receiveResult(requestFrom(house), Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo("left.jpg"))))
        } finally {
            // reset runs in finally so that later tests get the default schedulers even if
            // delivering the result throws.
            RxJavaPlugins.reset()
        }
        // Dismissing the dialog, running its pending transaction and then idling delivers the
        // queued compression answer after the pick is gone, and the grid must stay empty.
        dialog.dismiss()
        house.supportFragmentManager.executePendingTransactions()
        idle()
        assertEquals(emptyList<String>(), pics())
    }

    @Test
    fun cameraNeedsItsPermissionsAndAnSdCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        openEditableGrid()
        tapAdd(R.id.tv_camera)
        val asked = shadowOf(house).lastRequestedPermission!!
        // Every permission asked for is denied, which must end in the 请授权打开相机 toast.
        house.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PERMISSION_DENIED })
        assertEquals("请授权打开相机", toast())

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED)
        // The still-open dialog's 拍照 is tapped again, now with permissions granted and storage
        // removed.
        house.supportFragmentManager.fragments.filterIsInstance<MediaSelectDialog>().last().view!!.findViewById<View>(R.id.tv_camera).performClick()
        assertEquals("设备没有SD卡！", toast())
        // The drained queue of requests must contain no camera capture.
        assertTrue(generateSequence { shadowOf(house).nextStartedActivityForResult }.none { it.intent.action == MediaStore.ACTION_IMAGE_CAPTURE })
    }

    @Test
    fun uploadSendsLocalPathsKeepsUrlsAndAnswersInOrderOrFails() {
        loginAs("13800000001")
        val kept = baseUrl + "image/seed-1.png"
        var answer: Pair<Boolean, List<String>>? = null
        val callback = object : UploadCallback {
            override fun onSuccess(paths: List<String>) { answer = true to paths }
            override fun onFailure(paths: List<String>) { answer = false to paths }
        }
        val a = photo("up-a.jpg")
        // A URL already on the server sits between two local files, to check that it passes
        // through and that answers keep input order.
        ImageUploader(listOf(a.path, kept, photo("up-b.jpg").path), callback).upload()
        waitUntil { answer != null }
        val (ok, urls) = answer!!
        assertTrue(ok)
        assertEquals(kept, urls[1])
        assertTrue(urls[0].endsWith("-up-a.jpg") && urls[2].endsWith("-up-b.jpg"))
        // The uploaded URL is fetched to check that the server stored exactly the file's bytes.
        assertTrue(URL(urls[0]).readBytes().contentEquals(a.readBytes()))

        answer = null
        // gone.jpg is never created, so that upload must end in onFailure.
        ImageUploader(listOf(a.path, File(app.filesDir, "gone.jpg").path), callback).upload()
        waitUntil { answer != null }
        assertEquals(false, answer!!.first)
    }

    @Test
    fun gridReordersByDragAndPreviewsAPhotoThatCanBeDeleted() {
        openEditableGrid()
        val files = (1..3).map { photo("grid$it.jpg").path }
        tapAdd()
        pickPhotos(house, *files.map(::File).toTypedArray())

        val first = grid.findViewHolderForAdapterPosition(0)!!.itemView
        val second = grid.findViewHolderForAdapterPosition(1)!!.itemView
        // A long press on the first photo, then a drag past the middle of the second.
        val t = SystemClock.uptimeMillis()
        // All events share the down time t, so they form one gesture. Each lands at the view's
        // center, shifted dx pixels to the right.
        fun touch(action: Int, v: View, dx: Int = 0) = grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, v.left + v.width / 2f + dx, v.top + v.height / 2f, 0))
        touch(MotionEvent.ACTION_DOWN, first)
        // A second of idle time passes the long-press timeout, which starts the drag.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        repeat(2) {
            touch(MotionEvent.ACTION_MOVE, second, 10)
            // The 100 ms of idle after each move lets the grid act on the move before the next
            // event.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        touch(MotionEvent.ACTION_UP, second, 10)
        idle()
        // The first two photos trade places and the third stays put.
        assertEquals(listOf(files[1], files[0], files[2]), pics())

        // Position 1 now holds files[0]; tapping it opens the pager on the second of three photos.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.click()
        val pager = house.supportFragmentManager.fragments.filterIsInstance<ImagePagerFragment>().single()
        val title = pager.view!!.findViewById<TopBar>(R.id.top_bar)
        assertEquals("2/3", title.getTitle())
        pager.view!!.findViewById<View>(R.id.btn_delete).performClick()
        dialogButton("删除")
        assertEquals(listOf(files[1], files[2]), pics())
        // After the deletion, the pager stays on position 2, which now shows files[2] of two.
        assertEquals("2/2", title.getTitle())
    }
}
