package com.cydelor.base.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cydelor.common.utils.LogUtil

/** Opens a link: in the TikTok app, or in whatever app (browser) handles it. */
object LinkUtils {
    private const val TAG = "LinkUtils"
    private val TIKTOK_PACKAGES = listOf("com.zhiliaoapp.musically", "com.ss.android.ugc.trill")

    /** Opens url in the installed TikTok app; result(false) when there is none or it fails. */
    @JvmStatic
    fun openUrlInTikTok(activity: Activity, url: String?, result: (Boolean) -> Unit) {
        val uri = url?.takeIf { it.isNotEmpty() }?.let(Uri::parse)
        if (uri == null) {
            result(false)
            return
        }
        for (pkg in TIKTOK_PACKAGES) {
            if (start(activity, Intent(Intent.ACTION_VIEW, uri).setPackage(pkg))) {
                result(true)
                return
            }
        }
        result(false)
    }

    /** Opens url in any app that handles it. */
    @JvmStatic
    fun openUrlFallback(activity: Activity, url: String?): Boolean = openUrl(activity, url)

    @JvmStatic
    fun openUrlInBrowser(activity: Activity, url: String?): Boolean = openUrl(activity, url)

    @JvmStatic
    fun openUrl(context: Context, url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return start(context, intent)
    }

    private fun start(context: Context, intent: Intent): Boolean = try {
        context.startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        LogUtil.d(TAG, "no app for ${intent.data}: $e")
        false
    }
}
