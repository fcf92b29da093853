package com.lanrovo.trafficsource

import android.app.Application
import android.os.Looper
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrafficSourceSdkTest {

    @Test
    fun attributionWithNoAdjustAnswerResolvesToNatural() {
        val host = LocalServer.start()
        val app = RuntimeEnvironment.getApplication()
        var answered = false
        var attribution: ChannelAttribution? = null
        // Adjust off as the app sets it; Facebook off too (its deferred link is fetched from the internet)
        val sdk = TrafficSourceSdk.getLazyInstance()
        sdk.init(app, ChannelSetting(debug = false, enableAdjust = false, enableFacebook = false), host)
        sdk.addAttributionListener(object : AttributionListener {
            override fun onAttribution(channelAttribution: ChannelAttribution?) {
                attribution = channelAttribution
                answered = true
            }
        })
        val end = System.currentTimeMillis() + 10_000
        while (!answered && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertTrue(answered)
        assertEquals("Organic", attribution?.channel)
        assertEquals("AdjustSource", attribution?.source)
        // the social-media source asked the server, which has no install record
        assertTrue(LocalServer.requests().any { it.path == "/billing/link/installCall" && it.query.contains(app.packageName) })
    }
}
