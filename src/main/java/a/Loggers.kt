package a

import android.util.Log

/** Logger of the traffic-source SDK: the debug one prints everything, the release one errors only. */
interface ChannelLogger {
    fun log(tag: String, msg: String)
    fun error(tag: String, msg: String)
}

object Loggers {

    @JvmField
    val debugLogger: ChannelLogger = object : ChannelLogger {
        override fun log(tag: String, msg: String) {
            Log.d(tag, msg)
        }

        override fun error(tag: String, msg: String) {
            Log.e(tag, msg)
        }
    }

    @JvmField
    val releaseLogger: ChannelLogger = object : ChannelLogger {
        override fun log(tag: String, msg: String) {}

        override fun error(tag: String, msg: String) {
            Log.e(tag, msg)
        }
    }
}
