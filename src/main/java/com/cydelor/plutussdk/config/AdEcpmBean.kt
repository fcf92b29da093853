/*
 * Holds an ad unit id, a numeric value, an Int concurrency flag and an ad type; @Keep stops
 * shrinking from removing it.
 */
package com.cydelor.plutussdk.config

import androidx.annotation.Keep

@Keep
data class AdEcpmBean(
    val adUnitId: String,
    val value: Double,
    val ifConcurrency: Int,
    val adType: String
)
