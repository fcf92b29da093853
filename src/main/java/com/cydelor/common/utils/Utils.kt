package com.cydelor.common.utils

import java.util.Locale

object Utils {

    /** The current default locale. */
    @JvmStatic
    fun getDefault(): Locale = Locale.getDefault()
}
