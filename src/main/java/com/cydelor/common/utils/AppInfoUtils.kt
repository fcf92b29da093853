package com.cydelor.common.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/** Version and manifest meta-data of the installed app package. */
object AppInfoUtils {

    @JvmStatic
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /** The version code as text (the tracker configs take strings). */
    @JvmStatic
    fun getVersionCode(context: Context): String = versionCode(context).toString()

    /** The application meta-data value of [key], or [defaultValue] when absent. */
    @JvmStatic
    fun getMetaData(context: Context, key: String, defaultValue: String?): String? {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get(key)?.toString() ?: defaultValue
    }

    internal fun versionCode(context: Context): Long {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        @Suppress("DEPRECATION")
        return if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()
    }
}
