/*
 * Holds the IPU list of SliceCountryTop5f entries, kept intact by @Keep.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class Ipu_Data(val IPU: MutableList<SliceCountryTop5f>)
