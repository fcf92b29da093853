/*
 * Holds the oneDayARPU list of SliceCountryTop5f entries, kept intact by @Keep.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class One_Day_Arpu_Data(val oneDayARPU: MutableList<SliceCountryTop5f>)
