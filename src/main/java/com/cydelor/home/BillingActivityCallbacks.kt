/*
 * Fills Billing's Adjust ad ID when activities resume; all other lifecycle events are ignored.
 */
package com.cydelor.home

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.android.library.common.billinglib.Billing

class BillingActivityCallbacks(private val billing: Billing) : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // Runs on every resume of any activity in the app, so the Adjust ad ID is fetched again on
        // each resume until Billing holds a non-null one.
        if (billing.currentAdjustAdId == null) {
            billing.setAdjustAdId(Adjust.getAdid())
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
