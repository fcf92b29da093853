/*
 * Data of the oneDayIPU configuration: one list of per-country tier thresholds.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class One_Day_Ipu_Data(val oneDayIPU: MutableList<SliceCountryTop5f>)
