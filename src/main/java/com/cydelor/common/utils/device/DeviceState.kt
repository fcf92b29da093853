package com.cydelor.common.utils.device

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.cydelor.common.utils.AppContextProvider

/**
 * Device class and network state for quality choices: level 0 (low), 1 (mid), 2 (high) from
 * the total memory; network 0 (none), 1 (Wi-Fi or wired), 2 (mobile or other).
 */
object DeviceState {

    const val LEVEL_LOW = 0
    const val LEVEL_MID = 1
    const val LEVEL_HIGH = 2

    const val NETWORK_NONE = 0
    const val NETWORK_WIFI = 1
    const val NETWORK_MOBILE = 2

    private fun totalMemoryMb(context: Context): Long {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return 0L
        val info = ActivityManager.MemoryInfo()
        manager.getMemoryInfo(info)
        return info.totalMem / (1024L * 1024L)
    }

    /** Total memory in MB. */
    @JvmStatic
    fun getMemoryMb(): Long = totalMemoryMb(AppContextProvider.getContext())

    /** 0 below 3 GB of memory (or a low-RAM device), 1 below 6 GB, else 2. */
    @JvmStatic
    fun getDeviceLevel(context: Context): Int {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val mb = totalMemoryMb(context)
        return when {
            manager?.isLowRamDevice == true || mb < 3 * 1024 -> LEVEL_LOW
            mb < 6 * 1024 -> LEVEL_MID
            else -> LEVEL_HIGH
        }
    }

    @JvmStatic
    fun getNetworkState(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return NETWORK_NONE
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return NETWORK_NONE
        return when {
            !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) -> NETWORK_NONE
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NETWORK_WIFI
            else -> NETWORK_MOBILE
        }
    }

    /**
     * Suffix of the preview video that suits the device: "_m" plus the width (360, 540, 720 for
     * levels 0, 1, 2) and ".mp4".
     */
    @JvmStatic
    fun getSuffix(context: Context): String {
        val width = when (getDeviceLevel(context)) {
            LEVEL_LOW -> 360
            LEVEL_MID -> 540
            else -> 720
        }
        return "_m$width.mp4"
    }

    /** One line describing the device, for reports. */
    @JvmStatic
    val deviceInfo: String
        get() = "${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
}
