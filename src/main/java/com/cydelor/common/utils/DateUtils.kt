package com.cydelor.common.utils

import java.util.Calendar
import java.util.Date

object DateUtils {

    /** One java.util.Calendar field of [date], e.g. Calendar.YEAR (1). */
    @JvmStatic
    fun getDateField(date: Date, field: Int): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar.get(field)
    }
}
