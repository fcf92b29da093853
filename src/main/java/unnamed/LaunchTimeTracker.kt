package unnamed

import android.util.Log

/**
 * Launch timing: VibeApplication enables it and sets the start time in attachBaseContext;
 * [record] logs the milliseconds from that start to a named point.
 */
class LaunchTimeTracker private constructor() {

    fun record(name: String) {
        Log.i("LaunchTimeTracker", "$name: ${System.currentTimeMillis() - startTime}ms")
    }

    companion object {
        private val instance = LaunchTimeTracker()

        @Volatile
        private var enabled = false

        @Volatile
        private var startTime = 0L

        @JvmStatic
        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        @JvmStatic
        fun setStartTime(time: Long) {
            startTime = time
        }

        /** The tracker while enabled, else null. */
        @JvmStatic
        fun getInstance(): LaunchTimeTracker? = if (enabled) instance else null
    }
}
