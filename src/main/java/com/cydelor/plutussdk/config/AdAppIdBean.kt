/*
 * Immutable pairing of a channel type with its app id, where both values are required and
 * non-null.
 */
package com.cydelor.plutussdk.config

import androidx.annotation.Keep

@Keep
data class AdAppIdBean(
    val channelType: String,
    val appId: String
)
