package com.cydelor.iaa.sdk

import androidx.annotation.Keep

/**
 * one_day_etc data
 */
@Keep
data class One_Day_Etc_Data(
    val oneDayETC: MutableList<SliceCountryTop5f>
)
