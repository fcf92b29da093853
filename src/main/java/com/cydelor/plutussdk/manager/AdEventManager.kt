/*
 * Routes ad analytics events to one of three sinks. Facebook events go through the universal
 * tracker, events with a bundle go straight to Firebase Analytics, and events without a bundle go
 * to the universal tracker's Firebase channel. Both universal-tracker paths are silenced while
 * splash mode is enabled in the config. Every call writes a verbose log before any check, so
 * dropped events still appear in logs.
 */
package com.cydelor.plutussdk.manager

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.cydelor.common.utils.LogUtil
import com.cydelor.moblie.universal_track.UniversalTracker
import com.cydelor.moblie.universal_track.bean.EventDataCreator
import com.cydelor.plutussdk.AdConfig
import com.cydelor.plutussdk.event.AdEvent

private const val TAG = "[Plutus]AdEventManager"

internal class AdEventManager(private val context: Context, private val setting: AdConfig) {

    // log to Facebook platform
    private fun logFacebookEvent(event: AdEvent) {
        LogUtil.v(TAG, "[AdEvent] onFaceBookEvent id: ${event.id}, params:${event.params?.toString() ?: "null"}")
        if (setting.isSplashEnabled) {
            return
        }
        EventDataCreator.createFaceBookEventData(event.id, extParams = event.params).let {
            UniversalTracker.getInstance().trackFacebookEvent(it)
        }
    }

    //log to Firebase platform
    private fun logFirebaseEvent(event: AdEvent) {
        LogUtil.v(TAG, "[AdEvent] onFirebaseEvent id: ${event.id}, isRevenue: ${event.isRevenue}, params:${event.bundle?.toString() ?: "null"}")
        // Reading the bundle into a local lets Kotlin pass a non-null value to logEvent. onAdEvent
        // only calls here when the bundle is set.
        val bundle = event.bundle ?: return
        // Revenue events are dropped when ads are disabled.
        if (event.isRevenue && !setting.isAdsEnabled) {
            return
        }
        FirebaseAnalytics.getInstance(context).logEvent(event.id, bundle)
    }

    //log to universal analytics
    private fun logUniversalEvent(event: AdEvent) {
        LogUtil.v(TAG, "[AdEvent] onUniversalEvent id: ${event.id}, params:${event.params?.toString() ?: "null"}")
        if (setting.isSplashEnabled) {
            return
        }
        // The value argument is fixed at 0.0, so only the event's id and params are taken from the
        // event here.
        EventDataCreator.createFireBaseEventData(event.id, 0.0, null, null, null, event.params).let {
            UniversalTracker.getInstance().trackFireBaseEvent(it)
        }
    }

    fun onFacebookEvent(event: AdEvent) {
        logFacebookEvent(event)
    }

    fun onAdEvent(event: AdEvent) {
        if (event.bundle != null) {
            logFirebaseEvent(event)
        } else {
            logUniversalEvent(event)
        }
    }

    //log to FirebaseCrashlytics
    fun recordException(info: String) {
        // The message is wrapped in a new Exception, so the recorded stack trace is that of this
        // call.
        FirebaseCrashlytics.getInstance().recordException(Exception(info))
    }
}
