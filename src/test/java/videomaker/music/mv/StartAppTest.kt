package videomaker.music.mv

import com.cydelor.base.AppSpUtils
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
 * J1, and the start command of the README: the app starts from its own Application and the manifest's launcher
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
        val screens = AppHost.run().map { it.activity.javaClass }
        assertEquals(listOf(InitActivity::class.java, SplashActivity::class.java, HomeActivity::class.java), screens)
        // the attribution answered and started the splash's flow (first launch recorded), not only its time-out
        assertTrue(AppSpUtils.getFirstOpenTime(-1) > 0)
    }
}
