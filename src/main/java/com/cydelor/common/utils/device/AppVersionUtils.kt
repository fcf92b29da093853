/*
 * Returns the app's version name through AppInfoUtils.getVersionName.
 */
package com.cydelor.common.utils.device

import android.content.Context
import com.cydelor.common.utils.AppInfoUtils

object AppVersionUtils {

    @JvmStatic
    fun getVersionName(context: Context): String = AppInfoUtils.getVersionName(context)
}
