/*
 * One subscription page entry parsed by Gson, linking a source page to a target, with optional
 * media URLs and its own SKU list.
 */
package com.selvedex.subscribe.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class SubscribeData(
    @SerializedName("pageFrom") val pageFrom: String?,
    @SerializedName("pageTo") val pageTo: String?,
    @SerializedName("imageUrl") val imageUrl: String?,
    @SerializedName("videoUrl") val videoUrl: String?,
    @SerializedName("subscribeSkuList") val subscribeSkuList: ArrayList<Sku>?
) : Serializable
