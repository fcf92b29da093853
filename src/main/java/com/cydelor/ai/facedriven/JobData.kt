/*
 * Holds a job id and wait time; @Keep protects it from code shrinking.
 */
package com.cydelor.ai.facedriven

import androidx.annotation.Keep

@Keep
data class JobData(val jobId: String, val waitTime: Float)
