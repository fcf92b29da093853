/*
 * Scales a byte count down by 1024 per step until it fits a unit, and stops at TB.
 */
package com.cydelor.common.utils

import java.util.Locale

/** Byte counts as text with a unit: 512 -> "512B", 1536 -> "1.50KB", 5242880 -> "5.00MB". */
object FileSizeFormatter {

    private val UNITS = arrayOf("B", "KB", "MB", "GB", "TB")

    @JvmStatic
    fun format(bytes: Long): String {
        // Negative counts print as 0B.
        if (bytes < 1024) return "${maxOf(bytes, 0L)}B"
        var value = bytes.toDouble()
        var unit = 0
        // 1536 divides once to 1.5 with unit 1, giving "1.50KB"; values beyond TB stay in TB.
        while (value >= 1024 && unit < UNITS.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.2f%s", value, UNITS[unit])
    }

    @JvmStatic
    fun formatSize(bytes: Long): String = format(bytes)
}
