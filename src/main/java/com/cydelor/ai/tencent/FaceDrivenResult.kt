/*
 * Retrofit body passed to onFaceDrivenResult; it nests ResultData with the output.
 */
package com.cydelor.ai.tencent

import androidx.annotation.Keep

@Keep
data class FaceDrivenResult(
    val c: Int,
    val d: ResultData,
    val m: String
)
