/*
 * Robolectric tests of IaaSdk against the local server, on a plain Application. The first test
 * follows the app's start-up order: set the hosts, init, then request the country's rules. It then
 * forwards events and checks that the stored count reaches 3 and the derived iaa_template_use_3
 * key appears. The second test checks that a server URL set between two rule requests is the one
 * the later request uses. waitFor polls without asserting, so each wait is followed by its own
 * assertion.
 */
package com.cydelor.iaa.sdk

import android.app.Application
import android.os.Looper
import com.cydelor.iaa.sdk.common.IaaInitializer
import com.cydelor.iaa.sdk.database.IaaDataBase
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IaaSdkTest {

    /**
     * Each round idles the main looper and sleeps 20 ms, for up to 10 s of real time.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Room is not used on the main thread: the count runs on the SDK's own thread. */
    private fun storedEvents(name: String): Int =
        IaaInitializer.getSingleThreadExecutor().submit<Int> {
            IaaDataBase.getInstance().getEventsCltDao().countByKey(name)
        }.get()

    @Test
    fun appEventsAreStoredAndTheServersRuleReportsTheIaaEvent() {
        val host = LocalServer.start()
        val app = RuntimeEnvironment.getApplication()
        // what VibeApplication does: IAA hosts, then init, then the country's rules
        IaaSdk.setServerUrl(host)
        IaaSdk.setResourceUrl(host)
        IaaSdk.init(app, true)
        IaaSdk.initServer(app, "US")
        waitFor { IaaSettings.getAutoConfiguration() != null }
        // The local server's request log must show the rules request with the country and the
        // package name.
        assertTrue(LocalServer.requests().any {
            it.path == "/adSlot/common/autoIAAV2" && it.query.contains("country=US") && it.query.contains("cp=${app.packageName}")
        })

        // the rule: more than 2 "template_use" events fire "iaa_template_use_3" once
        IaaSdk.forwardEvent("template_use")
        IaaSdk.forwardEvent("template_use")
        waitFor { storedEvents("template_use") == 2 }
        // Two stored events are not yet more than 2, so the key must still be missing.
        assertFalse(IaaSettings.hasKey("iaa_template_use_3"))
        IaaSdk.forwardEvent("template_use")
        // The third event makes 3 stored, which crosses the rule's threshold.
        waitFor { IaaSettings.hasKey("iaa_template_use_3") }

        assertEquals(3, storedEvents("template_use"))
        assertTrue(IaaSettings.hasKey("iaa_template_use_3"))
    }

    @Test
    fun aServerUrlSetAfterARequestIsTheOneAskedNext() {
        val host = LocalServer.start()
        val app = RuntimeEnvironment.getApplication()
        IaaSdk.setServerUrl("http://iaa-old.example")
        IaaSdk.initServer(app, "FR")
        IaaSdk.setServerUrl(host)
        // The URL is swapped between the two requests.
        IaaSdk.initServer(app, "DE")
        val asked = { country: String -> LocalServer.requests().any { it.path == "/adSlot/common/autoIAAV2" && it.query.contains("country=$country") } }
        waitFor { asked("DE") }
        assertTrue(asked("DE"))
        // The FR request went to the old host, so only DE must reach the local server.
        assertFalse(asked("FR"))
    }
}
