/*
 * Times named traces: startTrace stores the current elapsed realtime under a name, and stopTrace
 * removes it and logs the milliseconds since; starting a name again overwrites its earlier start.
 */
package com.cydelor.base.other

import android.os.SystemClock
import com.cydelor.common.utils.LogUtil
import java.util.concurrent.ConcurrentHashMap

/** Named timing traces: started once, stopped with the elapsed time logged. */
object PerfMonitor {
    private val starts = ConcurrentHashMap<String, Long>()

    @JvmStatic
    fun startTrace(name: String) {
        starts[name] = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun stopTrace(name: String) {
        // A stop without a matching start, or a second stop for the same name, finds nothing and
        // returns without logging.
        val start = starts.remove(name) ?: return
        LogUtil.d("PerfMonitor", "$name: ${SystemClock.elapsedRealtime() - start} ms")
    }
}
