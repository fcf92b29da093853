/*
 * Loads a Google Ads ChannelAttribution that was stored as JSON in StorageManager's store under
 * the key "GoogleAdsSource". It is read only while the SDK setting enableGoogle is on. init reads
 * the store, sets ready and passes the result to block before it returns. registerPrefListener
 * reads the store again, but it keeps the earlier value when nothing usable is stored.
 */
package source.channel

import android.app.Application
import android.content.Context
import a.Loggers.debugLogger
import a.Loggers.releaseLogger
import a.isDebug
import com.google.gson.Gson
import com.lanrovo.trafficsource.ChannelAttribution
import com.lanrovo.trafficsource.TrafficSourceSdk
import com.cydelor.storagesdk.StorageManager

/**
 * Google Ads attribution: the one kept in the store under the source's name. It is ready once
 * init has read the store; registerPrefListener reads it again when tracking starts.
 */
internal class GoogleAdsSource {

    private val sourceName = "GoogleAdsSource"

    var attribution: ChannelAttribution? = null

    var ready: Boolean = false

    fun init(block: (ChannelAttribution?) -> Unit, application: Application) {
        if (TrafficSourceSdk.instance.setting.enableGoogle) {
            attribution = readStored()
        }
        // ready is set even when Google is disabled or nothing is stored, and then block receives
        // null.
        ready = true
        block(attribution)
    }

    fun registerPrefListener(context: Context) {
        if (TrafficSourceSdk.instance.setting.enableGoogle) {
            // A missing or unparsable entry does not clear an attribution read earlier.
            readStored()?.let { attribution = it }
        }
    }

    private fun readStored(): ChannelAttribution? {
        val json = StorageManager.store.getString(sourceName, "")
        // The empty default covers a key that was never written.
        if (json.isNullOrEmpty()) return null
        return try {
            Gson().fromJson(json, ChannelAttribution::class.java)
        } catch (e: Exception) {
            (if (TrafficSourceSdk.isDebug()) debugLogger else releaseLogger).error(sourceName, "fromJson :$e")
            null
        }
    }

    /**
     * With no stored attribution, the user counts as organic.
     */
    fun isOrganic(): Boolean = attribution == null || attribution?.channel == "Organic"
}
