/*
 * Robolectric tests of BillingManager running against LocalServer, with the device online and a
 * FragmentActivity set up before each test. The billing callbacks are posted to the main looper,
 * so waitFor keeps that looper running until a condition holds. One test checks that a purchase
 * nobody pays ends with onDone only, leaving the user unpaid. The other checks that a restore
 * which finds nothing reports failure and shows a toast.
 */
package com.android.library.common.billinglib

import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.android.library.common.billinglib.data.BillingManager
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import videomaker.music.mv.AppHost

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingTest {

    /**
     * These event hooks do nothing, because the tests check only the billing callbacks and the
     * server requests.
     */
    private val events = object : IapEvent {
        override fun onEvent(event: String) {}
        override fun onEvent(event: String, params: Map<String, String>) {}
        override fun logPurchase(openFrom: String, purchaseInfo: PurchaseInfo) {}
        override fun getPurchaseAdjustId(): String = ""
    }

    private lateinit var activity: FragmentActivity

    @Before
    fun online() {
        // The device is put online before the activity is built.
        AppHost.online()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /**
     * This polls for up to 10 seconds, draining the main looper every 20 ms so posted callbacks
     * can run. On timeout it returns silently, and the assertions after it report the failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun purchaseEndsInTheNotPaidCallbackAndTheUserStaysUnpaid() {
        val host = LocalServer.start()
        val skus = listOf(SkuInfo("subs", "weekly_preimium"))
        // The local server's host reaches BillingManager through DioInfo, and configuration
        // returns true when it is accepted.
        assertTrue(BillingManager.configuration(activity, skus, "user-1", DioInfo(host), events))

        var done = false
        var verified = false
        BillingManager.buySkuDetails(activity, "weekly_preimium", "test",
            verifyFinish = { verified = true }, verifyFailed = { verified = true }, onDone = { done = true })
        // The test waits for the userReport request as well as onDone, since that request can
        // arrive after onDone.
        waitFor { done && LocalServer.requests().any { it.path == "/billing/property/userReport" } }

        assertTrue(done)
        // Either verify callback would have set this flag, so false means neither one ran.
        assertFalse(verified)
        assertFalse(BillingManager.isVip)
        assertFalse(Billing.getInstance().isProductPurchased("weekly_preimium"))
        // the user's state was asked of the billing server, which knows no purchase
        assertTrue(LocalServer.requests().any { it.path == "/billing/property/userReport" && it.text().contains("user-1") })
    }

    @Test
    fun restoreFindsNothing() {
        var restored: List<PurchaseInfo>? = null
        var failed = false
        BillingManager.restorePurchases(activity, "test",
            onRestored = { restored = it }, onRestoreFailed = { failed = true })
        // Only onRestoreFailed is waited for. restored staying null shows that onRestored never
        // ran.
        waitFor { failed }

        assertTrue(failed)
        assertEquals(null, restored)
        assertEquals(activity.getString(R.string.str_failed_to_restore_purchase), ShadowToast.getTextOfLatestToast())
    }
}
