/*
 * Holds the ARPU list of SliceCountryTop5f entries, kept from shrinking.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep

@Keep
data class Arpu_Data(val ARPU: List<SliceCountryTop5f>)
