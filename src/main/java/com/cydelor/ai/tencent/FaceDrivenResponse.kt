/*
 * Retrofit body passed to onFaceDrivenResponse; it nests a JobData object.
 */
package com.cydelor.ai.tencent

import androidx.annotation.Keep

@Keep
data class FaceDrivenResponse(
    val c: Int,
    val d: JobData,
    val m: String
)
