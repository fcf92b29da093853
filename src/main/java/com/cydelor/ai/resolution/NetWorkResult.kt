/*
 * Generic response wrapper whose code, data and message map from the short JSON keys "c", "d" and
 * "m".
 */
package com.cydelor.ai.resolution

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class NetWorkResult<T>(
    @SerializedName("c")
    val code: Int,
    @SerializedName("d")
    val data: T,
    @SerializedName("m")
    val msg: String
) : Serializable
