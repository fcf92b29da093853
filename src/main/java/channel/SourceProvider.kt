/*
 * A source of channel attribution: it exposes the attribution found so far, takes listeners,
 * checks an activity's deep link and starts its sources.
 */
package channel

import android.app.Activity
import android.app.Application
import android.content.Context
import com.lanrovo.trafficsource.AttributionListener
import com.lanrovo.trafficsource.ChannelAttribution

/**
 * Where TrafficSourceSdk gets the attribution from.
 */
interface SourceProvider {
    val bean: ChannelAttribution?

    fun addListener(listener: AttributionListener)

    fun checkDeepLink(activity: Activity)

    fun initSources(context: Application)

    fun registerPrefListener(context: Context)
}
