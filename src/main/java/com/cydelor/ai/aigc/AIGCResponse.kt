package com.cydelor.ai.aigc

import androidx.annotation.Keep

// c: status code, d: payload, m: message
@Keep
data class AIGCResponse(
    val c: Int,
    val d: JobData,
    val m: String
) {
    val code: Int get() = c
    val data get() = d
    val message: String get() = m
}
