package com.cydelor.base.util

import android.content.Context
import android.content.res.Resources

object DensityUtils {
    /** dp to pixels, by the context's density (the system's without a context). */
    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int {
        val density = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }
}
