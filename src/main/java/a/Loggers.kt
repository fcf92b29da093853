package a

import android.util.Log
import com.lanrovo.trafficsource.TrafficSourceSdk

/**
 * Loggers of the traffic-source SDK: the debug logger writes every line, the release logger only
 * errors.
 */
object Loggers {
    class Logger(private val verbose: Boolean) {
        fun log(tag: String, msg: String) {
            if (verbose) Log.d(tag, msg)
        }

        fun error(tag: String, msg: String) {
            Log.e(tag, msg)
        }
    }

    val debugLogger = Logger(true)

    val releaseLogger = Logger(false)
}

/** The debug flag of the SDK's setting. */
fun TrafficSourceSdk.Companion.isDebug(): Boolean = instance.setting.debug
