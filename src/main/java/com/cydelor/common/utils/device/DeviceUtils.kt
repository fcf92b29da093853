package com.cydelor.common.utils.device

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import java.util.Locale

/**
 * Device class measured once by [init]: total memory and cores give a level from 1 (8 GB or
 * more) to 5 (under 2 GB, or not measured yet), which sizes the image caches and thread pools.
 */
object DeviceUtils {

    private const val GB = 1024L * 1024L * 1024L

    private var level = 5
    private var memoryClassBytes: Long? = null
    private var cores: Int? = null
    private var lowRam = false

    @JvmStatic
    fun init(context: Context) {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val info = ActivityManager.MemoryInfo()
        manager?.getMemoryInfo(info)
        val total = info.totalMem
        level = when {
            total >= 8 * GB -> 1
            total >= 6 * GB -> 2
            total >= 4 * GB -> 3
            total >= 2 * GB -> 4
            else -> 5
        }
        lowRam = manager?.isLowRamDevice ?: false
        memoryClassBytes = Runtime.getRuntime().maxMemory()
        cores = Runtime.getRuntime().availableProcessors()
    }

    /** 1 (strongest) to 5 (weakest or unknown). */
    @JvmStatic
    fun deviceLevel(): Int = level

    @JvmStatic
    fun isLowEndDevice(): Boolean = lowRam || level >= 4

    /** Bytes for one in-memory image cache: an eighth of the heap, null before [init]. */
    @JvmStatic
    fun cacheSize(): Long? = memoryClassBytes?.div(8)

    /** Threads for decoding work: one a core, null before [init]. */
    @JvmStatic
    fun threadCount(): Int? = cores

    /** Patrons (heap size tuning) works on 32-bit processes of Android 8 to 11. */
    @JvmStatic
    fun isPatronsSupported(): Boolean =
        Build.VERSION.SDK_INT in 26..30 && !Process.is64Bit()

    /** Applies the chosen language code ("en", "zh-TW", "pt_BR") to the context's resources. */
    @JvmStatic
    fun updateCountryCode(context: Context, code: String?) {
        if (code.isNullOrEmpty()) return
        val parts = code.split('-', '_')
        val locale = if (parts.size > 1) Locale(parts[0], parts[1]) else Locale(parts[0])
        Locale.setDefault(locale)
        for (resources in listOf(context.resources, context.applicationContext.resources)) {
            val config = resources.configuration
            config.setLocale(locale)
            @Suppress("DEPRECATION")
            resources.updateConfiguration(config, resources.displayMetrics)
        }
    }
}
