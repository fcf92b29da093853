/*
 * Sends the merged attribution as one analytics event, with the route chosen by AppConfig.isDebug.
 */
package source.channel

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import a.Loggers.debugLogger
import a.Loggers.releaseLogger
import a.isDebug
import c.AppConfig
import com.lanrovo.trafficsource.ChannelAttribution
import com.lanrovo.trafficsource.TrafficSourceSdk
import com.cydelor.moblie.universal_track.UniversalTracker
import com.cydelor.moblie.universal_track.bean.EventDataCreator
import kotlinx.coroutines.delay

/*Reports the attribution as a "user_tracker" event after a one second delay*/
internal suspend fun notifyCaller(attribution: ChannelAttribution?) {
    delay(1000)
    // A null attribution sends nothing.
    attribution?.apply {
        // Only non-null fields become parameters, named like the query parameters DeepLinkSource
        // reads; an attribution with all four fields null still sends the event, with no
        // parameters.
        val bundle = mutableMapOf<String, String>()
        attribution.campaign?.let { bundle["campaign_id"] = it }
        attribution.channel?.let { bundle["channel_id"] = it }
        attribution.adgroup?.let { bundle["group_id"] = it }
        attribution.adid?.let { bundle["res_id"] = it }

        val logger = if (TrafficSourceSdk.isDebug()) debugLogger else releaseLogger
        logger.log("OnEvent", "onEvent = user_tracker")
        // When AppConfig.isDebug is true the event goes through UniversalTracker; otherwise the
        // map is copied into a Bundle and logged directly with FirebaseAnalytics.
        if (AppConfig.isDebug) {
            val fireBaseEventData = EventDataCreator.createFireBaseEventData(
                "user_tracker", 0.0, null, null, null, bundle
            )
            UniversalTracker.getInstance().trackFireBaseEvent(fireBaseEventData)
        } else {
            val mBundle = Bundle()
            bundle.keys.forEach {
                mBundle.putString(it, bundle[it])
            }
            FirebaseAnalytics.getInstance(AppConfig.application)
                .logEvent("user_tracker", mBundle)
        }
    }
}
