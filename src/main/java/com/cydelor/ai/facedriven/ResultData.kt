package com.cydelor.ai.facedriven

import androidx.annotation.Keep

/**
 * The d part of FaceDrivenResult: job state and its output.
 */
@Keep
data class ResultData(
    val status: String?,
    val waitTime: Float,
    val output: AdConfigInfo?
)
