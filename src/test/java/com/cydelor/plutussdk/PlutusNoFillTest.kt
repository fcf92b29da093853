/*
 * Runs the ad SDK against the local server. It initialises, loads the config with result code 0,
 * and checks that a request reached the ad model config path. It then shows that a scene which
 * loads no ad reports failure on load and, on show, a failed unit of type NONE. A scene id the
 * config lacks resolves to AdSceneNone. waitUntil lets the asynchronous callbacks land by
 * advancing the main looper and real time together.
 */
package com.cydelor.plutussdk

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.common.AdType
import com.cydelor.plutussdk.scene.AdSceneImpl
import com.cydelor.plutussdk.scene.AdSceneNone
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Plutus takes its ad config from the local server; a scene whose networks are stand-ins loads
 * nothing and tells the caller so, on load and on show, without blocking.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlutusNoFillTest {

    /**
     * Returns once done() is true or about maxMs has passed. Each pass advances the main looper 50
     * ms and sleeps 50 ms. It never fails by itself, so the assertion after each call decides the
     * outcome.
     */
    private fun waitUntil(maxMs: Long, done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        var waited = 0L
        while (!done() && waited < maxMs) {
            looper.idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
            waited += 50
        }
    }

    @Test
    fun sceneOnStandInNetworksReportsNoFillToTheCaller() {
        LocalServer.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val plutus = Plutus.getInstance()
        plutus.init(Plutus.InitParam(RuntimeEnvironment.getApplication(), activity).apply {
            appKey = "videomaker"
            channelCode = "local"
        })
        // Stays null until the callback runs, which is how waitUntil knows the config load has
        // answered.
        var configCode: Int? = null
        plutus.loadConfig { code, _ -> configCode = code }
        waitUntil(20_000) { configCode != null }
        assertEquals(0, configCode)
        assertTrue(LocalServer.requests().any { it.path.startsWith("/adSlot/listAdModelConfig") })

        // interstitial scene 13: AdMob, TopOn and TradPlus, all stand-ins
        waitUntil(10_000) { plutus.getScene("13") is AdSceneImpl }
        // Scene 13 becomes an AdSceneImpl only after the config is applied, hence the wait just
        // before.
        val scene = plutus.getScene("13")
        assertTrue(scene is AdSceneImpl)
        // Stays null until the load callback answers; false means the scene loaded nothing.
        var loaded: Boolean? = null
        scene.loadAd { _, success -> loaded = success }
        waitUntil(60_000) { loaded != null }
        assertEquals(false, loaded)
        assertTrue(!scene.isReady())

        var shown: AdUnit? = null
        // Showing with no loaded ad still calls back, with a unit of type NONE whose status is
        // ShowFailed.
        scene.showAd(ShowParam()) { _, _, unit -> shown = unit }
        waitUntil(5_000) { shown != null }
        assertEquals(AdType.NONE, shown!!.adType)
        assertEquals(AdUnit.Status.ShowFailed, shown!!.status)

        // a scene the config does not name answers failure too
        assertTrue(plutus.getScene("no-such-scene") is AdSceneNone)
    }
}
