package com.cydelor.common.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Media (storage) read permission. Android 13+ asks for the image, video and audio permissions,
 * older versions for READ_EXTERNAL_STORAGE. Requests use code [REQUEST_STORAGE] (10), which the
 * activities' onRequestPermissionsResult handle.
 */
object PermissionUtils {

    const val REQUEST_STORAGE = 10

    private const val PREFS = "permission_utils"
    private const val KEY_STORAGE_REQUESTS = "storage_requests"

    /** getPermissionState: no access, all media, or only media the user picked (Android 14+). */
    const val STATE_DENIED = 0
    const val STATE_GRANTED = 1
    const val STATE_PARTIAL = 2

    private fun storagePermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= 33) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO
            )
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

    private fun granted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun getPermissionState(context: Context): Int = when {
        storagePermissions().all { granted(context, it) } -> STATE_GRANTED
        Build.VERSION.SDK_INT >= 34 &&
            granted(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) -> STATE_PARTIAL
        else -> STATE_DENIED
    }

    /** Full or partial media access. */
    @JvmStatic
    fun hasStoragePermission(context: Context): Boolean = getPermissionState(context) != STATE_DENIED

    @JvmStatic
    fun requestStoragePermission(activity: Activity) {
        val permissions = if (Build.VERSION.SDK_INT >= 34) {
            storagePermissions() + Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
        } else {
            storagePermissions()
        }
        val prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.edit().putInt(KEY_STORAGE_REQUESTS, prefs.getInt(KEY_STORAGE_REQUESTS, 0) + 1).apply()
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_STORAGE)
    }

    /** True when granted; otherwise asks for it (answer in onRequestPermissionsResult) and returns false. */
    @JvmStatic
    fun checkStoragePermission(activity: Activity): Boolean {
        if (hasStoragePermission(activity)) return true
        requestStoragePermission(activity)
        return false
    }

    @JvmStatic
    fun checkPermission(activity: Activity): Boolean = checkStoragePermission(activity)

    @JvmStatic
    fun shouldShowStorageRationale(activity: Activity): Boolean =
        storagePermissions().any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

    @JvmStatic
    fun shouldShowRationale(activity: Activity): Boolean = shouldShowStorageRationale(activity)

    /** Denied and the system will not show the request again (which takes at least two requests). */
    @JvmStatic
    fun isPermissionPermanentlyDenied(activity: Activity): Boolean =
        !hasStoragePermission(activity) && !shouldShowStorageRationale(activity) &&
            activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_STORAGE_REQUESTS, 0) > 1

    /** Opens the app's page in the system settings. */
    @JvmStatic
    fun openPermissionSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        activity.startActivity(intent)
    }
}
