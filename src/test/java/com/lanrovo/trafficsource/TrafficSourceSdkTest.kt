/*
 * Tests channel attribution through TrafficSourceSdk, and failure reporting through NetworkClient,
 * against LocalServer, whose host string is passed to init. Both tests register a callback and
 * then poll: idle the main looper, sleep 20 ms, and repeat until the callback answers or 10 s
 * pass. The loops do not fail on timeout themselves, so a missing answer shows up as a failed
 * assertion. The first test expects an Organic/AdjustSource result and an installCall request
 * naming the package. The second adds a route for one package and expects its 503 to reach onFail.
 */
package com.lanrovo.trafficsource

import android.app.Application
import android.os.Looper
import com.lanrovo.trafficsource.net.NetWorkResultCallback
import com.lanrovo.trafficsource.net.NetworkClient
import com.lanrovo.trafficsource.net.SocialMediaInfo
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
        // Returns the host that the SDK and client are pointed at.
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
        // Deadline for the polling loop below.
        val end = System.currentTimeMillis() + 10_000
        while (!answered && System.currentTimeMillis() < end) {
            // Runs whatever has been posted to the main looper, so callbacks posted there can fire
            // while the test thread waits.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertTrue(answered)
        assertEquals("Organic", attribution?.channel)
        assertEquals("AdjustSource", attribution?.source)
        // the social-media source asked the server, which has no install record
        assertTrue(LocalServer.requests().any { it.path == "/billing/link/installCall" && it.query.contains(app.packageName) })
    }

    @Test
    fun anAttributionLookupAnsweredWithAnEmptyErrorIsReportedAsAFailure() {
        val host = LocalServer.start()
        // the lookup is down for this package and answers 503 with no body
        LocalServer.add(object : LocalServer.Route {
            override fun prefix() = "/billing/link/installCall"
            // Only queries naming down.example get the 503 with no body. This route returns null
            // for any other query.
            override fun handle(request: LocalServer.Request) = if (request.query.contains("packageName=down.example")) {
                LocalServer.Response(503, "text/plain", ByteArray(0))
            } else null
        })
        // The client is initialised on its own, without the SDK, so only the social-media request
        // is made.
        NetworkClient.getInstance().init(host)
        var failedWith: Int? = null
        NetworkClient.getInstance().requestSocialMediaInfo("down.example", object : NetWorkResultCallback<SocialMediaInfo>() {
            override fun onSuccess(response: SocialMediaInfo) {
            }

            override fun onFail(errorCode: Int, errorMessage: String?, throwable: Throwable?) {
                failedWith = errorCode
            }
        })
        val end = System.currentTimeMillis() + 10_000
        while (failedWith == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        // The HTTP status itself arrives as errorCode, even though the body gives nothing to
        // parse.
        assertEquals(503, failedWith)
    }
}
