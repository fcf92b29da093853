/*
 * Gson-mapped response envelope: the short JSON keys c, d and m fill code, data and msg.
 */
package com.lanrovo.trafficsource.net

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NetWorkResult<T>(
        @SerializedName("c")
        var code: Int,
        @SerializedName("d")
        var data: T,
        @SerializedName("m")
        var msg: String
): Serializable
