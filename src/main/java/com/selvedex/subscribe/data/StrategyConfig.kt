/*
 * Strategy metadata parsed by Gson: a name, a group type and the subscription pages it defines.
 */
package com.selvedex.subscribe.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StrategyConfig(
    @SerializedName("strategyName") val strategyName: String?,
    @SerializedName("groupType") val groupType: Int?,
    @SerializedName("subscribeList") val subscribeList: List<SubscribeData>?
)
