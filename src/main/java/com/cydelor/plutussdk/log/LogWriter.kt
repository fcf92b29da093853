/*
 * Receives log entries as a numeric level, a channel and the text.
 */
package com.cydelor.plutussdk.log

interface LogWriter {
    fun write(level: Int, channel: Int, log: String)

    companion object DefaultWriterHolder
}
