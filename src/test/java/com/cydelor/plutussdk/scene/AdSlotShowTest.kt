package com.cydelor.plutussdk.scene

import android.app.Activity
import android.os.Looper
import com.cydelor.base.ads.utils.AdManager
import com.cydelor.base.ads.utils.AdManagerTest.Companion.rewardSceneHolding
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.Plutus
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.common.AdChannelType
import com.cydelor.plutussdk.common.AdType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * An AdMob reward ad is shown on a screen of its own that the slot opens first; a banner's ads are
 * muted while its screen is paused; a load callback may ask for a load again.
 */
@RunWith(RobolectricTestRunner::class)
class AdSlotShowTest {

    /** An AdMob reward ad as its network shows it: the show reports Shown. */
    class AdmobRewardAd(context: AdContext) :
        AdUnit(context, AdParam(AdChannelType.Admob, AdType.RW, AdType.RW, adId = "admob-reward")) {
        override fun show(param: ShowParam) {
            setStatus(Status.Shown)
            notifyListener()
        }
    }

    @Test
    fun theAdIsShownWhenTheAskingScreenClosesAndItsOwnScreenDoesNotComeUp() {
        val scene = rewardSceneHolding(::AdmobRewardAd)

        val asking = Robolectric.buildActivity(Activity::class.java).setup().get()
        val heard = mutableListOf<AdUnit.Status>()
        scene.showAd(ShowParam()) { _, _, unit -> heard += unit.status }
        // the asking screen closes while the ad's screen is on its way, and that screen never comes up here
        asking.finish()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals(listOf(AdUnit.Status.Shown), heard)
    }

    /** A banner ad that keeps what it was last told: muted or not. */
    class HeldBanner(context: AdContext) :
        AdUnit(context, AdParam(AdChannelType.Admob, AdType.BA, AdType.BA, adId = "banner")) {
        var muted: Boolean? = null
        override fun show(param: ShowParam) {}
        override fun setMuted(mute: Boolean) { muted = mute }
    }

    @Test
    fun pausingTheBannerMutesItsAdsAndResumingUnmutesThem() {
        rewardSceneHolding(::AdmobRewardAd)
        val banner = HeldBanner((Plutus.getInstance().getScene("25") as AdSceneImpl).context)
        slotOf("25").addAdUnit(banner)
        AdManager.pauseBanner("25")
        assertEquals(true, banner.muted)
        AdManager.resumeBanner("25")
        assertEquals(false, banner.muted)
    }

    @Test
    fun aLoadCallbackThatAsksAgainOnFailureHearsTheNextResult() {
        rewardSceneHolding(::AdmobRewardAd)
        val slot = slotOf("5")
        slot.loadedUnitId // the held ad goes out to be shown: the slot holds none
        val heard = mutableListOf<Boolean>()
        slot.requestAd { ok -> heard += ok; if (!ok) slot.requestAd { again -> heard += again } }
        slot.onLoadResult(false)
        slot.onLoadResult(true)
        assertEquals(listOf(false, true), heard)
    }

    private fun slotOf(sceneId: String) = AdSceneImpl::class.java.getDeclaredField("slot")
        .apply { isAccessible = true }.get(Plutus.getInstance().getScene(sceneId)) as AdSlot
}
