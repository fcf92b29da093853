package com.cydelor.ai.facedriven

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Reply of the face-driven service: c = code (200 is success), d = data, m = message.
 */
@Keep
data class FaceDrivenApiResponse<T>(
    @SerializedName("c") val code: Int,
    @SerializedName("d") val data: T?,
    @SerializedName("m") val msg: String?
) {
    fun isSuccessful(): Boolean = code == 200

    fun hasError(): Boolean = data == null
}
