package com.cydelor.iaa.sdk

import androidx.annotation.Keep

/**
 * One country's thresholds: the value a user must reach to be in the top 10%, 20%, ... 90%.
 */
@Keep
data class SliceCountryTop5f(val country: String, val topValue: TopValue)

@Keep
data class TopValue(
    val top10: Float,
    val top20: Float,
    val top30: Float,
    val top40: Float,
    val top50: Float,
    val top60: Float,
    val top70: Float,
    val top80: Float,
    val top90: Float,
)
