/*
 * Retrofit body type that onCancelResponse receives; @Keep keeps it intact.
 */
package com.cydelor.ai.tencent

import androidx.annotation.Keep

@Keep
data class CancelResponse(
    val c: Int,
    val d: Any,
    val m: String
)
