/*
 * Immutable entry holding an optional platform app id, a required ad unit id and its ecpm as a
 * Double.
 */
package com.cydelor.plutussdk.config

import androidx.annotation.Keep

@Keep
data class AdBidChannelBeanOld(
    val platformAppId: String?,
    val adUnitId: String,
    val ecpm: Double
)
