/*
 * Holds the attribution for the AdjustSource path and decides when its first value is available.
 * init either settles at once on an Organic attribution, or serves a cached JSON copy from
 * StorageManager and then registers an AdjustReceiver for fresh values, asking UniversalTracker to
 * fetch one if it is ready. The receiver writes attribution and calls the same block, so block can
 * run twice: once from the cache and once from a broadcast.
 */
package source.channel

import android.app.Application
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import a.Loggers.debugLogger
import a.Loggers.releaseLogger
import a.isDebug
import c.ChannelScope
import com.google.gson.Gson
import com.lanrovo.trafficsource.ChannelAttribution
import com.lanrovo.trafficsource.TrafficSourceSdk
import com.cydelor.moblie.universal_track.UniversalTracker
import com.cydelor.moblie.universal_track.bean.CommendData
import com.cydelor.storagesdk.StorageManager

internal class AdjustSource : DeepLinkSource() {

    override val sourceName get() = "AdjustSource"

    var attribution: ChannelAttribution? = null

    fun init(block: (ChannelAttribution?) -> Unit, application: Application) {
        val logger = if (TrafficSourceSdk.isDebug()) debugLogger else releaseLogger
        logger.log(sourceName, "init")

        val application = ChannelScope.application
        // A null ChannelScope.application or a disabled setting short-circuits to a fixed Organic
        // result, so readiness checks that need hasAttribution() are not left waiting.
        if (application == null || TrafficSourceSdk.instance.setting.enableAdjust.not()) {
            attribution = ChannelAttribution("Organic", null, null, null, sourceName)
            block(attribution)
            return
        }


        val store = StorageManager.store
        val channelString = store.getString(sourceName, "")
        logger.log(sourceName, "cache channelString :$channelString")

        // An empty or missing cache leaves attribution null, and so does a parse failure after it
        // is logged; block then waits for the broadcast.
        if (channelString.isNullOrEmpty().not()) {
            try {
                attribution = Gson().fromJson(channelString, ChannelAttribution::class.java)
                attribution?.let { block(it) }
            } catch (e: Exception) {
                (if (TrafficSourceSdk.isDebug()) debugLogger else releaseLogger).error(
                    sourceName,
                    "fromJson :$e"
                )
            }
        }

        val filter = IntentFilter()
        filter.addAction("gx.action.adjust_attribution_changed")
        val receiver = AdjustReceiver(application, this, block)
        LocalBroadcastManager.getInstance(application).registerReceiver(receiver, filter)

        // The fetch command is sent only if the tracker already reports ready; otherwise nothing
        // is requested here.
        UniversalTracker.getInstance().let {
            if (it.isReady()) {
                val kv = CommendData()
                kv.exeCommend = "fetch_attribution"
                UniversalTracker.getInstance().exeCommend("Adjust", kv)
            }
        }
    }

    fun hasAttribution(): Boolean = attribution != null


    /**
     * Both a null attribution and a channel of exactly "Organic" count as organic; the comparison
     * is case-sensitive.
     */
    fun isOrganic(): Boolean = attribution == null ||  attribution?.channel == "Organic"

}
