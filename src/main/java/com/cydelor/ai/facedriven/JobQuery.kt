package com.cydelor.ai.facedriven

import androidx.annotation.Keep

/**
 * A face-driven job: sent to query, cancel or raise it, and returned (with the estimated seconds
 * to wait) when it is created.
 */
@Keep
data class JobQuery(val jobId: String, val estimatedTime: Float = 0f)
