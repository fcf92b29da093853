/*
 * Payload of a task creation reply: the job's id and waitTime.
 */
package com.cydelor.ai.aigc

import androidx.annotation.Keep

@Keep
data class JobData(
    val jobId: String,
    val waitTime: Float
)
