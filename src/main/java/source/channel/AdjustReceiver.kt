/*
 * Turns a local broadcast carrying an AdjustAttributionBean into a ChannelAttribution on the
 * owning AdjustSource, caches it as JSON and reports it. AdjustSource.init registers it with
 * LocalBroadcastManager and passes it the same callback init uses, so a broadcast can replace a
 * value already taken from the cache.
 */
package source.channel

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import a.Loggers.debugLogger
import a.Loggers.releaseLogger
import a.isDebug
import com.google.gson.Gson
import com.lanrovo.trafficsource.ChannelAttribution
import com.lanrovo.trafficsource.TrafficSourceSdk
import com.cydelor.moblie.universal_track.bean.AdjustAttributionBean
import com.cydelor.storagesdk.StorageManager

internal class AdjustReceiver(
    private val application: Application,
    private val adjustSource: AdjustSource,
    private val callback: (ChannelAttribution?) -> Unit
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }

        // Only intents whose package equals this app's package name are handled; any other intent,
        // or one without the extra, falls through to the log line below.
        if (intent.`package` == application.packageName) {
            intent.extras?.get("adjustAttribution")?.let { adjustAttribution ->
                adjustAttribution as AdjustAttributionBean

                (if (TrafficSourceSdk.isDebug()) debugLogger else releaseLogger).log(
                    "AdjustSource",
                    "onGetAdjustAttribution:$intent"
                )
                // The attribution is set on the source before the callback runs, so a readiness
                // check inside the callback sees hasAttribution() as true.
                adjustSource.attribution = ChannelAttribution(
                    adjustAttribution.network, adjustAttribution.campaign,
                    adjustAttribution.adgroup, adjustAttribution.creative,
                    "AdjustSource"
                )

                Gson().toJson(adjustSource.attribution)?.let { jsonAttribution ->
                    try {
                        // Stored under the same key that AdjustSource.init reads back on the next
                        // start; a storage failure is swallowed so the callback still fires.
                        StorageManager.store.putString(
                            "AdjustSource",
                            jsonAttribution
                        )
                    } catch (t: Exception) {
                    }
                }
                callback(adjustSource.attribution)
                return
            }
        }

        (if (TrafficSourceSdk.isDebug()) debugLogger else releaseLogger).log(
            "AdjustSource",
            "Broadcast received but adjustAttribution is null."
        )
    }

}
