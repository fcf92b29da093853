/*
 * IaaResponse envelope whose d field carries the oneDayMTC list of per-country thresholds.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
class One_Day_Mtc : IaaResponse<One_Day_Mtc_Data>()

@Keep
data class One_Day_Mtc_Data(val oneDayMTC: MutableList<SliceCountryTop5f>)
