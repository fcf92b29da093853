package videomaker.music.mv

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import com.cydelor.advanceditor.photoedit.PhotoEditActivity
import com.cydelor.home.InitActivity
import com.cydelor.home.SplashActivity
import com.cydelor.home.main.HomeActivity
import com.cydelor.vibe.VibeApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * J1, and the start command of the README: the app starts from its own Application and the manifest's launcher
 * activity, goes InitActivity -> SplashActivity -> home (the billing check answers unpaid and the server's
 * switch is off), or to the paywall when the local server's switch asks for it. The photo editor (J10) is opened
 * by no screen: it answers the system's EDIT intent for an image, which the start command sends with a made photo.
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

    @After
    fun switchOff() {
        System.clearProperty("localserver.iapSwitch")
    }

    @Test
    fun startsAndLandsOnHome() {
        assertTrue(RuntimeEnvironment.getApplication() is VibeApplication)
        val screens = AppHost.run().map { it.activity.javaClass }
        assertEquals(listOf(InitActivity::class.java, SplashActivity::class.java, HomeActivity::class.java), screens)
    }

    @Test
    fun serverSwitchOpensThePaywall() {
        System.setProperty("localserver.iapSwitch", "1")
        val screens = AppHost.run().map { it.activity.javaClass.name }
        assertEquals("com.cydelor.other.subscribe.VibeSubscribeActivity", screens[2])
    }

    @Test
    fun editIntentOpensThePhotoEditor() {
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "start_photo.png")
        val bmp = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(40, 120, 200)) }
        photo.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val edit = Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(photo), "image/*")
        val screens = AppHost.run(start = edit).map { it.activity.javaClass }
        assertEquals(listOf(PhotoEditActivity::class.java), screens)
    }
}
