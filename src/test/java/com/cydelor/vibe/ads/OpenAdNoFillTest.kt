package com.cydelor.vibe.ads

import android.content.Intent
import android.os.Looper
import com.cydelor.base.ads.utils.AdManager
import com.cydelor.base.manager.SessionManager
import com.cydelor.home.main.HomeActivity
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.Plutus
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.common.AdChannelType
import com.cydelor.plutussdk.common.AdType
import com.cydelor.plutussdk.scene.AdSceneImpl
import com.cydelor.plutussdk.scene.AdSlot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import videomaker.music.mv.AppHost
import java.time.Duration

/**
 * On the way to home the app's AdLifecycleCenter asks Plutus for the open-app ad, and on a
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

    @Test
    fun openAndBackToAppAdsWithoutFillLeaveTheUserOnHome() {
        // scene 2: the open-app ad session starts on home's creation; with no ad ready home opens and the scene loads
        val screens = AppHost.run()
        val home = screens.last().activity
        assertEquals(HomeActivity::class.java, home.javaClass)
        assertTrue(screens.none { it.activity is OpenAdActivity })
        assertTrue(SessionManager.isAdTimingStarted())
        assertTrue(AdManager.isSceneEnabled("2"))
        assertFalse(AdManager.isAdReady("2"))

        // scene 3: home goes to the background and comes back; the ad is asked for and home stays in front
        screens.last().controller.pause().stop()
        screens.last().controller.restart().resume()
        assertFalse(SessionManager.isAdTimingStarted())
        assertTrue(sawLoading("3", 3000))
        assertFalse(home.isFinishing)

        // the open-ad holder the lifecycle starts when scene 2 is ready: without an ad it closes itself
        val app = RuntimeEnvironment.getApplication()
        val holder = AppHost.run(start = Intent().setClassName(app, OpenAdActivity::class.java.name)).single()
        assertTrue(holder.activity is OpenAdActivity)
        assertTrue(holder.activity.isFinishing)
    }

    /** An open-app ad as its network plays it: shown, then closed by the user, each reported to the slot. */
    class WatchedOpenAd(context: AdContext) :
        AdUnit(context, AdParam(AdChannelType.AppLovin, AdType.SP, AdType.SP, adId = "watched-open")) {
        override fun show(param: ShowParam) {
            for (status in listOf(Status.Shown, Status.Closed)) {
                setStatus(status)
                notifyListener()
            }
        }
    }

    @Test
    fun afterABackToAppAdIsClosedTheNextHomeStartsTheAdSessionAgain() {
        // a new process: no screen is started yet (the JVM may have run this class's other test)
        AdLifecycleCenter.startedCount = 0
        val screens = AppHost.run()
        val end = System.currentTimeMillis() + 20_000
        while (Plutus.getInstance().getScene("3") !is AdSceneImpl && System.currentTimeMillis() < end) AppHost.settle(100)
        // scenes 2 and 3 share the open-app slot; it holds a loaded ad, as a network that fills would leave it
        val scene = Plutus.getInstance().getScene("3") as AdSceneImpl
        val slot = AdSceneImpl::class.java.getDeclaredField("slot").apply { isAccessible = true }.get(scene) as AdSlot
        slot.addAdUnit(WatchedOpenAd(scene.context))
        assertTrue(AdManager.isAdReady("3"))

        // back from the background: the back-to-app ad shows and the user closes it
        screens.last().controller.pause().stop()
        screens.last().controller.restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(SessionManager.isAdTimingStarted())

        // home opens again: a new open-app ad session starts
        val app = RuntimeEnvironment.getApplication()
        AppHost.run(start = Intent().setClassName(app, HomeActivity::class.java.name))
        assertTrue(SessionManager.isAdTimingStarted())
    }
}
