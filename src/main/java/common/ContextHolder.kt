package common

import android.content.Context

/** Context and tracking consent handed to the traffic-source SDK by TrafficSourceSdk.init. */
object ContextHolder {

    @JvmStatic
    var context: Context? = null

    @JvmStatic
    var enableTracking: Boolean = true
}
