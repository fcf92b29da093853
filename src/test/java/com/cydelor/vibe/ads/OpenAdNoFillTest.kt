package com.cydelor.vibe.ads

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.cydelor.base.ads.utils.AdManager
import com.cydelor.base.manager.SessionManager
import com.cydelor.home.main.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import videomaker.music.mv.AppHost
import java.time.Duration

/**
 * J16, scenes 2 and 3: on the way to home the app's AdLifecycleCenter asks Plutus for the open-app ad, and on a
 * return from the background for the back-to-app ad; with stand-in networks (no fill) neither stops the user:
 * home opens and stays, and the open-ad holder screen closes itself.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class OpenAdNoFillTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            AppHost.startServer()
        }
    }

    /**
     * Moves the main looper's clock in small steps (no real time for the networks' answer to come in between) until
     * the scene's load is under way (true) or [maxMs] passed; no screen may be started meanwhile.
     */
    private fun sawLoading(sceneId: String, maxMs: Long): Boolean {
        val app = RuntimeEnvironment.getApplication()
        var waited = 0L
        while (waited < maxMs && !AdManager.isSceneLoading(sceneId)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            assertNull(shadowOf(app).peekNextStartedActivity())
            waited += 10
        }
        return AdManager.isSceneLoading(sceneId)
    }

    /**
     * As [AppHost.run] from the launcher activity, keeping each screen's controller, in Android's order: the screen
     * that starts the next one pauses, the next one comes up, then the first one stops. Returns the screens.
     */
    private fun startApp(): List<ActivityController<out Activity>> {
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val screens = mutableListOf<ActivityController<out Activity>>()
        while (intent != null && screens.size < 8) {
            val previous = screens.lastOrNull()?.pause()
            screens += Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
            previous?.stop()
            intent = AppHost.settle(7000)
        }
        return screens
    }

    @Test
    fun openAndBackToAppAdsWithoutFillLeaveTheUserOnHome() {
        // scene 2: the open-app ad session starts on home's creation; with no ad ready home opens and the scene loads
        val screens = startApp()
        val home = screens.last().get()
        assertEquals(HomeActivity::class.java, home.javaClass)
        assertTrue(screens.none { it.get() is OpenAdActivity })
        assertTrue(SessionManager.isAdTimingStarted())
        assertTrue(AdManager.isSceneEnabled("2"))
        assertFalse(AdManager.isAdReady("2"))

        // scene 3: home goes to the background and comes back; the ad is asked for and home stays in front
        screens.last().pause().stop()
        screens.last().restart().resume()
        assertFalse(SessionManager.isAdTimingStarted())
        assertTrue(sawLoading("3", 3000))
        assertFalse(home.isFinishing)

        // the open-ad holder the lifecycle starts when scene 2 is ready: without an ad it closes itself
        val app = RuntimeEnvironment.getApplication()
        val holder = AppHost.run(start = Intent().setClassName(app, OpenAdActivity::class.java.name)).single()
        assertTrue(holder.activity is OpenAdActivity)
        assertTrue(holder.activity.isFinishing)
    }
}
