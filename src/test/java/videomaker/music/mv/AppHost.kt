package videomaker.music.mv

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import localserver.LocalServer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The host's part of the start command (README): Robolectric stands in for Android. It starts the local stand-in
 * server, opens the manifest's launcher activity, lets the main looper run (clock and background threads), follows
 * each activity the app starts, as Android would, and writes a PNG of every screen it reaches to target/screens/.
 * The app's own classes do all the work.
 */
object AppHost {
    class Screen(val activity: Activity, val png: File, val controller: ActivityController<out Activity>)

    fun startServer(): String = LocalServer.start()

    /** Robolectric's network has no internet capability; a device that reaches the (local) server has it. */
    fun online() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    }

    /**
     * Runs from the launcher activity (or from [start], an intent the system sends, resolved as Android would)
     * until no further activity is started; returns the screens reached. Each screen that starts the next one
     * pauses, the next one comes up, then the first one stops (and is destroyed if it finished), as on Android.
     */
    fun run(maxScreens: Int = 8, settleMs: Long = 7000, start: Intent? = null): List<Screen> {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = start?.let { Intent(it).setClassName(app, app.packageManager.resolveActivity(it, 0)!!.activityInfo.name) }
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)
        val screens = mutableListOf<Screen>()
        while (intent != null && screens.size < maxScreens) {
            val previous = screens.lastOrNull()?.controller?.pause()
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val controller = Robolectric.buildActivity(cls, intent).setup()
            previous?.let { if (it.get().isFinishing) it.stop().destroy() else it.stop() }
            intent = settle(settleMs)
            screens += Screen(controller.get(), screenshot(controller.get(), screens.size), controller)
        }
        return screens
    }

    /** Lets time pass on the main looper, and as much real time for background threads, until an activity is started. */
    fun settle(maxMs: Long): Intent? {
        val app = RuntimeEnvironment.getApplication()
        val looper = shadowOf(Looper.getMainLooper())
        var waited = 0L
        while (waited < maxMs) {
            shadowOf(app).peekNextStartedActivity()?.let { looper.idle(); return shadowOf(app).nextStartedActivity }
            Thread.sleep(100)
            looper.idleFor(Duration.ofMillis(100))
            waited += 100
        }
        looper.idle()
        return shadowOf(app).nextStartedActivity
    }

    /** [settle] for a screen that [caller] starts for a result: its intent with the request code. */
    fun settleForResult(caller: Activity, maxMs: Long): ShadowActivity.IntentForResult? =
        settle(maxMs)?.let { shadowOf(caller).nextStartedActivityForResult }

    fun screenshot(activity: Activity, index: Int): File =
        picture(activity.window.decorView, File("target/screens", "%02d_%s.png".format(index, activity.javaClass.simpleName)))

    /** Draws [root] (a screen's or a dialog's window) into the PNG [file]. */
    fun picture(root: View, file: File): File {
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        file.parentFile!!.mkdirs()
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** Lets the main looper run, and real time pass for background threads, until [done]; fails after [maxMs]. */
    fun waitFor(what: String, maxMs: Long = 20_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + maxMs
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * The device's photos: Robolectric holds no media provider, so the host registers [MediaProvider] for MediaStore's
     * authority, listing the photos made here (solid PNGs of the given colours, in the camera folder).
     */
    fun photos(vararg colors: Int): List<File> {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").apply { mkdirs() }
        val files = colors.mapIndexed { i, color ->
            File(dir, "IMG_$i.png").also { file ->
                FileOutputStream(file).use { Bitmap.createBitmap(96, 128, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
                    .compress(Bitmap.CompressFormat.PNG, 100, it) }
                file.setLastModified(1_700_000_000_000L - i * 60_000L)
            }
        }
        MediaProvider.photos = files
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        return files
    }
}

/** A plain media provider (the host's): the images of [photos] as MediaStore's image table lists them; no videos. */
class MediaProvider : ContentProvider() {
    companion object {
        var photos: List<File> = emptyList()
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val columns = projection ?: arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA)
        val cursor = MatrixCursor(columns)
        if (!uri.path.orEmpty().contains("/images/")) return cursor
        photos.forEachIndexed { i, file ->
            // the one selection the app filters its own rows by: "_data = ?"
            if (selection?.startsWith(MediaStore.Images.Media.DATA) == true && args?.firstOrNull() != file.path) return@forEachIndexed
            // the thumbnails table, which Glide asks by "image_id = ?": a photo is its own thumbnail
            if (selection?.contains(MediaStore.Images.Thumbnails.IMAGE_ID) == true && args?.firstOrNull() != "${i + 1}") return@forEachIndexed
            cursor.addRow(columns.map { column ->
                when (column) {
                    MediaStore.Images.Media._ID -> i + 1
                    MediaStore.Images.Media.DATA -> file.path
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE -> file.name
                    MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED -> file.lastModified() / 1000
                    MediaStore.Images.Media.DATE_TAKEN -> file.lastModified()
                    MediaStore.Images.Media.BUCKET_ID -> file.parent.hashCode()
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME -> file.parentFile!!.name
                    MediaStore.Images.Media.MIME_TYPE -> "image/png"
                    MediaStore.Images.Media.SIZE -> file.length()
                    MediaStore.Images.Media.WIDTH -> 96
                    MediaStore.Images.Media.HEIGHT -> 128
                    else -> null
                }
            }.toTypedArray())
        }
        return cursor
    }

    /** A row's photo, by its content uri (the gallery opens a tapped photo by uri). */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? =
        photos.getOrNull((uri.lastPathSegment?.toIntOrNull() ?: 0) - 1)
            ?.let { ParcelFileDescriptor.open(it, ParcelFileDescriptor.MODE_READ_ONLY) }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
