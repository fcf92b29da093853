/*
 * Gives a job's status and waitTime plus its ResultOutput, within FaceDrivenResult.
 */
package com.cydelor.ai.tencent

import androidx.annotation.Keep

@Keep
data class ResultData(
    val jobStatus: String,
    val waitTime: Float,
    val videoFaceDrivenOutput: ResultOutput
)
