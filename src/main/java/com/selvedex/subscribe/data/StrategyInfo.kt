/*
 * Top-level strategy payload: SKUs for billing plus an optional configuration, either of which may
 * be null.
 */
package com.selvedex.subscribe.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class StrategyInfo(
    @SerializedName("skuList") val skuList: List<Sku>?,
    @SerializedName("strategyConfig") val strategyConfig: StrategyConfig?
) : Serializable
