package c

import android.app.Application
import com.lanrovo.trafficsource.TrafficSourceSdk
import common.ContextHolder

/** Application and debug flag of the traffic-source SDK, as set by TrafficSourceSdk.init. */
object AppConfig {

    val isDebug: Boolean
        get() = TrafficSourceSdk.instance.setting.debug

    val application: Application
        get() = ContextHolder.context as? Application
            ?: throw IllegalStateException("TrafficSourceSdk.init was not called")
}
