package com.cydelor.ai.facefusion

import androidx.annotation.Keep

/**
 * The result of face fusion.
 * @param c The code
 * @param d The data
 * @param m The message
 */
@Keep
data class FaceFusionResult(val c: Int, val d: ResultData, val m: String)
