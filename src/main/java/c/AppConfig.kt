package c

import android.app.Application
import com.lanrovo.trafficsource.TrafficSourceSdk
import common.ContextHolder

/**
 * The SDK's view of the app: its debug flag and the Application that TrafficSourceSdk.init gave.
 */
object AppConfig {
    val isDebug: Boolean
        get() = TrafficSourceSdk.instance.setting.debug

    val application: Application
        get() = ContextHolder.context as Application
}
