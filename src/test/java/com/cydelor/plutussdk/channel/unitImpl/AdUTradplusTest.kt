package com.cydelor.plutussdk.channel.unitImpl

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.Plutus
import com.cydelor.plutussdk.channel.AdChannel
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A TradPlus ad that keeps the base show (the splash) is shown through the channel ad's show.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdUTradplusTest {

    /** A loaded TradPlus ad as its network shows it (TradPlus ads show on attachActivity): it reports Shown. */
    class LoadedAd : AdChannel.AdUnitBase(RuntimeEnvironment.getApplication(), "tradplus-splash", 0.0) {
        override fun attachActivity(activity: Activity) {
            statusCallback?.invoke(AdUnit.Status.Shown)
        }
    }

    @Test
    fun showShowsTheLoadedAd() {
        val app = RuntimeEnvironment.getApplication()
        val context = AdContext(Plutus.InitParam(app, Robolectric.buildActivity(Activity::class.java).setup().get()))
        Robolectric.buildActivity(Activity::class.java).setup()
        val unit = AdUTradplus(context, AdParam(AdChannelType.Tradplus, AdType.SP, AdType.SP), LoadedAd())
        unit.show(ShowParam())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AdUnit.Status.Shown, unit.status)
    }
}
