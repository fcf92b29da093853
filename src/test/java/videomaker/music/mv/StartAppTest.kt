/*
 * Runs the app under Robolectric against a test server that starts once for the class. One test
 * checks the Application class, the order of the activities started from launch, and that a first
 * open time was recorded. The other picks two photos for the first template. It then follows each
 * intent from the detail screen through the gallery and a task screen to the editor and its cloud
 * music list. Activities are built by open from the intents that AppHost.settle returns. Waits
 * alternate idleFor on the main looper with short real sleeps, which give work on other threads
 * real time.
 */
package videomaker.music.mv

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.base.AppSpUtils
import com.cydelor.edit.CombineEditActivity
import com.cydelor.edit.EditIds
import com.cydelor.gallery.GalleryResourceIds
import com.lanbetec.GallerySingleActivity
import com.melnetor.gallery.version2.GalleryActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowStatFs
import touch.TouchKit
import java.time.Duration
import com.cydelor.home.InitActivity
import com.cydelor.home.SplashActivity
import com.cydelor.home.main.HomeActivity
import com.cydelor.vibe.VibeApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command of the README: the app starts from its own Application and the manifest's launcher
 * activity, goes InitActivity -> SplashActivity -> home (the server's subscribe switch is off).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartAppTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            AppHost.startServer()
        }
    }

    @Test
    fun startsAndLandsOnHome() {
        assertTrue(RuntimeEnvironment.getApplication() is VibeApplication)
        // run gives the activities started from launch, in order; only their classes are compared.
        val screens = AppHost.run().map { it.activity.javaClass }
        assertEquals(listOf(InitActivity::class.java, SplashActivity::class.java, HomeActivity::class.java), screens)
        // the attribution answered and started the splash's flow (first launch recorded), not only its time-out
        assertTrue(AppSpUtils.getFirstOpenTime(-1) > 0)
    }

    @Test
    fun aTemplatesPhotosPickedInTheGalleryReachTheEditor() {
        val app = RuntimeEnvironment.getApplication()
        // the user allows the gallery to read the photos; the device has room for the template
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        // The data directory gets free and available blocks equal to its total, so the template's
        // space check passes.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144)
        AppHost.photos(Color.RED, Color.BLUE)
        AppHost.online()
        // The last screen started from launch is home.
        val home = AppHost.run().last().activity
        val looper = shadowOf(Looper.getMainLooper())
        // the first tab's template list
        var templates: RecyclerView? = null
        // Up to 100 rounds of 100 ms looper time plus 20 ms real sleep; if no child appears, the
        // tap below fails the assertion.
        for (i in 0 until 100) {
            templates = home.findViewById(com.cydelor.home.R.id.group_list_rv)
            if ((templates?.childCount ?: 0) > 0) break
            looper.idleFor(Duration.ofMillis(100)); Thread.sleep(20)
        }
        assertTrue(TouchKit.tap(templates!!.getChildAt(0)))
        val detail = open(AppHost.settle(3000)!!)
        assertTrue(TouchKit.tap(detail.findViewById(com.cydelor.home.R.id.detailUseButton)))
        // The cast throws if the use button starts any activity other than GallerySingleActivity.
        val gallery = open(AppHost.settle(3000)!!) as GallerySingleActivity
        val grid = gallery.findViewById<RecyclerView>(com.cydelor.gallery.R.id.recyclerview)
        for (i in 0 until 2) {
            // Waits for position i's holder to be bound before tapping its photo view.
            for (t in 0 until 100) { if (grid.findViewHolderForAdapterPosition(i) != null) break; looper.idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
            assertTrue(TouchKit.tap(grid.findViewHolderForAdapterPosition(i)!!.itemView.findViewById(GalleryResourceIds.photo_view)))
            // Waits until GalleryActivity's static selection map holds more than i entries, so the
            // second pick starts only after the first is recorded.
            for (t in 0 until 100) { if (GalleryActivity.mSelectPhotoMap.size > i) break; looper.idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
        }
        AppHost.screenshot(gallery, 8)
        assertTrue(TouchKit.tap(gallery.findViewById(com.cydelor.gallery.R.id.select_photo_sure)))
        // Confirming the selection starts the task screen; this is the longest settle wait here.
        val taskIntent = AppHost.settle(20_000)!!
        val task = open(taskIntent)
        // Runs until the task finishes itself, at most 1500 rounds; if it never does, nothing
        // fails here and its current result is passed on.
        for (t in 0 until 1500) { if (task.isFinishing) break; looper.idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
        // Delivers the task's result code and intent to the gallery's onActivityResult as the
        // reply to taskIntent; the editor's intent is awaited only after that.
        shadowOf(gallery).receiveResult(taskIntent, shadowOf(task).resultCode, shadowOf(task).resultIntent)
        val editor = open(AppHost.settle(5000)!!)
        assertEquals(CombineEditActivity::class.java, editor.javaClass)
        AppHost.screenshot(editor, 9)
        // the template's music fills the music panel; its library opens the cloud music list
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        assertTrue(TouchKit.tap(editor.findViewById(com.cydelor.edit.R.id.ivBgMusic)))
        val list = editor.findViewById<RecyclerView>(EditIds.musicListView)
        // Waits until the list is shown, its grandparent's translationY is 0 and it has rows.
        for (t in 0 until 100) { if (list.isShown && (list.parent.parent as View).translationY == 0f && list.childCount > 0) break; looper.idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
        // Each row is cast to TextView; first throws NoSuchElementException if no row reads
        // Library.
        val library = (0 until list.childCount).map { list.getChildAt(it) as TextView }.first { it.text == "Library" }
        assertTrue(TouchKit.tap(library))
        val cloud = AppHost.settleForResult(editor, 3_000)!!
        // The request code and target class must match those the editor passes when it starts the
        // list for a result.
        assertEquals(578, cloud.requestCode)
        assertEquals("com.cydelor.edit.cloudmusic.CloudMusicActivity", cloud.intent.component!!.className)
    }

    /**
     * Builds the activity class that the intent's component names, with the intent, and takes it
     * through setup; a null component throws.
     */
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
}
