/*
 * Pairs a jobId string with a float waitTime, nested in FaceDrivenResponse.
 */
package com.cydelor.ai.tencent

import androidx.annotation.Keep

@Keep
data class JobData(
    val jobId: String,
    val waitTime: Float
)
