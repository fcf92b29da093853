/*
 * Pairs a job id with a wait time, kept through code shrinking.
 */
package com.cydelor.ai.facefusion

import androidx.annotation.Keep

@Keep
data class JobData(
    val jobId: String,
    val waitTime: Float
)
