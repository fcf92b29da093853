package com.cydelor.iaa.sdk

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Envelope of the IAA configuration files: c = code, m = message, d = the typed data.
 */
@Keep
open class IaaResponse<T> {
    @SerializedName("c")
    var code: Int = 0

    @SerializedName("m")
    var msg: String? = null

    @SerializedName("d")
    var data: T? = null
}
