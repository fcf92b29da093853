/*
 * Checks AppSpUtils against a real application context. Saved server-config JSON overrides the
 * caller's default, and unparsable config falls back to it. The ad counter is tied to the day it
 * was stored, and the launch check answers true once per day. A subscription success makes both
 * AppSpUtils and AppConfig report VIP.
 */
package com.cydelor.base

import android.app.Application
import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.cydelor.base.manager.PurchaseManager
import com.cydelor.common.utils.AppContextProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppSpUtilsTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppContextProvider.init(app)
    }

    @Test
    fun switchesReadTheStoredServerConfigAndFallBackToTheDefault() {
        assertEquals(0, AppSpUtils.getIapSwitch(0))
        assertFalse(AppSpUtils.getWeekAndMonthSubscribeClose())

        AppSpUtils.saveServerConfig("""{"iapSwitch":2,"weekAndMonthSubscribeClose":true,"adsDisabled":true}""")

        assertEquals(2, AppSpUtils.getIapSwitch(0))
        assertTrue(AppSpUtils.getWeekAndMonthSubscribeClose())
        assertTrue(AppSpUtils.isAdsDisabled(false))
        // subscribeType is absent from the saved JSON, so the default 3 comes back.
        assertEquals(3, AppSpUtils.getSubscribeType(3))

        AppSpUtils.saveServerConfig("not json")
        // After "not json" is saved, the earlier value 2 is no longer returned; the default 0 is.
        assertEquals(0, AppSpUtils.getIapSwitch(0))
    }

    @Test
    fun dailyLimitsHoldForTheDayTheyWereStored() {
        // -1 is what the getter gives both before any count is stored and once the stored day no
        // longer matches.
        assertEquals(-1, AppSpUtils.getRoopAdCount())
        AppSpUtils.setRoopAdCount(2, true)
        // The one-argument setter lowers the current count from 2 to 1, while the raw count stays
        // at the 2 stored with true.
        AppSpUtils.setRoopAdCount(AppSpUtils.getRoopAdCount() - 1)
        assertEquals(1, AppSpUtils.getRoopAdCount())
        assertEquals(2, AppSpUtils.getRoopAdRawCount())

        // A count stored on another day is no longer today's.
        app.getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().putString("roop_ad_day", "19700101").apply()
        // The day key is overwritten directly in the app_sp preferences, so the stored count no
        // longer belongs to today.
        assertEquals(-1, AppSpUtils.getRoopAdCount())

        assertTrue(AppSpUtils.checkLaunchSubsDaily())
        // The first daily check returns true and records it; a second call on the same day returns
        // false.
        assertFalse(AppSpUtils.checkLaunchSubsDaily())
    }

    @Test
    fun vipIsUnpaidUntilABillingResultSetsIt() {
        assertFalse(AppSpUtils.isVip(false))
        PurchaseManager.setSubscribeSuccess(true)
        assertTrue(AppSpUtils.isVip(false))
        assertTrue(AppConfig.isVip(false))
    }
}
