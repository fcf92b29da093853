package com.cydelor.base.other

/** The trace name a template's AIGC / face processing is timed under (PerfMonitor). */
object PerfKeyUtils {
    @JvmStatic
    fun getPerfKey(category: Int): String = "gx-custom-aigc-perf-$category"
}
