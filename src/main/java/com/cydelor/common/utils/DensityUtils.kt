package com.cydelor.common.utils

import android.content.Context

/** dp conversion and screen size from a context (DensityUtils2). */
object DensityUtils {

    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int = DensityUtils2.dp2px(context, dp)

    @JvmStatic
    fun getScreenWidth(context: Context?): Int = DensityUtils2.getScreenWidth(context)

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = DensityUtils2.getScreenHeight(context)
}
