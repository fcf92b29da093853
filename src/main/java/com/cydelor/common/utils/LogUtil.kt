package com.cydelor.common.utils

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

/**
 * App-wide logging through android.util.Log. Every level keeps the (tag, message) form its
 * callers use; tag and message may be any value and are logged through toString().
 * Traces (startTrace/endTrace and their aliases) log the time between the start and end calls
 * of one name.
 */
object LogUtil {

    private const val DEFAULT_TAG = "LogUtil"

    /** Longest message android.util.Log prints in one line; longLog splits past it. */
    private const val MAX_LINE = 4000

    private val traceStarts = ConcurrentHashMap<String, Long>()
    private val marks = ConcurrentHashMap<String, Long>()

    private fun text(msg: Any?): String = when (msg) {
        is Throwable -> Log.getStackTraceString(msg)
        else -> msg.toString()
    }

    private fun print(priority: Int, tag: Any?, msg: Any?) {
        Log.println(priority, tag?.toString() ?: DEFAULT_TAG, text(msg))
    }

    // verbose
    @JvmStatic fun v(tag: Any?, msg: Any?) = print(Log.VERBOSE, tag, msg)
    @JvmStatic fun verbose(tag: Any?, msg: Any?) = print(Log.VERBOSE, tag, msg)
    @JvmStatic fun logV(tag: Any?, msg: Any?) = print(Log.VERBOSE, tag, msg)

    // debug
    @JvmStatic fun d(tag: Any?, msg: Any?) = print(Log.DEBUG, tag, msg)
    @JvmStatic fun debug(tag: Any?, msg: Any?) = print(Log.DEBUG, tag, msg)
    @JvmStatic fun log(tag: Any?, msg: Any?) = print(Log.DEBUG, tag, msg)
    @JvmStatic fun log(msg: Any?) = print(Log.DEBUG, DEFAULT_TAG, msg)
    @JvmStatic fun logD(tag: Any?, msg: Any?) = print(Log.DEBUG, tag, msg)
    @JvmStatic fun logDebug(tag: Any?, msg: Any?) = print(Log.DEBUG, tag, msg)
    @JvmStatic fun logMessage(tag: Any?, msg: Any?) = print(Log.DEBUG, tag, msg)
    @JvmStatic fun printLog(tag: Any?, msg: Any?) = print(Log.DEBUG, tag, msg)
    @JvmStatic fun c(tag: Any?, msg: Any?) = print(Log.DEBUG, tag, msg)
    @JvmStatic fun logc(tag: Any?, msg: Any?) = print(Log.DEBUG, tag, msg)
    @JvmStatic fun n(tag: Any?, msg: Any?) = print(Log.DEBUG, tag, msg)
    @JvmStatic fun j(tag: Any?, msg: Any?) = print(Log.DEBUG, tag, msg)

    /** Logs a value with its name as the tag. */
    @JvmStatic fun logValue(name: String?, value: Any?) = print(Log.DEBUG, name, value)
    @JvmStatic fun logObject(name: String?, value: Any?) = print(Log.DEBUG, name, value)

    // info
    @JvmStatic fun i(tag: Any?, msg: Any?) = print(Log.INFO, tag, msg)
    @JvmStatic fun info(tag: Any?, msg: Any?) = print(Log.INFO, tag, msg)
    @JvmStatic fun logi(tag: Any?, msg: Any?) = print(Log.INFO, tag, msg)
    @JvmStatic fun logI(tag: Any?, msg: Any?) = print(Log.INFO, tag, msg)
    @JvmStatic fun logInfo(tag: Any?, msg: Any?) = print(Log.INFO, tag, msg)
    @JvmStatic fun f(tag: Any?, msg: Any?) = print(Log.INFO, tag, msg)

    // warn
    @JvmStatic fun w(tag: Any?, msg: Any?) = print(Log.WARN, tag, msg)
    @JvmStatic fun warn(tag: Any?, msg: Any?) = print(Log.WARN, tag, msg)
    @JvmStatic fun logWarn(tag: Any?, msg: Any?) = print(Log.WARN, tag, msg)

    // error
    @JvmStatic fun e(tag: Any?, msg: Any?) = print(Log.ERROR, tag, msg)
    @JvmStatic fun error(tag: Any?, msg: Any?) = print(Log.ERROR, tag, msg)
    @JvmStatic fun logE(tag: Any?, msg: Any?) = print(Log.ERROR, tag, msg)
    @JvmStatic fun loge(tag: Any?, msg: Any?) = print(Log.ERROR, tag, msg)
    @JvmStatic fun logError(tag: Any?, msg: Any?) = print(Log.ERROR, tag, msg)
    @JvmStatic fun logThrowable(tag: Any?, throwable: Throwable?) = print(Log.ERROR, tag, throwable)

    /** Error with a String.format pattern and its arguments. */
    @JvmStatic fun logE(tag: Any?, format: String, vararg args: Any?) =
        print(Log.ERROR, tag, String.format(format, *args))

    @JvmStatic fun errorFormat(tag: Any?, format: String, vararg args: Any?) =
        print(Log.ERROR, tag, String.format(format, *args))

    /** Debug message of any length, printed in pieces of at most MAX_LINE characters. */
    @JvmStatic fun longLog(tag: Any?, msg: Any?) {
        val all = text(msg)
        var start = 0
        do {
            val end = minOf(all.length, start + MAX_LINE)
            Log.println(Log.DEBUG, tag?.toString() ?: DEFAULT_TAG, all.substring(start, end))
            start = end
        } while (start < all.length)
    }

    // traces
    @JvmStatic fun trace(msg: Any?) = print(Log.VERBOSE, "Trace", msg)
    @JvmStatic fun trace(tag: Any?, msg: Any?) = print(Log.VERBOSE, tag, msg)

    /** Starts timing [name]; the matching end call logs the elapsed milliseconds. */
    @JvmStatic fun startTrace(name: String) {
        traceStarts[name] = System.currentTimeMillis()
    }

    @JvmStatic fun endTrace(name: String) {
        val start = traceStarts.remove(name) ?: return
        print(Log.DEBUG, "Trace", "$name cost ${System.currentTimeMillis() - start}ms")
    }

    @JvmStatic fun beginTrace(name: String) = startTrace(name)
    @JvmStatic fun start(name: String) = startTrace(name)
    @JvmStatic fun end(name: String) = endTrace(name)
    @JvmStatic fun logStart(name: String) = startTrace(name)
    @JvmStatic fun logEnd(name: String) = endTrace(name)

    /** Logs the milliseconds since the previous mark of [tag] (nothing on the first mark). */
    @JvmStatic fun markTime(tag: String) {
        val now = System.currentTimeMillis()
        val last = marks.put(tag, now) ?: return
        print(Log.DEBUG, tag, "mark +${now - last}ms")
    }
}
