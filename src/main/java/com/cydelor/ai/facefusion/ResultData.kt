/*
 * Holds a job's status, wait time and output, kept through shrinking.
 */
package com.cydelor.ai.facefusion

import androidx.annotation.Keep

@Keep
data class ResultData(
    val jobStatus: String,
    val waitTime: Float,
    val videoFaceFusionOutput: ResultOutput
)
