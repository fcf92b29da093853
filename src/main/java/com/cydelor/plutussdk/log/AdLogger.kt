/*
 * Each call writes one line to LogUtil at the matching priority, then passes level, channel and
 * text to write. The long forms take level and channel from the caller. The short forms and the
 * two-argument overloads use level -1 and channel 0, and the one-letter aliases just delegate.
 * AdLogger implements LogWriter itself, so write only forwards to the private writer.
 */
package com.cydelor.plutussdk.log

import com.cydelor.common.utils.LogUtil

class AdLogger(debug: Boolean) : LogWriter {
    companion object LogLevel {
        val debugLevel = 0
        val infoLevel = 1
        val errorLevel = 2

        const val INFO_LEVEL = 1

        /** Channel of entries that belong to no slot. */
        const val defaultTag = 0

        /**
         * Returns the companion object itself, so its level values can be reached through a
         * property.
         */
        val levels get() = LogLevel
    }

    /**
     * This is the target for write. While it is null, the safe call skips forwarding and entries
     * reach LogUtil only.
     */
    private var writer: LogWriter? = null

    override fun write(level: Int, channel: Int, log: String) {
        writer?.write(level, channel, log)
    }

    fun debug(tag: String, level: Int, channel: Int, log: String) {
        LogUtil.d(tag, log)
        write(level, channel, log)
    }

    fun debugShort(tag: String, log: String) {
        // Level -1 is below debugLevel, and channel 0 is the same value as defaultTag.
        debug(tag, -1, 0, log)
    }

    fun info(tag: String, level: Int, channel: Int, log: String) {
        LogUtil.i(tag, log)
        write(level, channel, log)
    }

    fun infoShort(tag: String, log: String) {
        info(tag, -1, 0, log)
    }

    fun warning(tag: String, level: Int, channel: Int, log: String) {
        LogUtil.w(tag, log)
        write(level, channel, log)
    }

    fun error(tag: String, level: Int, channel: Int, log: String) {
        LogUtil.e(tag, log)
        write(level, channel, log)
    }

    fun errorShort(tag: String, log: String) {
        error(tag, -1, 0, log)
    }

    fun debug(tag: String, msg: String) = debugShort(tag, msg)

    fun info(tag: String, msg: String) = infoShort(tag, msg)

    fun warning(tag: String, msg: String) = warning(tag, -1, 0, msg)

    fun error(tag: String, msg: String) = errorShort(tag, msg)

    /** Short form of info. */
    fun h(tag: String, msg: String) = infoShort(tag, msg)

    fun d(tag: String, level: Int, channel: Int, log: String) = debug(tag, level, channel, log)

    fun i(tag: String, level: Int, channel: Int, log: String) = info(tag, level, channel, log)

    fun w(tag: String, level: Int, channel: Int, log: String) = warning(tag, level, channel, log)
}
