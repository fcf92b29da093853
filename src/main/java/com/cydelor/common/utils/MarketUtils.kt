package com.cydelor.common.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object MarketUtils {

    /** True when some installed app (an app store) opens market:// links. */
    @JvmStatic
    fun isAvailable(context: Context): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
        return intent.resolveActivity(context.packageManager) != null
    }
}
