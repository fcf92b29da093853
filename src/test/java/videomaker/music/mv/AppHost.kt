package videomaker.music.mv

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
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

    fun screenshot(activity: Activity, index: Int): File {
        val root = activity.window.decorView
        val w = root.width.coerceAtLeast(1)
        val h = root.height.coerceAtLeast(1)
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val dir = File("target/screens").apply { mkdirs() }
        val file = File(dir, "%02d_%s.png".format(index, activity.javaClass.simpleName))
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
}
