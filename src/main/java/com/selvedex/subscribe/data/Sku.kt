/*
 * One purchasable item as parsed from JSON by Gson, with titles and a default flag; Serializable
 * so it can be passed between components.
 */
package com.selvedex.subscribe.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class Sku(
    @SerializedName("skuId") val skuId: String?,
    @SerializedName("mainTitle") val mainTitle: String?,
    @SerializedName("subtitle") val subtitle: String?,
    @SerializedName("ifDefault") val ifDefault: Int?,
    @SerializedName("subscribeType") val subscribeType: String?
) : Serializable {
    /**
     * Only an ifDefault of exactly 1 counts; null, 0 or any other value gives false.
     */
    fun isDefault(): Boolean {
        ifDefault?.let {
            return it == 1
        }
        return false
    }
}
