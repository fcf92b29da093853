package com.cydelor.common.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

/**
 * Name of the process the code runs in ("videomaker.music.mv", "videomaker.music.mv:event"):
 * from the system, else from the running processes, else the application's own process name.
 */
object ProcessUtils {

    @JvmStatic
    fun getCurrentProcessName(context: Context): String? {
        if (Build.VERSION.SDK_INT >= 28) {
            Application.getProcessName()?.takeIf { it.isNotEmpty() }?.let { return it }
        }
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val pid = Process.myPid()
        manager?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName?.let { return it }
        return context.applicationInfo?.processName
    }
}
