/*
 * Server reply envelope whose data field carries the StrategyInfo that the fetch stores.
 */
package com.selvedex.subscribe.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SubscribeResponse(
    @SerializedName("status") val status: String,
    @SerializedName("code") val code: String,
    @SerializedName("data") val data: StrategyInfo
)
