/*
 * Reports right-to-left layout through ScreenUtils.isRtl's configuration check.
 */
package com.cydelor.common.utils

import android.content.Context

object RtlUtil {

    @JvmStatic
    fun isRtl(context: Context): Boolean = ScreenUtils.isRtl(context)
}
