/*
 * Holds the oneDayEcpm list of SliceCountryTop5f entries, kept intact by @Keep.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class One_Day_Ecpm_Data(val oneDayEcpm: MutableList<SliceCountryTop5f>)
