package com.cydelor.base.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.cydelor.common.utils.LogUtil

/** Sends the user to the app's store page to rate it. */
object RateUtils {

    /**
     * Opens the store page of this app ([fromSetting]: asked for from the settings screen;
     * [showCount]: how often rating was offered in this version). Returns false when no store
     * app takes the link.
     */
    @JvmStatic
    fun showRate(activity: Activity, fromSetting: Boolean, showCount: Int): Boolean {
        LogUtil.d("RateUtils", "showRate fromSetting=$fromSetting showCount=$showCount")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${activity.packageName}"))
        return try {
            activity.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
