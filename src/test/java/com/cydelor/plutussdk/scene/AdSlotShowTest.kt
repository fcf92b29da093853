package com.cydelor.plutussdk.scene

import android.app.Activity
import android.os.Looper
import com.cydelor.base.ads.utils.AdManagerTest.Companion.rewardSceneHolding
import com.cydelor.plutussdk.AdContext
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
 * An AdMob reward ad is shown on a screen of its own that the slot opens first.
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
}
