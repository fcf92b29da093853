package com.cydelor.ai.tencent

import androidx.annotation.Keep

/**
 * Same shape as CancelResponse, except d is a String, not Any.
 */
@Keep
data class UploadImageResponse(
    val c: Int,
    val d: String,
    val m: String
)
