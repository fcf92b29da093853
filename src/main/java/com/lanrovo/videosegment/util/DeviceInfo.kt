/*
 * Reports device hardware facts: the largest maximum CPU frequency across all cores, read from the
 * kernel's cpufreq sysfs files, and the system memory info from ActivityManager. Each per-core
 * read that fails for any caught reason counts as 0, so getMaxCpuFreq returns 0 when no core could
 * be read.
 */
package com.lanrovo.videosegment.util

import android.app.ActivityManager
import android.content.Context
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader

object DeviceInfo {
    private val CPU_COUNT = java.lang.Runtime.getRuntime().availableProcessors()
    /**
     * Returns the integer on the file's first line, or 0 if the file is absent, cannot be read, or
     * does not hold a number.
     */
    private fun readCpuFreq(cpuIndex: Int, property: String): Int {
        var reader: BufferedReader? = null
        return try {
            val fileName = "/sys/devices/system/cpu/cpu$cpuIndex/cpufreq/$property"
            val file = File(fileName)
            if (!file.exists()) return 0
            reader = BufferedReader(InputStreamReader(FileInputStream(file)))
            val line = reader.readLine()
            line.toInt()
        } catch (e: IOException) {
            e.printStackTrace()
            0
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            0
        } finally {

            try {
                reader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Every core is read because cores can report different maxima. The largest value wins, and
     * unreadable cores add nothing.
     */
    fun getMaxCpuFreq(): Int {
        var result = 0
        if (CPU_COUNT > 0) {
            for (i in 0 until CPU_COUNT) {
                val freq = readCpuFreq(i, "cpuinfo_max_freq")
                result = result.coerceAtLeast(freq)
            }
        }
        return result
    }

    /**
     * If the service lookup does not yield an ActivityManager, the returned MemoryInfo keeps its
     * default, unfilled fields.
     */
    fun getMemoryInfo(context: Context): ActivityManager.MemoryInfo {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val outInfo = ActivityManager.MemoryInfo()
        activityManager?.getMemoryInfo(outInfo)
        return outInfo
    }
}
