package com.cydelor.common.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import android.os.StatFs
import java.util.Locale

/** Layout direction, locale, installed apps, activity state and free storage. */
object LayoutDirectionUtils {

    @JvmStatic
    fun isRtl(context: Context): Boolean = ScreenUtils.isRtl(context)

    /** The locale of the app's current configuration. */
    @JvmStatic
    fun getLocale(): Locale {
        val locales = AppContextProvider.getContext().resources.configuration.locales
        return if (locales.isEmpty) Locale.getDefault() else locales[0]
    }

    @JvmStatic
    fun isAppInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** True when the activity is gone or going (null, finishing or destroyed). */
    @JvmStatic
    fun isActivityInvalid(activity: Activity?): Boolean =
        activity == null || activity.isFinishing || activity.isDestroyed

    /** Free bytes on the data partition. */
    @JvmStatic
    fun getAvailableSize(): Long = StatFs(Environment.getDataDirectory().path).availableBytes
}
