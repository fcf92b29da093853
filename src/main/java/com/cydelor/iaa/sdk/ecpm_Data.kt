/*
 * Data of the ECPM configuration: one list of per-country tier thresholds.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class ecpm_Data(val ECPM: MutableList<SliceCountryTop5f>)
