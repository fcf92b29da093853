package channel

import android.app.Activity
import android.app.Application
import android.content.Context
import com.lanrovo.trafficsource.AttributionListener
import com.lanrovo.trafficsource.ChannelAttributionBean

/** Source of the install attribution that TrafficSourceSdk reads (NaturalUserConfig). */
interface SourceProvider {

    /** The attribution as the sources know it now. */
    val bean: ChannelAttributionBean?

    fun checkDeepLink(activity: Activity)

    fun initSources(context: Application)

    fun addListener(listener: AttributionListener)

    fun registerPrefListener(context: Context)
}
