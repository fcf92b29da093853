/*
 * Holds the MTC list of SliceCountryTop5f entries, kept intact by @Keep.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class Mtc_Data(val MTC: MutableList<SliceCountryTop5f>)
