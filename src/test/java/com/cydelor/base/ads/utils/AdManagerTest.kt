package com.cydelor.base.ads.utils

import android.app.Activity
import android.os.Looper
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import videomaker.music.mv.AppHost

/**
 * Each status a shown reward ad reports reaches the asking screen's handler, the reward included. The pages
 * show a ready reward ad with loadAdWithCallback (the detail page's and the AI pages' reward scenes).
 */
@RunWith(RobolectricTestRunner::class)
class AdManagerTest {

    /** A reward ad as its network plays it: shown, the reward earned, closed, each reported to the slot. */
    class WatchedRewardAd(context: AdContext) :
        AdUnit(context, AdParam(AdChannelType.AppLovin, AdType.RW, AdType.RW, adId = "watched-reward")) {
        override fun show(param: ShowParam) {
            for (status in listOf(Status.Shown, Status.Rewarded, Status.Closed)) {
                setStatus(status)
                notifyListener()
            }
        }
    }

    @Test
    fun aWatchedRewardAdReportsShownRewardedAndClosed() {
        rewardSceneHolding(::WatchedRewardAd)
        assertTrue(AdManager.isAdReady("5"))

        val heard = mutableListOf<String>()
        AdManager.loadAdWithCallback("5", object : AdStatusHandler() {
            override fun onShown() { heard += "shown" }
            override fun onRewarded() { heard += "rewarded" }
            override fun onClosed() { heard += "closed" }
            override fun onShowFailed() { heard += "failed" }
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("shown", "rewarded", "closed"), heard)
    }

    companion object {
        /** The app's reward scene (5) once the SDK has made it, its slot holding a loaded ad, as a network that fills would leave it. */
        fun rewardSceneHolding(ad: (AdContext) -> AdUnit): AdSceneImpl {
            AppHost.startServer()
            AppHost.online()
            AdManager.initSdk(Robolectric.buildActivity(Activity::class.java).setup().get())
            AdManager.initAdsIfAllowed()
            val end = System.currentTimeMillis() + 20_000
            while (Plutus.getInstance().getScene("5") !is AdSceneImpl && System.currentTimeMillis() < end) AppHost.settle(100)
            val scene = Plutus.getInstance().getScene("5") as AdSceneImpl
            val slot = AdSceneImpl::class.java.getDeclaredField("slot").apply { isAccessible = true }.get(scene) as AdSlot
            slot.addAdUnit(ad(scene.context))
            return scene
        }
    }
}
